/*
 * Carries one wealth amount as a public double field with no behavior.
 */
package cn.calmelio.model;

/**
 * 我的财富
 */
public class MyWealth {
    public double wealth;
}
