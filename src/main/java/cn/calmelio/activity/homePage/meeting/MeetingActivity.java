/*
 * Shows a paged, pull-to-refresh list of meetings that can be filtered by category, time slot,
 * price, and either "nearby" or "related to me", or narrowed to a search keyword. Each filter
 * popup writes its choice into the activity's fields, saves all filters to SetMgr and calls
 * setRefresh. setRefresh resets paging and calls FetchMeeting, which picks one of three server
 * requests from m_bIsRelateMe and m_key. The success callback then fills the shared m_listData
 * that the adapter renders. Saved filters are read back by getlocal before the first fetch, and
 * the device location reaches the nearby filter through static fields on MyApplication.
 */
package cn.calmelio.activity.homePage.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.mymeeting.MeetingFavouriteActivity;
import cn.calmelio.activity.mine.mymeeting.MeetingTicketActivity;
import cn.calmelio.activity.mine.mymeeting.MyMeetingManagerActivity;
import cn.calmelio.activity.mine.mymeeting.MyMeetingPostMeetingActivity;
import cn.calmelio.adapter.MyMeetingListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.popupwindow.PopupWindowMeeting;
import cn.calmelio.popupwindow.PopupWindowMeetingPrice;
import cn.calmelio.popupwindow.PopupWindowMeetingTime;
import cn.calmelio.popupwindow.PopupWindowMeetingType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.MeetingViewModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * initVariables must run before initViews, because initViews reads m_key and m_application and
 * hands m_listData to the adapter; loadData must run after initViews, because getlocal writes into
 * the text views.
 */
public class MeetingActivity extends BaseActivity {
	// 价格
	private String m_szPrice = "";
	// 分类
	private String m_szType = "";
	// 时间
	private String m_szTime = "";
	/**
	 * Display label of the chosen time slot, while m_szTime holds the value sent to the server;
	 * both are saved so the label can be restored on the next launch.
	 */
	private String m_strTime = "";
	// 省份
	private String m_szProvince = "";
	// 城市
	private String m_szCity = "";
	// 区
	private String m_szDistrict = "";
	private PullRefreshListView m_listMeeting;
	/**
	 * Offset of the next page; it grows by the size of each page that arrives and is reset to 0 by
	 * setRefresh.
	 */
	private int m_nStartRow = 0;
	/**
	 * Page size; a returned page with at least this many rows means more data may follow.
	 */
	private int m_nRowCount = 10;
	private List<ImsMeeting> m_listData;
	private MyMeetingListAdapter m_adapter;
	/**
	 * True when the next successful response should replace the list, false when it should be
	 * appended (pull-up load).
	 */
	private boolean m_bIsRefresh = true;
	private MyApplication m_application;
	private PopupWindowMeetingType m_popupWindowMeetingType;
	private PopupWindowMeetingTime m_popupWindowMeetingTime;
	private PopupWindowMeetingPrice m_popupWindowMeetingPrice;

	/**
	 * Label shown in the first dropdown ("全部", "附近" or "与我相关"), also passed to the popup as its
	 * current selection.
	 */
	private String m_szMeetingType = "";
	/**
	 * When true, FetchMeeting uses the related-meetings request, which sends the session id and
	 * ignores region filters.
	 */
	private boolean m_bIsRelateMe = false;

	private LinearLayout m_layoutHeader;
	private LinearLayout m_layoutRelateMe;
	private LinearLayout m_layoutType;
	private LinearLayout m_layoutTime;
	private LinearLayout m_layoutNear;
	private LinearLayout m_layoutPrice;

