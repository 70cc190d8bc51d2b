/*
 * Lists favourited service providers, each row showing title, creation time, image and an optional
 * delete checkbox, plus the same action panel the organisation adapters use. Each checkbox's state
 * lives on the entity's m_bSelected. Its visibility follows the shared ImsShowDel flag
 * m_bIs7Visible, so changing that flag takes effect on the next redraw. The panel offers a single
 * action: with m_flag set it deletes the favourite and, on success, removes the row; otherwise it
 * adds one or sends the user to login. Panels close through HidePopEntity events on the default
 * EventBus, which getView and every panel tap post.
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
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Adapter for the list of favourited service providers; m_flag true means the list shows existing
 * favourites, so the menu action removes rather than adds. It registers on EventBus and stays
 * subscribed while a list observes it.
 */
public class ServerProviderCollectAdapter extends EventBusAdapter {

    private Context m_Context;
    private LayoutInflater m_listContainer;
    private List<ServerOrgEntity> m_listItems;
    private int m_itemViewResource;
    /**
     * Read on every getView; when null, the checkbox keeps the visibility and checked state its
     * layout gives it.
     */
    private ImsShowDel m_show;
    /**
     * The one panel currently tracked; each showMore call replaces it.
     */
    private View m_content;
    /**
     * Picks both the panel label and whether the action deletes or adds.
     */
    private boolean m_flag;
    private MyApplication m_application;

    public ServerProviderCollectAdapter(BaseActivity context, List<ServerOrgEntity> list, int job_recom_item, boolean m_flag, ImsShowDel show) {
        this.m_Context = context;
        this.m_flag = m_flag;
        this.m_listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_listItems = list;
        this.m_application = (MyApplication) context.getApplication();
        this.m_itemViewResource = job_recom_item;
        this.m_show = show;
        // Subscribes here so the panel-hiding handler below receives HidePopEntity events.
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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never used, so each row, and any
        // panel added to it, belongs to this one binding.
        View view = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);

        final ServerOrgEntity imsNews = m_listItems.get(position);
        ImageView m_image = ViewHolder.get(view, R.id.image);
        CheckBox m_cbDelete = ViewHolder.get(view, R.id.cb_delete);
        TextView m_textName = ViewHolder.get(view, R.id.text_name);
        TextView m_textType = ViewHolder.get(view, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(view, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(view, R.id.text_price);
        TextView m_textTime = ViewHolder.get(view, R.id.text_time);
        ImageView m_imageMore = ViewHolder.get(view, R.id.image_more);

        // Attached before setChecked below, so a change made there is also written back into the
        // item's m_bSelected.
        m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Indexes the list by the position captured when this row was bound.
                    m_listItems.get(position).m_bSelected = true;
                } else {
                    m_listItems.get(position).m_bSelected = false;
                }
            }
        });

        // In selection mode the box shows the item's stored selection; outside it the box is
        // cleared and hidden.
        if (m_show != null) {
            if (m_show.m_bIs7Visible) {
                m_cbDelete.setVisibility(View.VISIBLE);
                m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
            } else {
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
        }
        m_textName.setSingleLine(true);
        m_textPrice.setVisibility(View.GONE);
        // Company and type are INVISIBLE, not GONE, so they keep their space in the row; the
        // location text set below is therefore not displayed.
        m_textCompany.setVisibility(View.INVISIBLE);
        m_textType.setVisibility(View.INVISIBLE);
        m_textTime.setVisibility(View.VISIBLE);
        // Here the heading is the title, not the agency name, and it is parsed as HTML.
        m_textName.setText(Html.fromHtml(imsNews.m_szTitle));
        m_textTime.setText(CMTool.getFormatedTimeContact(imsNews.m_ulBaseCreateTime));
        // Compares province and city with "市" removed. When they match, only the city is shown:
        // "北京市" and "北京市" give "北京". Otherwise "省" is stripped from the province and "市" from the
        // city, and the two are joined with a dot: "安徽省" and "合肥市" give "安徽·合肥".
        if (imsNews.m_szProvince.replace("市", "").equals(imsNews.m_szCity.replace("市", ""))) {
            m_textCompany.setText(imsNews.m_szCity.replace("市", ""));
        } else {
            m_textCompany.setText(imsNews.m_szProvince.replace("省", "") + "·" + imsNews.m_szCity.replace("市", ""));
        }
        m_image.setVisibility(View.VISIBLE);
        ImageLoaderUtil.defaultImage(m_image, imsNews.m_szImage);

        // Each bind closes any open panel.
        EventBus.getDefault().post(new HidePopEntity());

        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view is effectively final, so the listener captures it directly and the panel
                // goes into this row.
                showMore(view, imsNews, position);

            }
        });
        return view;
    }

    /**
     * Hides the current panel, then inflates a new one and appends it to the row. Width is screen
     * width less CMTool.Dp2Px of 90: with a 1080 screen and 270 from Dp2Px, it is 810. Contact is
     * hidden, leaving one action whose label and effect depend on m_flag.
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
        TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);
        textContact.setVisibility(View.GONE);
        // m_flag true shows the cancel label, false the favourite label.
        if (m_flag) {
            textAddfavorite.setText("取消");
        } else {
            textAddfavorite.setText("收藏");
        }
        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Adding requires login; the delete branch does not check login here.
                if (!m_flag) {
                    if (m_application.IsLogin()) {
                        AddFavorite(((BaseActivity) m_Context), result.m_szRelId, position);
                        // Redraws as soon as the request is sent, without waiting for the reply;
                        // because getView inflates new rows, the row holding the panel is
                        // replaced.
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(((BaseActivity) m_Context), LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                } else {
                    DeleteFavourite(((BaseActivity) m_Context), result.m_szRelId, position);
                }
            }
        });
    }

    /**
     * Uses the relation id as the favourite key; ItemId is accepted but not read. When signed out,
     * it opens LoginActvity with a "mark" extra of "login" and a slide transition instead of going
     * through jumpActivity.
     */
    private void AddFavorite(final BaseActivity context, String m_szNewsID, final int ItemId) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();

            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", m_szNewsID);

            UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {

                @Override
                public void onSuccess(Map<String, String> map) {
                    // Reads the ret field: "ok" shows success, "exist" shows that it was already a
                    // favourite, and any other value shows a failure.
                    if (map.get("ret").equals("ok")) {
                        CMTool.toast("收藏成功");
                    } else if (map.get("ret").equals("exist")) {
                        CMTool.toast("已收藏");
                    } else {
                        CMTool.toast("收藏失败");
                    }
                }

                @Override
                public void onFailure(String string) {

                }
            });
        } else {
            Intent intent = new Intent(context, LoginActvity.class);
            intent.putExtra("mark", "login");
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Sends the relation id, a fixed type string, the session id and an empty string to
     * DeleteMyFavourite, and lets PolicyViewModel run the call.
     */
    private void DeleteFavourite(final BaseActivity context, String szNewsID, final int ItemId) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();

        Call<Object> call = iNewsResource.DeleteMyFavourite(szNewsID, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", MyApplication.m_szSessionId, "");
        // Taken before the request goes out, while ItemId still indexes the tapped row.
        final ServerOrgEntity deletedItem = m_listItems.get(ItemId);

        PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {

            @Override
            public void onSuccess(Map<String, Object> map) {
                CMTool.toast("取消成功");
                // Removes the item that was chosen when the delete was requested, wherever it
                // now sits in the list.
                m_listItems.remove(deletedItem);
                // Redraws so the row count follows the shortened list.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }
}
