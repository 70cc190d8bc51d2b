/*
 * Success-or-failure callback delivering a typed list or an error string.
 */
package cn.calmelio.listener;

import java.util.List;

public abstract class ResultArrayCallBack<T>
{
    public abstract void onSuccess(List<T> arrayList);

    public abstract void onFailure(String sError);
}
