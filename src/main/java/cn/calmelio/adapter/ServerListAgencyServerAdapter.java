/*
 * Binds ServerListEntity rows for an AdapterView and gives each row a slide-in action panel with a
 * contact entry and a collect entry. The constructor registers the adapter on the default
 * EventBus. Every HidePopEntity posted there, whether by binding a row, opening a panel or tapping
 * inside one, reaches onEventMainThread, which hides the panel held in m_content. showMore first
 * posts that event, then inflates a new panel into the tapped row and wires its taps. Contact and
 * collect both need a login and otherwise open the login screen. AddFavorite sends the request and
 * shows a toast chosen by the reply's ret value.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ServerListAgencyServerAdapter extends BaseAdapter {
    /**
     * View窗口
     */
    private LayoutInflater m_listContainer;
    /**
     * 项目加载布局资源ID
     */
    private int m_itemViewResource;
    /**
     * view内容
     */
    private List<ServerListEntity> m_listItems;

    private Context m_Context;
    /**
     * 是否机构
     */
    private boolean m_bIsOrg;
    /**
     * 机构
     */
    private List<ServerOrgEntity> m_orgList;

    private ICustomListener m_listener;
    /**
     * 是否我的服务
     */
    private boolean m_bIsMyServer;
    private MyApplication m_application;


    /**
     * The BaseActivity parameter type is what lets the tap handlers below cast m_Context to
     * BaseActivity for navigation. The activity's application must be a MyApplication, or the cast
     * here throws.
     */
    public ServerListAgencyServerAdapter(BaseActivity mContext, List<ServerListEntity> data, int resource,
                                         ICustomListener listener) {
        m_Context = mContext;
        m_application = (MyApplication) mContext.getApplication();
        m_listContainer = LayoutInflater.from(mContext);// 设置View窗口
        m_itemViewResource = resource;// 加载自定义布局
        m_listItems = data;
        m_listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * Acts only while m_content exists and has a parent, so a post with no panel attached does
     * nothing. An id of "-1" picks hideToolsFast. Any other id, null included, picks hideTools.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null
                && m_content.getParent() != null) {
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            } else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from m_orgList when m_bIsOrg is set, and from m_listItems otherwise.
        return m_bIsOrg ? m_orgList.size() : m_listItems.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        ImageView imageLine = (ImageView) ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = (ImageView) ViewHolder.get(convertView, R.id.image);
        ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = (TextView) ViewHolder.get(convertView,
                R.id.text_name);
        TextView m_textType = (TextView) ViewHolder.get(convertView,
                R.id.text_type);
        TextView m_textCompany = (TextView) ViewHolder.get(convertView,
                R.id.text_company);
        TextView m_textPrice = (TextView) ViewHolder.get(convertView,
                R.id.text_price);

        ImageView m_imageMore = (ImageView) ViewHolder.get(convertView,
                R.id.image_more);

        final ServerListEntity result = m_listItems.get(position);

        // The name is parsed as HTML, so markup inside names is rendered rather than shown as
        // text.
        m_textName.setText(Html.fromHtml(result.m_szName));
        // Both a null and an empty kind2 fall back to kind1 alone. With kind1 "A" and kind2 "B"
        // the text is "A：B".
        if (result.m_szKind2 != null
                && !result.m_szKind2.equals("")) {
            m_textType.setText(result.m_szKind1 + "："
                    + result.m_szKind2);
        } else {
            m_textType.setText(result.m_szKind1);
        }
        m_textCompany.setText(result.m_szCompanyname);
        // When m_lIscyq is 1 the price is shown in coins, and the long cast drops any fraction:
        // 12.9 shows as "12金币". Otherwise it shows as "￥12.9".
        if (result.m_lIscyq == 1) {
            m_textPrice.setText(String.valueOf((long) result.m_szPrice)
                    + "金币");
        } else {
            m_textPrice.setText("￥" + String.valueOf(result.m_szPrice));
        }
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

        // Posted on every bind, so whenever rows are rebound the open panel is hidden rather than
        // left over a row that now shows another entry.
        EventBus.getDefault().post(new HidePopEntity());

        // The listener is replaced on every bind, so a tap on the more icon always opens the panel
        // for the entry currently bound to this row view.
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result, position);
            }
        });


        return convertView;
    }

    private View m_content;

    private void showMore(View convertView, final ServerListEntity result, final int position) {
        // This post must come before m_content is reassigned. Here the subscriber still sees the
        // previous panel and hides it. After the reassignment it would see only the new,
        // unattached panel, and the old one would stay visible.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(
                R.layout.list_item_server_need_more, null);
        // The panel width is the screen width minus Dp2Px of 90. For example, 1080 minus 270 gives
        // 810, and the height matches the row.
        m_content
                .setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)- CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(this.m_Context, m_content);

        LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content,
                R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_content,
                R.id.text_contact);
        TextView textCollect = (TextView) ViewHolder.get(m_content,
                R.id.text_collect);

        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });

        // Closes the panel first. A guest is sent to the login screen. A logged-in user goes to
        // contact the entry's owner, m_ulUserid.
        textContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                if (!m_application.IsLogin()) {
                    ((BaseActivity) m_Context)
                            .jumpActivity(new Intent(m_Context, LoginActvity.class));
                } else {
                    CMTool.jumpContact((BaseActivity) m_Context, result.m_ulUserid);
                }

            }
        });

        // Closes the panel and then favourites the entry by its m_szUid. The login check happens
        // inside AddFavorite.
        textCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                AddFavorite(result.m_szUid);
            }
        });
    }


    /**
     * Without a login this only opens the login screen and sends no request.
     */
    private void AddFavorite(String id) {
        if (!m_application.IsLogin()) {
            ((BaseActivity) m_Context)
                    .jumpActivity(new Intent(m_Context, LoginActvity.class));
        } else {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            // The session id is read from the static field on MyApplication. The fixed type string
            // names the kind of record being favourited, and id is its uid.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.FwService",
                    id);
            UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // A null map shows no toast. A ret of "ok" shows success, "exist" shows
                    // already-collected, and any other value shows failure.
                    if (map != null) {
                        if (map.get("ret").equals("ok")) {
                            CMTool.toast("收藏成功");
                        } else if (map.get("ret").equals("exist")) {
                            CMTool.toast("已收藏");
                        } else {
                            CMTool.toast("收藏失败");
                        }
                    }
                }

                // A failed request is ignored, so the user sees no message.
                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

}
