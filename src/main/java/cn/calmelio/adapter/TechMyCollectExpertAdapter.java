/*
 * Binds expert entries to list rows showing avatar, name, type and specialty fields, with an
 * optional delete checkbox and a pop-up panel on each row for "contact" and "collect/uncollect".
 * getView fills each recycled row by position, and tapping the avatar opens the expert detail
 * screen. Tapping the more icon calls showMore, which adds the panel to the row and keeps it in
 * m_content. HidePopEntity events from the EventBus hide that panel, and m_isMyFavorate chooses
 * between addFavorite and deleteFavorite, whose callbacks update the item and refresh the list.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import cn.calmelio.activity.homePage.technology.ExpertViewActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsExpertInfo;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.TechnologyViewModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class TechMyCollectExpertAdapter extends EventBusAdapter {
	/**
	 * 视图容器
	 */

	private LayoutInflater m_listContainer;
	private List<ImsExpertInfo> m_listItems;// 数据集合
	private Context m_Context;
	private int m_itemViewResource;// 自定义项视图源
	private MyApplication m_application;
	private ImsShowDel m_showDel;
	/**
	 * When true the list shows collected experts, so the collect button reads "取消" and sends a
	 * delete request.
	 */
	private boolean m_isMyFavorate;
	private View m_content;

	/**
	 * The parameter is an Activity, but it is still cast to BaseActivity, so other Activity types
	 * throw ClassCastException.
	 */
	public TechMyCollectExpertAdapter(Activity context,
			List<ImsExpertInfo> data, int resource,
			boolean isMyFavorate, ImsShowDel showDel) {
		m_isMyFavorate = isMyFavorate;
		this.m_Context = context;
		m_application = (MyApplication) ((BaseActivity) context)
				.getApplication();
		this.m_listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.m_itemViewResource = resource;
		this.m_listItems = data;
		this.m_showDel = showDel;
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// The panel is hidden only while it is still attached to a row, and quickly when the event
		// id is "-1".
		if (m_content != null && m_content.getParent() != null) {
			if ("-1".equals(model.getId())) {
				CMTool.hideToolsFast(m_Context, m_content);
			} else {
				CMTool.hideTools(m_Context, m_content);
			}
		}
	}

	// 设置显示内容的长度
	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			convertView = m_listContainer.inflate(this.m_itemViewResource, null);
		}

		ImageView m_imgLine = ViewHolder.get(convertView, R.id.imgage_line);

		// The row's click listeners capture this item, so they act on the entry bound at this
		// moment.
		final ImsExpertInfo expertInfo = m_listItems.get(position);

		TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
		TextView m_textProduct = ViewHolder.get(convertView, R.id.text_product);
		ImageView m_headerview = ViewHolder.get(convertView, R.id.img_expert_header);
		final ImageView m_imgMore = ViewHolder.get(convertView, R.id.image_more);
		// 添加的checkbox
		CheckBox m_cbDelete = ViewHolder.get(convertView, R.id.cb_delete);
		// Because the listener is set before setChecked below, hiding the boxes with
		// setChecked(false) also clears m_bSelected for each item as its row is bound.
		m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m_listItems.get(position).m_bSelected = true;
                } else {
                    m_listItems.get(position).m_bSelected = false;
                }
            }
        });

		// With no ImsShowDel, the checkbox keeps whatever visibility and state the recycled row
		// already had.
		if (m_showDel != null) {
			if (m_showDel.m_bIs3Visible) {
				m_cbDelete.setVisibility(View.VISIBLE);
				m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
			} else {
				m_cbDelete.setChecked(false);
				m_cbDelete.setVisibility(View.GONE);
			}
		}
		ImageLoaderUtil.defaultImage(m_headerview, expertInfo.m_szUserHeader, R.mipmap.header_big);
		m_textName.setText(expertInfo.m_strExpertName);
		// The two full-width spaces pad the two-character label to the width of the four-character
		// "擅长领域" label.
		m_textType.setText("类\u3000\u3000型：" + expertInfo.m_strExpertType);
		// Long specialty text stays on one line and is cut off with an ellipsis at the end.
		m_textProduct.setEllipsize(TextUtils.TruncateAt.END);
		m_textProduct.setSingleLine();
		// The second field is appended after "、" only when it is non-empty. For example, fields
		// "A" and "B" give "擅长领域：A、B", while "A" with "" gives "擅长领域：A".
		if(expertInfo.m_strField2 != null && !expertInfo.m_strField2.equals("")){
			m_textProduct.setText("擅长领域：" + expertInfo.m_strField1 + "、" + expertInfo.m_strField2);
		}else{
			m_textProduct.setText("擅长领域：" + expertInfo.m_strField1);
		}

		// Posting on bind closes any open panel whenever rows are rebound.
		EventBus.getDefault().post(new HidePopEntity());
		final View finalConvertView = convertView;
		m_imgMore.setOnClickListener(new View.OnClickListener() {

       	 @Override
       	 public void onClick(View arg0) {
       		 showMore(finalConvertView, expertInfo, position);
       	 }
        });

		m_headerview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// m_ulUserID is passed as the "userid" extra with whatever type the model
				// declares; it is parsed with Long.parseLong when collecting.
				Intent intent = new Intent(m_Context, ExpertViewActivity.class);
				intent.putExtra("userid", expertInfo.m_ulUserID);
				m_Context.startActivity(intent);
				((BaseActivity) m_Context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		return convertView;
	}

	private void showMore(View convertView, final ImsExpertInfo result,
			final int position) {
		EventBus.getDefault().post(new HidePopEntity());

		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.FILL_PARENT));
		((ViewGroup)convertView).addView(m_content);

		CMTool.showTools(m_Context, m_content);
		final LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		final TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		final TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);

		textContact.setText("联系我");
		if(m_isMyFavorate){
			textAddfavorite.setText("取消");
		}else{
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
				if (m_application.IsLogin()) {
					// Contact uses m_ulContactId rather than m_ulUserID, and the user's own ID is
					// skipped.
					long imid = result.m_ulContactId;

					if (imid != m_application.GetLocalUserID()) {
						ImsUserInfo user = m_application.GetUserInfo(imid);
						if (user != null) {
							CMTool.jumpContact((BaseActivity) m_Context,
									user.m_ulUserID);
						} else {
							m_application.m_IMCImpl.AddTempFriend(imid);
						}
					}
				} else {
					Intent intent = new Intent(
							m_Context,
							LoginActvity.class);
					m_Context.startActivity(intent);
					((BaseActivity) m_Context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});

		textAddfavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				if (m_isMyFavorate == false) {
					if (m_application.IsLogin()) {
						// This branch shows a toast when the item is already collected, otherwise
						// sends the add request, then refreshes the list.
						if (result.m_ulIsCollection != 0) {
							CMTool.toast("已收藏");
						} else {
							// A non-numeric m_ulUserID makes Long.parseLong throw
							// NumberFormatException before any request is made.
							addFavorite((BaseActivity) m_Context, Long.parseLong(result.m_ulUserID), position);
						}
						// This refresh runs before the reply arrives; the success callback
						// refreshes the list again.
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent((BaseActivity) m_Context,
								LoginActvity.class);
						((BaseActivity) m_Context).jumpActivity(intent);
					}
				} else {
					// Delete needs no login check here, and it uses the same parsed user ID as the
					// add request.
					deleteFavorite((BaseActivity) m_Context, Long.parseLong(result.m_ulUserID), position);
				}
			}
		});
	}

	private void addFavorite(BaseActivity m_context, long szTechnologyID, final int position) {
		ITechnologyResource iTechnologyService = UtilHttpRequest.getITechnologyResource();
		Call<Object> requestCall = iTechnologyService.AddFavoriteExpert(
				MyApplication.m_szSessionId, szTechnologyID);
		TechnologyViewModel.AddFavorite(m_context, requestCall,
				new ResultStringCallBack() {

					@Override
					public void onSuccess(Map<String, String> result) {
						// The item is looked up by position when the reply arrives, not when the
						// request was sent.
						m_listItems.get(position).m_ulIsCollection = 1;
						CMTool.toast("收藏成功");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	private void deleteFavorite(BaseActivity m_context, long szTechnologyID,
								final int position) {
		ITechnologyResource iTechnologyService = UtilHttpRequest.getITechnologyResource();
		// This call takes the expert ID before the session ID, the reverse of AddFavoriteExpert.
		Call<Object> requestCall = iTechnologyService.DeleteFavoriteExpert(
				szTechnologyID, MyApplication.m_szSessionId);
		// The item is captured before the request is sent, so the callback does not depend on the
		// position still pointing at it.
		final ImsExpertInfo item = m_listItems.get(position);
		TechnologyViewModel.DeleteFavorite(m_context,
				requestCall, new ResultStringCallBack() {

					@Override
					public void onSuccess(Map<String, String> result) {
						CMTool.toast("取消成功");
						// The flag is cleared and then the item captured when the request started
						// is removed, wherever it now sits in the list.
						item.m_ulIsCollection = 0;
						m_listItems.remove(item);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}


}
