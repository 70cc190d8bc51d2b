/*
 * Success-or-failure callback delivering a raw ArrayList or an error string.
 */
package cn.calmelio.listener;

import java.util.ArrayList;

public abstract class ResultArrayCallBackNew
{
    public abstract void onSuccess(ArrayList arrayList);

    public abstract void onFailure(String sError);
}
