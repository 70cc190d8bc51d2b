/*
 * Shows a list of organization entries, each row with a picture, an HTML-rendered name, the
 * industry and a location built from province, city and district. Tapping a row's more icon
 * inflates a pop-up panel into that row. The panel offers either adding or removing a favorite,
 * chosen by the flag given at construction. The adapter listens for HidePopEntity events on the
 * EventBus and hides the panel it opened last; it posts such an event when binding rows, before
 * opening a new panel and on any tap inside the panel. Favorite changes go through network calls,
 * and a successful removal takes the matching entry out of the shared list.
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
import cn.calmelio.model.LoanInvestOrgListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 
 * @ClassName: LoanInvestOrgAdapter
 * @Description: 担保机构/贷款证券公司/投资机构列表
 */
public class LoanInvestOrgAdapter extends EventBusAdapter {

	/**
	 * 数据列表
	 */
	private List<LoanInvestOrgListEntity> m_listItems;
	/**
	 * Inflater
	 */
	private LayoutInflater m_listContainer;
	private Context m_Context;
	/**
	 * 子项布局ID
	 */
	private int m_itemViewResource;
	private MyApplication m_application;
	/**
	 * When true the panel offers 取消 and a tap deletes the favorite; when false it offers 收藏 and a
	 * tap adds one.
	 */
	private boolean m_flag;
	/**
	 * The panel added most recently by showMore. Only this one is hidden by incoming events, and
	 * opening another panel replaces the reference.
	 */
	private View m_content;

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// Nothing is hidden when no panel has been opened yet or it is no longer attached to a
		// parent. An id of "-1" uses the fast hide; any other value, including null, uses the
		// normal one.
		if ((m_content != null) && (m_content.getParent() != null)) {

			if ("-1".equals(model.getId())) {
				CMTool.hideToolsFast(m_Context, m_content);
			} else {
				CMTool.hideTools(m_Context, m_content);
			}
		}

	}

	public LoanInvestOrgAdapter(BaseActivity context,
			List<LoanInvestOrgListEntity> data, int resource, boolean flag) {
		this.m_Context = context;
		this.m_flag = flag;
		this.m_listContainer = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.m_listItems = data;

		m_application = (MyApplication) context.getApplication();

		this.m_itemViewResource = resource;
		// The adapter registers itself on the default EventBus here and leaves it when its list
		// stops observing it.
		EventBus.getDefault().register(this);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so whoever changes it must call notifyDataSetChanged for
		// the row count to follow.
		return m_listItems.size();
	}

	/**
	 * getItem and getItemId return fixed values; rows are read from m_listItems by position
	 * instead.
	 */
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
		// A fresh row is inflated on every call and convertView is ignored, so a panel added to an
		// earlier row view is never carried into another row.
		View view = LayoutInflater.from(m_Context).inflate(
				m_itemViewResource, null);

		final LoanInvestOrgListEntity result = m_listItems.get(position);

		ImageView m_image = (ImageView) ViewHolder.get(view, R.id.image);
		TextView m_textName = (TextView) ViewHolder.get(view, R.id.text_name);
		TextView m_textType = (TextView) ViewHolder.get(view, R.id.text_type);
		TextView m_textCompany = (TextView) ViewHolder.get(view,
				R.id.text_company);
		TextView m_textPrice = (TextView) ViewHolder.get(view, R.id.text_price);
		ImageView m_imageMore = (ImageView) ViewHolder.get(view,
				R.id.image_more);
		m_textName.setSingleLine(true);
		m_textPrice.setVisibility(View.GONE);
		m_textCompany.setVisibility(View.VISIBLE);
		m_textType.setVisibility(View.VISIBLE);
		m_textName.setText(Html.fromHtml(result.m_szName));
		m_textType.setText(result.m_szIndustry);
		m_textCompany.setText(result.m_szProvince + result.m_szCity
				+ result.m_szDistrict);

		// 设置图片
		m_image.setVisibility(View.VISIBLE);
		ImageLoaderUtil.defaultImage(m_image, result.m_szPic);
		// Binding each row asks any open panel to hide.
		EventBus.getDefault().post(new HidePopEntity());
		m_imageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is added to this row's view, so the row layout's root must be a
				// ViewGroup for the cast in showMore.
				showMore(view, result, position);
			}
		});
		return view;
	}

	private void showMore(View convertView, final LoanInvestOrgListEntity result,
			final int position) {

		// Hides any panel already open before m_content is replaced by the new one.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(
				R.layout.list_item_server_need_more, null);
		// The panel is as wide as the screen minus the pixel value CMTool.Dp2Px returns for 90,
		// and fills the row's height.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)
				- CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.FILL_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);

		LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content,
				R.id.layout_none);
		TextView textContact = (TextView) ViewHolder.get(m_content,
				R.id.text_contact);
		TextView textAddfavorite = (TextView) ViewHolder.get(m_content,
				R.id.text_collect);
		// The contact entry is not offered in this list.
		textContact.setVisibility(View.GONE);
		if (m_flag) {
			textAddfavorite.setText("取消");
		} else {
			textAddfavorite.setText("收藏");
		}

		// Tapping the empty area of the panel only closes it.
		layoutNone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});

		textAddfavorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The panel closes before acting. Adding needs a login, and without one the login
				// screen opens instead; removal is sent without a login check.
				EventBus.getDefault().post(new HidePopEntity());
				if (!m_flag) {
					if (m_application.IsLogin()) {
						AddFavorite((BaseActivity) m_Context, result.m_szId,
								position);
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent(
								(BaseActivity) m_Context, LoginActvity.class);
						((BaseActivity) m_Context).jumpActivity(intent);
					}
				} else {
					DeleteFavourite((BaseActivity) m_Context, result.m_szId,
							position);
				}

			}
		});
	}

	private void AddFavorite(final BaseActivity context, String m_szNewsID,
			final int ItemId) {

		if (m_application.IsLogin()) {

			INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
			Call<Object> call = iNewsResource.AddFavorite(
					MyApplication.m_szSessionId,
					"ZhengHe.AnHuiChungYe.Domains.Sys.Authentication",
					m_szNewsID);
			UtilModel.FetchMap((BaseActivity) m_Context, call,
					new ResultStringCallBack() {

						@Override
						public void onSuccess(Map<String, String> map) {
							// The reply's ret value picks the message: ok means added, exist means
							// already a favorite, anything else is reported as a failure.
							if (map.get("ret").equals("ok")) {
								CMTool.toast("收藏成功");
							} else if (map.get("ret").equals("exist")) {
								CMTool.toast("已收藏");
							} else {
								CMTool.toast("收藏失败");
							}
							notifyDataSetChanged();
						}

						// A failed request shows nothing and leaves the list unchanged.
						@Override
						public void onFailure(String string) {

						}
					});
		}
		else {
			// Reached only when not logged in: opens the login screen with mark set to login and
			// the in_from_right / out_to_left transition.
			Intent intent = new Intent(context, LoginActvity.class);
			intent.putExtra("mark", "login");
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
	}

	private void DeleteFavourite(BaseActivity context, final String szNewsID,
			final int ItemId) {

		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		// Argument order differs from AddFavorite: the id comes first, the session id third,
		// followed by an empty string.
		Call<Object> call = iNewsResource
				.DeleteMyFavourite(
						szNewsID,
						"ZhengHe.AnHuiChungYe.Domains.Sys.Authentication",
						MyApplication.m_szSessionId, "");
		UtilModel.FetchMap(context, call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.toast("取消成功");
				// The item is looked up by its id when the response arrives, so changes to the list
				// since the row was bound do not remove the wrong item.
				for (int i = 0; i < m_listItems.size(); i++) {
					String id = m_listItems.get(i).m_szId;
					if (szNewsID == null ? id == null : szNewsID.equals(id)) {
						m_listItems.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(String string) {

			}
		});

	}
}
