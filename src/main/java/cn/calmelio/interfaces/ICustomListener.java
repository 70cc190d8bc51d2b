/*
 * Single-method callback passing a command number, one object and an error code.
 */
package cn.calmelio.interfaces;

public interface ICustomListener {
    void onCustomListener(int nCmd,Object objParam,int ErrorCode);//自定义回调
}
