package cn.calmelio.utils;

import android.util.SparseArray;
import android.view.View;

import cn.calmelio.R;

/**
 * 列表行的子视图缓存：按 id 找过一次的视图存在行视图的 tag 里
 */
public class ViewHolder
{
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int nId)
    {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(R.id.tag_view_holder);
        if (viewHolder == null)
        {
            viewHolder = new SparseArray<View>();
            view.setTag(R.id.tag_view_holder, viewHolder);
        }
        View childView = viewHolder.get(nId);
        if (childView == null)
        {
            childView = view.findViewById(nId);
            viewHolder.put(nId, childView);
        }
        return (T) childView;
    }
}
