/*
 * Binds a list of training entries to list rows, and manages a pop-up panel on each row with
 * "contact" and "collect/uncollect" actions. getView fills each recycled row from m_listItems by
 * position. Tapping the more icon calls showMore, which inflates the panel, adds it to that row
 * and keeps it in m_content. The adapter subscribes to HidePopEntity on the EventBus, so any post
 * of that event hides the panel m_content points to while that panel is still attached. m_flag
 * decides whether the collect button calls addFavorite or deleteFavorite, and both refresh the
 * list from their network callbacks.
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
 * The list passed in is held directly rather than copied, so removals made here are also seen by
 * the caller's list.
 */
public class TeacherTrainAdapter extends EventBusAdapter {
	/**
	 * 视图容器
	 */
	private LayoutInflater m_listContainer;
	private List<ImsTeacherTrain> m_listItems;// 数据集合
	private Context m_Context;
	private int m_itemViewResource;// 自定义项视图源
	private MyApplication m_application;
	private ImsShowDel m_showDel;
	/**
	 * Besides choosing the label "取消" or "收藏", this flag decides whether the collect button sends
	 * a delete or an add request.
	 */
	private boolean m_flag; // true 已收藏
	/**
	 * Only the most recently opened panel is tracked, so opening a new one replaces this reference
	 * and the older panel can no longer be hidden by events.
	 */
	private View m_content;

	public TeacherTrainAdapter(Context context, List<ImsTeacherTrain> data,
							   int resource, boolean flag, ImsShowDel showDel) {
		m_flag = flag;
		this.m_Context = context;
		// The context must be a BaseActivity, because the cast throws ClassCastException for any
		// other Context.
		m_application = (MyApplication) ((BaseActivity) context)
				.getApplication();
		m_listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.m_itemViewResource = resource;
		this.m_listItems = data;
		m_showDel = showDel;
		// Registered here and again whenever a list attaches. It is unregistered when the list
		// detaches or swaps this adapter out.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// m_content is null until the first panel is opened, and a panel that is no longer in a
		// row is skipped; an id of "-1" selects the fast hide instead of the normal one.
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
		// The count always follows the backing list, so after deleteFavorite removes an item, the
		// next notifyDataSetChanged shows one fewer row.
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
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout_* attributes are not
			// applied.
			convertView = m_listContainer.inflate(this.m_itemViewResource, null);
		}
		LinearLayout m_layoutNews = ViewHolder.get(convertView,R.id.layout_news) ;
		TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		ImageView m_imageRecommend = ViewHolder.get(convertView, R.id.image_recommend);
		TextView m_textReleast = ViewHolder.get(convertView, R.id.text_release);
		CheckBox m_cbDelete = ViewHolder.get(convertView, R.id.cb_delete);
		ImageView m_imageTchenologyHelp = ViewHolder
				.get(convertView, R.id.image_technology_help);
		final ImageView m_imgMore = ViewHolder.get(convertView,
				R.id.image_more);
		TextView m_textViewcount = ViewHolder.get(convertView,
				R.id.text_viewcount);

		// The listener is replaced on every bind, so a recycled CheckBox writes m_bSelected for
		// the position now shown, not for the one it showed before.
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

		// These resets undo any state left over from the row's previous use, since convertView may
		// be recycled.
		m_cbDelete.setVisibility(View.GONE);
		m_imageTchenologyHelp.setImageBitmap(null);
		m_layoutNews.setVisibility(View.VISIBLE);
		m_imageTchenologyHelp.setVisibility(View.GONE);

		final ImsTeacherTrain result = m_listItems.get(position);
		m_textReleast.setText(CMTool
				.getFormatedTimeContact(result.m_ulCreateTime));
		// The title is parsed as HTML, so markup in m_szTitle is rendered rather than shown as
		// text; the city is placed in the view-count field.
		m_textName.setText(Html.fromHtml(result.m_szTitle));
		m_textViewcount.setText(result.m_szCity);
		// Posting on every bind closes any open panel whenever rows are rebound, so a panel does
		// not stay on a row that now shows another item.
		EventBus.getDefault().post(new HidePopEntity());

		// The listener needs a final reference to the row so that showMore can add the panel to
		// it.
		final View finalConvertView = convertView;
		m_imgMore.setVisibility(View.GONE);
		m_imgMore.setOnClickListener(new View.OnClickListener() {

       	 @Override
       	 public void onClick(View arg0) {
       		 showMore(finalConvertView, result, position);
       	 }
        });

