/*
 * Lists the user's collected items, either services or organisations depending on the constructor
 * used, with a delete checkbox and a slide-in action panel on each row. getCount and getView pick
 * the list by m_bIsOrg. Each bind writes the row's fields, ties the checkbox to the selection flag
 * of the entity at that position and shows it according to m_imsShowDel, then wires the more icon
 * to the showMore overload that matches the entity type. showMore posts HidePopEntity to close any
 * open panel, inflates a new one into the row and keeps it in m_viewContent, which the EventBus
 * subscriber hides; its two buttons report codes 3 and 4 to the listener.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *我的收藏adapter
 */
public class MyServerCollectListAdapter extends EventBusAdapter {
    private LayoutInflater m_listContainer;
    /**
     * 上下文
     */
    private Context m_Context;
    private int m_itemViewResource;
    private List<ServerListEntity> m_listItems;
    /**
     * Filled only by the organisation constructor; the service constructor leaves it null.
     */
    private List<ServerOrgEntity> m_orgList;
    /**
     * 是否是机构
     */
    private boolean m_bIsOrg;
    /**
     * 更多监听
     */
    private ICustomListener m_listener;
    /**
     * 显示更多布局
     */
    private View m_viewContent;
    /**
     * 是否可删除
     */
    private ImsShowDel m_imsShowDel;

    /**
     * Service mode: m_bIsOrg stays false and m_orgList stays null, so only m_listItems is read.
     */
    public MyServerCollectListAdapter(Context mContext, List<ServerListEntity> data,
                                      int resource, ICustomListener listener, ImsShowDel imsShowDel) {
        m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        m_imsShowDel = imsShowDel;
        EventBus.getDefault().register(this);
    }

    /**
     * Organisation mode: m_listItems stays null, so isOrg must be true or getCount and getView
     * read the null service list.
     */
    public MyServerCollectListAdapter(Context mContext, List<ServerOrgEntity> orgData, int resource,
                                      boolean isOrg, ICustomListener listener, ImsShowDel imsShowDel) {
        m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listener = listener;
        m_orgList = orgData;
        m_bIsOrg = isOrg;
        m_imsShowDel = imsShowDel;
        EventBus.getDefault().register(this);
    }

