/*
 * Binds technology demand entries to list rows that have an optional delete checkbox and a per-row
 * action panel for contacting the publisher and adding or removing a favourite. m_flag switches
 * the whole adapter between two modes. In favourites mode the row shows its release time and the
 * panel offers cancel, which deletes the favourite and drops the row; in browse mode the row shows
 * its view count and the panel offers collect. As in the supply adapter, one panel is tracked in
 * m_content, and HidePopEntity events posted on EventBus, received by this same adapter, close it
 * on every bind and before a new panel opens. Network calls go through INewsResource and report
 * their results by toast.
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

public class TechRequireAdapter extends EventBusAdapter {
	private Context m_Context = null;
	private LayoutInflater m_listContainer = null;
	private List<ImsTechnologyInfo> m_listItems = null;
	private int m_itemViewResource;
	private boolean m_flag;
	private MyApplication m_application = null;
	private ImsShowDel m_show = null;
	private View m_content =null;
	public TechRequireAdapter(Context mContext,List<ImsTechnologyInfo> data,int resource,boolean flag, ImsShowDel  show){
		this.m_Context = mContext;
		m_listContainer = LayoutInflater.from(m_Context);
		m_itemViewResource = resource;
		m_listItems = data;
		m_flag = flag;
		m_show = show;
		// The context must be a BaseActivity whose application is a MyApplication, otherwise these
		// casts throw ClassCastException.
		m_application = (MyApplication)((BaseActivity)mContext).getApplication();
		EventBus.getDefault().register(this);
	}
	/**
	 * This follows the same rule as the supply adapter: an id of "-1" selects hideToolsFast, any
	 * other id selects hideTools, and only a panel still attached to a row is touched.
	 */
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		if(m_content != null && m_content.getParent() != null)
		{
			if("-1".equals(model.getId()))
				CMTool.hideToolsFast(m_Context, m_content);
			else
				CMTool.hideTools(m_Context, m_content);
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
		if(convertView == null)
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		ImageView imgLine = (ImageView)ViewHolder.get(convertView,R.id.imgage_line);
		LinearLayout m_layoutNews = (LinearLayout)ViewHolder.get(convertView,R.id.layout_news);
		TextView m_textName = (TextView)ViewHolder.get(convertView,R.id.text_name);
		ImageView imgRecommend = (ImageView)ViewHolder.get(convertView,R.id.image_recommend);
		TextView m_textReleast = (TextView)ViewHolder.get(convertView, R.id.text_release);
		final CheckBox m_cbDelete = (CheckBox)ViewHolder.get(convertView, R.id.cb_delete);
		final ImageView m_imageTchenologyHelp = (ImageView)ViewHolder.get(convertView, R.id.image_technology_help);
		final ImageView m_imgMore = (ImageView)ViewHolder.get(convertView, R.id.image_more);
		final TextView m_textViewcount = (TextView)ViewHolder.get(convertView, R.id.text_viewcount);
		// The listener is attached before the setChecked calls below. Otherwise a recycled
		// checkbox would still carry its previous row's listener, and setChecked would write into
		// that row's item.
		m_cbDelete.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					m_listItems.get(position).m_bSelected = true;
				} else {
					m_listItems.get(position).m_bSelected = false;
				}
			}
		});

		// In selection mode each row's checkbox mirrors its item's m_bSelected. Outside selection
		// mode the checkbox is unchecked, which through the listener above clears this item's
		// selection, and then removed from the layout.
		if(m_show != null) {
			if (m_show.m_bIs1Visible) {
				m_cbDelete.setVisibility(View.VISIBLE);
				m_cbDelete.setChecked(m_listItems.get(position).m_bSelected);
			} else {
				m_cbDelete.setChecked(false);
				m_cbDelete.setVisibility(View.GONE);
			}
		}
		if(m_flag)
		{
			m_textViewcount.setVisibility(View.GONE);
			m_textReleast.setVisibility(View.VISIBLE);
		}
		else
		{
			m_textViewcount.setVisibility(View.VISIBLE);
			m_textReleast.setVisibility(View.GONE);
		}
		// These are reset on every bind because rows are recycled: the help image is cleared and
		// hidden, and the news layout is shown.
		m_imageTchenologyHelp.setImageBitmap(null);
		m_layoutNews.setVisibility(View.VISIBLE);
		m_imageTchenologyHelp.setVisibility(View.GONE);
		final ImsTechnologyInfo result = m_listItems.get(position);
			m_textReleast.setText((CMTool.getFormatedTimeContact(result.m_ulBaseCreateTime)));
			m_textViewcount.setText("浏览量：" + result.m_ulViewCount);
			// The title is parsed as HTML, so any markup in it renders rather than showing as
			// text.
			m_textName.setText(Html.fromHtml(result.m_szTitle));
		// Each bind closes any open panel, so scrolling dismisses it.
		EventBus.getDefault().post(new HidePopEntity());
		final View finalConvertView = convertView;
		m_imgMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(finalConvertView,result,position);
			}
		});
		return convertView;
	}
	private void showMore(View convertView, final ImsTechnologyInfo result, final int position){
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		// The width is the screen width minus 90 dp, and the panel is added on top of the row's
		// root, which must be a ViewGroup.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(
				CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup)convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);
		LinearLayout layoutNone = (LinearLayout)ViewHolder.get(m_content, R.id.layout_none);
		TextView textContact = (TextView)ViewHolder.get(m_content, R.id.text_contact);
		TextView textAddfavorite = (TextView)ViewHolder.get(m_content, R.id.text_collect);
		textContact.setText("联系我");
		// The second button reads cancel ("取消") in favourites mode and collect ("收藏") otherwise;
		// its click handler below branches on the same flag.
		if(m_flag)
			textAddfavorite.setText("取消");
		else
			textAddfavorite.setText("收藏");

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
				// Guests are sent to login. A logged-in user tapping their own item gets nothing
				// beyond the closed panel.
				if(m_application.IsLogin()) {
					long ulUserID = result.m_ulUserID;
					if(ulUserID == m_application.GetLocalUserID())
						return;

					// items without a publisher fall back to user 105
					if(ulUserID == 0) {
						ulUserID = 105;
					}
					// A known user opens the contact screen directly; an unknown id is only added
					// as a temporary friend, and no screen is opened here.
					ImsUserInfo imsUserInfo = m_application.GetUserInfo(ulUserID);
					if(imsUserInfo != null){
						CMTool.jumpContact((BaseActivity)m_Context,imsUserInfo.m_ulUserID);
					}else{
						m_application.m_IMCImpl.AddTempFriend(ulUserID);
					}
				}else{
					Intent mIntent = new Intent((BaseActivity)m_Context, LoginActvity.class);
					((BaseActivity)m_Context).jumpActivity(mIntent);
				}
			}
		});
		textAddfavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				if(!m_flag) {
					if (m_application.IsLogin()) {
						// Calling notifyDataSetChanged right after sending the request rebinds the
						// rows, which posts HidePopEntity again; the server's answer later
						// triggers another refresh.
						addFavorite((BaseActivity) m_Context, result.m_szTechnologyID, position);
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
						((BaseActivity) m_Context).jumpActivity(intent);
					}
				}else{
					// Deletion uses the favourite's relation id m_szRelId, not the technology id
					// used when adding.
					deleteFavorite((BaseActivity) m_Context, result.m_szRelId, position);
				}
			}
		});
	}
	//添加收藏
	private void addFavorite(final BaseActivity m_context, String m_szTechnologyID, final int position) {
		// Login is checked again here; the fallback opens login with mark=login and the slide-in
		// animation.
		if (m_application.IsLogin()) {
			INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
			Call<Object> listCall = iNewsResource.AddFavorite(
					MyApplication.m_szSessionId,"ZhengHe.AnHuiChungYe.Domains.JsDemand",m_szTechnologyID);
			UtilModel.FetchMap(((BaseActivity)m_Context), listCall, new ResultStringCallBack() {
				@Override
				public void onSuccess(Map<String, String> map) {
					// The response key "ret" decides the toast: "ok" means added, "exist" means
					// already a favourite, and anything else means failure.
					if (map.get("ret").equals("ok")) {
						CMTool.toast("收藏成功");
					} else if (map.get("ret").equals("exist")) {
						CMTool.toast("已收藏");
					}else {
						CMTool.toast("收藏失败");
					}
					notifyDataSetChanged();
				}

				@Override
				public void onFailure(String message) {

				}
			});
		}else {
			Intent intent = new Intent(m_context, LoginActvity.class);
			intent.putExtra("mark","login");
			m_context.startActivity(intent);
			m_context.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
	}
	private void deleteFavorite(BaseActivity m_context, String szTechnologyID, final int position) {
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		// The argument order differs from AddFavorite: the id comes first, then the domain type,
		// the session id and an empty string.
		Call<Object> listCall = iNewsResource.DeleteMyFavourite(szTechnologyID,"ZhengHe.AnHuiChungYe.Domains.JsDemand", MyApplication.m_szSessionId,"");
		final ImsTechnologyInfo item = m_listItems.get(position);
		PolicyViewModel.DeleteMyFavourite(m_context, listCall, new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				// The list changes only on success; a failure leaves the row in place.
				CMTool.toast("取消成功");
				// Removes the item captured when the request started, wherever it now sits in the
				// list.
				m_listItems.remove(item);
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) {
			}
		});
	}
}
