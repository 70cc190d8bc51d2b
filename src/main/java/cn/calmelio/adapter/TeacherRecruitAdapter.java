/*
 * Binds a caller-owned list of ImsTeacherTrain records to recycled row views for a recruitment
 * list, and gives each row a pop-out panel for contacting the poster and for adding or removing a
 * favorite. getView fills a row, always hides its delete checkbox and wires the "more" icon to
 * showMore, which inflates the panel into the row and keeps it in m_content. HidePopEntity events
 * posted on EventBus reach onEventMainThread, which hides that panel while it is attached. m_flag
 * chooses between addFavorite and deleteFavorite for the panel's second action.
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
 * 功能：教师招聘列表适配器
 */
public class TeacherRecruitAdapter extends EventBusAdapter {

    private LayoutInflater m_listContainer;// 视图容器
    /**
     * The caller's list, by reference; getCount reads it and deleteFavorite removes items from it.
     */
    private List<ImsTeacherTrain> m_listItems;
    private int m_itemViewResource;// 自定义项视图源
    private Context m_Context;// 上下文
    /**
     * Stored, but getView never reads it, because the checkbox is always hidden.
     */
    private ImsShowDel m_showDel;//是否显示删除按钮
    private boolean m_flag;//为true时“收藏”按钮用于取消收藏
    /**
     * Holds only the newest panel; any older one is no longer referenced here.
     */
    private View m_content;//更多按钮转发的页面;
    private MyApplication m_application;

    /**
     * mContext must be a BaseActivity with a MyApplication, or the casts fail; the adapter
     * subscribes to EventBus from construction on.
     */
    public TeacherRecruitAdapter(Context mContext, List<ImsTeacherTrain> data, int resource, boolean flag, ImsShowDel showDel) {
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
        // Acts only on an attached panel. "-1" picks the fast hide; any other id, null included,
        // picks hideTools.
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
        // Delete mode is never shown in this list.
        m_cbDelete.setVisibility(View.GONE);

        m_imageTchenologyHelp.setImageBitmap(null);
        m_layoutNews.setVisibility(View.VISIBLE);
        m_imageTchenologyHelp.setVisibility(View.GONE);
        final ImsTeacherTrain result = m_listItems.get(position);

        // The row shows the time from m_ulCreateTime, the title from m_szName rendered as HTML,
        // and m_szCity in the view named for a count.
        m_textReleast.setText(CMTool.getFormatedTimeContact(result.m_ulCreateTime));
        m_textName.setText(Html.fromHtml(result.m_szName));    //内容标题
        m_textViewcount.setText(result.m_szCity);
        // Every bind closes any open panel, so scrolling or notifyDataSetChanged dismisses it.
        EventBus.getDefault().post(new HidePopEntity());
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
     * Hides the old panel, then inflates a new one into the row, which must be a ViewGroup. Width
     * is screen width minus 90dp: if Dp2Px returns 270 on a 1080px screen, that is 810px.
     */
    private void showMore(final View convertView, final ImsTeacherTrain result, final int position) {
        // With the default POSTING mode the handler runs inside post, while m_content still holds
        // the old panel.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)-CMTool.Dp2Px(m_Context,90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)convertView).addView(m_content);
        CMTool.showTools(m_Context,m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content,R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content,R.id.text_contact);
        TextView textAddfavorite = ViewHolder.get(m_content,R.id.text_collect);
        textContact.setText("联系我");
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
        // Needs login; poster id 0 is replaced, and the local user's own id does nothing.
        textContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                if (m_application.IsLogin()) {
                    long id = result.m_ulUserID;
                    //判断是否为本人,是不能再发给自己的
                    if (id != m_application.GetLocalUserID()){
                        if(id==0){
                            id=105; //无发布者时使用默认用户
                        }
                        // With cached info the contact screen opens; without it, AddTempFriend is
                        // called and no screen opens here.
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
                // Only the add path checks login before calling; deleteFavorite sends its request
                // without a check.
                if (!m_flag) {
                    if (m_application.IsLogin()) {
                        addFavorite((BaseActivity) m_Context,result.m_szBaseId,position);
                        // Runs as soon as the request starts, ahead of the reply, and rebinding
                        // closes the panel.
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
            // When logged out, this opens login with a "mark" extra and a right-to-left
            // transition.
            if (m_application.IsLogin()) {
                INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
                Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.PxRecruitment", szTechnologyID);
                UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        // "ret" must be present in the map: "ok" and "exist" have their own
                        // messages, and anything else reports failure.
                        if (map.get("ret").equals("ok")) {
                            CMTool.toast("收藏成功");
                        } else if (map.get("ret").equals("exist")) {
                            CMTool.toast("已收藏");
                        } else {
                            CMTool.toast("收藏失败");
                        }
                        // Nothing in the list changes on add; this only rebinds the rows.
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
            // On failure the list is left as it is and no message appears.
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            final ImsTeacherTrain item = m_listItems.get(position);
            // The relation id comes first and the session id third, unlike AddFavorite.
            Call<Object> call = iNewsResource.DeleteMyFavourite(szTechnologyID, "ZhengHe.AnHuiChungYe.Domains.PxRecruitment", MyApplication.m_szSessionId, "");
            PolicyViewModel.DeleteMyFavourite(m_context, call, new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    // The item is removed only after the server succeeds. The item itself is
                    // captured when the request starts, so later shifts in position do not matter.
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
