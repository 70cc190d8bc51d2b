/*
 * Lists projects in two modes set by the flag. With it set, rows show title and time, and the more
 * button offers removing the favourite. Without it, rows show the project name and offer adding
 * one, which needs a login. Each row can open a slide-in action panel tracked in m_content, and
 * panels are closed by posting HidePopEntity on EventBus, which this adapter itself receives. A
 * successful removal drops the row from the shared list.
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
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 找项目
 */
public class FindProjectAdapter extends EventBusAdapter {
	private Context m_Context;
	private int m_itemViewResource;

	private LayoutInflater m_listContainer;
	private List<EntrepreneurFinanceListEntity> m_listItems;
	private MyApplication m_application;
	private boolean m_flag = true;

	/**
	 * Controls the delete checkboxes. When null, their visibility and checked state stay as the
	 * layout defines them.
	 */
	private ImsShowDel m_show;
	/**
	 * The most recently opened action panel, or null before the first. Only the newest panel is
	 * tracked, since showMore overwrites it.
	 */
	private View m_content;

	public FindProjectAdapter(BaseActivity context, List<EntrepreneurFinanceListEntity> m_listItems, int resource,
			boolean flag, ImsShowDel show) {
		this.m_Context = context;
		this.m_flag = flag;
		this.m_listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.m_listItems = m_listItems;
		this.m_application = (MyApplication) context.getApplication();
		this.m_itemViewResource = resource;

		this.m_show = show;
		// Registers on construction, so HidePopEntity events reach this adapter from then on.
		EventBus.getDefault().register(this);

	}

	@Subscribe
	public void onEventMainThread(final HidePopEntity model) {
		// Acts only when a panel exists and is still attached to a row. An id of "-1" selects the
		// fast hide, and any other id uses the normal hide.
		if (m_content != null && m_content.getParent() != null) {
			if ("-1".equals(model.getId())) {
				CMTool.hideToolsFast(m_Context, m_content);
			} else {
				CMTool.hideTools(m_Context, m_content);
			}

		}
	}

	@Override
	public int getCount() {
		return this.m_listItems.size();
	}// 子项数量

	@Override
	public Object getItem(int agr0) {
		return null;
	}// 子项内容

	@Override
	public long getItemId(int agr0) {
		return 0;
	}// 子项ID

