/*
 * Binds search results to list rows, each showing an HTML-rendered name, plain content, a time
 * formatted by CMTool.getUnyearTime and an optional icon. getView reuses convertView when one is
 * given and looks up the four views in it. getNumbers strips a time string down to its digits so
 * it can be parsed as a long before formatting.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.HomeSearchResultDataModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首页搜索结果列表适配器
 *
 */
public class HomeSearchResultListAdapter extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_listContainer;
    private List<HomeSearchResultDataModel> m_listItems;
    private int m_itemViewResource;
    private MyApplication m_application;


    /**
     * mContext must be a BaseActivity whose application is a MyApplication, otherwise the casts
     * throw.
     */
    public HomeSearchResultListAdapter(Context mContext, List<HomeSearchResultDataModel> mlistItems, int mitemViewResource) {
        m_context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = mitemViewResource;
        m_application = ((MyApplication) ((BaseActivity) m_context).getApplication());
        this.m_listItems = mlistItems;
    }


    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return m_listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        if (convertView == null) {
            // A row is inflated only when the list has no recycled one to hand over. Every field
            // is reset below, so a recycled row keeps no old text, time or icon visibility.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final TextView m_textName = ViewHolder.get(convertView, R.id.text_title);//名称
        final TextView m_textContent = ViewHolder.get(convertView, R.id.text_content);//内容
        final ImageView m_imageIcon = ViewHolder.get(convertView, R.id.image_icon);//图标
        final TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);//时间
        HomeSearchResultDataModel model = m_listItems.get(position);
        // Names that StringUtils.isEmpty rejects are cleared; other names go through
        // Html.fromHtml, so any markup in them is shown as styled text.
        if (StringUtils.isEmpty(model.getName()))
            m_textName.setText("");
        else
            m_textName.setText(Html.fromHtml(model.getName()));
        m_textContent.setText(model.getContent());
        // A null or empty time clears the field, so a recycled row shows no stale time.
        if (!"".equals(model.getUpdateTime()) && model.getUpdateTime() != null) {
            // Values with more than 11 digits are divided by 1000 before formatting. For example,
            // the digits 1234567890123 (13 of them) become 1234567890, while an 11-digit or
            // shorter value is passed unchanged.
            if (String.valueOf(getNumbers(model.getUpdateTime())).length() > 11) {
                m_textTime.setText(CMTool.getUnyearTime(getNumbers(model.getUpdateTime()) / 1000));
            } else {
                m_textTime.setText(CMTool.getUnyearTime(getNumbers(model.getUpdateTime())));
            }
        } else
            m_textTime.setText("");

        String szPic = model.getImagePath();
        if (!"".equals(szPic) && szPic != null) {
            m_imageIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtil.defaultImage(m_imageIcon, szPic);
        } else {
            m_imageIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Removes every character outside 0-9 and parses the rest, so "a1b23" yields 123. Input with
     * no digits leaves an empty string, which Long.parseLong rejects with NumberFormatException;
     * more than 19 digits overflow long and throw as well.
     */
    public long getNumbers(String str) { //获取字符串中的数字
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        System.out.println(m.replaceAll("").trim());
        return Long.parseLong(m.replaceAll("").trim());
    }
}
