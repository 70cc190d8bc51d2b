/*
 * Fills each row of a list with one online training course: picture, title, brief, and a line with
 * the price and the learner count. The price view and the more button are hidden on every bind. It
 * registers on the default EventBus in its constructor and reacts to HidePopEntity by hiding
 * m_content while that view is still attached to a parent.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.OnlineTrainingListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 在线培训列表适配器
 */
public class OnlineTrainingAdapter extends EventBusAdapter {
    private Context m_Context;
    private int m_itemViewResource;
    private LayoutInflater m_listContainer;
    private List<OnlineTrainingListEntity> m_listItems;
    private View m_content;// more提示框
    private MyApplication m_application;//应用程序Application类

    public OnlineTrainingAdapter(Context mContext, List<OnlineTrainingListEntity> data, int resource) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        // The context must be a BaseActivity; any other Context throws ClassCastException here.
        m_application = (MyApplication)((BaseActivity)m_Context).getApplication();
        m_itemViewResource = resource;
        m_listItems = data;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // The hide runs only when m_content exists and has a parent. An event id of "-1" chooses
        // hideToolsFast, and any other id chooses hideTools.
        if (m_content != null) {
            if (m_content.getParent() != null) {
                if ("-1".equals(model.getId())) {
                    CMTool.hideToolsFast(m_Context, m_content);
                } else {
                    CMTool.hideTools(m_Context, m_content);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; rows are bound straight from m_listItems by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        if (convertView == null) {
            // Inflates only when no recycled row is offered. With a null parent, the root's
            // layout_ attributes are not applied.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);

        // 获取当前数据实体
        final OnlineTrainingListEntity result = m_listItems.get(position);
        // Both views are hidden on every bind, so a recycled row never shows them.
        m_textPrice.setVisibility(View.GONE);
        m_imageMore.setVisibility(View.GONE);
        m_textName.setText(Html.fromHtml(result.m_szTitle));    // 标题过滤HTML代码
        m_textType.setText(result.m_szBrief);
        if(result.m_lIscyq == 1) {
            m_textCompany.setText(String.valueOf(Double.valueOf(result.m_szTuition).intValue()) + "金币　　" + result.m_szUserCount + "人已学习");
        } else {
            m_textCompany.setText("￥" + result.m_szTuition + "　　" + result.m_szUserCount + "人已学习");
        }

        // The colour is set on every bind, so recycled rows always show this line in orange.
        m_textCompany.setTextColor(m_Context.getResources().getColor(R.color.orange));

        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

        return convertView;
    }
}
