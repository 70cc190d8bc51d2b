/*
 * The same pull list, except its inner ListView draws no dividers. The change is made in
 * createListView, which the parent constructor calls before adding the list.
 */
package cn.calmelio.view.pulltorefreshlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 无分割线的下拉刷新列表。
 */
public class PullNodividerListView extends PullRefreshListView {

    public PullNodividerListView(Context context) {
        super(context);
    }

    public PullNodividerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView listView = super.createListView(context, attrs);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        return listView;
    }
}
