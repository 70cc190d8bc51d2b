/*
 * Binds a caller-owned list of ImsTeacherTrain records to recycled row views, and gives each row a
 * pop-out panel with two actions: contact the poster, and add or remove a favorite. getView fills
 * a row and wires its "more" icon to showMore, which inflates the panel into that row, keeps it in
 * m_content and shows it. Each HidePopEntity posted on EventBus reaches onEventMainThread, which
 * hides the current panel if it is still attached. m_flag, fixed at construction, decides whether
 * the favorite action calls addFavorite or deleteFavorite, and deleteFavorite removes items from
 * the shared list.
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
import cn.calmelio.model.ImsTeacherTrain;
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
 * 功能：我收藏的教师招聘列表适配器
 */
public class TeacherMyCollectRecruitAdapter extends EventBusAdapter {

    private LayoutInflater m_listContainer;// 视图容器
    /**
     * Holds the caller's list by reference, so getCount and the removal in deleteFavorite work on
     * the same contents the caller sees.
     */
    private List<ImsTeacherTrain> m_listItems;
    private int m_itemViewResource;// 自定义项视图源
    private Context m_Context;// 上下文
    private ImsShowDel m_showDel;//是否显示删除按钮
    private boolean m_flag;//为true时“收藏”按钮用于取消收藏
    /**
     * Only the most recently opened panel is kept, and onEventMainThread can hide only this one.
     */
    private View m_content;//更多按钮转发的页面;
    /**
     * Cast from the activity's Application at construction; it supplies login state, the local
     * user id, cached user info and AddTempFriend.
     */
    private MyApplication m_application;

