/*
 * Supplies image cells for a grid, showing either the whole list or one page of it when a page
 * index and page size are given. The paged constructor copies the entries from the page's start to
 * the end of the list into a new list, and getCount limits how many of them the grid asks for.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.calmelio.R;
import cn.calmelio.model.ServerOrgZizhiEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerGridviewItemAdapter extends BaseAdapter {
    private Context m_context;
    private List<ServerOrgZizhiEntity> m_listInfo;
    private int index;
    private int pageItemCount;
    private int totalSize;

    /**
     * The elements must be ServerOrgZizhiEntity, since this unchecked cast only fails when getView
     * reads one; pageItemCount stays 0, so the whole list is shown.
     */
    public ViewPagerGridviewItemAdapter(Context context, List<?> list) {
        this.m_context = context;
        this.m_listInfo = (List<ServerOrgZizhiEntity>) list;
    }

    public ViewPagerGridviewItemAdapter(Context context, List<?> list, int index, int pageItemCount) {
        this.m_context = context;
        this.index = index;
        this.pageItemCount = pageItemCount;
        this.m_listInfo = new ArrayList<ServerOrgZizhiEntity>();
        this.totalSize = list.size();
        // Example: index 2 with 4 per page starts at 8, so the copy holds entries 8 onward.
        int list_index = (index) * pageItemCount;       //当前加载页集合中起始ID
        for (int i = list_index; i < list.size(); i++) {
            //由于原始传入的资源最好不要删除，所以重新拷贝一个
            this.m_listInfo.add((ServerOrgZizhiEntity) list.get(i));
        }
    }

    @Override
    public int getCount() {
        // 未分页时显示全部数据
        if (pageItemCount == 0) {
            return m_listInfo.size();
        }
        // Example: with 10 items and 4 per page, size is 2, so pages 0 and 1 show 4 and page 2
        // shows 10 - 8 = 2. With 8 items the last page, index 1, differs from size 2 and shows the
        // full 4.
        int size = totalSize / pageItemCount;
        return index == size ? totalSize - pageItemCount * index : pageItemCount;
    }

    @Override
    public Object getItem(int position) {
        return m_listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.listitem_server_org_gridview_item, null);
        }
        ServerOrgZizhiEntity result = m_listInfo.get(position);
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        // The image is sized again on each bind, so recycled cells also get the size.
        CMTool.setHeightRelativeLayout(m_context, m_image, 100, 75, 3.0f, 40.0f);
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);
        return convertView;
    }
}
