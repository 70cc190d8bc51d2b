/*
 * Shows service organisations on the home page with the same row layout and action panel as the
 * plain organisation list, but carries out the panel's two actions itself. Contact passes the
 * organisation's user id to CMTool.jumpContact. Favourite sends an AddFavorite request through the
 * INewsResource Retrofit interface and reports the server's ret value as a toast. Both actions
 * first check MyApplication's login state and open LoginActvity instead when it is false. Panels
 * close on HidePopEntity events, which this adapter posts before a panel opens, on each panel tap
 * and on each row bind.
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

/**
 * Home-page variant of the organisation list; instead of handing actions to a listener, it handles
 * contact and favourite itself and sends users to login when they are not signed in. It registers
 * on EventBus in the constructor; MainPageActivity unregisters it when it is destroyed.
 */
public class ServerOrgInMainpageAdapter extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private List<ServerOrgEntity> m_listItems;
    private int m_itemViewResource;
    private ICustomListener m_listener;
    /**
     * The one panel currently tracked; each showMore call replaces it.
     */
    private View m_content;
    /**
     * Taken from the activity once, but login state is read from it at tap time, so a sign-in made
     * after the list is built is seen.
     */
    private MyApplication m_application;

    /**
     * Static, shared by all instances of this adapter; written by changeState.
     */
    private static ServerOrgEntity lastItemInfo = null;

    /**
     * Registration happens here and nowhere else in this class, so unregistering is left to
     * whoever owns the adapter. m_flag is accepted but not stored.
     */
    public ServerOrgInMainpageAdapter(BaseActivity mContext, List<ServerOrgEntity> orgData, int job_item, boolean m_flag, ICustomListener listener) {
        this.m_Context = mContext;
        this.m_application = (MyApplication) mContext.getApplication();
        m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = job_item;
        this.m_listItems = orgData;
        this.m_listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * Acts only while a panel exists and still has a parent; "-1" selects the fast hide, and any
     * other id, null included, selects the regular one.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null && m_content.getParent() != null) {
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            } else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }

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

        // Inflates only when the list has no recycled row to hand over.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        ImageView m_imageCheck = ViewHolder.get(convertView, R.id.image_check);
        ImageView imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        ImageView imageNew = ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);

        final ServerOrgEntity result = m_listItems.get(position);

        // Parsed as HTML, so tags in the agency name render as styling.
        m_textName.setText(Html.fromHtml(result.m_szAgencyName));
        m_textType.setText("主营：" + result.m_szMainService + "等");
        // Scaled and truncated: 0.874 becomes 87.4, cast to 87, shown as 87%.
        m_textCompany.setText("好评率：" + (int) (result.m_dGoodRate * 100) + "%");
        m_textPrice.setVisibility(View.GONE);

        m_imageCheck.setVisibility(View.GONE);
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

        // Every bind closes any open panel, so a panel does not stay open while rows are rebound.
        EventBus.getDefault().post(new HidePopEntity());

        final View finalConvertView = convertView;

        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result, position);

            }
        });
        return convertView;
    }

    /**
     * Hides the current panel, then builds a new one sized to screen width less CMTool.Dp2Px of 90
     * and appends it to the row, which must be a ViewGroup. The click handlers capture this row's
     * entity, so each panel acts on the organisation it was opened from.
     */
    private void showMore(View convertView, final ServerOrgEntity result, final int position) {
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        m_content.setLayoutParams(new ViewGroup.LayoutParams((CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90)),
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);

        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);

        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
        // The empty area only closes the panel.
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
                // A signed-out user is sent to LoginActvity and nothing else happens.
                if (!m_application.IsLogin()) {
                    ((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
                } else {
                    // m_Context arrived as a BaseActivity in the constructor, so this cast holds.
                    CMTool.jumpContact(((BaseActivity) m_Context), result.m_ulUserid);
                }
            }
        });

        textCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // The favourite is keyed by m_szUid, while contact uses m_ulUserid.
                AddFavorite(result.m_szUid);
            }
        });
    }

    /**
     * Flips isCheck, keeps the entity in the shared static and redraws every row. Redrawing also
     * closes any open panel through getView.
     */
    public void changeState(ServerOrgEntity itemInfo) {

        itemInfo.isCheck = !itemInfo.isCheck;
        lastItemInfo = itemInfo;

        this.notifyDataSetChanged();

    }
    /**
     * Checks login again before the request. The request carries the session id, a fixed type
     * string and the organisation id, and UtilModel.FetchMap hands the reply to the callback as a
     * string map.
     */
    private void AddFavorite(String id) {
        if (!m_application.IsLogin()) {
            ((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
        } else {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();

            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", id);

            UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {

                @Override
                public void onSuccess(Map<String, String> map) {
                    // A null map shows no toast. "ok" reports success, "exist" reports that it was
                    // already a favourite, and any other value reports a failure.
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            CMTool.toast("收藏成功");
                        } else if (result.equals("exist")) {
                            CMTool.toast("已收藏");
                        } else {
                            CMTool.toast("收藏失败");
                        }
                    }
                }

                @Override
                public void onFailure(String string) {

                }
            });
        }
    }
}
