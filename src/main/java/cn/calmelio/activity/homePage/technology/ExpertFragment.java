/*
 * Shows a paged, pull-to-refresh list of experts, or of companies when m_bCompany is set, fetched
 * from the server with the current keyword and filter values. Each filter popup writes its choice
 * into a field, saves all six filter values to SetMgr under "expert" as one " -"-joined string,
 * and calls refreshList. refreshList resets m_nStartRow and fetches the first page again. On
 * startup, getLoacal reads that string back before the first load. Every fetch bumps
 * m_nRequestSeq, so only the newest request may change the list. Checked expert rows feed the send
 * button, which builds a JSON recipient list for SendNoticeActivity. The inner adapter listens on
 * EventBus to hide the inline "more" panel it adds to a row.
 */
package cn.calmelio.activity.homePage.technology;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.CompanyActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.toDo.SendNoticeActivity;
import cn.calmelio.adapter.MyExpertRegionAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.model.ImsExpertInfo;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowExpert;
import cn.calmelio.popupwindow.PopupWindowExpertType;
import cn.calmelio.popupwindow.PopupWindowRegionExpert;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView.OnPullListener;
import cn.calmelio.viewModel.TechnologyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Serves two modes over one adapter and one list view: m_data holds experts and m_dataCompany
 * holds companies. initVariables creates both lists and the adapter, and initViews wires the
 * views, the filter popups and the send button.
 */
public class ExpertFragment extends BaseFragment {
	// 列表数据
	private List<ImsExpertInfo> 	m_data;
	
	// 企业列表数据
	private List<ImsCompany>  		m_dataCompany;
		
	// 列表适配器
	private MyExpertAdapter 		m_adapter;

	// 程序对象
	private MyApplication 			m_application;
	// 列表控件
	private PullRefreshListView 	m_listIndex;
	// 起始行
	private int  					m_nStartRow = 0;
	/**
	 * Counts fetches. Each fetch keeps the value it incremented to, and its callbacks return early
	 * if a newer fetch has bumped the counter since. For example, if a reply to request 3 arrives
	 * after a filter change started request 4, it is dropped and cannot overwrite the list or
	 * m_nStartRow.
	 */
	private int  					m_nRequestSeq = 0;
	// 返回行数
	private int 					m_nRowCount = 10;
	// 查询状态
	private boolean 				m_bSearch = true;
	// 专家领域
	private String 					m_szOrganizeType = "";
	// 职称类型
	private String 					m_szProfessionaltitle = "";

	/**
	 * Public so the host can set it before initViews. It is sent with every fetch, and matches of
	 * it in names are wrapped by CMTool.SetRedText so that Html.fromHtml renders them highlighted.
	 */
	public String 					m_szKey = "";
	
	/**
	 * Clickable header cells; each one opens the filter popup whose result is shown in the
	 * TextView declared beneath it.
	 */
	private LinearLayout			m_layoutRegion;
	// 领域类型
	private TextView 				m_textRegion;
	// 加载更多视图
	private View 					m_viewMore;
	// 领域列表
	private ListView 				m_listRegion;
	
	private LinearLayout			m_layoutExpert;
	// 职称
	private TextView 				m_textExpert;
	
	private LinearLayout			m_layoutType;
	// 类型
	private TextView 				m_textType;
	
	private LinearLayout			m_layoutArea;
	// 地域
	private TextView 				m_textArea;
	
	/**
	 * Selects the company list and FetchCompany when true, and the expert list and FetchExpert
	 * otherwise. getCount, getItem, getView, item clicks and the fetch all branch on it, so it has
	 * to match the list that was last loaded.
	 */
	public boolean 					m_bCompany = false;
	// 类型
	private String 					m_szType = "";
	
	
	// 筛选列表
	private PopupWindow 			m_popupRegion;
	
	/**
	 * Area filter in three levels; an empty string means no restriction, and the area popup clears
	 * lower levels whenever a higher one is "全部".
	 */
	private String 					m_szProvince = "";
	
	private String 					m_szCity = "";
	
	private String 					m_szDistrict = "";
	
	private ImageView				m_imageSend;
	
	/**
	 * If m_szName is non-empty when initViews ends, it replaces the type filter that getLoacal
	 * restored from storage.
	 */
	public ServerTypeListEntity 	m_entity = new ServerTypeListEntity();
	
