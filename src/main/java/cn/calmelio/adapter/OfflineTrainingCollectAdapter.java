/*
 * Shows the user's saved offline training entries. Each row has a picture, a title, an optional
 * delete checkbox and a more button that opens a small action panel inside the row. The panel
 * offers save or cancel depending on m_flag, and cancelling removes the entry from the shared list
 * once the server answers "ok". Panels are closed through HidePopEntity events on the default
 * EventBus; this adapter both posts and receives them. m_content refers to the most recently
 * opened panel, so only that one is hidden. The caller's ImsShowDel switches the checkboxes on and
 * off, and checking a box sets the entry's m_bSelected.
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
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.OnlineTrainingCollectListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.TechnologyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 线下培训收藏数据管理界面适配器
 */
public class OfflineTrainingCollectAdapter extends EventBusAdapter {
    private Context m_Context;
    private int m_itemViewResource;
    private LayoutInflater m_listContainer;
    private List<OnlineTrainingCollectListEntity> m_listItems;
    /**
     * Set each time showMore opens a panel and never cleared. An event may therefore target a
     * panel already detached from its row, and the parent check in onEventMainThread skips that
     * case.
     */
    private View m_content;// 提示框
    private ImsShowDel m_show;//判断复选框的正反面状态
    /**
     * When true, the panel's action cancels through DeleteCollect and is labelled "取消"; when
     * false, it saves through addFavorite.
     */
    private boolean m_flag;//正反面收藏状态
    private MyApplication m_application;//应用程序Application类

