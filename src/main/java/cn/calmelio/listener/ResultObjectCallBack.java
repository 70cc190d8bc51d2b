/*
 * Delivers a String-to-Object map or an error string, like ResultMapCallBack.
 */
package cn.calmelio.listener;

import java.util.Map;

public abstract class ResultObjectCallBack
{
    public abstract void onSuccess(Map<String, Object> Map);

    public abstract void onFailure(String sError);
}
