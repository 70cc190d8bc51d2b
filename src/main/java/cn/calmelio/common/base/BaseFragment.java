/*
 * Base for fragments. It inflates getMainLayout, subscribes to the default EventBus for the
 * lifetime of the view, then runs initVariables, initViews and loadData in that order before
 * returning the view.
 */
package cn.calmelio.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calmelio.R;
import cn.calmelio.utils.CMTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 碎片基类：加载 getMainLayout 的布局，依次调用 initVariables、initViews、loadData
 */
public abstract class BaseFragment extends Fragment
{
    protected View m_view;

    public abstract int getMainLayout();

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        m_view = inflater.inflate(getMainLayout(), container, false);
        // 有 @Subscribe 方法的碎片（如签到记录的 "success"）收 EventBus 消息，直到视图销毁
        try
        {
            // The check prevents registering twice when the view is recreated; the catch covers
            // fragments with no @Subscribe methods, for which EventBus throws.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        }
        catch (EventBusException e)
        {
        }
        initVariables();
        initViews(savedInstanceState);
        loadData();
        return m_view;
    }

    @Override
    public void onDestroyView()
    {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int nId)
    {
        // Valid only after onCreateView has set m_view.
        return (T) m_view.findViewById(nId);
    }

    public void jumpActivity(Intent intent)
    {
        startActivity(intent);
        // getActivity returns null once the fragment is detached, so the transition is skipped in
        // that case.
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void toast(String szText)
    {
        CMTool.toast(szText);
    }

    /**
     * 条件变了、要重新取数据前调用：先把内容视图恢复显示，刷新由调用者接着做
     */
    public void reloadData()
    {
        updateSuccessView();
    }

    public void updateSuccessView()
    {
        // Before onCreateView runs there is no view yet, so the call does nothing.
        if (m_view != null)
            m_view.setVisibility(View.VISIBLE);
    }
}
