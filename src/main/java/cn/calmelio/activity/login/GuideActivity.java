/*
 * Lets the user pick interest settings in four grids and submit them: one city from the province
 * list, one or more needs, one enterprise phase and one or more industries. loadData sends three
 * option-list requests, one per code type; each reply fills its list and preselects its first id.
 * Once all three lists are non-empty the saved guide is fetched and its choices are applied over
 * those defaults, and only then is the page revealed. Single-choice grids keep the choice as an
 * adapter index, and multi-choice grids keep it as checked flags on the items. Every grid also
 * writes the id string fields that the commit button sends.
 */
package cn.calmelio.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.GuideAreaAdapter;
import cn.calmelio.adapter.GuideNeedAdapter;
import cn.calmelio.adapter.GuidePhasesAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IHomeResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.GuideEntity;
import cn.calmelio.model.GuideNeedMode;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.utils.CMTool;
import cn.calmelio.view.MyGridView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;

public class GuideActivity extends BaseActivity
{
	private GuideAreaAdapter m_adapterArea;
	private GuideNeedAdapter m_adapterNeed;// 需求adapter
	private GuidePhasesAdapter m_adapterPhases;// 企业所处阶段
	private GuideNeedAdapter m_adapterIndustry;// 所处行业
	private List<String> m_listArea;// 地区集合
	private List<GuideNeedMode> m_listNeed;// 需求
	private List<GuideNeedMode> m_listPhases;// 所处阶段
	private List<GuideNeedMode> m_listIndustry;// 所处行业
	private MyGridView m_gridViewArea;// 地区
	private MyGridView m_gridViewNeed;// 需求
	private MyGridView m_gridViewPhases;// 企业所处阶段
	private MyGridView m_gridViewIndustry;// 所处行业
	private MyApplication m_application;
	/**
	 * Selected city name; it starts at this default and is replaced by a grid tap or by the saved
	 * guide.
	 */
	private String m_strArea = "合肥市";
	/**
	 * Checked need ids joined with commas, such as "A,B"; the industry field below uses the same
	 * format, while the phase field holds a single id.
	 */
	private String m_strNeedId = "";
	private String m_strPhasesId = "";
	private String m_strIndustryId = "";
	/**
	 * Option-list code types in a fixed order: FetchGuideType sends replies for index 0 to needs,
	 * 1 to phases and 2 to industries.
	 */
	private String m_strCodeType[] = { "FFA843F2-43F1-4784-A232-70607A1FB0D0",
			"FFA843F2-43F1-4784-A232-70607A1FB0D1",
			"6475C1A5-57CC-4995-847C-8330BF74EE94" };
	private Button m_btnCommint;

	@Override
	public int getMainLayout() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();

		m_listArea = new ArrayList<String>();
		// Area options are the city names of this province, read from resources.
		m_listArea = PoliticalMap.getCityList(getResources(), "安徽省");
		m_adapterArea = new GuideAreaAdapter(this, m_listArea,
				R.layout.activity_guide_gridview_item);

		m_listNeed = new ArrayList<GuideNeedMode>();
		m_adapterNeed = new GuideNeedAdapter(this, m_listNeed,
				R.layout.activity_guide_gridview_item);

		m_listPhases = new ArrayList<GuideNeedMode>();
		m_adapterPhases = new GuidePhasesAdapter(this, m_listPhases,
				R.layout.activity_guide_gridview_item);