	/**
	 * Filled in step with m_listSelectName from the checked experts, so index i of both lists
	 * describes the same person when the recipient JSON is built.
	 */
	private ArrayList<Long>			m_listSelectID;
	
	private ArrayList<String>		m_listSelectName;
	
	/**
	 * 当前页面是否可见
	 */
	private boolean 				m_isVisible = false;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// A non-empty keyword means the fragment is used for search results, so the filter header
		// is hidden.
		if(m_szKey.length()>0){
			getViewById(R.id.layout_head).setVisibility(View.GONE);
		}
		
		m_listIndex = (PullRefreshListView) getViewById(R.id.list_expert);
		
		// Pulling down restarts from row 0, while loading more continues from m_nStartRow.
		m_listIndex.setOnPullListener(new OnPullListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
			@Override
			public void onLoad() {
				FetchExpertist();
			}
		});
		
		m_viewMore = getActivity().getLayoutInflater().inflate(R.layout.get_more, null);
		
		m_layoutRegion = (LinearLayout) getViewById(R.id.layout_region);
		
		m_textRegion = (TextView) getViewById(R.id.text_region);
		
		m_layoutExpert = (LinearLayout) getViewById(R.id.layout_expert);
		
		m_textExpert = (TextView) getViewById(R.id.text_expert);
		
		m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
		
		m_textType = (TextView) getViewById(R.id.text_type);
		
		m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
		
		m_textArea = (TextView) getViewById(R.id.text_area);
		
		m_imageSend = (ImageView) getViewById(R.id.image_send);
		
		// 首次进入时保存默认筛选条件
		if(TextUtils.isEmpty(SetMgr.GetString("expert",""))) {
			m_textArea.setText("安徽省");
			// The trailing space matters. With every filter empty, the stored text is " - - - - -
			// ", and split("-") yields six pieces of " ". Without that last space, split would
			// drop the trailing empty piece, and getLoacal's szSplit[5] would be out of range. The
			// area label shows "安徽省" here, but m_szProvince stays empty, so no area filter is
			// sent.
			SetMgr.PutString("expert",m_szOrganizeType + " -" + m_szProfessionaltitle + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -"+m_szType+" ");
		}
				
		// m_adapter is created in initVariables, so that has to have run before this point.
		m_listIndex.setAdapter(m_adapter);

		m_listIndex.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes directly into the list that the adapter is
				// currently showing, so both must refer to the same mode.
				if(m_bCompany) {
					ImsCompany company = m_dataCompany.get(arg2);
                    Intent intent = new Intent(getActivity(), CompanyActivity.class);
                    intent.putExtra("userid", company.m_ulUserID);
                    jumpActivity(intent);
				}else {
					// The "-1" id makes the adapter hide any open "more" panel with the fast
					// variant before the detail screen opens.
					EventBus.getDefault().post(new HidePopEntity("-1"));
					ImsExpertInfo servInfo = m_data.get(arg2);
					Intent intent = new Intent(getActivity(), ExpertViewActivity.class);
					intent.putExtra("userid", servInfo.m_ulUserID);
					jumpActivity(intent);
				}
			}
		});
		
		m_layoutRegion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 下拉筛选列表
				PopupWindowRegionExpert spa_popUpWindow = new PopupWindowRegionExpert(
						getActivity(), v, v.getWidth(), null, m_szOrganizeType) {

					@Override
					public void SelectType(String szType, String szDepartment,
										   String szPlace, String szProvince, String szCity, String szDistrinct) {

						// The popup returns the chosen field in szPlace; the other arguments are
						// passed through untouched to super.SelectType.
						m_szOrganizeType = szPlace;

						m_textRegion.setText(m_szOrganizeType);

						// "全部" (all) is stored as an empty filter, and the header label goes back
						// to its default caption.
						if ("全部".equals(m_szOrganizeType)) {
							m_szOrganizeType = "";
							m_textRegion.setText("领域");
						}

						// The position order field, title, province, city, district and type must
						// match the indexes that getLoacal reads back.
						SetMgr.PutString("expert",m_szOrganizeType + " -" + m_szProfessionaltitle + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -"+m_szType+" ");

						refreshList();

						super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
					}
				};
				spa_popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				spa_popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});

				// On API level 24 the popup is placed with showAtLocation at the header's screen y
				// plus its height plus 1 pixel, at x 0. Other levels drop it 1 pixel below the
				// header with showAsDropDown.
				int yoff = m_layoutRegion.getHeight();
				if (Build.VERSION.SDK_INT == 24) {
					int location[] = new int[2];
					m_layoutRegion.getLocationOnScreen(location);
					int viewx = location[0];
					int viewy = location[1];
					spa_popUpWindow.showAtLocation(m_layoutRegion, Gravity.NO_GRAVITY, 0, viewy + yoff + 1);
				} else {
					spa_popUpWindow.showAsDropDown(m_layoutRegion, 0, 1);
				}
			}
		});
		
		// This follows the same flow as the field popup, but for the professional title filter and
		// its "职称" caption.
		m_layoutExpert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 下拉筛选列表
				PopupWindowExpert spa_popUpWindow = new PopupWindowExpert(
						getActivity(), v, v.getWidth(), null,
						m_szProfessionaltitle) {

					@Override
					public void SelectType(String szType,
										   String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
						m_szProfessionaltitle = szPlace;
						m_textExpert.setText(m_szProfessionaltitle);
						
						if("全部".equals(m_szProfessionaltitle)) {
							m_szProfessionaltitle = "";
							m_textExpert.setText("职称");
						}
						
						SetMgr.PutString("expert",m_szOrganizeType + " -" + m_szProfessionaltitle + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict+ " -"+m_szType+" ");
						
						refreshList();
						super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
					}
				};
				spa_popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				spa_popUpWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
				int yoff = m_layoutExpert.getHeight();
				if (Build.VERSION.SDK_INT == 24) {
					int location[] = new int[2];
					m_layoutExpert.getLocationOnScreen(location);
					int viewx = location[0];
					int viewy = location[1];
					spa_popUpWindow.showAtLocation(m_layoutExpert, 0, 0, viewy + yoff + 1);
				} else {
					spa_popUpWindow.showAsDropDown(m_layoutExpert, 0, 1);
				}
			}
		});
		
		// This follows the same flow for the type filter. A value chosen here is saved, but
		// m_entity can override the type again on the next initViews.
		m_layoutType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下拉筛选列表
				PopupWindowExpertType spa_popUpWindow = new PopupWindowExpertType(
						getActivity(), v, v.getWidth(), null,
						m_szType) {

					@Override
					public void SelectType(String szType,
										   String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
						m_szType = szPlace;
						m_textType.setText(m_szType);
						
						if("全部".equals(m_szType)) {
							m_szType = "";
							m_textType.setText("类型");
						}
						
						SetMgr.PutString("expert",m_szOrganizeType + " -" + m_szProfessionaltitle + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict+ " -"+m_szType+" ");
						
						refreshList();
						super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
					}
				};
				spa_popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				spa_popUpWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
				int yoff = m_layoutType.getHeight();
				if (Build.VERSION.SDK_INT == 24) {
					int location[] = new int[2];
					m_layoutType.getLocationOnScreen(location);
					int viewx = location[0];
					int viewy = location[1];
					spa_popUpWindow.showAtLocation(m_layoutType, 0, 0, viewy + yoff + 1);
				} else {
					spa_popUpWindow.showAsDropDown(m_layoutType, 0, 1);
				}
			}
		});

		m_layoutArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下拉筛选列表
				PopupWindowArea spa_popUpWindow = new PopupWindowArea(
						getActivity(), v, v.getWidth(), null, "expert", false) {
					@Override
					public void SelectType(String szType,
											String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
					
						// All three levels are copied first, and then "全部" at any level clears
						// that level and every level below it.
						m_szProvince = szProvince;
						m_szCity = szCity;
						m_szDistrict = szDistrinct;
						
						// Example: province "全部" clears city and district as well, and resets the
						// label to "地域".
						if("全部".equals(m_szProvince)) {
							m_szProvince = "";
							m_szCity = "";
							m_szDistrict = "";
							m_textArea.setText("地域");
						}
						
						if("全部".equals(m_szCity)) {
							m_szCity = "";
							m_szDistrict = "";
						}
						
						if("全部".equals(m_szDistrict)) {
							m_szDistrict = "";
						}
						
						// The label ends on the most specific non-empty level. Province "安徽省" with
						// city "全部" leaves city and district empty, so the label reads the
						// province.
						if(!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
							m_textArea.setText(m_szProvince);
						}
						
						if(!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
							m_textArea.setText(m_szCity);
						}
						
						if(!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
							m_textArea.setText(m_szDistrict);
						}
						
						SetMgr.PutString("expert",m_szOrganizeType + " -" + m_szProfessionaltitle + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict+ " -"+m_szType+" ");
						
						refreshList();
						super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
					}
				};
				spa_popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				spa_popUpWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
				int yoff = m_layoutArea.getHeight();
				if (Build.VERSION.SDK_INT == 24) {
					int location[] = new int[2];
					m_layoutArea.getLocationOnScreen(location);
					int viewx = location[0];
					int viewy = location[1];
					spa_popUpWindow.showAtLocation(m_layoutArea, 0, 0, viewy + yoff + 1);
				} else {
					spa_popUpWindow.showAsDropDown(m_layoutArea, 0, 1);
				}
			}
		});
		
		m_imageSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Sending requires a login; without one the user is taken to the login screen
				// instead.
				if(!((MyApplication)getActivity().getApplication()).IsLogin()) {
					jumpActivity(new Intent(getActivity(), LoginActvity.class));
				}else {
					
					m_listSelectID = new ArrayList<Long>();
					m_listSelectName = new ArrayList<String>();
					
					// Only experts are scanned, so in company mode nothing is ever collected here.
					for(int i=0; i<m_data.size(); i++) {
						if(m_data.get(i).isCheck) {
							m_listSelectID.add(m_data.get(i).m_ulContactId);
							m_listSelectName.add(m_data.get(i).m_strName);
						}
					}
					
					// If nothing is checked, a toast asks for recipients and no dialog opens.
					if(StringUtils.isEmpty(m_listSelectID)) {
						toast("请选择要发送的收件人");
						return;
					}

					final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
					builder.setTitle("选择收件人");
					// The confirmation message reports how many recipients were collected.
					builder.setMessage("共发送给"+m_listSelectID.size()+"位收件人？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							// Builds objects of the form {"userid": contact id, "username": name}.
							// A JSONException skips only that one entry.
							JSONArray jsonArray = new JSONArray();
							if(m_listSelectID != null) {
								for (int i = 0; i < m_listSelectID.size(); i ++) {
									try {
										JSONObject person = new JSONObject();
										person.put("userid", m_listSelectID.get(i));
										person.put("username", m_listSelectName.get(i));
										jsonArray.put(person);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							
							// The title, intro and url extras are passed as empty strings; only
							// the member list carries data.
							Intent intent = new Intent(getActivity(),SendNoticeActivity.class);
							intent.putExtra("member",jsonArray.toString());
							intent.putExtra("msgtitle","");
							intent.putExtra("msgintro","");
							intent.putExtra("url","");
							jumpActivity(intent);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create();
					builder.show();
				}
			}
		});
		
		InitPopupWindow();
		
		// 读取本地保存
		getLoacal();
		
		// This runs after getLoacal so that a type passed in through m_entity wins over the saved
		// one. "全部" keeps that value but shows the default "类型" caption.
		if(m_entity != null && !StringUtils.isEmpty(m_entity.m_szName)) {
					
			m_szType = m_entity.m_szName;
			
			if("全部".equals(m_szType)) {
				m_textType.setText("类型");
			}else {
				m_textType.setText(m_szType);
			}
		}
		
	}

	@Override
	protected void initVariables() {

        // Creates the lists and the adapter that initViews and the fetch callbacks rely on.
        m_application = (MyApplication) getActivity().getApplication();
		
		m_data = new ArrayList<ImsExpertInfo>();
		
		m_dataCompany = new ArrayList<ImsCompany>();
		
		// Constructing the adapter registers it with EventBus; onDestroy is where it is
		// unregistered.
		m_adapter = new MyExpertAdapter(getActivity());


	}

	@Override
	public void onDestroy() {

		// The isRegistered check keeps unregister from running for an adapter that is no longer
		// registered.
		if (m_adapter != null && EventBus.getDefault().isRegistered(m_adapter)) {
			EventBus.getDefault().unregister(m_adapter);
		}

		super.onDestroy();

	}

	@Override
	protected void loadData() {

		// The first load always starts at row 0, using the filters restored during initViews.
		refreshList();

		
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_expert_list;
	}

	/**
	 * Clears the refresh spinner and ends both the pull-refresh and the load-more states,
	 * whichever one started the fetch.
	 */
	private void RefreshComplete() {
		
		m_listIndex.setRefreshing(false);
		
		m_listIndex.onRefreshComplete();
		
		m_listIndex.onLoadComplete();
	}

	private void FetchExpertist() {
		// The pre-increment gives this request a unique number, which the callbacks below compare
		// with the live counter.
		final int nSeq=++m_nRequestSeq;
		if(m_bCompany) {
			// The company query sends only paging, the keyword, province and city. The field,
			// title, type and district filters do not apply in this mode.
			Call<Object> call = UtilHttpRequest.getITechnologyResource().FetchCompany(m_nStartRow, m_nRowCount, m_szKey, "", m_szProvince, m_szCity);
			UtilModel.FetchList((BaseActivity)getActivity(),call,  new ResultArrayCallBackNew() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(ArrayList jsonArray) {
					if(nSeq!=m_nRequestSeq){
						return;
					}
					List<ImsCompany> list = ImsCompany.parse(jsonArray);

					// A start row of 0 means a fresh query, so the old rows are dropped before the
					// new page is appended.
					if (m_nStartRow == 0) {
						m_dataCompany.clear();
					}

					// The highlight is applied to the new page before it is merged, so earlier
					// rows are never wrapped twice.
					if(!StringUtils.isEmpty(m_szKey)){

						for(int i=0;i<list.size();i++){
							list.get(i).m_strCorpname = list.get(i).m_strCorpname.replace(m_szKey,CMTool.SetRedText(m_szKey));
						}
					}

					m_dataCompany.addAll(list);

					RefreshComplete();

					// A full page suggests more rows. With 10 rows requested, a reply of 10 keeps
					// load-more enabled and one of 7 turns it off.
					if (list.size() >= m_nRowCount) {
						m_listIndex.setHasMoreData(true);
					} else {
						m_listIndex.setHasMoreData(false);
					}
					
					// The next offset advances by the rows actually received, for example 0, then
					// 10, then 17.
					m_nStartRow = m_nStartRow+list.size();		
					
					m_adapter.notifyDataSetChanged();

					updateSuccessView();
				}

				@Override
				public void onFailure(String string) {
					if(nSeq!=m_nRequestSeq){
						return;
					}
					updateSuccessView();
					
					RefreshComplete();
					
					// Only the server's empty-result code clears the list, and only for a
					// first-page query while the fragment is visible; other failures keep the
					// current rows.
					if(string!=null && string.equals(String.valueOf(Cmd.HttpResultEmpty))){
						
						if(m_isVisible && m_nStartRow == 0){
							m_dataCompany.clear();

							m_adapter.notifyDataSetChanged();
						}
						
						RefreshComplete();
					}
				}
			});
		}else {
			// The expert query sends every filter, and empty strings stand for no restriction.
			Call<Object> call = UtilHttpRequest.getITechnologyResource().FetchExpert(m_nStartRow, m_nRowCount, m_szOrganizeType, m_szKey, m_szProfessionaltitle, m_szType, m_szProvince, m_szCity, m_szDistrict);
			TechnologyViewModel.FetchExpert((BaseActivity)getActivity(), call,new ResultArrayCallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(@SuppressWarnings("rawtypes")
				List list) {
					if(nSeq!=m_nRequestSeq){
						return;
					}
					RefreshComplete();

					if (m_nStartRow == 0) {
						m_data.clear();
					}

					if (list.size() >= m_nRowCount) {
						m_listIndex.setHasMoreData(true);
					} else {
						m_listIndex.setHasMoreData(false);
					}
					
					m_data.addAll(list);
					
					// This loops over the new page only, so rows highlighted on earlier pages are
					// not wrapped again. It rewrites m_strExpertName, while getView displays
					// m_strName.
					if(!StringUtils.isEmpty(m_szKey)){

						for(int i=m_data.size()-list.size();i<m_data.size();i++){
							m_data.get(i).m_strExpertName = m_data.get(i).m_strExpertName.replace(m_szKey,CMTool.SetRedText(m_szKey));
						}
					}

					// The offset is advanced only on success, so a failed load-more retries the
					// same offset.
					m_nStartRow = m_nStartRow+list.size();		

					m_adapter.notifyDataSetChanged();

					updateSuccessView();
					// A refresh replaces m_data with fresh objects whose check state comes from
					// the server data, so the send button's visibility is recomputed.
					setSendVis();
				}

				@Override
				public void onFailure(String string) {
					if(nSeq!=m_nRequestSeq){
						return;
					}
					updateSuccessView();
					
					RefreshComplete();
					
					if(string!=null && string.equals(String.valueOf(Cmd.HttpResultEmpty))){
						
						if(m_isVisible && m_nStartRow == 0){
							m_data.clear();

							m_adapter.notifyDataSetChanged();
						}
						
						RefreshComplete();
					}
					setSendVis();
				}
			});
		}
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// m_isVisible gates the list clearing in the empty-result branches of both failure
		// callbacks.
		if(isVisibleToUser){
			m_isVisible = true;
		}else{
			m_isVisible = false;
		}
	}

	private void refreshList() {
		// Resetting the offset first is what makes the success callbacks clear the old rows.
		m_nStartRow = 0;

		FetchExpertist();
	}
	
	/**
	 * Renders rows for either mode from the fragment's lists, and owns the single inline "more"
	 * panel that is currently open.
	 */
	public class MyExpertAdapter extends BaseAdapter {

		/* 上下文 */
		private Context mContext;

		private LayoutInflater listContainer;
		
		private ImsExpertInfo lastItemInfo = null;
		
		/**
		 * The most recently inflated "more" panel. It is replaced on each showMore call and hidden
		 * through EventBus events.
		 */
		private View content;
		
		/**
		 * The adapter registers itself with EventBus here. The fragment unregisters it in
		 * onDestroy.
		 */
		MyExpertAdapter(Context context) {
			mContext = context;
			listContainer = LayoutInflater.from(mContext);
			
			EventBus.getDefault().register(this);
		}
		
		/**
		 * The panel is hidden only while it is still attached to a parent. Id "-1" uses the fast
		 * hide, and any other id uses the normal hide.
		 */
		@Subscribe
		public void onEventMainThread(HidePopEntity model) {
		    if (content != null && content.getParent() != null) {
		    	if("-1".equals(model.getId())){
		    		CMTool.hideToolsFast(mContext, content);
		    	}else{
		    		CMTool.hideTools(mContext, content);
		    	}
		    }
		}

		@Override
		public int getCount() {
			return m_bCompany?m_dataCompany.size():m_data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return m_bCompany?m_dataCompany.get(arg0):m_data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			final int position = arg0;
			// Rows are recycled, so every branch below resets visibility, text and listeners for
			// the current position.
			if (arg1 == null) {
				arg1 = listContainer.inflate(R.layout.list_item_experts_select, null);
			}
			final View convertView = arg1;
			ImageView view = (ImageView) ViewHolder.get(arg1, R.id.imgage_line);
			final ImageView m_imageCheck = (ImageView) ViewHolder.get(arg1, R.id.image_check);
			TextView m_textName = (TextView) ViewHolder.get(arg1, R.id.text_name);
			TextView m_textType = (TextView) ViewHolder.get(arg1, R.id.text_type);
			TextView m_textProduct = (TextView) ViewHolder.get(arg1, R.id.text_product);
			ImageView m_headerview = (ImageView) ViewHolder.get(arg1, R.id.img_expert_header);
			LinearLayout m_imgMore = (LinearLayout) ViewHolder.get(arg1, R.id.layout_more);
			
			// Company rows hide the avatar, the more button and the check box, so only experts can
			// be selected or contacted.
			if(m_bCompany){
				ImsCompany company = m_dataCompany.get(arg0);
				m_textName.setText(Html.fromHtml(company.m_strCorpname));
				m_textType.setText("所属行业："+company.m_strIndustry);
				m_textProduct.setEllipsize(TextUtils.TruncateAt.END);
				m_textProduct.setSingleLine();
				m_textProduct.setText("技术领域："+company.m_strTechfield);
				m_headerview.setVisibility(View.GONE);
				m_imgMore.setVisibility(View.GONE);
				m_imageCheck.setVisibility(View.GONE);
			}else {
				
				final ImsExpertInfo expertInfo = m_data.get(position);					
	
				// Toggling a check redraws the list and updates the send button in one step.
				m_imageCheck.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changeState(expertInfo);
						setSendVis();
					}
				});
				
				// The selected state is set on every bind because a recycled view may still show
				// another row's state.
				if(expertInfo.isCheck) {
					m_imageCheck.setSelected(expertInfo.isCheck);
				}else {
					m_imageCheck.setSelected(expertInfo.isCheck);
				}
				
				// Posting an event with no id hides any open "more" panel with the normal
				// animation whenever an expert row is bound.
				EventBus.getDefault().post(new HidePopEntity());
				
				m_imgMore.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showMore(convertView,expertInfo, position);
					}
				});
				
				ImageLoaderUtil.defaultImage(m_headerview, expertInfo.m_szUserHeader, R.mipmap.header_big);

				m_textName.setText(Html.fromHtml(expertInfo.m_strName));
				m_textType.setText("类　　型："+expertInfo.m_strExpertType);
				m_textProduct.setEllipsize(TextUtils.TruncateAt.END);
				m_textProduct.setSingleLine();

				// The second field is appended after "、" only when it is non-null and non-empty.
				if(expertInfo.m_strField2 != null && !expertInfo.m_strField2.equals("")){
					m_textProduct.setText("擅长领域："+expertInfo.m_strField1+"、"+expertInfo.m_strField2);
				}else{
					m_textProduct.setText("擅长领域："+expertInfo.m_strField1);
				}
				
				// Tapping the avatar opens the same expert detail screen as tapping the row.
				m_headerview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ImsExpertInfo servInfo = m_data.get(position);
						Intent intent = new Intent(getActivity(), ExpertViewActivity.class);
						intent.putExtra("userid", servInfo.m_ulUserID);
						jumpActivity(intent);
					}
				});
			}
			
			return arg1;
		}

		/**
		 * Closes any open panel, then inflates a new one into the row and animates it in with
		 * CMTool.showTools. The row layout's root must be a ViewGroup for this to work.
		 */
		private void showMore(View convertView, final ImsExpertInfo result, final int position) {
			EventBus.getDefault().post(new HidePopEntity());
			content = listContainer.inflate(R.layout.list_item_server_need_more, null);
			// The panel spans the screen width minus 90 dp and the full row height, and it is then
			// added as a child of the row view.
			content.setLayoutParams(new ViewGroup.LayoutParams(CMTool
					.getScreenWidth(mContext)
					- CMTool.Dp2Px(mContext, 90.0F), ViewGroup.LayoutParams.MATCH_PARENT));
			((ViewGroup) convertView).addView(content);
			CMTool.showTools(mContext, content);

			LinearLayout layoutNone = (LinearLayout) ViewHolder.get(content,R.id.layout_none);

			TextView textContact = (TextView) ViewHolder.get(content,R.id.text_contact);
			TextView textCommit = (TextView) ViewHolder.get(content,R.id.text_collect);
			
			textContact.setText("联系我");
			// Only the contact action is offered here; the collect button is hidden.
			textCommit.setVisibility(View.GONE);

			// Tapping the empty area of the panel just closes it.
			layoutNone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
				}
			});

			textContact.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					MyApplication m_application = ((MyApplication) mContext.getApplicationContext());
					// If the user is logged in, this does nothing when the expert is the user
					// themselves. Otherwise it opens the contact if the application already has
					// that user's info, or adds them as a temporary friend.
					if(m_application.IsLogin()) {
						long ulUserID = result.m_ulContactId;
						if( ulUserID != m_application.GetLocalUserID()) {
							ImsUserInfo imsUserInfo = m_application.GetUserInfo(ulUserID);
							if(imsUserInfo != null) {
								CMTool.jumpContact(getActivity(), imsUserInfo.m_ulUserID);
							}else {
								m_application.m_IMCImpl.AddTempFriend(ulUserID);
							}
						}
					}else {
						Intent intent = new Intent(getActivity(), LoginActvity.class);
						jumpActivity(intent);
					}
				}
			});
		}
		
		/**
		 * Flips the check flag on the shared model object, so the choice survives row recycling
		 * and is seen by the send button's scan of m_data.
		 */
		public void changeState(ImsExpertInfo itemInfo) {
			itemInfo.isCheck = !itemInfo.isCheck;
			lastItemInfo = itemInfo;
			notifyDataSetChanged();
		}
	}
	
	private void InitPopupWindow() {
		View viewExpert = getActivity().getLayoutInflater().inflate(R.layout.index_news_place,null);
		m_popupRegion = new PopupWindow(viewExpert,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		m_popupRegion.setBackgroundDrawable(new BitmapDrawable());
		m_popupRegion.setOutsideTouchable(true);
		m_listRegion = (ListView) viewExpert .findViewById(R.id.list_place);
		
		ListView listType = (ListView) viewExpert.findViewById(R.id.list_department);
		listType.setVisibility(View.GONE);

		final MyExpertRegionAdapter adapterExpert = new MyExpertRegionAdapter(getActivity());
		
		m_listRegion.setAdapter(adapterExpert);
		
		m_listRegion.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				adapterExpert.setSelectedPos(arg2);
				adapterExpert.notifyDataSetInvalidated();

				if (arg2 == 0) {
					m_szOrganizeType = "";
					m_textRegion.setText("领域");
					m_popupRegion.dismiss();
					adapterExpert.setSelectedPos(0);

					SetMgr.PutString("expert",m_szOrganizeType + " -" + m_szProfessionaltitle + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -"+m_szType+" ");
					
					refreshList();
				} else {
					m_szOrganizeType = adapterExpert.getItem(arg2).toString();
					
					SetMgr.PutString("expert",m_szOrganizeType + " -" + m_szProfessionaltitle + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -"+m_szType+" ");
					
					m_textRegion.setText(m_szOrganizeType);
					m_popupRegion.dismiss();
					adapterExpert.setSelectedPos(arg2);
					refreshList();
				}
			}
		});


	}
	
	/**
	 * Restores the six filters saved by the popups and sets the header labels; an empty stored
	 * value leaves the defaults in place.
	 */
	private void getLoacal() {
		String szDeclare = SetMgr.GetString("expert", "");
		if(szDeclare == null || szDeclare.equals("")){
			return;
		}
		// Pieces are read by position after trimming. For " - - - - - " all six filters come back
		// as empty strings.
		String szSplit []  = szDeclare.split("-");
		m_szOrganizeType = szSplit[0].trim();
		m_szProfessionaltitle = szSplit[1].trim();
		m_szProvince = szSplit[2].trim();
		m_szCity = szSplit[3].trim();
		m_szDistrict = szSplit[4].trim();
		m_szType = szSplit[5].trim();
		
		if(!StringUtils.isEmpty(m_szOrganizeType)) {
			m_textRegion.setText(m_szOrganizeType);
		}
		
		if(!StringUtils.isEmpty(m_szProfessionaltitle)) {
			m_textExpert.setText(m_szProfessionaltitle);
		}
		
		if(!StringUtils.isEmpty(m_szType)) {
			m_textType.setText(m_szType);
		}
		
		// For area, each non-empty level overwrites the label in turn, so the most specific level
		// is the one shown.
		if(!StringUtils.isEmpty(m_szProvince)) {
			m_textArea.setText(m_szProvince);
		}
		
		if(!StringUtils.isEmpty(m_szCity)) {
			m_textArea.setText(m_szCity);
		}
		
		if(!StringUtils.isEmpty(m_szDistrict)) {
			m_textArea.setText(m_szDistrict);
		}
	}
	
	/**
	 * The scan stops at the first checked expert. The send button shows if at least one expert is
	 * checked and is hidden otherwise.
	 */
	private void setSendVis() {
		int nVis = 0;
		for(int i=0; i<m_data.size(); i++) {
			if(m_data.get(i).isCheck) {
				nVis++;
				break;
			}
		}
		
		if(nVis > 0) {
			m_imageSend.setVisibility(View.VISIBLE);
		}else {
			m_imageSend.setVisibility(View.GONE);
		}
	}
	
}
