/*
 * Shows a list of ImsTechnologyInfo rows and, for each row, a slide-in action panel for contacting
 * the entry's owner and for adding or removing the entry as a favorite. getView fills a row and
 * wires its more button to showMore, which inflates the panel into that row and stores it in
 * m_content. Any HidePopEntity posted on the default EventBus reaches onEventMainThread, which
 * hides the panel held in m_content. getView, showMore and every panel click post one. m_flag
 * picks the mode: whether a row shows its release time or its view count, and whether the panel
 * button calls addFavorite or deleteFavorite. deleteFavorite removes the matching row from the
 * shared m_listItems list.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * List adapter for the user's collected technology demand entries. Each row has a "more" panel
 * that is inflated on demand, plus an optional delete checkbox. The adapter registers itself on
 * the default EventBus in its constructor and leaves it when its list stops observing it.
 */
public class TechMyCollectRequireAdapter extends EventBusAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    private List<ImsTechnologyInfo> m_listItems;
    /**
     * True when the list holds entries already collected: rows show the release time and the panel
     * button removes the favorite. False means rows show the view count and the button adds a
     * favorite.
     */
    private boolean m_flag;
    /**
     * Supplies the m_bIs1Visible switch that shows or hides each row's delete checkbox; may be
     * null.
     */
    private ImsShowDel m_show;
    private MyApplication m_application;

    public TechMyCollectRequireAdapter(Context mContext, List<ImsTechnologyInfo> data, int resource, boolean flag, ImsShowDel showDel) {
        this.m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_flag = flag;
        this.m_show = showDel;
        // The context must be a BaseActivity whose application object is a MyApplication, or this
        // cast throws ClassCastException.
        m_application = (MyApplication) ((BaseActivity) mContext).getApplication();
        // After registering, the instance receives every HidePopEntity posted in the process,
        // including those posted by other registered adapters.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // A null m_content means no panel has been opened yet, and a panel with no parent is no
        // longer in a row, so only an attached panel is hidden. With EventBus's default posting
        // mode this runs synchronously inside post().
        if (m_content != null) {
            if (m_content.getParent() != null) {
                // An id of "-1" selects the fast hide; any other id, including null, takes the
                // regular hideTools path.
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset on each bind rather than only when it is
        // first inflated.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        ImageView imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        LinearLayout m_layoutNews = ViewHolder.get(convertView, R.id.layout_news);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        final ImageView imageRecommend = ViewHolder.get(convertView, R.id.image_recommend);
        TextView m_textReleast = ViewHolder.get(convertView, R.id.text_release);
        final CheckBox m_cbDelete = ViewHolder.get(convertView, R.id.cb_delete);
        final ImageView m_imageTchenologyHelp = ViewHolder.get(convertView, R.id.image_technology_help);
        ImageView m_imgMore = ViewHolder.get(convertView, R.id.image_more);
        TextView m_textViewcount = ViewHolder.get(convertView, R.id.text_viewcount);

        // The listener is replaced before the setChecked calls below, so a recycled checkbox stops
        // writing into its previous row's item. When the state changes, setChecked(false) in the
        // hidden branch also clears m_bSelected for this position.
        m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    m_listItems.get(position).m_bSelected = true;
                } else {
                    m_listItems.get(position).m_bSelected = false;
                }
            }
        });
        // When m_show is null, the checkbox keeps whatever visibility and check state the layout
        // or recycled row left it with.
        if (m_show != null) {
            if (m_show.m_bIs1Visible) {
                m_cbDelete.setVisibility(View.VISIBLE);
                m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
            } else {
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
        }

        // Only one of the two text views is visible at a time: release time in collected mode,
        // view count otherwise.
        if (m_flag) {
            m_textViewcount.setVisibility(View.GONE);
            m_textReleast.setVisibility(View.VISIBLE);
        } else {
            m_textViewcount.setVisibility(View.VISIBLE);
            m_textReleast.setVisibility(View.GONE);
        }
        // Clears any bitmap left from a recycled row; the image is also hidden for every row.
        m_imageTchenologyHelp.setImageBitmap(null);
        m_layoutNews.setVisibility(View.VISIBLE);
        m_imageTchenologyHelp.setVisibility(View.GONE);

        final ImsTechnologyInfo result = m_listItems.get(position);

        m_textReleast.setText(CMTool.getFormatedTimeContact(result.m_ulBaseCreateTime));
        m_textViewcount.setText("浏览量：" + result.m_ulViewCount);
        // The title is parsed as HTML, so markup in m_szTitle is rendered rather than shown as
        // tags.
        m_textName.setText(Html.fromHtml(result.m_szTitle));
        // Every bind posts a hide event, so scrolling or notifyDataSetChanged closes any open
        // panel.
        EventBus.getDefault().post(new HidePopEntity());
        // result and position are captured as they were at bind time; the click handler uses those
        // values, not the row's later contents.
        final View finalConvertView = convertView;
        m_imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result,position);
            }
        });
        return convertView;
    }

    /**
     * One panel reference is shared by all rows, so opening a panel on a second row replaces the
     * first one here.
     */
    private View m_content;

    private void showMore(View convertView, final ImsTechnologyInfo result,final int position) {
        // Posted before m_content is reassigned, so the hide acts on the previously opened panel
        // rather than the new one.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // Width is the screen width minus CMTool.Dp2Px(90); for example a 1080-pixel screen with
        // Dp2Px returning 270 gives an 810-pixel panel. The height matches the row.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        // The panel is added as a child of the row view, which must therefore be a ViewGroup.
        CMTool.showTools(m_Context, m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);
        textContact.setText("联系我");
        // This label follows the same m_flag test as the collect click handler, so the text
        // matches the action taken.
        if (m_flag) {
            textAddfavorite.setText("取消");
        } else {
            textAddfavorite.setText("收藏");
        }
        // Tapping the empty area only closes the panel.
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
                // Logged-out users are sent to the login screen instead.
                if (m_application.IsLogin()) {
                    long ulUserID = result.m_ulUserid;
                    // Nothing happens when the entry belongs to the local user.
                    if (ulUserID != m_application.GetLocalUserID()) {
                        // An owner id of 0 is replaced by the fixed id 105 before the lookup.
                        if (ulUserID == 0)
                            ulUserID = 105;

                        // A known user opens the contact screen. Otherwise the id is passed to
                        // AddTempFriend, and no screen opens.
                        ImsUserInfo imsUserInfo = m_application.GetUserInfo(ulUserID);
                        if (imsUserInfo != null) {
                            CMTool.jumpContact((BaseActivity) m_Context, imsUserInfo.m_ulUserID);
                        } else {
                            m_application.m_IMCImpl.AddTempFriend(ulUserID);
                        }
                    }
                } else {
                    Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                    ((BaseActivity) m_Context).jumpActivity(intent);
                }
            }
        });
        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Adding uses the entry's technology id, while removing uses its relation id
                // m_szRelId.
                if (!m_flag) {
                    if (m_application.IsLogin()) {
                        addFavorite((BaseActivity) m_Context, result.m_szTechnologyID, position);
                        // This refresh runs right away, before the request finishes; the response
                        // callback refreshes again.
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                } else {
                    deleteFavorite((BaseActivity) m_Context, result.m_szRelId,position);
                }
            }
        });
    }

    /**
     * Login is checked again here. When logged out, it opens the login screen with the extra
     * mark=login and a slide transition through startActivity rather than jumpActivity.
     */
    private void addFavorite(BaseActivity m_context, String m_szTechnologyID,final int position) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            // The favorite is filed under the demand type name for the current session.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.JsDemand", m_szTechnologyID);
            UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // The server's "ret" value selects the toast: "ok" for added, "exist" for
                    // already collected, any other value for failure.
                    if (map.get("ret").equals("ok")) {
                        CMTool.toast("收藏成功");
                    } else if (map.get("ret").equals("exist")) {
                        CMTool.toast("已收藏");
                    } else {
                        CMTool.toast("收藏失败");
                    }
                    notifyDataSetChanged();
                }

                // A failed request shows nothing and leaves the list as it was.
                @Override
                public void onFailure(String string) {

                }
            });
        } else {
            Intent intent = new Intent(m_context, LoginActvity.class);
            intent.putExtra("mark", "login");
            m_context.startActivity(intent);
            m_context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * The szTechnologyID parameter receives the entry's m_szRelId from the panel, not its
     * technology id.
     */
    private void deleteFavorite(BaseActivity m_context, final String szTechnologyID, final int position) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        Call<Object> call = iNewsResource.DeleteMyFavourite(szTechnologyID, "ZhengHe.AnHuiChungYe.Domains.JsDemand", MyApplication.m_szSessionId, "");
        PolicyViewModel.DeleteMyFavourite(m_context, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                CMTool.toast("取消成功");
                // The row is looked up by its relation id, because the list may have changed
                // since the panel opened.
                for (int i = 0; i < m_listItems.size(); i++) {
                    // TextUtils.equals treats two nulls as equal, so a null id removes the first
                    // row whose m_szRelId is also null.
                    if (TextUtils.equals(szTechnologyID, m_listItems.get(i).m_szRelId)) {
                        m_listItems.remove(i);
                        // At most one row is removed: with relation ids [a, b, b] and id b, only
                        // index 1 goes.
                        break;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }
}
