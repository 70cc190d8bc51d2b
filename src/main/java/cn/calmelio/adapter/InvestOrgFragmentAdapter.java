/*
 * Lists investment organisations with a per-row pop-up that adds the organisation to the user's
 * favourites or removes it. Each getView builds a fresh row and posts a HidePopEntity. Tapping the
 * more icon posts another, inflates the pop-up into that row and keeps it in m_content, which the
 * EventBus handler hides on every such event. m_flag, fixed at construction, picks between the add
 * and delete paths. Both network callbacks set m_bIsCollection on the item at the bound position
 * and refresh the list.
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
import cn.calmelio.model.EntrepreneurInvestOrgListEntity;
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

/**
 * Adapter for investment organisations with a per-row popup for favourites; it registers itself on
 * the default EventBus in the constructor and leaves it when its list stops observing it.
 */
public class InvestOrgFragmentAdapter extends EventBusAdapter {


    private MyApplication m_application;
    private int m_itemViewResource;
    /**
     * True when the list shows existing favourites, in which case the pop-up's action deletes
     * instead of adding.
     */
    private boolean m_flag;
    private List<EntrepreneurInvestOrgListEntity> m_listItems;
    private LayoutInflater m_listContainer;
    private Context m_Context;
    /**
     * Holds the most recently opened pop-up. Only this one is hidden by onEventMainThread, and it
     * is replaced each time showMore runs.
     */
    private View m_content;

    /**
     * With EventBus's default thread mode this runs on the posting thread, synchronously inside
     * post. It acts only on a pop-up still attached to a parent; an event whose id equals "-1"
     * uses the fast hide, and any other id uses the normal one.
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

    public InvestOrgFragmentAdapter(BaseActivity context, List<EntrepreneurInvestOrgListEntity> mlistItems, int itemResource, boolean flag) {
        m_Context = context;
        m_flag = flag;
        m_listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_listItems = mlistItems;
        m_application = (MyApplication) context.getApplication();
        m_itemViewResource = itemResource;
        // Registration makes this adapter receive every HidePopEntity posted on the default bus,
        // including those its own rows post.
        EventBus.getDefault().register(this);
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
        // A new row is inflated on each call, so a pop-up added to an earlier row is never carried
        // to another position.
        convertView = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);
        final EntrepreneurInvestOrgListEntity result = m_listItems.get(position);

        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);//名称
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);//投资领域
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);//所在地区
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);//价格
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);//更多

        m_textName.setSingleLine(true);

        m_textPrice.setVisibility(View.GONE);//隐藏价格
        m_textCompany.setVisibility(View.VISIBLE);//显示地区
        m_textType.setVisibility(View.VISIBLE);//显示领域


        m_textName.setText(result.m_szInvestName);
        m_textType.setText(result.m_szInvestField);
        // Province, city and district are joined with no separator.
        m_textCompany.setText(result.m_szProvince + result.m_szCity + result.m_szDistrict);
        m_image.setVisibility(View.VISIBLE);
        ImageLoaderUtil.defaultImage(m_image, result.m_szInvestImg);


        // Binding a row closes whatever pop-up is open, so scrolling dismisses it.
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
     * position is the index captured when the row was bound. The callbacks below write back to
     * m_listItems at that index, so the list must keep the same order until they return.
     */
    private void showMore(View convertView, EntrepreneurInvestOrgListEntity result, int position) {
        // Because the handler runs synchronously, posting before m_content is reassigned closes
        // the previous pop-up, not the new one.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // Width is the screen width minus 90 dp converted to pixels, and height fills the row.
        // convertView must be a ViewGroup for the addView cast.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);

        CMTool.showTools(m_Context, m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);


        textContact.setVisibility(View.GONE);
        if (m_flag)
            textAddfavorite.setText("取消");
        else
            textAddfavorite.setText("收藏");
        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new HidePopEntity());

            }
        });


        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接添加到我的收藏
                EventBus.getDefault().post(new HidePopEntity());

                // On the add path, logged-in users add only items not yet collected and otherwise
                // get a toast; logged-out users go to the login screen. The list is refreshed at
                // once, before any network reply.
                if (!m_flag) {
                    if (m_application.IsLogin()) {
                        if (!result.m_bIsCollection)
                            AddFavorite((BaseActivity) m_Context, result.m_szOrgId, position);
                        else
                            CMTool.toast("已收藏");
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                } else
                    DeleteFavourite((BaseActivity) m_Context, result.m_szOrgId, position);

            }
        });

    }


    /**
     * Checks login again. On success it marks the item at ItemId as collected and refreshes; a
     * failure leaves the item as it was.
     */
    private void AddFavorite(final BaseActivity context, String m_szNewsID, int ItemId) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            Call<Object> c = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_szNewsID);
            PolicyViewModel.AddFavorite(context, c, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> resultmap) {
                    m_listItems.get(ItemId).m_bIsCollection = true;
                    CMTool.toast("收藏成功");
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(String error) {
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
     * Sends the delete with the current session id and no login check. On success it clears
     * m_bIsCollection at ItemId and refreshes.
     */
    private void DeleteFavourite(final BaseActivity context, String szNewsID, int ItemId) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        Call<Object> c = iNewsResource.DeleteMyFavourite(szNewsID, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy",
                MyApplication.m_szSessionId, "");
        PolicyViewModel.DeleteMyFavourite(context, c, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                CMTool.toast("取消成功");
                m_listItems.get(ItemId).m_bIsCollection = false;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
