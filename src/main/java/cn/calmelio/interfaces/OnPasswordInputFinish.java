/*
 * A single no-argument callback, so a lambda can implement it.
 */
package cn.calmelio.interfaces;

public interface OnPasswordInputFinish {
    void inputFinish();
}
