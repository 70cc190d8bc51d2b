/*
 * Single-method callback passing a command number, two objects and an error code.
 */
package cn.calmelio.interfaces;

public interface ICustom2Listener {
    void onCustomListener(int nCmd,Object objParam,Object objParamType,int ErrorCode);
}
