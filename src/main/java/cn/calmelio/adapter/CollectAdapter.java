/*
 * Lists collected items and offers, per row, a panel to collect or uncollect the item through HTTP
 * calls. Only one panel is tracked at a time in m_content; opening one, binding a row or tapping a
 * panel posts a HidePopEntity on the default EventBus, whose delivery to onEventMainThread hides
 * the current panel. m_flag picks the mode: true means rows are already collected and the panel
 * removes them, false means it adds them. When m_show is set, its m_bIs1Visible flag toggles
 * delete checkboxes whose state is kept in each item's m_bSelected.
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

public class CollectAdapter extends EventBusAdapter {
	private Context m_Context;
	private LayoutInflater m_listContainer; // 视图容器
	private int m_itemViewResource; // 自定义项视图源
	private MyApplication m_application;
	private ImsShowDel m_show;
	private String m_szType;
	private boolean m_flag;
	private List<OnlineTrainingCollectListEntity> m_listItems;

	public CollectAdapter(Context mContext, List<OnlineTrainingCollectListEntity> data, int resource, boolean flag, ImsShowDel imsShowDel, String szType) {

		this.m_Context = mContext;
		this.m_listContainer = LayoutInflater.from(mContext);
		this.m_itemViewResource = resource;
		this.m_listItems = data;
		this.m_flag = flag;
		this.m_show = imsShowDel;
		this.m_szType = szType;
		// The context must be a BaseActivity; this cast and the later ones for requests and
		// navigation throw otherwise.
		this.m_application = (MyApplication) ((BaseActivity) m_Context).getApplication();
		// Registers on the default EventBus here; it leaves the bus when its list stops observing it.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// Does nothing when no panel was opened or it is not attached to a row; an id of "-1" uses
		// the fast hide.
		if (m_content != null && m_content.getParent() != null) {
			if ("-1".equals(model.getId())) {
				CMTool.hideToolsFast(m_Context, m_content);
			} else {
				CMTool.hideTools(m_Context, m_content);
			}
		}
	}

	/**
	 * 获取列表项的个数
	 */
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
	 * 获取一个在数据集中指定索引的视图来显示数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		ImageView imageLine = ViewHolder.get(convertView, R.id.imgage_line);
		ImageView m_image = ViewHolder.get(convertView, R.id.image);
		ImageView imageNew = ViewHolder.get(convertView, R.id.image_new);
		TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
		TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);
		ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);
		CheckBox m_cbDelete=ViewHolder.get(convertView,R.id.cb_delete);
		// The listener is replaced on every bind before setChecked runs, so a recycled checkbox
		// never writes into its previous row's item; when the box was checked, the
		// setChecked(false) below fires this listener and clears this item's m_bSelected.
		m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					 m_listItems.get(position).m_bSelected=true;
		            } else {
		            	 m_listItems.get(position).m_bSelected=false;
		            }
			}
		});
		// With no ImsShowDel the checkbox is left as the layout or previous bind left it.
		if(m_show!=null){
			if(m_show.m_bIs1Visible){
				m_cbDelete.setVisibility(View.VISIBLE);	
				m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
			}else{
				m_cbDelete.setChecked(false);
				m_cbDelete.setVisibility(View.GONE);	
			}
		}

		final OnlineTrainingCollectListEntity result = m_listItems.get(position);
		ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

		m_textName.setText(Html.fromHtml(result.m_szTitle));
		String sz;

		m_textType.setVisibility(View.GONE);
		sz = String.format("%s", CMTool.getNewsFormatedTime(result.m_szBaseCreateTime));
		m_textTime.setText(sz);

		// Binding any row closes an open panel, so scrolling drops the panel before its row is
		// reused.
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

	private View m_content;

	// 显示更多的控件
	private void showMore(View convertView, final OnlineTrainingCollectListEntity result, final int position) {
		// Posting first hides the previous panel while m_content still points to it; reassigning
		// before the post would hide only the new one.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		// The panel is 90dp narrower than the screen, full height, and is added as a child of the
		// row, so the row layout must be a ViewGroup.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);
		LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);
		textContact.setVisibility(View.GONE);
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
				// In collect mode a logged-out user is sent to login; a logged-in user gets
				// addFavorite only when m_ulIsCollection is 0.
				if (!m_flag) {
					if (m_application.IsLogin()) {
						if (result.m_ulIsCollection == 0) {
							addFavorite((BaseActivity) m_Context, result.m_szBaseId, position);
						} else {
							CMTool.toast("已收藏");
						}
						// This refresh runs right after the request is sent; the collected flag
						// changes only in addFavorite's success callback, which refreshes again.
						CollectAdapter.this.notifyDataSetChanged();
					} else {
						Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
						((BaseActivity) m_Context).jumpActivity(intent);
					}
				} else {
					DeleteCollect(result.m_szRelId, position);
				}
			}
		});
	}


	private void addFavorite(BaseActivity m_context, String m_szTechnologyID, final int position) {
		ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
		Call<Object> call = iTechnologyResource.AddFavoriteTechnology(MyApplication.m_szSessionId, m_szTechnologyID, "xq");
		TechnologyViewModel.AddFavorite(m_context, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				// Sets the flag on the item at the position captured when the panel opened; a
				// failed request changes nothing and shows no message.
				m_listItems.get(position).m_ulIsCollection = 1;
				CMTool.toast("收藏成功");
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(String msg) {
			}
		});

	}

	private void deleteFavorite(BaseActivity m_context, String szTechnologyID, final int position) {
		ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
		Call<Object> call = iTechnologyResource.DeleteFavoriteTechnology(szTechnologyID, MyApplication.m_szSessionId);
		final OnlineTrainingCollectListEntity item = m_listItems.get(position);
		TechnologyViewModel.DeleteFavorite(m_context, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.toast("取消成功");
				item.m_ulIsCollection = 0;
				// Removes the item captured when the request started, wherever it now sits in the
				// list.
				m_listItems.remove(item);
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(String msg) {
			}
		});

	}

	private void DeleteCollect(String szId, final int position) {
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
		Call<Object> call = iTrainingResource.DeleteCollect(szId, m_szType, MyApplication.m_szSessionId, "");
		// Captured before the request so the success path removes this exact object rather than
		// looking it up by position later.
		final OnlineTrainingCollectListEntity item = m_listItems.get(position);
		UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				// Only "ok" removes the item; "exist" means it was already uncollected and leaves
				// the list unchanged, and any other value does nothing.
				if (map.get("ret").equals("ok")) {
					item.m_ulIsCollection = 0;
					m_listItems.remove(item);
					notifyDataSetChanged();
					CMTool.toast("取消收藏成功");
				} else if (map.get("ret").equals("exist")) {
					CMTool.toast("已经取消收藏");
				}
			}

			@Override
			public void onFailure(String msg) {
				// A failed request only shows a toast; the item stays listed.
				CMTool.toast("取消收藏失败");
			}
		});
	}
}
