package cn.calmelio.listener;

import java.util.List;

/**
 * Result hook that delivers a list or an error message.
 */
public abstract class ResultArrayCallBack
{
    public abstract void onSuccess(List arrayList);

    public abstract void onFailure(String sError);
}