		return convertView;
	}

	private void showMore(View convertView, final ImsTeacherTrain result,
						  final int position) {
		// The previous panel is told to hide before m_content is replaced by the new one.
		EventBus.getDefault().post(new HidePopEntity());

		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		// The width is the screen width minus 90 dp in pixels, and the height fills the row. For
		// example, if Dp2Px returns 270 on a 1080-pixel-wide screen, the panel is 810 px wide.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.FILL_PARENT));
		((ViewGroup)convertView).addView(m_content);

		CMTool.showTools(m_Context, m_content);
		final LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		final TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		final TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);

		textContact.setText("联系我");
		if(m_flag){
			textAddfavorite.setText("取消");
		}else{
			textAddfavorite.setText("收藏");
		}
		// The collect button is hidden, so only "contact" can be reached here, although its click
		// listener is still wired below.
		textAddfavorite.setVisibility(View.GONE);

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
					long ul_userid = result.m_ulUserID;
					// Tapping "contact" on the user's own entry does nothing beyond closing the
					// panel.
					if (ul_userid != m_application.GetLocalUserID()) {

						// A zero user ID is replaced with the fixed ID 105 before the lookup.
						if (ul_userid == 0) {
							ul_userid = 105;
						}

						// A user already known to the application opens the contact screen
						// directly; otherwise the ID is passed to AddTempFriend instead.
						ImsUserInfo user = m_application.GetUserInfo(ul_userid);
						if (user != null) {
							CMTool.jumpContact((BaseActivity) m_Context,
									user.m_ulUserID);
						} else {
							m_application.m_IMCImpl.AddTempFriend(ul_userid);
						}
					}
				} else {
					Intent intent = new Intent((BaseActivity) m_Context,
							LoginActvity.class);

					((BaseActivity) m_Context).jumpActivity(intent);
				}
			}
		});

		textAddfavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				// Delete requests are sent without a login check, whereas adding one sends a
				// logged-out user to the login screen.
				if (m_flag == false) {
					if (m_application.IsLogin()) {
						addFavorite((BaseActivity) m_Context,
								result.m_szBaseId, position);
						// This refresh runs as soon as the request is started, before any reply;
						// the success callback refreshes the list again.
						notifyDataSetChanged();
					} else {
						Intent intent = new Intent((BaseActivity) m_Context,
								LoginActvity.class);
						((BaseActivity) m_Context).jumpActivity(intent);
					}
				}else{
					deleteFavorite((BaseActivity) m_Context,
							result.m_szRelId, position);
				}

			}
		});
	}

	/**
	 * Login is checked again here, and the activity parameter is used only for the logged-out
	 * fallback. Adds use the entry's m_szBaseId, while deletes use m_szRelId.
	 */
	private void addFavorite(final BaseActivity TechnologyView, String szTechnologyID,
							 final int position) {
		if (m_application.IsLogin()) {
			INewsResource iTechnologyService = UtilHttpRequest.getINewsResource();
			Call<Object> requestCall = iTechnologyService.AddFavorite(
					MyApplication.m_szSessionId,
					"ZhengHe.AnHuiChungYe.Domains.JsSupply", szTechnologyID);
			UtilModel.FetchMap((BaseActivity) m_Context, requestCall,
					new ResultStringCallBack() {

						@Override
						public void onSuccess(
								Map<String, String> result) {
							// The reply's "ret" value picks the toast: "ok" means added, "exist"
							// means it was already collected, and anything else means failure.
							if(result.get("ret").equals("ok")){
								CMTool.toast("收藏成功");
							}else if(result.get("ret").equals("exist")){
								CMTool.toast("已收藏");
							}else{
								CMTool.toast("收藏失败");
							}
							notifyDataSetChanged();
						}

						@Override
						public void onFailure(String msg) {
						}
					});
		} else {
			Intent intent = new Intent(TechnologyView, LoginActvity.class);
			// Unlike the jumpActivity path, this login intent carries the extra "mark" set to
			// "login" and a slide-in animation.
			intent.putExtra("mark", "login");
			TechnologyView.startActivity(intent);
			TechnologyView.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	private void deleteFavorite(final BaseActivity TechnologyView,
								String szTechnologyID, final int position) {
		INewsResource iTechnologyService = UtilHttpRequest.getINewsResource();
		final ImsTeacherTrain item = m_listItems.get(position);
		// The relation ID goes first, then the type string, the session ID and an empty string.
		Call<Object> requestCall = iTechnologyService.DeleteMyFavourite(
				szTechnologyID,
				"ZhengHe.AnHuiChungYe.Domains.JsSupply",
				MyApplication.m_szSessionId, "");
		PolicyViewModel.DeleteMyFavourite(TechnologyView,
				requestCall, new ResultMapCallBack() {

					@Override
					public void onSuccess(Map<String, Object> result) {
						// Removes the item captured when the request started, wherever it now
						// sits in the list.
						m_listItems.remove(item);
						CMTool.toast("取消成功");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}


}
