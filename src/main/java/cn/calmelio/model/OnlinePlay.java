/*
 * Holds one int value, curtime, behind a plain getter and setter.
 */
package cn.calmelio.model;

/**
 * 在线观看
 */
public class OnlinePlay {

    private int curtime;

    public int getCurtime() {
        return curtime;
    }

    public void setCurtime(int curtime) {
        this.curtime = curtime;
    }
}
