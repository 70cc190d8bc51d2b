/*
 * Feeds a list view with one image row per ImsGoldEntity: getCount reports the list size, and
 * getView inflates the caller-supplied row layout, finds the view with id image and hands the
 * entity's ImgUrl to ImageLoaderUtil.defaultImage.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class GoldTypeAdapter extends BaseAdapter {
    private LayoutInflater m_listContainer;
    private List<ImsGoldEntity> m_listItems;
    private MyApplication m_application;
    private int m_itemViewResource;
    private Context m_Context;
    private View m_content;

    /**
     * The context must be a BaseActivity whose application is a MyApplication, or the cast throws
     * ClassCastException. The list is kept by reference, so later changes to it show once the list
     * view redraws.
     */
    public GoldTypeAdapter(BaseActivity context, List<ImsGoldEntity> mlistItems, int itemResource) {
        m_Context = context;
        m_listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_listItems = mlistItems;
        m_application = (MyApplication) context.getApplication();
        m_itemViewResource = itemResource;
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no recycled row
        // carries over another position's image.
        convertView = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);
        final ImsGoldEntity result = m_listItems.get(position);


        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        ImageLoaderUtil.defaultImage(m_image, result.ImgUrl);
        return convertView;
    }


}
