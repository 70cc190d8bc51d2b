/*
 * Shows a paged, filterable list of companies that the user can check and send a notice to. Each
 * filter has its own source: industry comes from an industry popup through the shared listener,
 * region from an area popup, and the search key from the host activity. Filter changes are saved
 * as one string under "OrgManager", and each change calls setRefresh, which resets the offset and
 * refetches. FetchCorporation asks for 10 rows from m_index. Its callbacks clear the list on a
 * refresh, append the rows, advance m_index and decide whether load-more stays enabled. Checked
 * companies collect in m_listSel, which shows or hides the send button and is handed to
 * OrgSendNoticeActivity; an ImsCompanyEventList event replaces that selection.
 */
package cn.calmelio.activity.homePage.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.OrgManagerCompanyListAdapter;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.base.BaseSearchActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.model.ImsCompanyEventList;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowOrgIndustry;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class OrgCompanySearchFragment extends BaseFragment
{
	private LinearLayout m_mRoot, m_layoutHead;
	private LinearLayout m_layoutIndustry, m_layoutArea;
	private TextView m_textIndustry, m_textArea;
	private ImageView m_lineHead, m_imageSend;
	private PullRefreshListView m_listview;

	private OrgManagerCompanyListAdapter m_adapter;
	/**
	 * m_lists holds the rows shown in the list view; m_listSel holds the companies currently
	 * checked through the adapter.
	 */
	private ArrayList<ImsCompany> m_listSel, m_lists;
	/**
	 * Row offset for the next request, equal to the number of rows appended since the last
	 * refresh.
	 */
	private int m_index = 0;
	/**
	 * True from setRefresh until the first response arrives; that response clears m_lists before
	 * appending, instead of adding to the old rows.
	 */
	private boolean m_isRefresh = true;
	private String m_industry = "", m_szProvince = "", m_szCity = "", m_szDistrict = "", m_key = "";
	private MyApplication m_application;
	private boolean m_bIsRefresh = true, m_isVisible = false;
	/**
	 * Parallel lists built on each send tap: ids and names at the same index belong to one
	 * company.
	 */
	private ArrayList<Long> m_listSelectID;
	private ArrayList<String> m_listSelectName;

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		m_mRoot = (LinearLayout) getViewById(R.id.m_root);
		m_layoutHead = (LinearLayout) getViewById(R.id.layout_head);
		m_layoutIndustry = (LinearLayout) getViewById(R.id.layout_industry);
		m_textIndustry = (TextView) getViewById(R.id.text_industry);
		m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
		m_textArea = (TextView) getViewById(R.id.text_area);
		m_lineHead = (ImageView) getViewById(R.id.line_head);
		m_imageSend = (ImageView) getViewById(R.id.image_send);
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);
		// The adapter receives m_lists and m_listSel, both created in initVariables, and the
		// success and failure callbacks call notifyDataSetChanged after the rows change.
		m_adapter = new OrgManagerCompanyListAdapter(getActivity(), m_lists, R.layout.list_item_org_manager, true, listener, m_listSel);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener()
		{
			@Override
			public void onRefresh()
			{
				setRefresh();
			}

			@Override
			public void onLoad()
			{
				// A load-more appends at the current m_index offset; only setRefresh resets the
				// offset to 0.
				// While a refresh is still pending, its response will replace the list, so wait
				// for it.
				if (m_isRefresh)
				{
					return;
				}
				m_isRefresh = false;
				FetchCorporation();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				EventBus.getDefault().post(new HidePopEntity("-1"));
				ImsCompany entity = m_lists.get(position);
				Intent intent = new Intent(getActivity(), OrgDetailActivity.class);
				// The detail screen receives the company's m_ulUserID under "userid".
				intent.putExtra("userid", entity.m_ulUserID);
				jumpActivity(intent);
			}
		});
		m_layoutIndustry.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The popup gets the shared listener and the current industry; a choice comes back
				// through the listener as type 0.
				PopupWindowOrgIndustry popupWindowOrgIndustry = new PopupWindowOrgIndustry(getActivity(), v, v.getWidth(), listener, m_industry);
				popupWindowOrgIndustry.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				popupWindowOrgIndustry.setOnDismissListener(new PopupWindow.OnDismissListener()
				{
					@Override
					public void onDismiss()
					{
					}
				});
				popupWindowOrgIndustry.showAsDropDown(v, 0, 1);
			}
		});

		m_layoutArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PopupWindowArea popupWindowArea = new PopupWindowArea(getActivity(), v, v.getWidth(), null,
						"OrgManager", false)
				{
					// A "全部" value at any level clears that level and every level below it, and
					// the label shows the deepest level left non-empty. For example, province P
					// with city "全部" clears city and district and sets the label to P; a province
					// of "全部" clears all three and resets the label to "地域".
					@Override
					public void SelectType(String szType, String szDepartment, String szPlace,
							String szProvince, String szCity, String szDistrinct)
					{
						m_szProvince = szProvince;
						m_szCity = szCity;
						m_szDistrict = szDistrinct;

						if("全部".equals(m_szProvince))
						{
							m_szProvince = "";
							m_szCity = "";
							m_szDistrict = "";
							m_textArea.setText("地域");
						}

						if("全部".equals(m_szCity))
						{
							m_szCity = "";
							m_szDistrict = "";
						}

						if("全部".equals(m_szDistrict))
						{
							m_szDistrict = "";
						}

						if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince))
						{
							m_textArea.setText(m_szProvince);
						}
						if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity))
						{
							m_textArea.setText(m_szCity);
						}
						if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict))
						{
							m_textArea.setText(m_szDistrict);
						}
						// Saves the filters as one string: industry "A", province "P" and empty
						// city and district give "A - -P - - ".
						SetMgr.PutString("OrgManager",
								m_industry + " - -" + m_szProvince + " -"
										+ m_szCity + " -" + m_szDistrict + " ");
						setRefresh();
						super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
					}

				};
				popupWindowArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener()
				{
					@Override
					public void onDismiss()
					{
					}
				});
				popupWindowArea.showAsDropDown(v, 0, 1);
			}
		});

		m_imageSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a login the user is sent to the login screen, and the current selection
				// stays as it is.
				if (!m_application.IsLogin())
				{
					jumpActivity(new Intent(getActivity(), LoginActvity.class));
				} else
				{
					m_listSelectID = new ArrayList<Long>();
					m_listSelectName = new ArrayList<String>();
					for (int i = 0; i < m_listSel.size(); i++)
					{
						// The corp id is written under the "userid" key in the JSON built below.
						m_listSelectID.add(m_listSel.get(i).m_ulCorpid);
						m_listSelectName.add(m_listSel.get(i).m_strCorpname);
					}
					if (StringUtils.isEmpty(m_listSelectID))
					{
						toast("请选择要发送的企业");
					} else
					{
						// Each checked company becomes one {"userid", "username"} object, in the
						// same order as m_listSel.
						JSONArray jsonArray = new JSONArray();
						if (m_listSelectID != null)
						{
							for (int i = 0; i < m_listSelectID.size(); i++)
							{
								try
								{
									JSONObject person = new JSONObject();
									person.put("userid", m_listSelectID.get(i));
									person.put("username", m_listSelectName.get(i));
									jsonArray.put(person);
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}

                        String msgtitle = "";
                        String msgintro = "";
                        String url = "";
                        Intent intent = new Intent(getActivity(), OrgSendNoticeActivity.class);
                        // The list is passed as a Serializable extra, so every ImsCompany in it
                        // has to serialize when the intent is delivered. Title, intro and url are
                        // sent empty, and isPost is true.
                        intent.putExtra("list", m_listSel);
                        intent.putExtra("member", jsonArray.toString());
                        intent.putExtra("msgtitle", msgtitle);
                        intent.putExtra("msgintro", msgintro);
                        intent.putExtra("url", url);
                        intent.putExtra("isPost", true);
                        jumpActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void initVariables()
	{
		m_listSel = new ArrayList<ImsCompany>();
		m_lists = new ArrayList<ImsCompany>();
		m_application = (MyApplication) getActivity().getApplication();
	}

	@Override
	protected void loadData()
	{
		// Region fields for a gov account are prefilled from the application, and the label ends
		// on the deepest non-empty level, before the first fetch runs.
		if (m_application.m_bIsGov)
		{
			if (!StringUtils.isEmpty(m_application.m_szGovProvince))
			{
				m_szProvince = m_application.m_szGovProvince;
				m_textArea.setText(m_szProvince);
			}
			if (!StringUtils.isEmpty(m_application.m_szGovCity))
			{
				m_szCity = m_application.m_szGovCity;
				m_textArea.setText(m_szCity);
			}
			if (!StringUtils.isEmpty(m_application.m_szGovArea))
			{
				m_szDistrict = m_application.m_szGovArea;
				m_textArea.setText(m_szDistrict);
			}
		}

		setRefresh();
	}

	/**
	 * Starting again at offset 0 with m_isRefresh set makes the response replace the list rather
	 * than extend it.
	 */
	private void setRefresh()
	{
		m_index = 0;
		m_isRefresh = true;
		FetchCorporation();
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, whichever one started the
	 * request.
	 */
	private void onRefreshComplete()
	{
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			m_isVisible = true;
		} else
		{
			m_isVisible = false;
		}
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_org_company_search;
	}

	/**
	 * Handles three event types: 0 is an industry choice from the popup, 3 is a send to one
	 * company, and 5 is a checkbox toggle; any other type is ignored.
	 */
	private ICustomListener listener = new ICustomListener()
	{
		@Override
		public void onCustomListener(int type, Object value, int position)
		{
			switch (type)
			{
				case 0:
					String resultStr = (String)value;
				m_industry = resultStr;
					m_textIndustry.setText(m_industry);

					// A "全部" choice clears the industry filter and restores the "行业" label, after
					// the label was first set to the raw choice.
					if("全部".equals(resultStr))
					{
						m_industry = "";
						m_textIndustry.setText("行业");
					}

					SetMgr.PutString("OrgManager",
							m_industry + " - -" + m_szProvince + " -"
									+ m_szCity + " -" + m_szDistrict + " ");
					setRefresh();
				break;

				case 3:
					// Sends to this single company only, with an empty member string rather than a
					// JSON array.
					ImsCompany entity = (ImsCompany) value;
					ArrayList<ImsCompany> listSel = new ArrayList<ImsCompany>();
					listSel.add(entity);

					String msgtitle = "";
					String msgintro = "";
					String url = "";
					Intent intent = new Intent(getActivity(), OrgSendNoticeActivity.class);
					intent.putExtra("list", listSel);
					intent.putExtra("member", "");
					intent.putExtra("msgtitle", msgtitle);
					intent.putExtra("msgintro", msgintro);
					intent.putExtra("url", url);
					intent.putExtra("isPost", true);
					jumpActivity(intent);
					break;

				case 5:
					ImsCompany file = (ImsCompany) value;
					// isCheck holds the new state; remove drops the first element equal to this
					// company, so removing one that is not in the list changes nothing.
					if (file.isCheck)
					{
						m_listSel.add(file);
					} else
					{
						m_listSel.remove(file);
					}
					// The send button stays visible only while at least one company is checked.
					setSendVis();
					break;
			}
		}
	};

	/**
	 * 10 is the page size used in FetchCorporation. A full page keeps load-more on, while a
	 * shorter one (for example 7 rows) marks the last page and turns it off. A null result keeps
	 * the has-more flag and leaves pull-load unchanged.
	 */
	private void setMore(List mResult)
	{
		if (null == mResult)
		{
			m_listview.setHasMoreData(true);
		} else if (mResult.size() >= 10)
		{
			m_listview.setHasMoreData(true);
			m_listview.setPullLoadEnabled(true);
		} else
		{
			m_listview.setHasMoreData(false);
			m_listview.setPullLoadEnabled(false);
		}
	}

	private void setSendVis()
	{
		int count = m_listSel.size();
		if (count > 0)
		{
			m_imageSend.setVisibility(View.VISIBLE);
		} else
		{
			m_imageSend.setVisibility(View.GONE);
		}
	}

	public void FetchCorporation()
	{
        // Arguments are offset, page size 10, search key, then the industry, province, city and
        // district filters; an empty string leaves that filter out of the request values.
        Call<Object> call = UtilHttpRequest.getIOrgResource().FetchCorporation(m_index,
				10, m_key, m_industry, m_szProvince, m_szCity, m_szDistrict);

		UtilModel.FetchList((BaseSearchActivity) getActivity(), call, new ResultArrayCallBackNew()
		{
			@Override
			public void onSuccess(ArrayList jsonArray)
			{
				List<ImsCompany> list = ImsCompany.parse(jsonArray);
				if (m_isRefresh)
				{
					m_isRefresh = false;
					m_lists.clear();
				}
				onRefreshComplete();
				setMore(list);
				if (!StringUtils.isEmpty(list))
				{
					m_lists.addAll(list);
					// After two full pages m_index is 20, so the next load-more asks for rows
					// starting at 20.
					m_index += list.size();
				}
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
				setSendVis();
			}

			@Override
			public void onFailure(String message)
			{
				// A failure counts as an empty page: during a refresh the list is emptied, and in
				// every case load-more is turned off.
				List<ImsCompany> list = new ArrayList();
				if (m_isRefresh)
				{
					m_isRefresh = false;
					m_lists.clear();
				}
				onRefreshComplete();
				setMore(list);
				if (!StringUtils.isEmpty(list))
				{
					m_lists.addAll(list);
					m_index += list.size();
				}
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
				setSendVis();
			}
		});
	}

	@Subscribe
	public void onEventMainThread(ImsCompanyEventList model)
	{
		// The event's list replaces the whole selection, and then the companies are refetched.
		ArrayList<ImsCompany> list = model.getM_list();
		m_listSel.clear();
		m_listSel.addAll(list);
		setRefresh();
		setSendVis();
	}

	/**
	 * Stores the key used by every later fetch until it is replaced, refetches from offset 0, and
	 * hides the filter header.
	 */
	public void action_EditSearch(View v, String key)
	{
		m_key = key;
		setRefresh();
		m_layoutHead.setVisibility(View.GONE);
	}
}
