/*
 * Holds a string result and an integer amount, each read and written through plain getters and
 * setters.
 */
package cn.calmelio.model;

public class Money {
    private String ret;
    private int money;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