	/**
	 * 获取view
	 */
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		// Each bind inflates a fresh row instead of reusing convertView, so a panel added to an
		// older row never shows up in a reused one.
		View view = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);

		final EntrepreneurFinanceListEntity imsNews = m_listItems.get(pos);

		ImageView m_image = ViewHolder.get(view, R.id.image);
		CheckBox m_cbDelete = ViewHolder.get(view, R.id.cb_delete);
		TextView m_textName = ViewHolder.get(view, R.id.text_name);
		TextView m_textType = ViewHolder.get(view, R.id.text_type);
		TextView m_textCompany = ViewHolder.get(view, R.id.text_company);
		TextView m_textPrice = ViewHolder.get(view, R.id.text_price);
		TextView m_textTime = ViewHolder.get(view, R.id.text_time);
		ImageView m_imageMore = ViewHolder.get(view, R.id.image_more);
		// The listener is attached before setChecked below, so any state change made there is
		// copied into m_bSelected, which is where the selection survives rebinding.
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
		if (m_show != null) {
			if (m_show.m_bIs6Visible) {
				m_cbDelete.setVisibility(View.VISIBLE);
				m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
			} else {
				m_cbDelete.setChecked(false);
				m_cbDelete.setVisibility(View.GONE);
			}
		}
		m_textName.setSingleLine(true);
		m_textPrice.setVisibility(View.GONE);
		m_textCompany.setVisibility(View.VISIBLE);
		m_textType.setVisibility(View.VISIBLE);

		if (m_flag) {
			m_textTime.setVisibility(View.VISIBLE);
			m_textName.setText(Html.fromHtml(imsNews.m_szTitle));
		} else {
			m_textTime.setVisibility(View.GONE);
			m_textName.setText(Html.fromHtml(imsNews.m_szProjectName));
		}
		m_textTime.setText(CMTool.getFormatedTimeContact(imsNews.m_ulBaseCreateTime));
		// Strips 市 before comparing, so municipalities show one name: province 北京市 with city 北京市
		// gives 北京, while 安徽省 with 合肥市 gives 安徽·合肥.
		if (imsNews.m_szProvince.replace("市", "").equals(imsNews.m_szCity.replace("市", "")))
			m_textCompany.setText(imsNews.m_szCity.replace("市", ""));
		else
			m_textCompany.setText(imsNews.m_szProvince.replace("省", "") + "·" + imsNews.m_szCity.replace("市", ""));
		m_textType.setText(imsNews.m_szProjectField);

		m_image.setVisibility(View.VISIBLE);
		ImageLoaderUtil.defaultImage(m_image, imsNews.m_szProjectImage);

		// Posting on every bind closes any panel left open while the list redraws or scrolls.
		EventBus.getDefault().post(new HidePopEntity());
		m_imageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(view, imsNews, position);
			}
		});

		return view;
	}

	/**
	 * Closes any open panel first, while m_content still points at it, because the event is
	 * delivered on the posting thread. It then inflates a new panel as wide as the screen minus
	 * 90dp and adds it to the row, so the row's root must be a ViewGroup.
	 */
	private void showMore(View convertView, final EntrepreneurFinanceListEntity result, final int position) {
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)
				- CMTool.Dp2Px(m_Context, 90.0F), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);

		final LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);

		final TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		final TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);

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
				// Adding needs a login and otherwise opens the login screen. Removal sends
				// m_szRelId, not m_szId. notifyDataSetChanged runs as soon as the add request is
				// issued, not after its reply.
				if (!m_flag) {
					if (m_application.IsLogin()) {
						AddFavorite((BaseActivity) m_Context, result.m_szId, position);
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
						((BaseActivity) m_Context).jumpActivity(intent);
					}
				} else {
					DeleteFavourite((BaseActivity) m_Context, result.m_szRelId, position);
				}
			}
		});

	}

	/**
	 * 添加收藏
	 */
	private void AddFavorite(final BaseActivity context, String m_szNewsID, final int ItemId) {
		// Checks login again here. A logged-out caller is sent to login with mark=login and a
		// slide transition.
		if (m_application.IsLogin()) {
			INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
			Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId,
					"ZhengHe.AnHuiChungYe.Domains.XmStartup", m_szNewsID);
			UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {

				@Override
				public void onSuccess(Map<String, String> result) {
					// The reply's ret field decides the toast: ok is a new favourite, exist means
					// it was already saved, and anything else is a failure. A reply without ret
					// throws NullPointerException.
					if (result.get("ret").equals("ok"))
						CMTool.toast("收藏成功");
					else if (result.get("ret").equals("exist"))
						CMTool.toast("已收藏");
					else
						CMTool.toast("收藏失败");
				}

				@Override
				public void onFailure(String info) {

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
	 * 删除收藏
	 */
	private void DeleteFavourite(final BaseActivity context, String szNewsID, final int ItemId) {
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		Call<Object> call = iNewsResource.DeleteMyFavourite(szNewsID,
				"ZhengHe.AnHuiChungYe.Domains.XmStartup", MyApplication.m_szSessionId, "");
		// The item is read before the request starts, so ItemId must still be a valid index at
		// call time.
		final EntrepreneurFinanceListEntity deletedItem = m_listItems.get(ItemId);
		PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> result) {
				CMTool.toast("取消成功");
				// Removes the item chosen when the delete was requested, wherever it now sits.
				m_listItems.remove(deletedItem);
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(String info) {

			}
		});

	}
}
