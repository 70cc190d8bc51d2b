/*
 * Binds ImsNews items to rows of a caller-chosen layout, showing the title and release time. A
 * "more" button slides in a panel with a single favorite action. As in the meeting adapter, only
 * the latest panel is tracked: each bind and each panel action posts a HidePopEntity, which this
 * adapter receives and uses to hide the panel. Favoriting needs a login. A signed-in user's
 * request goes to the server and the result is toasted; otherwise the login screen opens.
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
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 政策模块的adapter
 */
public class MyNewsFragmentAdapter extends EventBusAdapter {

    private Context m_Context;
    private LayoutInflater m_listContainer; // 视图容器
    private List<ImsNews> m_listItems; // 数据集合
    private int m_itemViewResource; // 自定义项视图源
    private MyApplication m_application;
    private boolean m_flag;
    /**
     * The most recently opened panel. An earlier panel is no longer reachable once this is
     * replaced.
     */
    private View m_content;

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // An id of "-1" picks the fast hide; any other id animates.
        if (m_content != null && m_content.getParent() != null) {
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            }
            else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }

    /**
     * Registers with EventBus; the adapter leaves the bus when its list stops observing it.
     */
    public MyNewsFragmentAdapter(BaseActivity context, List<ImsNews> data,
                                 int resource, boolean flag) {
        m_Context = context;
        m_flag = flag;
        // This inflater builds the panels; rows are inflated through LayoutInflater.from.
        m_listContainer = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_listItems = data;
        m_application = (MyApplication) context.getApplication();
        m_itemViewResource = resource;
        EventBus.getDefault().register(this);
    }

    public int getCount() {
        return m_listItems.size();
    }

    /**
     * getItem returns null and getItemId returns 0. The click handlers capture the item and the
     * position directly.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int index, final View view,
                        final ViewGroup parent) {
        final int position = index;
        // A fresh row is inflated on every call and the recycled view is never used, so no panel
        // or state from an earlier row carries over.
        final View convertView = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);

        final ImsNews imsNews = m_listItems.get(index);
        // ViewHolder here is the utility class imported from cn.calmelio.utils.
        TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
        TextView m_textReleastTime = (TextView) ViewHolder.get(convertView, R.id.text_release_time);
        LinearLayout m_linearAddComment = (LinearLayout) ViewHolder.get(convertView, R.id.linear_add_comment);
        ImageView m_imageFavorite = (ImageView) ViewHolder.get(convertView, R.id.image_favorite);
        TextView m_textFavorite = (TextView) ViewHolder.get(convertView, R.id.text_favorite);
        ImageView m_imgMore = (ImageView) ViewHolder.get(convertView, R.id.image_more);

        //标题
        m_textName.setText(Html.fromHtml(imsNews.m_szTitle));

        //时间
        String sz = String.format("%s",
                CMTool.getNewsFormatedTime(imsNews.m_ulDate));
        m_textReleastTime.setText(sz);

        // Any open panel is hidden whenever a row is bound.
        EventBus.getDefault().post(new HidePopEntity());
        m_imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(convertView, imsNews, position);
            }
        });
        return convertView;
    }

    /**
     * 更多操作
     */
    private void showMore(View convertView, final ImsNews result, final int position) {
        // The old panel is hidden before m_content points at the new one.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // The panel is the screen width less 90 dp wide and the full row height, and it is added
        // into the row's root ViewGroup.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(
                CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context,90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);
        LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = (TextView) ViewHolder.get(m_content, R.id.text_collect);
        // The shared panel layout is cut down to one action: contact is hidden and text_collect
        // becomes 收藏.
        textContact.setVisibility(View.GONE);
        textAddfavorite.setText("收藏");
        // Unlike the meeting adapter, tapping the empty area only hides the panel and does not
        // refresh the list.
        layoutNone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                if(m_application.IsLogin()) {
                    // AddFavorite checks IsLogin again. Since this caller has just seen true,
                    // AddFavorite's redirect branch only runs if the login state changes between
                    // the two checks.
                    AddFavorite((BaseActivity) m_Context, result.m_szNewsID, position);
                    // The refresh runs right away, before the server replies; the success callback
                    // refreshes again.
                    MyNewsFragmentAdapter.this.notifyDataSetChanged();
                }
                else {
                    // The logged-out path from the panel uses jumpActivity, without the "mark"
                    // extra and slide animation that AddFavorite's own fallback adds.
                    Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                    ((BaseActivity) m_Context).jumpActivity(intent);
                }
            }
        });

    }

    /**
     * 收藏
     */
    private void AddFavorite(final BaseActivity context, String m_szNewsID, final int ItemId) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            // Sends the session id, the fixed domain type string and the news id.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId,
                    "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_szNewsID);
            UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // The "ret" value picks the toast: "ok" gives 收藏成功, "exist" gives 已收藏, and any
                    // other value gives 收藏失败.
                    if (map.get("ret").equals("ok")) {
                        CMTool.toast("收藏成功");
                    } else if (map.get("ret").equals("exist")) {
                        CMTool.toast("已收藏");
                    } else {
                        CMTool.toast("收藏失败");
                    }
                    MyNewsFragmentAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
        else {
            // 直接跳转至登陆界面
            Intent intent = new Intent(context,
                    LoginActvity.class);
            // The login screen receives "mark" = "login", and the transition slides in from the
            // right.
            intent.putExtra("mark", "login");
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }
}
