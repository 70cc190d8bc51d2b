/*
 * Success-or-failure callback delivering a String-to-String map or an error string.
 */
package cn.calmelio.listener;

import java.util.Map;

public abstract class ResultStringCallBack
{
    public abstract void onSuccess(Map<String, String> Map);

    public abstract void onFailure(String sError);
}
