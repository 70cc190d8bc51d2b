/*
 * Lists loan entries, each row showing an HTML-rendered name, the city and an image. It uses the
 * same pop-up mechanism as the organisation list: rows and showMore post HidePopEntity, and the
 * subscriber hides the pop-up held in m_content. The pop-up's action either deletes a favourite
 * over the network or, on the add path, only refreshes the list. The network callbacks toast and
 * refresh but leave the entities unchanged.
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
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.LoanListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class LoanAdapter extends EventBusAdapter {


    private MyApplication m_application;
    private int m_itemViewResource;
    /**
     * When true, the pop-up action is labelled for removal and calls DeleteFavourite; when false,
     * it takes the add path.
     */
    private boolean m_flag;
    private List<LoanListEntity> m_listItems;
    private LayoutInflater m_listContainer;
    private Context m_Context;
    private View m_content;

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // Acts only on an attached pop-up; an id of "-1" picks the fast hide.
        if (m_content != null && m_content.getParent() != null) {
            if ("-1".equals(model.getId()))
                CMTool.hideToolsFast(m_Context, m_content);
            else
                CMTool.hideTools(m_Context, m_content);
        }
    }

    public LoanAdapter(BaseActivity context, List<LoanListEntity> mlistItems, int itemResource, boolean flag) {
        m_Context = context;
        m_flag = flag;
        m_listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_listItems = mlistItems;
        m_application = (MyApplication) context.getApplication();
        m_itemViewResource = itemResource;
        // From here on the adapter receives every HidePopEntity on the default bus, its own posts
        // included.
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
        // Rows are inflated afresh on each call rather than reusing convertView.
        convertView = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);
        final LoanListEntity imsNews = m_listItems.get(position);

        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);//名称
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);//类型
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);//城市
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);//价格
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);//更多

        m_textName.setSingleLine(true);

        m_textPrice.setVisibility(View.GONE);//隐藏价格
        m_textCompany.setVisibility(View.VISIBLE);//显示城市
        // INVISIBLE keeps the type field's space in the layout, while GONE removes the price field
        // and the more icon entirely.
        m_textType.setVisibility(View.INVISIBLE);//隐藏类型
        // While the more icon is GONE the user cannot tap it, so the listener set below only takes
        // effect if the icon is shown again.
        m_imageMore.setVisibility(View.GONE);//隐藏更多


        m_textName.setText(Html.fromHtml(imsNews.m_szName));
        m_textCompany.setText(imsNews.m_szCity);
        m_image.setVisibility(View.VISIBLE);
        ImageLoaderUtil.defaultImage(m_image, imsNews.m_szPic);


        // Binding any row closes the open pop-up.
        EventBus.getDefault().post(new HidePopEntity());


        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, imsNews, position);

            }
        });

        return convertView;
    }

    /**
     * The handler runs synchronously inside post, so this first post closes the previous pop-up
     * before m_content points at the new one.
     */
    private void showMore(View convertView, LoanListEntity result, int position) {
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // Width is the screen width less 90 dp in pixels, with full row height. convertView must
        // be a ViewGroup for the cast.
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

                // On the add path a logged-in user only gets a list refresh, and a logged-out user
                // goes to the login screen. The remove path sends the delete for m_szId.
                if (!m_flag) {
                    if (m_application.IsLogin()) {

                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                } else
                    DeleteFavourite((BaseActivity) m_Context, result.m_szId, position);

            }
        });

    }


    /**
     * Re-checks login and sends the add request. Success shows a toast and refreshes the list
     * without changing the entity. If the user is not logged in, it opens LoginActvity with the
     * extra mark=login and a slide transition.
     */
    private void AddFavorite(final BaseActivity context, String m_szNewsID, int ItemId) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            Call<Object> c = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_szNewsID);
            PolicyViewModel.AddFavorite(context, c, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> resultmap) {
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
     * Sends the delete with the stored session id and no login check. Success toasts and
     * refreshes; failure is silent.
     */
    private void DeleteFavourite(final BaseActivity context, String szNewsID, int ItemId) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        Call<Object> c = iNewsResource.DeleteMyFavourite(szNewsID, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy",
                MyApplication.m_szSessionId, "");
        PolicyViewModel.DeleteMyFavourite(context, c, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                CMTool.toast("取消成功");
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
