/*
 * Binds a list of technology-supply records to list rows. Each row shows a title, a release time
 * or a view count, an optional delete checkbox and a "more" button that lays an action panel over
 * the row. The panel offers contacting the publisher and either adding or removing a favorite;
 * both go through network calls whose callbacks redraw the list. Panels are closed through
 * EventBus: each bind and each panel action posts a HidePopEntity, which this adapter receives to
 * hide the last panel it opened, held in m_content. The constructor casts the context to
 * BaseActivity, so it must be one.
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

public class TechSupplyAdapter extends EventBusAdapter {
    private Context m_Context;
    private LayoutInflater   m_listContainer;           //视图容器
    private int              m_itemViewResource;        //自定义项视图源
    private List<ImsTechnologyInfo> m_listItems;        //数据集合
    /**
     * When true, rows show release time and the panel's second action removes a favorite; when
     * false, rows show view count and that action adds one.
     */
    private boolean          m_flag;
    /**
     * Shared delete-mode switch; when null, the checkbox keeps whatever visibility and state the
     * row last had.
     */
    private ImsShowDel m_showDel;
    private MyApplication  m_application;
    /**
     * The most recently opened action panel; each showMore replaces it, so the event handler can
     * only reach this one.
     */
    private View             m_content;

    /**
     * 实例化Adapter
     *
     * @param data
     * @param resource
     */
    public TechSupplyAdapter(Context mContext, List<ImsTechnologyInfo> data, int resource, boolean flag, ImsShowDel showDel){
        this.m_flag = flag;

        this.m_Context = mContext;
        // Any Context that is not a BaseActivity throws ClassCastException here.
        this.m_application = (MyApplication) ((BaseActivity) mContext).getApplication();
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_showDel = showDel;
        // The adapter registers itself with the default EventBus; it unregisters when its last
        // list observer is removed and registers again when an observer is added.
        EventBus.getDefault().register(this);
    }

    //点击空白隐藏消息
    @Subscribe
    public void onEventMainThread(HidePopEntity model){
        // Acts only while a panel exists and is still attached to a row; an id of "-1" takes the
        // fast hide, any other id, null included, takes the regular one.
        if (m_content!=null&&m_content.getParent()!=null) {
            if("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context,m_content);
            }else{
                CMTool.hideTools(m_Context,m_content);
            }

        }
    }

    public int getCount() {
        return m_listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled through convertView, so every visibility, text and listener below
            // is set again on each bind to avoid showing a previous position's state.
            convertView = m_listContainer.inflate(this.m_itemViewResource, null);
        }

        final LinearLayout  m_layoutNews     = (LinearLayout) ViewHolder.get(convertView, R.id.layout_news);
        TextView    m_textName     = (TextView)  ViewHolder.get(convertView,R.id.text_name);
        ImageView   imageRecommend = (ImageView) ViewHolder.get(convertView, R.id.image_recommend);
        TextView    m_textReleast  = (TextView)  ViewHolder.get(convertView, R.id.text_release);
        CheckBox    m_cbDelete     = (CheckBox)  ViewHolder.get(convertView, R.id.cb_delete);
        ImageView   m_imageTchenologyHelp  = (ImageView)ViewHolder.get(convertView,R.id.image_technology_help);
        ImageView   m_imgMore         = (ImageView) ViewHolder.get(convertView, R.id.image_more);
        TextView    m_textViewcount    = (TextView)ViewHolder.get(convertView,R.id.text_viewcount);

        //是否删除
        m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    m_listItems.get(position).m_bSelected = true;
                }else{
                    m_listItems.get(position).m_bSelected = false;

                }
            }
        });

        //是否展示删除
        if (m_showDel!=null){
            // In delete mode the box mirrors the item's saved selection; otherwise it is unchecked
            // and hidden.
            if(m_showDel.m_bIs2Visible){
                m_cbDelete.setVisibility(View.VISIBLE);
                m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
            }else{
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
        }

        if(m_flag){
            m_textViewcount.setVisibility(View.GONE);
            m_textReleast.setVisibility(View.VISIBLE);
        }else{
            m_textViewcount.setVisibility(View.VISIBLE);
            m_textReleast.setVisibility(View.GONE);
        }

        // The help image is cleared and hidden on every bind so a recycled row never keeps an old
        // picture.
        m_imageTchenologyHelp.setImageBitmap(null);
        m_layoutNews.setVisibility(View.VISIBLE);

        m_imageTchenologyHelp.setVisibility(View.GONE);

        final ImsTechnologyInfo result = m_listItems.get(position);

        //发布时间
        m_textReleast.setText(CMTool.getFormatedTimeContact(result.m_ulBaseCreateTime));

        // The title is parsed as HTML, so markup in m_szTitle is rendered rather than shown as
        // text.
        m_textName.setText(Html.fromHtml(result.m_szTitle));

        m_textViewcount.setText("浏览量："+result.m_ulViewCount);

        //***********************更多**************************
        EventBus.getDefault().post(new HidePopEntity());

        // A final copy is needed so the click listener can capture the row view.
        final View finalConvertView = convertView;
        m_imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView,result,position);
            }
        });
        return convertView;
    }

    private void showMore(View convertView,final ImsTechnologyInfo result,final int position) {
        // EventBus's default posting mode delivers synchronously, so the old panel is hidden
        // before m_content is overwritten below.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);

        // Width is the screen width minus 90 dp; for example, if Dp2Px returns 270 on a 1080-pixel
        // screen, the panel is 810 pixels wide.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context,90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);

        LinearLayout m_layoutNone   = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
        TextView  textContact   = (TextView) ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = (TextView) ViewHolder.get(m_content, R.id.text_collect);

        textContact.setText("联系我");
        if (m_flag){
            //删除该项
            textAddfavorite.setText("取消");
        }else {
            textAddfavorite.setText("收藏");
        }

        // Tapping the panel's empty area only closes it.
        m_layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              EventBus.getDefault().post(new HidePopEntity());
            }
        });

        //点击联系我
        textContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                //发布者ID
                if(m_application.IsLogin()) {
                    long ulUserID = result.m_ulUserID;

                    // Nothing happens when the publisher is the local user.
                    if (ulUserID != m_application.GetLocalUserID()) {
                        // A publisher id of 0 is replaced by the fixed id 105 before the lookup.
                        if(ulUserID==0){
                        ulUserID = 105;
                        }


                        // A known user opens the contact screen; an unknown id is passed to
                        // AddTempFriend instead.
                        ImsUserInfo imsUserInfo = m_application.GetUserInfo(ulUserID);

                        if (imsUserInfo != null) {
                            //到了好友界面
                            CMTool.jumpContact(((BaseActivity) m_Context),imsUserInfo.m_ulUserID);
                        } else {
                            //添加好友
                            m_application.m_IMCImpl.AddTempFriend( ulUserID);
                        }
                    }
                }else {
                    //跳转登录页面
                    Intent intent = new Intent(((BaseActivity) m_Context), LoginActvity.class);
                    ((BaseActivity)m_Context).jumpActivity(intent);
                }
            }
        });

        //点击收藏或者删除
        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // In add mode login is required; in remove mode the request goes out without a
                // login check.
                if (!m_flag){
                    if (m_application.IsLogin()) {
                    addFavorite((BaseActivity) m_Context,result.m_szTechnologyID,position);
                    // This redraw runs at once, before the request returns; the success callback
                    // redraws again.
                    notifyDataSetChanged();
                    }else {
                        //跳转登录页面
                        Intent intent = new Intent(((BaseActivity) m_Context), LoginActvity.class);
                        ((BaseActivity)m_Context).jumpActivity(intent);
                    }
                }else {
                    // deleteFavorite receives the relation id m_szRelId in its szTechnologyID
                    // parameter, not the technology id.
                    deleteFavorite((BaseActivity) m_Context,result.m_szRelId,position);
                }
            }
        });
    }

    private void addFavorite(BaseActivity m_context,String szTechnologyID,final int position) {
        // Logged-out users get LoginActvity with the extra mark=login and a slide animation,
        // unlike the panel's jumpActivity path.
        if (m_application.IsLogin()) {
            // 添加到网络
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();

            // The session id comes first, then the fixed type name shared with deleteFavorite,
            // then the record id.
            Call<Object> call =iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.JsSupply", szTechnologyID);

            UtilModel. FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
                public void onSuccess(Map<String, String> map) {

                    // The replies "ok" and "exist" and any other value each get their own toast,
                    // and the list is redrawn in all three cases.
                    if (map.get("ret").equals("ok")) {
                        CMTool.toast("收藏成功");
                    } else if (map.get("ret").equals("exist")) {
                        CMTool.toast("已收藏");
                    } else {
                        CMTool.toast("收藏失败");
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(String message) {

                }
            });
        } else {
            Intent intent = new Intent(m_context,
                    LoginActvity.class);
            intent.putExtra("mark", "login");
            m_context.startActivity(intent);
            m_context.overridePendingTransition(
                    R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    private void deleteFavorite( BaseActivity m_context, String szTechnologyID,final int position){
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();

        // Argument order differs from AddFavorite: the id comes first, then the type name, the
        // session id and an empty string.
        Call<Object> call =iNewsResource.DeleteMyFavourite(szTechnologyID,
                "ZhengHe.AnHuiChungYe.Domains.JsSupply",
                MyApplication.m_szSessionId, "");
        // Captured now because position may refer to a different item by the time the callback
        // runs.
        final ImsTechnologyInfo item = m_listItems.get(position);

        PolicyViewModel.DeleteMyFavourite(m_context, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // Removes the item captured when the request started, wherever it now sits; it
                // is deleted only after the server confirms, and the list is then redrawn.
                m_listItems.remove(item);
                CMTool.toast("取消成功");
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
