/*
 * Adds no behaviour of its own: every constructor argument goes unchanged to
 * MyNewsFragmentAdapter, which builds the rows.
 */
package cn.calmelio.adapter;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsNews;

import java.util.List;

/**
 * 决策支持（政策、意见）列表的adapter：行与政策模块的新闻行相同。
 */
public class MyDecisionFragmentAdapter extends MyNewsFragmentAdapter {

    public MyDecisionFragmentAdapter(BaseActivity context, List<ImsNews> data, int resource, boolean flag) {
        super(context, data, resource, flag);
    }
}
