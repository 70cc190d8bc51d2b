/*
 * Shows a list of ImsTechnologyInfo supply rows, each with a slide-in action panel for contacting
 * the owner and for adding or removing the entry as a favorite. getView binds a row and hooks its
 * more button to showMore, which inflates the panel into that row and keeps it in m_content. Each
 * HidePopEntity posted on the default EventBus, from getView, showMore, every panel click or any
 * other registered poster, reaches onEventMainThread and hides that panel. m_flag chooses between
 * collected mode, which deletes favorites and removes rows from m_listItems, and browsing mode,
 * which adds favorites.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
 * List adapter for the user's collected technology supply entries. It matches the demand adapter
 * except that it uses the JsSupply type name and the m_bIs2Visible delete flag. It also registers
 * on the default EventBus in its constructor and leaves it when its list stops observing it.
 */
public class TechMyCollectSupplyAdapter extends EventBusAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    private List<ImsTechnologyInfo> m_listItems;
    /**
     * True for a list of entries already collected: rows show release time and the panel button
     * deletes the favorite. False shows the view count and adds a favorite.
     */
    private boolean m_flag;
    private MyApplication m_application;
    /**
     * Its m_bIs2Visible field controls the delete checkbox; it may be null.
     */
    private ImsShowDel m_showDel;

    public TechMyCollectSupplyAdapter(Context mContext, List<ImsTechnologyInfo> data, int resource, boolean flag, ImsShowDel showDel) {
        m_flag = flag;
        this.m_Context = mContext;
        // Requires a BaseActivity context whose application is a MyApplication, otherwise this
        // cast throws ClassCastException.
        m_application = (MyApplication) ((BaseActivity) mContext).getApplication();
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_showDel = showDel;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // Acts only when a panel exists and is still attached to a row; under EventBus's default
        // posting mode it runs synchronously inside post().
        if (m_content != null) {
            if (m_content.getParent() != null) {
                // "-1" picks the fast hide; any other id, null included, uses hideTools.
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
        // Recycled rows keep earlier state, so each view below is reset on every bind.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        LinearLayout m_layoutNews = ViewHolder.get(convertView, R.id.layout_news);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        final ImageView imageRecommend = ViewHolder.get(convertView, R.id.image_recommend);
        TextView m_textReleast = ViewHolder.get(convertView, R.id.text_release);
        final CheckBox m_cbDelete = ViewHolder.get(convertView, R.id.cb_delete);
        final ImageView m_imageTchenologyHelp = ViewHolder.get(convertView, R.id.image_technology_help);
        ImageView m_imgMore = ViewHolder.get(convertView, R.id.image_more);
        TextView m_textViewcount = ViewHolder.get(convertView, R.id.text_viewcount);

        // Installing the listener before setChecked stops a recycled box from writing into its old
        // row. When the state changes, setChecked(false) in the hidden branch also sets this
        // item's m_bSelected to false.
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

        // With a null m_showDel the checkbox is left as the layout or recycled row had it.
        if (m_showDel != null) {
            if (m_showDel.m_bIs2Visible) {
                m_cbDelete.setVisibility(View.VISIBLE);
                m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
            } else {
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
        }
        // Release time is shown in collected mode and view count otherwise, never both.
        if (m_flag) {
            m_textViewcount.setVisibility(View.GONE);
            m_textReleast.setVisibility(View.VISIBLE);
        } else {
            m_textViewcount.setVisibility(View.VISIBLE);
            m_textReleast.setVisibility(View.GONE);
        }
        // Drops a bitmap left over from a recycled row; this image stays hidden for every row.
        m_imageTchenologyHelp.setImageBitmap(null);
        m_layoutNews.setVisibility(View.VISIBLE);
        m_imageTchenologyHelp.setVisibility(View.GONE);

        final ImsTechnologyInfo result = m_listItems.get(position);

        m_textReleast.setText(CMTool.getFormatedTimeContact(result.m_ulBaseCreateTime));
        // m_szTitle is parsed as HTML, so its markup renders instead of appearing as text.
        m_textName.setText(Html.fromHtml(result.m_szTitle));
        m_textViewcount.setText("浏览量：" + result.m_ulViewCount);
        // Each bind posts a hide event, so scrolling or a data refresh closes any open panel.
        EventBus.getDefault().post(new HidePopEntity());
        // The click handler keeps the result and position from this bind, not the row's later
        // contents.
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
     * A single panel reference for all rows; opening a new panel overwrites it.
     */
    private View m_content;

    private void showMore(View convertView, final ImsTechnologyInfo result, final int position) {
        // Posted while m_content still points at the old panel, so that panel is the one hidden.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // Panel width is screen width minus CMTool.Dp2Px(90): a 1080-pixel screen with Dp2Px
        // giving 270 yields 810 pixels.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        // The panel becomes a child of the row view, so the row layout's root must be a ViewGroup.
        CMTool.showTools(m_Context, m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);
        textContact.setText("联系我");
        // Same m_flag test as the collect handler below, so the label matches the action.
        if (m_flag) {
            textAddfavorite.setText("取消");
        } else {
            textAddfavorite.setText("收藏");
        }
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
                if (m_application.IsLogin()) {
                    long ulUserID = result.m_ulUserid;
                    // No action for the user's own entries.
                    if (ulUserID != m_application.GetLocalUserID()) {
                        // An owner id of 0 becomes the fixed id 105.
                        if (ulUserID == 0)
                            ulUserID = 105;

                        // A user found in the application opens the contact screen; otherwise
                        // AddTempFriend is called and no screen opens.
                        ImsUserInfo imsUserInfo = m_application.GetUserInfo(ulUserID);
                        if (imsUserInfo != null) {
                            CMTool.jumpContact((BaseActivity) m_Context, imsUserInfo.m_ulUserID);
                        } else {
                            m_application.m_IMCImpl.AddTempFriend(ulUserID);
                        }
                    }
                } else {
                    // Not logged in leads to the login screen.
                    Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                    ((BaseActivity) m_Context).jumpActivity(intent);
                }
            }
        });
        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Adding sends the technology id; deleting sends the relation id m_szRelId.
                if (!m_flag) {
                    if (m_application.IsLogin()) {
                        addFavorite((BaseActivity) m_Context, result.m_szTechnologyID,position);
                        // Refreshes at once, before the request returns; the callback refreshes
                        // again.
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
     * Checks login again. When logged out, it starts the login screen itself with mark=login and a
     * slide transition.
     */
    private void addFavorite(BaseActivity m_context, String szTechnologyID, final int position) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            // Filed under the supply type name for the current session.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.JsSupply", szTechnologyID);
            UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // "ret" of "ok" means added and "exist" means already collected; any other
                    // value shows the failure toast.
                    if (map.get("ret").equals("ok")) {
                        CMTool.toast("收藏成功");
                    } else if (map.get("ret").equals("exist")) {
                        CMTool.toast("已收藏");
                    } else {
                        CMTool.toast("收藏失败");
                    }
                    notifyDataSetChanged();
                }

                // Failure is silent and changes nothing.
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
     * Called with the entry's m_szRelId from the panel.
     */
    private void deleteFavorite(BaseActivity m_context, String szTechnologyID, final int position) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        Call<Object> call = iNewsResource.DeleteMyFavourite(szTechnologyID, "ZhengHe.AnHuiChungYe.Domains.JsSupply", MyApplication.m_szSessionId, "");
        PolicyViewModel.DeleteMyFavourite(m_context, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // The row is looked up by its relation id, since the list may have changed after the
                // panel opened.
                for (int i = 0; i < m_listItems.size(); i++) {
                    // Unlike a null-tolerant compare, a null id here never matches, so no row is
                    // removed.
                    if (szTechnologyID != null && szTechnologyID.equals(m_listItems.get(i).m_szRelId)) {
                        // The break limits removal to the first match: for rel ids [a, b, b] and
                        // id b, only index 1 is removed.
                        m_listItems.remove(i);
                        break;
                    }
                }
                // The toast follows the list change; both happen only on success.
                CMTool.toast("取消成功");
                notifyDataSetChanged();
            }

            // On failure the row stays and nothing is shown.
            @Override
            public void onFailure(String string) {

            }
        });
    }
}
