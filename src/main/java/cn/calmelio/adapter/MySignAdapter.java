/*
 * Binds a list of sign-in records, each showing an image, address, formatted creation time and a
 * remark. Rows come straight from the caller's list by position.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.SignModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class MySignAdapter extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;   //资源文件ID
    private List<SignModel> m_listItems;    //数据集合
    private View m_content;


    public MySignAdapter(Context mContext, List<SignModel> data,int resource) {
        this.m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
    }



    /**
     * 获取列表条目数
     */
    @Override
    public int getCount() {
    	return m_listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled in place; inflating with a null parent drops the root's own
        // LayoutParams.
        if (convertView == null) {
            // 如果存储的视图没有，则找到相应的子布局
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        final ImageView m_image= ViewHolder.get(convertView, R.id.image);
        final TextView m_textAddress = ViewHolder.get(convertView, R.id.text_address);
        final TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);
        final TextView m_textRemark = ViewHolder.get(convertView, R.id.text_remark);

        // Position indexes the list directly; getItem and getItemId return null and 0, so callers
        // must use the list for the record.
        SignModel signModel = m_listItems.get(position);
        //赋值
        ImageLoaderUtil.defaultImage(m_image, signModel.m_szImage);
        m_textAddress.setText(signModel.m_szAddress);//地址
        // The creation time field goes through CMTool.getAllTime for display.
        m_textTime.setText(CMTool.getAllTime(signModel.m_szCreateTime));//时间
        // When StringUtils.isEmpty reports the remark empty, the row shows the placeholder 无
        // (none) instead of leaving the field blank.
        m_textRemark.setText(StringUtils.isEmpty(signModel.m_szRemark)?"无":signModel.m_szRemark);//备注

        return convertView;
    }


}
