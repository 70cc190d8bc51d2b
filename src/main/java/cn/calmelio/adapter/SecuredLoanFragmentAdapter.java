/*
 * Shows entrepreneur finance projects as list rows, and each row has a "more" panel for adding or
 * removing the project as a favourite. getView builds a fresh row, fills in the name, location and
 * image, and wires the more icon to showMore, which inflates the panel into that row and shows it.
 * Panel actions post HidePopEntity on the default EventBus. This adapter subscribes to that event
 * and hides whichever panel m_content last pointed to. Favourite changes go through
 * PolicyViewModel calls whose success callbacks update m_bIsCollection at the stored position and
 * refresh the list.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class SecuredLoanFragmentAdapter extends EventBusAdapter {

    private LayoutInflater m_listContainer;
    private Context m_Context;
    private int m_itemViewResource;
    private List<EntrepreneurFinanceListEntity> m_listItems;
    private boolean m_flag;// true when the list shows favourites (button cancels instead of adds)
    private MyApplication m_application;
    /**
     * The panel that showMore inflated last. onEventMainThread only hides this one, and opening
     * another panel replaces the reference.
     */
    private View m_content;

    public SecuredLoanFragmentAdapter(BaseActivity mContext, List<EntrepreneurFinanceListEntity> data,
                                      int resource, boolean flag) {
        m_Context = mContext;

        this.m_flag = flag;
        this.m_listContainer = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_listItems = data;
        m_application = (MyApplication) mContext.getApplication();
        this.m_itemViewResource = resource;
        // Registered on the default EventBus for HidePopEntity events while a list observes the
        // adapter; the list detaching or dropping it unregisters, attaching again registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never used, so a panel added to
        // one row cannot carry over into another position's row.
        View item = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);

        final EntrepreneurFinanceListEntity imsNews = m_listItems.get(position);
        final View finalConvertView = item;

        ImageView m_image = (ImageView) ViewHolder.get(item, R.id.image);
        TextView m_textName = (TextView) ViewHolder.get(item, R.id.text_name);
        TextView m_textType = (TextView) ViewHolder.get(item, R.id.text_type);
        TextView m_textCompany = (TextView) ViewHolder.get(item, R.id.text_company);
        TextView m_textPrice = (TextView) ViewHolder.get(item, R.id.text_price);
        ImageView m_imageMore = (ImageView) ViewHolder.get(item, R.id.image_more);

        m_textName.setSingleLine(true);
        m_textPrice.setVisibility(View.GONE);
        m_textCompany.setVisibility(View.VISIBLE);
        m_textType.setVisibility(View.INVISIBLE);

        m_textName.setText(imsNews.m_szProjectName);
        // show only the city when province and city are the same place
        if (imsNews.m_szProvince.replace("市", "").equals(imsNews.m_szCity.replace("市", ""))) {
            // Example: province 北京市 and city 北京市 both reduce to 北京, so only 北京 is shown. Province
            // 安徽省 with city 合肥市 takes the else branch and shows 安徽·合肥.
            m_textCompany.setText(imsNews.m_szCity.replace("市", ""));
        } else {
            m_textCompany.setText(imsNews.m_szProvince.replace("省", "") + "·" + imsNews.m_szCity.replace("市", ""));
        }

        m_image.setVisibility(View.VISIBLE);
        ImageLoaderUtil.defaultImage(m_image, imsNews.m_szProjectImage);


        // Posting here hides any open panel each time a row is bound, for example while the list
        // scrolls or refreshes.
        EventBus.getDefault().post(new HidePopEntity());
        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, imsNews, position);
            }
        });


        return item;
    }

    private void showMore(View convertView, final EntrepreneurFinanceListEntity result, final int position) {

        // The hide event goes out before m_content is reassigned, so the subscriber can still
        // reach the old panel and close it.
        EventBus.getDefault().post(new HidePopEntity());

        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // The width is the screen width minus 90 dp in pixels and the height fills the row. For
        // example, a 1080 px screen at 3x density gives 1080 - 270 = 810 px.
        m_content.setLayoutParams(new ViewGroup.LayoutParams((CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90f)), ViewGroup.LayoutParams.MATCH_PARENT));

        ((ViewGroup) convertView).addView(m_content);
        // The cast needs the row layout's root to be a ViewGroup. The panel is added as the row's
        // last child and then shown by showTools.
        CMTool.showTools(m_Context, m_content);


        LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = (TextView) ViewHolder.get(m_content, R.id.text_collect);

        textContact.setVisibility(View.GONE);
        // The click handler below branches on the same m_flag that picks this label, so the label
        // and the action always agree.
        if (m_flag) {
            textAddfavorite.setText("取消");
        } else {
            textAddfavorite.setText("收藏");
        }


        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });


        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new HidePopEntity());

                // Outside the favourites list, a logged-in user adds the item unless
                // m_bIsCollection already marks it as collected. A logged-out user is sent to the
                // login screen instead.
                if (!m_flag) {

                    if (m_application.IsLogin()) {
                        if (!result.m_bIsCollection) {
                            AddFavorite((BaseActivity) m_Context, result.m_szId, position);
                        } else {
                            CMTool.toast("已收藏");
                        }
                        notifyDataSetChanged();
                    }

                    else {
                        Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                }
                else {
                    DeleteFavourite((BaseActivity) m_Context, result.m_szId, position);
                }
            }
        });

    }

    /**
     * Login is checked again here. Without a session it opens the login screen with the extra
     * mark=login and a slide transition. ItemId is the position captured when the panel opened,
     * and the success callback uses it to index m_listItems.
     */
    private void AddFavorite(final BaseActivity context, String m_szNewsID, final int ItemId) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            // The session id is sent together with the fixed domain type string and the item id.
            // The outcome is handled only in the callback passed to PolicyViewModel.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_szNewsID);
            PolicyViewModel.AddFavorite(context, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> successMap) {
                    m_listItems.get(ItemId).m_bIsCollection = true;
                    CMTool.toast("收藏成功");
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(String erroeMap) {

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
     * No login check is made here. On success the entity at the captured position gets
     * m_bIsCollection cleared and the list is refreshed, but the entity stays in m_listItems.
     */
    private void DeleteFavourite(final BaseActivity context, String szNewsID, final int ItemId) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        Call<Object> call = iNewsResource.DeleteMyFavourite(szNewsID, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", MyApplication.m_szSessionId, "");
        PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                CMTool.toast("取消成功");
                m_listItems.get(ItemId).m_bIsCollection = false;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String erroeMap) {

            }
        });


    }

    @Subscribe
    public void onEventMainThread(final HidePopEntity model) {

        // hide the "more" popup if it is currently attached
        if (null != m_content && null != m_content.getParent()) {

            // id "-1" requests hiding without animation delay
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            }
            else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }


}