		m_listIndustry = new ArrayList<GuideNeedMode>();
		m_adapterIndustry = new GuideNeedAdapter(this, m_listIndustry,
				R.layout.activity_guide_gridview_item);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		m_gridViewArea = (MyGridView) getViewById(R.id.grid_area);
		m_gridViewArea.setAdapter(m_adapterArea);
		m_gridViewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Single choice: the adapter highlights the tapped index, and the city name at
				// that index becomes the value sent on commit.
				m_adapterArea.setSelsetorId(position);
				m_adapterArea.notifyDataSetChanged();
				m_strArea = m_listArea.get(position);
			}
		});

		m_gridViewNeed = (MyGridView) getViewById(R.id.grid_need);
		m_gridViewNeed.setAdapter(m_adapterNeed);
		m_gridViewNeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Multi choice: the tap flips the item's checked flag, then the id string is
				// rebuilt from scratch over the whole list in list order, so with items A, B, C
				// and B, C checked it becomes "B,C", and with none checked it stays empty.
				if (m_listNeed.get(position).isChecked()) {
					m_listNeed.get(position).setChecked(false);
				} else {
					m_listNeed.get(position).setChecked(true);
				}
				m_adapterNeed.notifyDataSetChanged();
				m_strNeedId = "";
				for (int i = 0; i < m_listNeed.size(); i++) {

					// An id is appended only when the string built so far does not already contain
					// it.
					if (m_listNeed.get(i).isChecked()
							&& !m_strNeedId.contains(
									m_listNeed.get(i).getID())) {
						if (m_strNeedId.equals("")) {
							m_strNeedId = m_listNeed.get(i).getID();
						} else {
							m_strNeedId = m_strNeedId + ","
									+ m_listNeed.get(i).getID();
						}
					}
				}
				System.out.println(m_strNeedId);
			}
		});

		m_gridViewPhases = (MyGridView) getViewById(R.id.grid_phases);
		m_gridViewPhases.setAdapter(m_adapterPhases);
		m_gridViewPhases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				m_adapterPhases.setSelsetorId(position);
				m_adapterPhases.notifyDataSetChanged();
				// The phase is a single id, replaced on each tap, not a joined list.
				m_strPhasesId = m_listPhases.get(position).getID();
			}
		});

		m_gridViewIndustry = (MyGridView) getViewById(R.id.grid_industry);
		m_gridViewIndustry.setAdapter(m_adapterIndustry);
		m_gridViewIndustry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Same toggle-and-rebuild as the need grid, producing the comma-joined industry
				// ids.
				if (m_listIndustry.get(position).isChecked()) {
					m_listIndustry.get(position).setChecked(false);
				} else {
					m_listIndustry.get(position).setChecked(true);
				}
				m_adapterIndustry.notifyDataSetChanged();
				m_strIndustryId = "";
				for (int i = 0; i < m_listIndustry.size(); i++) {
					if (m_listIndustry.get(i).isChecked()
							&& !m_strIndustryId.contains(
									m_listIndustry.get(i).getID())) {
						if (m_strIndustryId.equals("")) {
							m_strIndustryId = m_listIndustry.get(i).getID();
						} else {
							m_strIndustryId = m_strIndustryId + ","
									+ m_listIndustry.get(i).getID();
						}
					}

				}

				System.out.println(m_strIndustryId);
			}
		});
		setTitle("兴趣导向");
		// The caller must pass a "from" extra; the back control is shown only when it equals
		// "setting", and a missing extra makes equals fail on null.
		if (getIntent().getStringExtra("from").equals("setting")) {
			m_textBack.setVisibility(View.VISIBLE);
		} else {
			m_textBack.setVisibility(View.GONE);
		}

		m_btnCommint = (Button) getViewById(R.id.btn_commit);
		m_btnCommint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog opened here is dismissed in both callbacks of commintGuide.
				CMTool.progressDialogShow(GuideActivity.this, "请稍候...", false);
				// 提交接口
				System.out.println(m_strArea + m_strNeedId + m_strPhasesId
						+ m_strIndustryId);
				// Sends whatever the four fields hold at tap time, which can still be the
				// first-item defaults if the user changed nothing and the saved guide did not
				// load.
				commintGuide(m_strArea, m_strNeedId, m_strPhasesId,
						m_strIndustryId);

			}
		});
	}

	@Override
	protected void loadData() {
		for (int i = 0; i < m_strCodeType.length; i++) {
			// 依次请求三个接口
			FetchGuideType(m_strCodeType[i]);
		}

	}

	// 获得指南所需的数据
	private void FetchGuideType(final String codeType) {
		// Each reply is matched to its list by the code type captured for this call, so the three
		// replies may arrive in any order.
		IHomeResource iHomeResource = UtilHttpRequest.getIHomeResource();
		Call<Object> call = iHomeResource.FetchGuideType(codeType);
		UtilModel.FetchList(GuideActivity.this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				// The first parsed item becomes the default id for its field; the list is indexed
				// directly, so each reply must hold at least one item.
				List<GuideNeedMode> list = GuideNeedMode.parse(jsonArray);
				if (codeType.equals(m_strCodeType[0])) {
					m_strNeedId = list.get(0).m_szID;
					m_listNeed.addAll(list);
					m_adapterNeed.notifyDataSetChanged();
				} else if (codeType.equals(m_strCodeType[1])) {
					// 所处企业阶段
					m_strPhasesId = list.get(0).m_szID;
					m_listPhases.addAll(list);
					m_adapterPhases.notifyDataSetChanged();
				} else if (codeType.equals(m_strCodeType[2])) {
					// 所处行业
					m_strIndustryId = list.get(0).m_szID;
					m_listIndustry.addAll(list);
					m_adapterIndustry.notifyDataSetChanged();
				}
				// 三类数据都返回后再请求指南
				if (!m_listNeed.isEmpty() && !m_listPhases.isEmpty() && !m_listIndustry.isEmpty()) {
					// Only the reply that completes the third list finds all three non-empty, so
					// the saved guide is requested once, after every option list is in place for
					// matching.
					FetchGuide();
				}
			}

			@Override
			public void onFailure(String string) {
				// On failure the page is revealed at once; the saved guide is then never fetched,
				// because one list stays empty.
				updateSuccessView();
			}
		});
	}

	private void commintGuide(String city, String moduleId, String stageId,
			String industuryId) {
		IHomeResource iHomeResource = UtilHttpRequest.getIHomeResource();
		// The service takes its arguments as session, city, stage, industry and module, which
		// differs from this method's parameter order; moduleId carries the need ids.
		Call<Object> call = iHomeResource.CommintGuide(
				MyApplication.m_szSessionId, city, stageId, industuryId,
				moduleId);
		UtilModel.FetchMap(GuideActivity.this, call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> map) {
				System.out.println();
				// The reply must contain "ret"; "ok" shows a toast and closes the page, and any
				// other value keeps it open with a failure toast.
				if (map.get("ret").equals("ok")) {
					toast("修改成功");
					finish();
				} else {
					toast("修改失败");
				}
				CMTool.progressDialogDismiss();
			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				System.out.println();
			}
		});
	}

	private void FetchGuide() {
		// 获得指南

		IHomeResource iHomeResource = UtilHttpRequest.getIHomeResource();
		Call<Object> call = iHomeResource
				.FetchGuide(MyApplication.m_szSessionId);
		UtilModel.FetchList(GuideActivity.this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				// An empty reply means no saved guide, so the else branch selects the first option
				// in each grid.
				if (jsonArray.size() != 0) {
					List<GuideEntity> list = GuideEntity.parse(jsonArray);
					// Only the first saved entry is used; its city is highlighted if it is in the
					// province list, and otherwise the name is still kept for commit with no cell
					// highlighted.
					m_strArea = list.get(0).m_szCity;
					for (int i = 0; i < m_listArea.size(); i++) {
						if (m_listArea.get(i).equals(m_strArea)) {
							m_adapterArea.setSelsetorId(i);
							m_adapterArea.notifyDataSetChanged();
						}
					}
					// The saved stage replaces the default phase id even when no option matches
					// it, in which case no phase cell is highlighted.
					m_strPhasesId = list.get(0).m_szStage;
					for (int i = 0; i < m_listPhases.size(); i++) {
						if (m_listPhases.get(i).getID().equals(m_strPhasesId)) {
							m_adapterPhases.setSelsetorId(i);
							m_adapterPhases.notifyDataSetChanged();
						}
					}
					// Saved industries and needs arrive as JSON array strings; each matching item
					// is checked, and the id fields join the elements with commas, as the clicks do.
					try {
						// 行业
						JSONArray arrayIndustry = new JSONArray(
								list.get(0).m_szIndustury);
						// A malformed industry string throws before this loop, and because it
						// shares the try below, the need section is then skipped too and
						// m_strNeedId keeps its earlier default.
						for (int i = 0; i < arrayIndustry.length(); i++) {
							String szIndustryId = arrayIndustry.getString(i);
							// Saved ids are joined even when no option matches them, so ["X","Y"]
							// gives "X,Y" while only matching items get checked.
							m_strIndustryId = i == 0 ? szIndustryId : m_strIndustryId + "," + szIndustryId;
							for (int j = 0; j < m_listIndustry.size(); j++) {
								if (m_listIndustry.get(j).getID()
										.equals(szIndustryId)) {
									m_listIndustry.get(j).setChecked(true);
									m_adapterIndustry.notifyDataSetChanged();
								}
							}
						}

						// 需求
						JSONArray arrayNeed = new JSONArray(
								list.get(0).m_szModuleCode);
						for (int i = 0; i < arrayNeed.length(); i++) {
							String szNeedId = arrayNeed.getString(i);
							m_strNeedId = i == 0 ? szNeedId : m_strNeedId + "," + szNeedId;
							for (int j = 0; j < m_listNeed.size(); j++) {
								if (m_listNeed.get(j).getID()
										.equals(szNeedId)) {
									m_listNeed.get(j).setChecked(true);
									m_adapterNeed.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// All three lists are non-empty here because this request is only made after
					// they have all loaded, so the direct first-item access below has an item to
					// use.
					m_adapterArea.setSelsetorId(0);
					m_adapterArea.notifyDataSetChanged();

					// With no saved guide the first need and industry are checked but their id
					// strings keep the defaults set when the lists loaded.
					m_listNeed.get(0).setChecked(true);
					m_adapterNeed.notifyDataSetChanged();

					m_adapterPhases.setSelsetorId(0);
					m_adapterPhases.notifyDataSetChanged();

					m_listIndustry.get(0).setChecked(true);
					m_adapterIndustry.notifyDataSetChanged();
				}
				// The page is revealed once this request returns; on failure it is shown with the
				// defaults from the option lists.
				updateSuccessView();
			}

			@Override
			public void onFailure(String string) {
				System.out.println();
				updateSuccessView();
			}
		});
	}
}