    /**
     * mContext must be a BaseActivity whose Application is a MyApplication, or the casts throw
     * ClassCastException; EventBus registration starts here, so events arrive from construction
     * on.
     */
    public TeacherMyCollectRecruitAdapter(Context mContext, List<ImsTeacherTrain> data, int resource, boolean flag, ImsShowDel showDel) {
        m_flag = flag;
        m_Context = mContext;
        m_application = (MyApplication) ((BaseActivity) mContext).getApplication();
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_showDel = showDel;
        EventBus.getDefault().register(this);
    }
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // getParent filters out a panel that was never attached or has been detached. An id of
        // "-1" uses the fast hide, and any other id, null included, uses hideTools.
        if (m_content!=null && m_content.getParent()!=null){
            if ("-1".equals(model.getId())){
                CMTool.hideToolsFast(m_Context,m_content);

            }else {
                CMTool.hideTools(m_Context,m_content);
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
        // 自定义视图
        if (convertView == null) {
            // Inflating with a null root gives the row no parent-based LayoutParams; a recycled
            // convertView is reused without inflating again.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        LinearLayout m_layoutNews = ViewHolder.get(convertView, R.id.layout_news);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        ImageView img_topic = ViewHolder.get(convertView, R.id.image_recommend);
        TextView m_textReleast = ViewHolder.get(convertView, R.id.text_release);
        final CheckBox m_cbDelete = ViewHolder.get(convertView, R.id.cb_delete);
        ImageView m_imageTchenologyHelp = ViewHolder.get(convertView, R.id.image_technology_help);
        final ImageView m_imgMore = ViewHolder.get(convertView, R.id.image_more);
        TextView m_textViewcount = ViewHolder.get(convertView, R.id.text_viewcount);
        //绑定值
        // The listener is set again on every bind because rows are recycled. Each bind must
        // capture its own position, or a toggle would mark the item the view showed earlier.
        m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    m_listItems.get(position).m_bSelected=true;
                }else {
                    m_listItems.get(position).m_bSelected=false;
                }
            }
        });
        // With a null m_showDel the checkbox is not touched, so it keeps whatever visibility and
        // checked state the recycled row last had.
        if (m_showDel != null) {
            if (m_showDel.m_bIs8Visible) {
                m_cbDelete.setVisibility(View.VISIBLE);
                // The listener above is already attached, so if this changes the box it fires and
                // writes the same value back to m_bSelected.
                m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
            } else {
                // Unchecking before hiding fires the listener on a checked box and clears this
                // item's m_bSelected, so leaving delete mode drops selections as rows are bound.
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
        }
        // Clears image and visibility state a recycled row may carry from another item.
        m_imageTchenologyHelp.setImageBitmap(null);
        m_layoutNews.setVisibility(View.VISIBLE);
        m_imageTchenologyHelp.setVisibility(View.GONE);
        final ImsTeacherTrain result = m_listItems.get(position);

        m_textReleast.setText(CMTool.getFormatedTimeContact(result.m_ulBaseCreateTime));
        m_textName.setText(Html.fromHtml(result.m_szTitle));    //内容标题
        m_textViewcount.setText(result.m_szCity);
        // Rebinding any row, for example while scrolling or after notifyDataSetChanged, closes an
        // open panel.
        EventBus.getDefault().post(new HidePopEntity());
        // Captured so the click adds the panel to the row bound here, not to whatever view the
        // variable might later mean.
        final View finalConvertView = convertView;
        m_imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result, position);
            }
        });

        return convertView;
    }

    /**
     * The row root must be a ViewGroup for the cast below. The panel is as tall as the row and is
     * narrower than the screen by 90dp: on a 1080px screen where Dp2Px returns 270, the width is
     * 810px.
     */
    private void showMore(final View convertView, final ImsTeacherTrain result, final int position) {
        // Posted before m_content is reassigned. With the default POSTING thread mode the handler
        // runs inside post, so it still sees the old panel and hides it.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)-CMTool.Dp2Px(m_Context,90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)convertView).addView(m_content);
        CMTool.showTools(m_Context,m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content,R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content,R.id.text_contact);
        TextView textAddfavorite = ViewHolder.get(m_content,R.id.text_collect);
        textContact.setText("联系我");
        // The label follows m_flag and matches which request the click below sends.
        if (m_flag){
            textAddfavorite.setText("取消");
        }else {
            textAddfavorite.setText("收藏");
        }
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
                // The panel closes first; a user who is not logged in goes to the login screen
                // instead.
                if (m_application.IsLogin()) {
                    long id = result.m_ulUserid;
                    //判断是否为本人,是不能再发给自己的
                    if (id != m_application.GetLocalUserID()){
                        if(id==0){
                            id=105; //无发布者时使用默认用户
                        }
                        // If user info is cached, the contact screen opens at once; otherwise only
                        // AddTempFriend is called, and nothing opens from this click.
                        ImsUserInfo userInfo = m_application.GetUserInfo(id);
                        if (userInfo != null){
                            CMTool.jumpContact((BaseActivity)m_Context,userInfo.m_ulUserID);
                        }else{
                            m_application.m_IMCImpl.AddTempFriend( id);
                        }
                    }
                }else {
                    Intent intent = new Intent((BaseActivity)m_Context, LoginActvity.class);
                    ((BaseActivity) m_Context).jumpActivity(intent);
                }

            }
        });
        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // The add path checks login here, and addFavorite checks again; the delete path
                // does no login check at this point.
                if (!m_flag) {
                    if (m_application.IsLogin()) {
                        addFavorite((BaseActivity) m_Context,result.m_szBaseId,position);
                        // Runs as soon as the request starts, before any reply; the reply's
                        // handler rebinds again.
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                } else {
                    deleteFavorite((BaseActivity) m_Context,result.m_szRelId,position);
                }

            }
        });
    }
        /**
         * 添加收藏
         */
        private void addFavorite (final BaseActivity m_context, final String szTechnologyID, final int
        position){
            // If not logged in, this opens the login screen with a "mark" extra and a slide-in
            // transition instead of sending a request.
            if (m_application.IsLogin()) {
                INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
                Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.PxRecruitment", szTechnologyID);
                UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        // The reply map must contain "ret". "ok" and "exist" each get their own
                        // message, and any other value is reported as a failure.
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
         * 取消收藏
         */
        private void deleteFavorite (BaseActivity m_context, String szTechnologyID,final int position){
            // The item is removed from the list only after the server reports success. The item
            // itself is captured when the request starts, so an earlier removal that shifts the
            // positions does not matter. On failure the list stays unchanged and no message is
            // shown.
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            final ImsTeacherTrain item = m_listItems.get(position);
            // Unlike AddFavorite, the record's m_szRelId goes first and the session id third; the
            // last argument is an empty string.
            Call<Object> call = iNewsResource.DeleteMyFavourite(szTechnologyID, "ZhengHe.AnHuiChungYe.Domains.PxRecruitment", MyApplication.m_szSessionId, "");
            PolicyViewModel.DeleteMyFavourite(m_context, call, new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    m_listItems.remove(item);
                    CMTool.toast("取消成功");
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(String string) {

                }
            });
        }
    }
