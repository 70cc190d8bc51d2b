/*
 * Success-or-failure callback delivering any Object or an error string.
 */
package cn.calmelio.listener;

public abstract class ResultObjectCallBackNew
{
    public abstract void onSuccess(Object object);

    public abstract void onFailure(String sError);
}