    /**
     * 隐藏更多布局
     *
     * @param model
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // Acts only when a panel exists and is still attached; an id of "-1" picks the fast hide,
        // any other id the normal one.
        if (m_viewContent != null && m_viewContent.getParent() != null) {
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_viewContent);
            } else {
                CMTool.hideTools(m_Context, m_viewContent);
            }
        }
    }

    @Override
    public int getCount() {
        return m_bIsOrg ? m_orgList.size() : m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; entities reach callers through the listener callbacks.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        ImageView imageLine = (ImageView) ViewHolder.get(convertView,
                R.id.imgage_line);// 底部的线
        ImageView m_image = (ImageView) ViewHolder.get(convertView,
                R.id.image);// 图片
        ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = (TextView) ViewHolder.get(convertView,
                R.id.text_name);// 名字
        TextView m_textType = (TextView) ViewHolder.get(convertView,
                R.id.text_type);// 类型

        TextView m_textCompany = (TextView) ViewHolder.get(convertView,
                R.id.text_company);// 公司
        TextView m_textPrice = (TextView) ViewHolder.get(convertView,
                R.id.text_price);// 价格

        TextView m_textTime = (TextView) ViewHolder.get(convertView,
                R.id.text_time);// 时间
        ImageView m_imageMore = (ImageView) ViewHolder.get(convertView,
                R.id.image_more);// 更多

        CheckBox m_cbDelete = (CheckBox) ViewHolder.get(convertView,
                R.id.cb_delete);// 是否删除
        if (m_bIsOrg) {
            // The new listener is attached before setChecked below, so the change it triggers
            // writes to the entity now at this position, not to the one a recycled row showed
            // before.
            m_cbDelete.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        m_orgList.get(position).isCheck = true;
                    } else {
                        m_orgList.get(position).isCheck = false;
                    }
                }
            });
            // With no m_imsShowDel the checkbox keeps whatever state the recycled row had;
            // otherwise m_bIs1Visible either shows it with the stored flag or clears and hides it.
            if (m_imsShowDel != null) {
                if (m_imsShowDel.m_bIs1Visible) {
                    m_cbDelete.setVisibility(View.VISIBLE);
                    m_cbDelete.setChecked(m_orgList.get(position).isCheck);
                } else {
                    // When the box was checked, this fires the listener above, so hiding the box
                    // also resets that organisation's isCheck to false.
                    m_cbDelete.setChecked(false);
                    m_cbDelete.setVisibility(View.GONE);
                }
            }
            final ServerOrgEntity result = m_orgList.get(position);
            m_textName.setText(result.m_szCompanyname);
            m_textType.setText("主营：" + result.m_szMainService + "等");
            // The rate is scaled to percent and truncated, e.g. 0.956 becomes 95.6 and then 95,
            // giving 好评率：95%.
            m_textCompany.setText("好评率：" + (int) (result.m_dGoodRate * 100) + "%");
            m_textPrice.setVisibility(View.GONE);
            // 显示图片
            ImageLoaderUtil.defaultImage(m_image, result.m_szImage);
            // Posting on each bind hides an open panel whenever rows are rebound, such as during
            // scrolling.
            EventBus.getDefault().post(new HidePopEntity());
            final View finalConvertView = convertView;
            m_imageMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // result is a ServerOrgEntity here, so the organisation overload of showMore
                    // is chosen.
                    showMore(finalConvertView, result, position);
                }
            });
        } else {
            m_cbDelete.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        m_listItems.get(position).m_bSelected = true;
                    } else {
                        m_listItems.get(position).m_bSelected = false;
                    }
                }
            });
            // Same rule as the organisation branch, using m_bIs2Visible and the service's
            // m_bSelected flag; hiding a checked box also clears m_bSelected.
            if (m_imsShowDel != null) {
                if (m_imsShowDel.m_bIs2Visible) {
                    m_cbDelete.setVisibility(View.VISIBLE);
                    m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
                } else {
                    m_cbDelete.setChecked(false);
                    m_cbDelete.setVisibility(View.GONE);
                }
            }

            final ServerListEntity result = m_listItems.get(position);
            // Type, company and price views are hidden for services; company and price are still
            // written below, so the name and creation time are the only visible text.
            m_textType.setVisibility(View.GONE);
            m_textCompany.setVisibility(View.GONE);
            m_textPrice.setVisibility(View.GONE);

            m_textName.setText(result.m_szTitle);
            m_textCompany.setText(result.m_szCompanyname);
            m_textPrice.setText("￥ " + StringUtils.getFormatDouble(result.m_szPrice));
            m_textTime.setVisibility(View.VISIBLE);
            // m_textTime is made visible only in this branch; the organisation branch leaves it as
            // the layout or the recycled row set it.
            m_textTime.setText(CMTool.getFormatedTimeContact(result.m_ulBaseCreateTime));

            // 显示图片
            ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

            EventBus.getDefault().post(new HidePopEntity());
            final View finalConvertView = convertView;
            m_imageMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore(finalConvertView, result, position);
                }
            });
        }
        return convertView;
    }

    /**
     * 显示更多
     *
     * @param convertView
     * @param result
     */
    private void showMore(View convertView, final ServerListEntity result,
                          final int position) {
        // Closes any other row's panel first, since m_viewContent holds only one panel at a time.
        EventBus.getDefault().post(new HidePopEntity());

        m_viewContent = m_listContainer.inflate(R.layout.list_item_server_need_more,
                null);
        // The panel is the screen width less 90 dp wide and fills the row's height; convertView
        // must be a ViewGroup for the addView cast below.
        m_viewContent.setLayoutParams(new ViewGroup.LayoutParams(CMTool
                .getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_viewContent);
        // m_viewContent now refers to this panel, so later hide events act on it.
        CMTool.showTools(m_Context, m_viewContent);

        LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_viewContent,
                R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_viewContent,
                R.id.text_contact);
        TextView textCollect = (TextView) ViewHolder.get(m_viewContent,
                R.id.text_collect);
        // The second button becomes a cancel action reporting code 4; the first keeps its layout
        // text and reports code 3.
        textCollect.setText("取消");
        // Tapping the panel's empty area closes it without calling the listener.
        layoutNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
        textContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting before the callback starts closing the panel before the listener acts on
                // the entity.
                EventBus.getDefault().post(new HidePopEntity());
                m_listener.onCustomListener(3, result, position);
            }
        });
        textCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                m_listener.onCustomListener(4, result, position);
            }
        });
    }

    /**
     * 显示更多
     *
     * @param convertView
     * @param result
     */
    private void showMore(View convertView, final ServerOrgEntity result, final int position) {
        // Same panel and codes as the service overload, but the listener receives a
        // ServerOrgEntity here, so it must tell the two entity types apart.
        EventBus.getDefault().post(new HidePopEntity());

        m_viewContent = m_listContainer.inflate(R.layout.list_item_server_need_more,
                null);
        m_viewContent.setLayoutParams(new ViewGroup.LayoutParams(CMTool
                .getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_viewContent);
        CMTool.showTools(m_Context, m_viewContent);

        LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_viewContent,
                R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_viewContent,
                R.id.text_contact);
        TextView textCollect = (TextView) ViewHolder.get(m_viewContent,
                R.id.text_collect);
        // Cancel reports code 4 and the first button code 3, matching the service panel.
        textCollect.setText("取消");
        layoutNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
        textContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                m_listener.onCustomListener(3, result, position);
            }
        });
        textCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                m_listener.onCustomListener(4, result, position);
            }
        });
    }
}