    public OfflineTrainingCollectAdapter(Context mContext, List<OnlineTrainingCollectListEntity> data, int resource, boolean flag, ImsShowDel showDel) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_flag = flag;
        m_show = showDel;
        // The context must be a BaseActivity; the same cast is repeated for the network calls and
        // the login jump.
        m_application = (MyApplication) ((BaseActivity)mContext).getApplication();
        // The adapter registers itself on the default EventBus in the constructor; it leaves the
        // bus when its list stops observing it.
        EventBus.getDefault().register(this);
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread, and the posts in this
     * file come from binding and click handlers. The panel is hidden only while still attached to
     * a row: an id of "-1" uses hideToolsFast, and any other id uses hideTools.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null) {
            if (m_content.getParent() != null) {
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
        // getItem and getItemId return fixed values; rows are bound straight from m_listItems by
        // position.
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

        ImageView imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        ImageView imageNew = ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);

        //判断正反面显示
        CheckBox m_cbDelete = ViewHolder.get(convertView, R.id.cb_delete);
        // The listener is replaced before setChecked runs below. When a recycled row is rebound,
        // the resulting change is therefore written to this position rather than to the entry the
        // row showed before.
        m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) // 记录该项的选中状态
            {
                if (isChecked) {
                    // 若被选中，表示用户需要删除此item
                    m_listItems.get(position).m_bSelected = true;
                } else {
                    // 若被没选中，表示用户不需要删除此item
                    m_listItems.get(position).m_bSelected = false;
                }
            }
        });

        // 根据m_show控制复选框的显示
        if (m_show != null) {
            // When m_show is null, the checkbox's visibility and state are left as they are in the
            // row.
            if (m_show.m_bIs1Visible) {
                m_cbDelete.setVisibility(View.VISIBLE);// 设置CheckBox是可见的
                m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);// 根据记录中的数据来设置CheckBox的状态值
            } else {
                // Because the new listener is already attached, unchecking here writes false into
                // this entry's m_bSelected. Leaving delete mode therefore clears the selection of
                // each row as it is bound.
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
        }


        // 获取当前数据实体
        final OnlineTrainingCollectListEntity result = m_listItems.get(position);
        m_textName.setText(Html.fromHtml(result.m_szTitle));    // 标题过滤HTML代码
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);
        m_textType.setVisibility(View.GONE);
        m_textCompany.setVisibility(View.GONE);
        m_textPrice.setVisibility(View.GONE);

        // Every bind closes the open panel, so a panel added to a row does not stay on screen
        // after that row is recycled for another entry.
        EventBus.getDefault().post(new HidePopEntity());
        // The click listener needs a final reference to the row the panel will be added to.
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
     * 展示more弹窗
     *
     * @param convertView
     * @param result
     * @param position
     */
    private void showMore(View convertView, final OnlineTrainingCollectListEntity result, final int position) {
        EventBus.getDefault().post(new HidePopEntity());
        // A fresh panel is inflated on each open. The post above hides the previous panel first,
        // and only then does m_content move to the new one.
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // The width is the screen width minus 90dp; for example, 1080px at density 3 gives 1080 -
        // 270 = 810px. The height fills the row, which must be a ViewGroup for the addView below.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);

        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);

        //控制提示框文字
        textContact.setVisibility(View.GONE);
        // The label follows m_flag, not the entry's own m_ulIsCollection.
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
        //提示框点击功能
        textAddfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                if (!m_flag) {
                    // Saving needs a logged-in user; an entry whose m_ulIsCollection is already
                    // nonzero only gets the "已收藏" toast.
                    if (m_application.IsLogin())//登录状态下
                    {
                        if (result.m_ulIsCollection == 0) {
                            addFavorite((BaseActivity)m_Context, result.m_szBaseId, position);
                        } else {
                            CMTool.toast("已收藏");
                        }
                        // This refresh runs right after the request is sent. The entry is marked
                        // as saved only by the refresh in addFavorite's success callback.
                        notifyDataSetChanged();
                    } else {
                        // When not logged in, the user is sent to the login screen and nothing is
                        // saved.
                        Intent intent = new Intent((BaseActivity)m_Context, LoginActvity.class);
                        ((BaseActivity)m_Context).jumpActivity(intent);
                    }
                } else {
                    // In the saved list, the relation id m_szRelId identifies what to delete, not
                    // m_szBaseId.
                    DeleteCollect(result.m_szRelId, position);
                }
            }
        });
    }

    /**
     * 添加收藏
     */
    private void addFavorite(BaseActivity m_context, String m_szTechnologyID, final int position) {
        ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
        // Saves through the technology resource with the session id held by MyApplication and the
        // fixed type "xq".
        Call<Object> call = iTechnologyResource.AddFavoriteTechnology(MyApplication.m_szSessionId, m_szTechnologyID, "xq");
        TechnologyViewModel.AddFavorite(m_context, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // The entry is looked up by position when the answer arrives. A failed request
                // changes nothing and shows no message.
                m_listItems.get(position).m_ulIsCollection = 1;
                CMTool.toast("收藏成功");
                notifyDataSetChanged();
            }
            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 取消收藏
     */
    private void deleteFavorite(BaseActivity m_context, String szTechnologyID, final int position) {
        ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
        Call<Object> call = iTechnologyResource.DeleteFavoriteTechnology(szTechnologyID, MyApplication.m_szSessionId);
        // The entry is taken before the request goes out, so the success callback can mark it and
        // remove it by identity.
        final OnlineTrainingCollectListEntity item = m_listItems.get(position);
        TechnologyViewModel.DeleteFavorite(m_context, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                CMTool.toast("取消成功");
                item.m_ulIsCollection = 0;
                // Removes the entry taken when the request was sent, wherever it now sits in the
                // list.
                m_listItems.remove(item);
                notifyDataSetChanged();
            }
            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 删除线下培训收藏数据
     */
    private void DeleteCollect(String szId, final int position) {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        final OnlineTrainingCollectListEntity item = m_listItems.get(position);
        // Sends the relation id, a fixed domain type name for training records, the session id and
        // an empty final argument.
        Call<Object> call = iTrainingResource.DeleteCollect(szId, "ZhengHe.AnHuiChungYe.Domains.PxTraining", MyApplication.m_szSessionId, "");
        UtilModel.FetchMap((BaseActivity)m_Context, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Only a ret of "ok" changes the list; "exist" just shows a toast, and any other
                // ret value is ignored.
                if (map.get("ret").equals("ok")) {
                    item.m_ulIsCollection = 0;
                    // Removes the entry taken when the request was sent, so earlier removals
                    // do not shift which entry is removed.
                    m_listItems.remove(item);
                    notifyDataSetChanged();
                    CMTool.toast("取消收藏成功");
                } else if (map.get("ret").equals("exist")) {
                    CMTool.toast("已经取消收藏");
                }
            }
            @Override
            public void onFailure(String msg) {
                // A transport or server failure leaves the entry in the list and only shows a
                // toast.
                CMTool.toast("取消收藏失败");
            }
        });
    }
}
