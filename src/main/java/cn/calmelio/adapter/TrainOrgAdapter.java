/*
 * Binds a list of organisations into rows and manages one slide-out action panel, with contact and
 * favourite buttons, attached to a row. A row's more icon opens the panel. Panels close when a
 * HidePopEntity is posted on EventBus, which this adapter receives in onEventMainThread. Each
 * bind, each panel opening and each panel button posts that event, so opening a panel first closes
 * the one m_content points to. Contact and favourite both send a user who is not logged in to the
 * login screen.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.calmelio.model.TrainOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 服务--专业机构
 */
public class TrainOrgAdapter extends EventBusAdapter {
    private List<TrainOrgEntity> m_listItems;
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;//加载单个选项item布局
    /**
     * Static, so one value is shared by every instance; changeState records the last toggled
     * entity here.
     */
    private static TrainOrgEntity lastItemInfo = null;
    /**
     * Only the newest panel is held here; once it is replaced, the hide event can no longer reach
     * the older one.
     */
    private View m_content;
    private MyApplication m_application;
    private ICustomListener m_listener;

    /**
     * The activity is kept as a plain Context and cast back to BaseActivity for navigation and
     * HTTP fetches.
     */
    public TrainOrgAdapter(BaseActivity mContext, List<TrainOrgEntity> orgData, int resource, boolean isOrg, ICustomListener listener) {
        m_Context = mContext;
        m_application = (MyApplication) mContext.getApplication();
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = orgData;
        m_listener = listener;
        // Registers with EventBus on creation; it leaves the bus when its list stops observing it.
        EventBus.getDefault().register(this);
    }

    /**
     * Acts only while the panel is attached to a row; an id of "-1" picks the fast hide, and any
     * other id the normal one.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null && m_content.getParent() != null) {
            if ("-1".equals(model.getId()))
                CMTool.hideToolsFast(m_Context, m_content);
            else
                CMTool.hideTools(m_Context, m_content);
        }
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and a constant id, so callers that need an entity must read it from the
        // list they passed in.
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
        final ImageView m_imageCheck = ViewHolder.get(convertView, R.id.image_check);
        ImageView imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        ImageView imageNew = ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        final ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);

        final TrainOrgEntity result = m_listItems.get(position);
        // The name is parsed as HTML, so any markup in it is rendered rather than shown as text.
        m_textName.setText(Html.fromHtml(result.m_szName));
        // Filled even though it is made INVISIBLE just below, so it still takes up its layout
        // space.
        m_textType.setText("主营：" + result.m_szMainService + "等");
        m_textCompany.setText(result.m_szProvince + result.m_szCity + result.m_szArea);
        m_textType.setVisibility(View.INVISIBLE);
        m_textPrice.setVisibility(View.GONE);
        m_imageCheck.setVisibility(View.GONE);
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

        // Binding any row closes the open panel, so scrolling or a data refresh dismisses it.
        EventBus.getDefault().post(new HidePopEntity());
        // Captured so the click handler can attach the panel to this particular row view.
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result, position);
            }
        });
        return convertView;
    }

    private void showMore(View convertView, final TrainOrgEntity result, final int position) {
        // Posted before m_content is replaced, so the handler hides the previous panel and not the
        // new one.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // The width is the screen width less what CMTool.Dp2Px returns for 90, and the height
        // matches the row; the row's root view must be a ViewGroup for the cast below.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);
        // This area only closes the panel and does nothing else.
        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);

        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
        textContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Login is checked at tap time, not when the panel opens.
                if (!m_application.IsLogin())
                    ((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
                else
                    CMTool.jumpContact((BaseActivity) m_Context, result.m_ulUserid);
            }
        });
        textCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // The favourite uses the agency id, while contact uses the user id.
                AddFavorite(result.m_szAgencyid);
            }
        });
    }

    /**
     * Flips the entity's check flag, stores it in the static lastItemInfo and redraws the list.
     */
    public void changeState(TrainOrgEntity itemInfo) {
        itemInfo.isCheck = !itemInfo.isCheck;
        lastItemInfo = itemInfo;
        notifyDataSetChanged();
    }


    /**
     * 收藏
     *
     * @param id 机构id
     */
    private void AddFavorite(String id) {
        if (!m_application.IsLogin())
            ((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
        else {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            // Sends the session id and a fixed domain string along with the agency id.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", id);
            UtilModel.FetchMap(((BaseActivity) m_Context), call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // "ok" shows success, "exist" shows already favourited, and any other value
                    // shows failure; a null map, like onFailure, shows nothing.
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok"))
                            CMTool.toast("收藏成功");
                        else if (result.equals("exist"))
                            CMTool.toast("已收藏");
                        else
                            CMTool.toast("收藏失败");
                    }
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
    }
}
