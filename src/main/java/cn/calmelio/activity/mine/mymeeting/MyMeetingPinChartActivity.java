/*
 * Shows two pie charts of a meeting's statistics. The first splits all registrants into approved,
 * rejected and unreviewed. The second splits approved registrants into signed-in and not
 * signed-in. The meeting id comes from the launching intent, and the statistics request is sent
 * from initViews. Its callback fills the legend texts, sets each chart's sweep angles and clicks
 * text_vis, whose listener then shows the chart layouts that still have data.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.view.PinChart;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

/**
 * 会议统计图表Activity
 * 
 */
@SuppressWarnings({ "all" })
public class MyMeetingPinChartActivity extends BaseActivity {
	private PinChart m_viewChart1;
	private PinChart m_viewChart2;

	private LinearLayout m_layoutChart1;
	private LinearLayout m_layoutChart2;
	private TextView m_textChart1;
	private TextView m_textChart2;
	private TextView m_textVis;

	private TextView m_text1;
	private TextView m_text2;
	private TextView m_text3;
	private TextView m_text4;
	private TextView m_text5;
	private long m_ulMeetingid=0;
	// These flags say whether each chart's layout may be shown. The statistics callback clears a
	// flag when that chart has no data, before it triggers the text_vis click.
	private boolean m_bvis1=true,m_bvis2=true;
	@Override
	public int getMainLayout() {
		return R.layout.activity_my_meeting_pinchart;
	}

	@Override
	protected void initVariables() {
		Intent it = getIntent();
		// Defaults to 0 when the extra is absent, and that 0 is then sent as the meeting id.
		m_ulMeetingid = it.getLongExtra("meetingid", 0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("统计图表");
		m_textVis = (TextView) findViewById(R.id.text_vis);
		m_textChart1 = (TextView) findViewById(R.id.text_chart1);
		m_viewChart1 = (PinChart) findViewById(R.id.view_chart1);
		m_layoutChart1 = (LinearLayout) findViewById(R.id.layout_chart1);

		m_textChart2 = (TextView) findViewById(R.id.text_chart2);
		m_viewChart2 = (PinChart) findViewById(R.id.view_chart2);
		m_layoutChart2 = (LinearLayout) findViewById(R.id.layout_chart2);

		m_text1 = (TextView) findViewById(R.id.text_1);
		m_text2 = (TextView) findViewById(R.id.text_2);
		m_text3 = (TextView) findViewById(R.id.text_3);
		m_text4 = (TextView) findViewById(R.id.text_4);
		m_text5 = (TextView) findViewById(R.id.text_5);

		m_textVis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener acts only while the first chart's layout is not VISIBLE. It then
				// shows just the layouts whose flag is still true, so with both flags false a
				// click changes nothing.
				if(m_layoutChart1.getVisibility()!= View.VISIBLE){
					if(m_bvis1) {
						m_layoutChart1.setVisibility(View.VISIBLE);
					}
					if(m_bvis2) {
						m_layoutChart2.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// The id is sent as a string. loadData stays empty because the whole fetch happens here.
		Call<Object> call = UtilHttpRequest.getIMeetingResource().FetchMeetingStatistical(""+m_ulMeetingid);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				int all = Integer.parseInt(""+map.get("all"));
				int through = Integer.parseInt(""+map.get("through"));
				int notthrough = Integer.parseInt(""+map.get("notthrough"));
				int notaudit = Integer.parseInt(""+map.get("notaudit"));
				int signin = Integer.parseInt(""+map.get("signin"));
				int notsignin = Integer.parseInt(""+map.get("notsignin"));
				// With no registrants, both charts get placeholder text instead of angles. Both
				// flags are cleared, so the click below reveals neither layout.
				if(all==0){
					m_textChart1.setText("暂无报名人数");
					m_textChart2.setText("暂无签到人数");
					m_bvis1=false;
					m_bvis2=false;
					m_textVis.performClick();
					updateSuccessView();
				}else{
					// Each share becomes whole degrees by integer division, so remainders are
					// dropped. For example, all=7, through=3, notthrough=2 and notaudit=2 give
					// 154, 102 and 102, which sum to 358.
					int c1 = through*360/all;
					int c2 = notthrough*360/all;
					int c3 = notaudit*360/all;
					m_viewChart1.sweepAngles = new float[]{ c1 , c2 , c3 };
					m_text1.setText("审核通过("+through+")人");
					m_text2.setText("审核未通过("+notthrough+")人");
					m_text3.setText("未审核("+notaudit+")人");
					m_text4.setText("已经签到("+signin+")人");
					m_text5.setText("未签到("+notsignin+")人");

					// The second chart divides by the approved count. With no approved registrants
					// it gets no angles and stays hidden, while the first chart is still shown.
					if(through==0){
						m_textChart2.setText("暂无签到人数");
						m_bvis2=false;
						m_textVis.performClick();
						updateSuccessView();
					}else{
						// For example, through=4, signin=3 and notsignin=1 give 270 and 90
						// degrees.
						c1 = signin*360/through;
						c2 = notsignin*360/through;
						m_viewChart2.sweepAngles = new float[]{ c1 , c2 };
						m_textVis.performClick();
						updateSuccessView();
					}
				}
			}
			@Override
			public void onFailure(String message) {
				toast("网络请求异常，请稍后重试！");
			}
		});
	}

	@Override
	protected void loadData() {

	}
}
