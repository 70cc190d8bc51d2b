/*
 * Builds rows for a news list, colouring the first m_ulNewsNum rows as new unless their ID is in
 * the clicked list, and lets each row slide in a menu overlay to add or remove a favorite. A
 * single m_content field holds the most recently opened overlay; any HidePopEntity posted on
 * EventBus (on every row bind, before opening a menu, and on menu taps) hides it. The m_flag
 * passed at construction fixes the whole list's mode: false adds favorites, true removes them.
 * Favorite requests go through PolicyViewModel, and on success the item's m_ulIsCollection is
 * updated and the list refreshed.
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
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Adapter for a list of subscribed news. Each row can open a menu to add or remove a favorite. The
 * adapter registers with EventBus when it is constructed and leaves it when its list stops observing
 * it (EventBusAdapter).
 */
public class MySubscribeNewsListAdapter extends EventBusAdapter {
    /**
     * Latest overlay opened by showMore; earlier overlays are no longer tracked once this is
     * replaced.
     */
    private View m_content;
    private LayoutInflater m_listContainer;
    private List<ImsNews> m_listItems;
    private int m_itemViewResource;
    private Context m_Context;
    private MyApplication m_application;
    /**
     * IDs of news already opened; rows whose ID appears here lose the "new" background.
     */
    private List<Long> m_clickOnList;
    private boolean m_flag;
    /**
     * Rows with position below this count are treated as new items.
     */
    private long m_ulNewsNum;
    public MySubscribeNewsListAdapter(final BaseActivity context, final List<ImsNews> data,
                                      int resource, boolean flag, long newsNum, List<Long> clickOnList) {
        m_clickOnList = clickOnList;
        m_ulNewsNum = newsNum;
        m_Context = context;
        m_flag = flag;
        m_listContainer = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_listItems = data;
        m_application = (MyApplication) context.getApplication();
        m_itemViewResource = resource;
        // Registration is needed for onEventMainThread to receive HidePopEntity posts.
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

    /**
     * Compares by decimal string form, so Long 42 matches "42"; null entries are skipped and no
     * match or an empty list gives false.
     */
    private boolean isClicked(String newsId) {
        for (Long id : m_clickOnList) {
            if (id != null && String.valueOf(id).equals(newsId)) {
                return true;
            }
        }
        return false;
    }
    @Subscribe
    public void onEventMainThread(HidePopEntity model){
        if (m_content!=null&&m_content.getParent()!=null) {
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context,m_content);
            } else {
                CMTool.hideTools(m_Context,m_content);
            }
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final View finalConvertView;
        // Each call inflates a new row and ignores convertView, so every row is its own container
        // for an overlay.
        view = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);
        finalConvertView = view;
        final ImsNews imsNews = m_listItems.get(position);
        TextView m_textName = (TextView) ViewHolder.get(view, R.id.text_name);
        TextView m_textReleastTime = (TextView) ViewHolder.get(view, R.id.text_release_time);
        ImageView m_imgMore = (ImageView) ViewHolder.get(view, R.id.image_more);
        LinearLayout m_layoutNews = (LinearLayout)ViewHolder.get(view, R.id.layout_news);
        // Example with m_ulNewsNum 3: position 2 with an unclicked ID gets the "new" background,
        // position 2 clicked or position 3 gets the normal one.
        if (m_ulNewsNum > position) {
            if(isClicked(imsNews.m_szNewsID)){
                m_layoutNews.setBackgroundDrawable(m_Context.getResources().getDrawable(R.drawable.selector_news_item));
            } else {
                m_layoutNews.setBackgroundDrawable(m_Context.getResources().getDrawable(R.drawable.selector_subscribe_new));
            }
        } else {
            m_layoutNews.setBackgroundDrawable(m_Context.getResources().getDrawable(R.drawable.selector_news_item));
        }
        m_textName.setText(imsNews.m_szTitle);
        // The "%s" format just passes the formatted time through as text.
        String sz = String.format("%s", CMTool.getNewsFormatedTime(imsNews.m_ulDate));
        m_textReleastTime.setText(sz);
        // Every row bind hides any open overlay, so scrolling or notifyDataSetChanged closes the
        // menu.
        EventBus.getDefault().post(new HidePopEntity());
        m_imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, imsNews, position);
            }
        });


        return view;
    }
    /**
     * The hide event is posted first and handled synchronously, so the previous overlay is hidden
     * before m_content is replaced by the new one.
     */
    private void showMore(final View convertView, final ImsNews result, final int position) {
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // Width is screen width less CMTool.Dp2Px of 90; -1 is MATCH_PARENT for height.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)-CMTool.Dp2Px(m_Context, 90f), -1));
        ((ViewGroup)convertView).addView(m_content);
        CMTool.showTools(m_Context,m_content);

        final LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_content,R.id.text_contact);
        TextView textAddfavorite = (TextView) ViewHolder.get(m_content,R.id.text_collect);
        textContact.setVisibility(View.GONE);
        // The label follows the list-wide mode, not the item's m_ulIsCollection.
        if (m_flag) {
            textAddfavorite.setText("取消");
        } else {
            textAddfavorite.setText("收藏");
        }
        // 隐藏功能菜单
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
                // In add mode a logged-out user is sent to login; an item already collected only
                // gets a toast. The refresh at the end closes the overlay via the bind-time hide
                // event.
                if (!m_flag) {
                    if (m_application.IsLogin()) {
                        if (result.m_ulIsCollection == 0) {
                            AddFavorite((BaseActivity) m_Context, result.m_szNewsID, position);
                        } else {
                            CMTool.toast("已收藏");
                        }
                        MySubscribeNewsListAdapter.this.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                } else {
                    // In remove mode no login check is made before the request.
                    DeleteFavourite((BaseActivity) m_Context, result.m_szNewsID, position);
                }
            }
        });
    }

    /**
     * ItemId is the row position captured when the menu opened; the success callback writes to
     * whatever item sits there at that time. Failure is silently ignored.
     */
    private void AddFavorite(final BaseActivity context, final String m_ulNewsID, final int ItemId) {
        if (m_application.IsLogin()) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_ulNewsID);

            PolicyViewModel.AddFavorite(context,call,new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> response) {
                    m_listItems.get(ItemId).m_ulIsCollection = 1;
                    CMTool.toast("收藏成功");
                    MySubscribeNewsListAdapter.this.notifyDataSetChanged();
                }
                @Override
                public void onFailure(String errorMsg) {

                }
            });
        } else {
            Intent intent = new Intent(context, LoginActvity.class);
            // The "mark" extra is sent only on this login path, not on the one in showMore.
            intent.putExtra("mark", "login");
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
    private void DeleteFavourite(final BaseActivity context, final String ulNewsID, final int ItemId) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // String concatenation turns a null ID into "null".
        String s = ulNewsID + "";
        Call<Object> call = iNewsResource.DeleteMyFavourite
                (s, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", MyApplication.m_szSessionId, "");
        PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> response) {
                CMTool.toast("取消成功");
                // Only m_ulIsCollection is cleared; the item stays in the list.
                m_listItems.get(ItemId).m_ulIsCollection = 0;
                MySubscribeNewsListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

        });
    }
}