	private TextView m_textRelateMe;
	private TextView m_textType;
	private TextView m_textTime;
	private TextView m_textNear;
	private TextView m_textPrice;
	/**
	 * Search keyword from the "key" intent extra; when null or empty the screen browses with
	 * filters, otherwise it only runs a keyword search.
	 */
	private String m_key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_meeting;
	}

	/**
	 * The five entries are added in a fixed order, and the switch below picks its target by
	 * position, so the list and the cases must stay in step.
	 */
	@Override
	public void action_Right1Image(View view) {
		List<BasePopUpWindowModel> list = new ArrayList<BasePopUpWindowModel>();
		BasePopUpWindowModel pwm = new BasePopUpWindowModel();
		pwm.m_nId = R.mipmap.icon_pop_release;
		pwm.m_szName = "发布会议";
		list.add(pwm);
		pwm = new BasePopUpWindowModel();
		pwm.m_nId = R.mipmap.icon_pop_ticket;
		pwm.m_szName = "会议门票";
		list.add(pwm);
		pwm = new BasePopUpWindowModel();
		pwm.m_nId = R.mipmap.icon_pop_need_no;
		pwm.m_szName = "我管理的会议";
		list.add(pwm);
		pwm = new BasePopUpWindowModel();
		pwm.m_nId = R.mipmap.icon_pop_join;
		pwm.m_szName = "我参与的会议";
		list.add(pwm);
		pwm = new BasePopUpWindowModel();
		pwm.m_nId = R.mipmap.icon_pop_save;
		pwm.m_szName = "我收藏的会议";
		list.add(pwm);
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every menu action requires a logged-in user; otherwise the login screen opens
				// instead.
				if (!((MyApplication) getApplication()).IsLogin()) {
					jumpActivity(new Intent(MeetingActivity.this,
							LoginActvity.class));
					return;
				}
				Intent intent;
				switch (position) {
				case 0:// 发布会议
					intent = new Intent(MeetingActivity.this,
							MyMeetingPostMeetingActivity.class);
					jumpActivity(intent);
					break;
				case 1:// 会议门票
					intent = new Intent(MeetingActivity.this,
							MeetingTicketActivity.class);
					// The ticket screen serves two menu entries: the "meeting" extra is false for
					// tickets and true for meetings the user joined.
					intent.putExtra("meeting", false);
					jumpActivity(intent);
					break;
				case 2:// 我管理的会议
					jumpActivity(new Intent(MeetingActivity.this,
							MyMeetingManagerActivity.class));
					break;
				case 3:// 我参与的会议
					intent = new Intent(MeetingActivity.this,
							MeetingTicketActivity.class);
					intent.putExtra("meeting", true);
					jumpActivity(intent);
					break;
				case 4:// 我收藏的会议
					jumpActivity(new Intent(MeetingActivity.this,
							MeetingFavouriteActivity.class));
					break;
				}
			}
		};
		ShowPopupWindow(view, list, onItemClickListener);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setTitle("会议通");
		m_layoutHeader = (LinearLayout) getViewById(R.id.layout_head);
		// In search mode the header with the menu and search buttons is hidden, leaving only the
		// result list.
		if (StringUtils.isEmpty(m_key)) {
			setShowRight1Image(true);
			setShowRight2Image(true);
			setResourceRight2Image(R.mipmap.icon_search);
		} else {
			m_layoutHeader.setVisibility(View.GONE);
		}
		m_listMeeting = (PullRefreshListView) getViewById(R.id.list_meeting);
		m_layoutNear = (LinearLayout) getViewById(R.id.layout_meet_near);
		m_layoutType = (LinearLayout) getViewById(R.id.layout_meet_type);
		m_layoutRelateMe = (LinearLayout) getViewById(R.id.layout_meet_relate_me);
		m_layoutTime = (LinearLayout) getViewById(R.id.layout_meet_time);
		m_layoutPrice = (LinearLayout) getViewById(R.id.layout_meet_price);
		m_textRelateMe = (TextView) getViewById(R.id.text_meet_relate_me);
		m_textType = (TextView) getViewById(R.id.text_meet_type);
		m_textTime = (TextView) getViewById(R.id.text_meet_time);
		m_textPrice = (TextView) getViewById(R.id.text_meet_price);
		m_textNear = (TextView) getViewById(R.id.text_meet_near);
		m_adapter = new MyMeetingListAdapter(this, m_listData,
				R.layout.list_meeting_item);

		m_right2Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeetingActivity.this,
						SearchActivity.class);
				// Type 5 tells the shared search screen which kind of search to run.
				intent.putExtra("type", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_bottom,
						R.anim.out_to_top);
			}
		});
		// Location is requested only while no city is known yet; the listener fills the static
		// location fields used later by the "nearby" filter.
		if (StringUtils.isEmpty(MyApplication.m_szLocationCity)) {
			if (((MyApplication) getApplication()).isStartedLocationClient()) {
				((MyApplication) getApplication())
						.requestLocationClient(new MyLocationListenner());
			} else {
				((MyApplication) getApplication())
						.startLocationClient(new MyLocationListenner());
			}
		}
		if(StringUtils.isEmpty(m_key)){
			// Restores the first dropdown from the saved meetingtype (1 = all, 2 = nearby, 3 =
			// related to me). A saved 3 is kept only for a logged-in user and is otherwise reset
			// to 1.
			if (SetMgr.GetInt("meetingtype", 1) == 3) {
				if (m_application.IsLogin()) {
					m_bIsRelateMe = true;
					m_szMeetingType = "与我相关";
					m_textRelateMe.setText(m_szMeetingType);
				} else {
					SetMgr.PutInt("meetingtype", 1);
				}
			} else if (SetMgr.GetInt("meetingtype", 1) == 2) {
				m_szMeetingType = "附近";
				m_textRelateMe.setText(m_szMeetingType);
			}	
		}


		
		// 与我相关
		m_layoutRelateMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String[] arr;
				if (m_application.IsLogin()) {
					// "与我相关" is offered only after login, because its request needs the session
					// id.
					arr = new String[] { "全部", "附近", "与我相关" };
				} else {
					arr = new String[] { "全部", "附近" };
				}
				PopupWindowMeeting m_popupWindowMeeting = new PopupWindowMeeting(
						MeetingActivity.this, v, v.getWidth(), null,
						m_szMeetingType, arr) {

					@Override
					public void SelectType(String szType) {
						super.SelectType(szType);
						m_szMeetingType = szType;
						m_textRelateMe.setText(m_szMeetingType);
						if (m_szMeetingType.equals("与我相关")) {
							m_bIsRelateMe = true;
							SetMgr.PutInt("meetingtype", 3);
							setRefresh();
						} else if (m_szMeetingType.equals("附近")) {
							// If no location has arrived yet, fixed default province, city and
							// district values stand in for the nearby filter.
							m_szProvince = MyApplication.m_szLocationProvince == null ? "山东省"
									: MyApplication.m_szLocationProvince;
							m_szCity = MyApplication.m_szLocationCity == null ? "济南市"
									: MyApplication.m_szLocationCity;
							m_szDistrict = MyApplication.m_szLocationDistrict == null ? "高新区"
									: MyApplication.m_szLocationDistrict;
							// Filters are saved as seven values, each followed by " -", in the
							// order type, time, price, province, city, district, time label.
							// getlocal splits on "-" by position, so no value may contain a
							// hyphen.
							SetMgr.PutString("meetinglist", m_szType + " -"
									+ m_szTime + " -" + m_szPrice + " -"
									+ m_szProvince + " -" + m_szCity + " -"
									+ m_szDistrict + " -" + m_strTime + " -");

							m_bIsRelateMe = false;
							SetMgr.PutInt("meetingtype", 2);
							setRefresh();
						} else {
							// Choosing "全部" clears the region fields so the next request is not
							// limited by location.
							m_textNear.setTextColor(getResources().getColor(
									R.color.tvc6));
							m_szProvince = "";
							m_szCity = "";
							m_szDistrict = "";
							SetMgr.PutString("meetinglist", m_szType + " -"
									+ m_szTime + " -" + m_szPrice + " -"
									+ m_szProvince + " -" + m_szCity + " -"
									+ m_szDistrict + " -" + m_strTime + " -");

							m_bIsRelateMe = false;
							SetMgr.PutInt("meetingtype", 1);
							setRefresh();
						}
					}
				};
				m_popupWindowMeeting.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.transparent));

				m_popupWindowMeeting
						.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
							}
						});
				m_popupWindowMeeting.showAsDropDown(v, 0, 1);

			}
		});
		// 分类
		m_layoutType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				m_popupWindowMeetingType = new PopupWindowMeetingType(
						MeetingActivity.this, v, v.getWidth(), null, m_szType) {

					@Override
					public void SelectType(String type, String szTimer,
							String price, String province, String city,
							String distric) {
						m_szType = type;
						m_textType.setText(m_szType);
						// "全部" or an empty choice means no category filter: the value sent is
						// empty and the label reverts to its placeholder.
						if ("全部".equals(m_szType) || m_szType == "") {
							m_szType = "";
							m_textType.setText("分类");
						}
						SetMgr.PutString("meetinglist", m_szType + " -"
								+ m_szTime + " -" + m_szPrice + " -"
								+ m_szProvince + " -" + m_szCity + " -"
								+ m_szDistrict + " -" + m_strTime + " -");
						setRefresh();
						super.SelectType(type, szTimer, price, province, city,
								distric);
					}

				};

				m_popupWindowMeetingType.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.transparent));

				m_popupWindowMeetingType
						.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
							}
						});
				m_popupWindowMeetingType.showAsDropDown(v, 0, 1);

			}
		});
		// 时间
		m_layoutTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				m_popupWindowMeetingTime = new PopupWindowMeetingTime(
						MeetingActivity.this, v, v.getWidth(), null, m_szTime) {

					@Override
					public void SelectType(String type, String time,
							String price, String province, String city,
							String distric, String string) {
						m_szTime = time;
						// A time value of "0" or empty means no time filter; the stored label is
						// then cleared so getlocal does not restore a stale label.
						if ("0".trim().equals(m_szTime.trim())
								|| m_szTime == "") {
							m_strTime = "";
							m_textTime.setText("时段");
						} else {
							m_strTime = string;
							m_textTime.setText(m_strTime);
						}
						String sttt = m_szType + " -" + m_szTime + " -"
								+ m_szPrice + " -" + m_szProvince + " -"
								+ m_szCity + " -" + m_szDistrict + " -"
								+ m_strTime;
						System.out.println("sttt:" + sttt);
						SetMgr.PutString("meetinglist", m_szType + " -"
								+ m_szTime + " -" + m_szPrice + " -"
								+ m_szProvince + " -" + m_szCity + " -"
								+ m_szDistrict + " -" + m_strTime + " -");
						setRefresh();
						super.SelectType(type, time, price, province, city,
								distric, string);
					}

				};

				m_popupWindowMeetingTime.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.transparent));

				m_popupWindowMeetingTime
						.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
							}
						});
				m_popupWindowMeetingTime.showAsDropDown(v, 0, 1);

			}
		});
		// 附近
		m_layoutNear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 价格
		m_layoutPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				m_popupWindowMeetingPrice = new PopupWindowMeetingPrice(
						MeetingActivity.this, v, v.getWidth(), null, m_szPrice) {

					@Override
					public void SelectType(String type, String time,
							String price, String province, String city,
							String distric) {
						m_szPrice = price;

						// As with category, "全部" or empty clears the price filter. The normalised
						// m_szPrice, not the raw choice, is handed to the superclass.
						if ("全部".equals(m_szPrice) || m_szPrice == "") {
							m_szPrice = "";
							m_textPrice.setText("价格");
						} else {
							m_textPrice.setText(m_szPrice);
						}
						SetMgr.PutString("meetinglist", m_szType + " -"
								+ m_szTime + " -" + m_szPrice + " -"
								+ m_szProvince + " -" + m_szCity + " -"
								+ m_szDistrict + " -" + m_strTime + " -");
						setRefresh();
						super.SelectType(type, time, m_szPrice, province,
								city, distric);
					}

				};
				m_popupWindowMeetingPrice.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.transparent));
				m_popupWindowMeetingPrice
						.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
							}
						});
				m_popupWindowMeetingPrice.showAsDropDown(v, 0, 1);

			}
		});
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) this.getApplication();
		// getStringExtra returns null when the extra is absent; StringUtils.isEmpty checks treat
		// that the same as an empty keyword.
		m_key = getIntent().getStringExtra("key");
		// This single list instance is shared with the adapter, so later code mutates it in place
		// and never replaces it.
		m_listData = new ArrayList<ImsMeeting>();
	}

	/**
	 * Resets every filter and stores an empty string, which makes getlocal skip parsing on the
	 * next load.
	 */
	private void clearAll() {
		m_szProvince = "";
		m_szCity = "";
		m_szDistrict = "";
		m_szPrice = "";
		m_szTime = "";
		m_szType = "";
		SetMgr.PutString("meetinglist", "");
		m_textType.setText("分类");
		m_textTime.setText("时段");
		m_textPrice.setText("价格");
		m_textNear.setTextColor(getResources().getColor(R.color.tvc6));
	}

	@Override
	protected void loadData() {

		// Saved filters are restored first so the initial request already uses them.
		getlocal();
		setRefresh();
	}

	private void getlocal() {
		String szMeeting = SetMgr.GetString("meetinglist", "");
		if (szMeeting != null && !szMeeting.equals("")) {
			// Example: the stored "A -2 - - - - -X -" splits into "A ", "2 ", " ", " ", " ", " ",
			// "X ". The trailing empty piece is dropped by split, so after trimming there are
			// exactly seven fields.
			String[] split = szMeeting.split("-");
			try {
				m_szType = split[0].trim();
				m_szTime = split[1].trim();
				m_szPrice = split[2].trim();
				m_szProvince = split[3].trim();
				m_szCity = split[4].trim();
				m_szDistrict = split[5].trim();
				m_strTime = split[6].trim();
			} catch (Exception e) {
				m_szType = "";
				m_szTime = "";
				m_szPrice = "";
				m_szProvince = "";
				m_szCity = "";
				m_szDistrict = "";
				m_strTime = "";
			}
			// Labels are overwritten only for a real value; otherwise the layout's placeholder
			// text stays.
			if (!StringUtils.isEmpty(m_szType) && !m_szType.equals("全部")) {// 查分类
				m_textType.setText(m_szType);
			}
			if (!StringUtils.isEmpty(m_szPrice) && !m_szPrice.equals("全部")) {
				m_textPrice.setText(m_szPrice);
			}
			if (!StringUtils.isEmpty(m_strTime) && !m_strTime.equals("全部")) {
				m_textTime.setText(m_strTime);
			}

		}

	}

	private void initListView() {
		// initListView is called from setRefresh, so the adapter and listeners are set again on
		// each refresh; this is harmless because they are replaced rather than added.
		m_listMeeting.setAdapter(m_adapter);
		m_listMeeting
				.setOnPullListener(new PullRefreshListView.OnPullListener() {

					@Override
					public void onRefresh() {// 下拉刷新
						setRefresh();
					}

					@Override
					public void onLoad() {// 上拉加载
						// Pull-up keeps m_nStartRow as it is and switches to append mode, so the
						// next page is added below the current rows.
						m_bIsRefresh = false;
						FetchMeeting();
					}
				});
		m_listMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes m_listData directly, so the list view's rows must line up
				// one to one with this list.
				ImsMeeting imsMeeting = m_listData.get(position);

				Intent intent = new Intent(MeetingActivity.this,
						MeetingDetailActivity.class);
				intent.putExtra("meetingid", imsMeeting.m_ulMeetingID);
				jumpActivity(intent);
			}
		});
	}

	// 刷新列表
	private void setRefresh() {
		// Together these start paging again from row 0 and make the next success clear the old
		// rows.
		m_nStartRow = 0;
		m_bIsRefresh = true;
		initListView();
		FetchMeeting();
	}

	private void FetchMeeting() {
		Call<Object> call = null;
		// Three request shapes: filtered browse (no keyword), keyword search (keyword only), or
		// related-to-me (session id plus type, time and price).
		if (!m_bIsRelateMe) {
			if (StringUtils.isEmpty(m_key)) {
				call = UtilHttpRequest.getIMeetingResource().FetchMeeting(
						m_nStartRow, m_nRowCount, m_szType, m_szTime,
						m_szPrice, m_szProvince, m_szCity, m_szDistrict);
			} else {// 会议搜索
				call = UtilHttpRequest.getIMeetingResource().FetchSearchMeeting(
						m_nStartRow, m_nRowCount, m_key);
			}
		} else {
			// 与我相关
			call = UtilHttpRequest.getIMeetingResource().FetchMeetingRelated(
					m_nStartRow, m_nRowCount, MyApplication.m_szSessionId,
					m_szType, m_szTime, m_szPrice);
		}
		MeetingViewModel.FetchMeeting(MeetingActivity.this, call,
				new ResultArrayCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(List list) {
						// Clearing happens only when the response arrives, so the old rows stay
						// visible while the request is in flight.
						if (m_bIsRefresh) {
							m_listData.clear();
						}
						m_listData.addAll(list);
						// In search mode the keyword inside each name is replaced with highlighted
						// markup. This runs over the new page only, so rows already marked up
						// from earlier pages are not processed again.
						if (!StringUtils.isEmpty(m_key)) {// 搜索时高亮显示关键词
							// Example: after a first page of 10 and a second page of 4 the list
							// holds 14, so i runs from 10 to 13.
							for (int i = m_listData.size() - list.size(); i < m_listData.size(); i++) {
								m_listData.get(i).m_szName = m_listData.get(i).m_szName
										.replace(
												m_key,
												CMTool.SetRedText(m_key));
							}
						}
						// Example: pages of 10 then 4 move the offset from 0 to 10 to 14.
						m_nStartRow += list.size();
						updateSuccessView();
						onRefreshComplete();

						// A full page of 10 keeps pull-up loading enabled; a shorter page, such as
						// 4, marks the end of the data.
						if (list.size() >= m_nRowCount) {
							m_listMeeting.setHasMoreData(true);
						} else {
							m_listMeeting.setHasMoreData(false);
						}
						m_adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String string) {
						updateSuccessView();
						if (string != null
								&& string.equals(String
										.valueOf(Cmd.HttpResultEmpty))) {
							if (m_nStartRow == 0) {
								m_listData.clear();
							}
							m_adapter.notifyDataSetChanged();
							m_listMeeting.setHasMoreData(false);
						}
						onRefreshComplete();

					}
				});

	}

	/**
	 * Called on both success and failure, so the pull-down and pull-up indicators always stop.
	 */
	private void onRefreshComplete() {
		m_listMeeting.setRefreshing(false);
		m_listMeeting.onRefreshComplete();
		m_listMeeting.onLoadComplete();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, so the previous static values, and the nearby defaults
			// when they are null, stay in use.
			if (location == null)
				return;

			MyApplication.m_ulatitude = location.getLatitude();
			MyApplication.m_ulongitude = location.getLongitude();
			MyApplication.m_szLocationProvince = location.getProvince();
			MyApplication.m_szLocationCity = location.getCity();
			MyApplication.m_szLocationDistrict = location.getDistrict();
			MyApplication.m_szLocationStreet = location.getStreet();
		}

	}

}
