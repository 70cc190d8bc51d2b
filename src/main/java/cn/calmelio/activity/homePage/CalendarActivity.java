/*
 * Shows a month calendar of policy notices and, below it, the notices that start, are ongoing or
 * end on one day. loadData sets the current month's range in m_ulStartTime and m_ulEndTime and
 * calls GetPolicyNotifyList, which fetches that range into m_data; its callback then filters
 * today's notices into m_dataSelect through UpdateListView and redraws the calendar. UpdateUI
 * either refilters m_data for a day or resets the range for a month and fetches again. MyAdapter
 * draws m_dataSelect, and tapping a row sends the notice's area, dates, link, status and text to
 * CalendarDetailActivity.
 */
package cn.calmelio.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsPolicyNotify;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.calendar.CalendarManager;
import cn.calmelio.view.calendar.CollapseCalendarView;
import cn.calmelio.viewModel.CalendarViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

import retrofit2.Call;

public class CalendarActivity extends BaseActivity {

	/**
	 * Every notice fetched for the current range; the calendar view is populated from this list.
	 */
	private List<ImsPolicyNotify> m_data;
	/**
	 * The notices for the selected day, in display order; the adapter and the row click both index
	 * this list, so positions match.
	 */
	private List<ImsPolicyNotify> m_dataSelect;
	private ListView m_listCalendar;
	private CollapseCalendarView m_CalendarView;
	private MyAdapter m_adapter;
	/**
	 * Bounds of the month being fetched, as returned by CMTool for a year and month; the start
	 * also tags each request so that late replies can be told apart.
	 */
	private long m_ulStartTime;
	private long m_ulEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_calendar;
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("项目日历");
		setHiddenTitleView();
		
		findViewById(R.id.text_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBtnCancel();
			}

		});
		
		m_listCalendar = (ListView) findViewById(R.id.list_calendar);
		// The calendar opens on today in month mode, and its range runs from five years before
		// today to five years after.
		CalendarManager manager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH,
				LocalDate.now().minusYears(5), LocalDate.now().plusYears(5));
		m_CalendarView = (CollapseCalendarView) findViewById(R.id.calendar);
		m_CalendarView.init(manager);
	}

	@Override
	protected void loadData() {
		// The lists and adapter are created here, before GetPolicyNotifyList and UpdateListView
		// run, because both use them.
		m_data = new ArrayList<ImsPolicyNotify>();
		m_dataSelect = new ArrayList<ImsPolicyNotify>();
		m_adapter = new MyAdapter();
		m_listCalendar.setAdapter(m_adapter);
		
		LocalDate localDate = LocalDate.now();
		int nYear = localDate.getYear();
		int nMonth = localDate.getMonthOfYear();
		
		// The first fetch covers the current month; UpdateUI replaces these bounds when another
		// month is shown.
		m_ulStartTime = CMTool.getMonthStartDay(nYear, nMonth);
		m_ulEndTime = CMTool.getMonthEndDay(nYear, nMonth);

		m_listCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImsPolicyNotify imsPolicyNotify = m_dataSelect.get(position);
				// Null parts count as empty, so the department fallback runs when both parts are
				// null or empty strings.
				String strArea = String.format("%s%s", imsPolicyNotify.m_szProvince == null ? "" : imsPolicyNotify.m_szProvince,
						imsPolicyNotify.m_szCity == null ? "" : imsPolicyNotify.m_szCity);
				if (strArea == null || strArea.equals("")) {
					imsPolicyNotify.m_szDepartment = imsPolicyNotify.m_szDepartment.replace("|",
							"");
					strArea = imsPolicyNotify.m_szDepartment;
				}
				
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
				// Notice times are multiplied by 1000, so they are held in seconds while Date
				// wants milliseconds; 1500000000 becomes 1500000000000.
				Date startDate = new Date(imsPolicyNotify.m_ulStartTime * 1000L);
				Date endDate = new Date(imsPolicyNotify.m_ulEndTime * 1000L);
				String time1 = format.format(startDate);
				String time2 = format.format(endDate);
				// Joins both days as yyyy.MM.dd-yyyy.MM.dd, the same text the list row shows.
				String time = String.format("%s-%s", time1,time2);
				
				// The extras are read under these keys by CalendarDetailActivity; "type" carries
				// the status label that UpdateListView set for the selected day.
				Intent it = new Intent(CalendarActivity.this, CalendarDetailActivity.class);
				it.putExtra("area", strArea);
				it.putExtra("time", time);
				it.putExtra("url", imsPolicyNotify.m_szUrl);
				it.putExtra("type", imsPolicyNotify.m_szType);
				it.putExtra("title", imsPolicyNotify.m_szNotice);
				it.putExtra("remark", imsPolicyNotify.m_szRemark);
                startActivity(it);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		// The fetch runs asynchronously, so the success view is shown at once and the list fills
		// in when the callback arrives.
		GetPolicyNotifyList();	
		updateSuccessView();
	}

	private void GetPolicyNotifyList() {
		
		m_data.clear();	
		// Copy of the range start at request time; if UpdateUI moves to another month before this
		// reply comes, the values differ and the reply is dropped, so an older month cannot
		// overwrite a newer one.
		final long ulStartTime = m_ulStartTime;
		Call<Object> call = UtilHttpRequest.getICalendar().FetchPolicyNotifyList(m_ulStartTime, m_ulEndTime);
		CalendarViewModel.FetchPolicyNoticeList(CalendarActivity.this, call, new ResultArrayCallBack() {

			@Override
			public void onSuccess(List list) {
				if (ulStartTime != m_ulStartTime) {
					return;
				}
				// Replacing rather than appending leaves m_data holding only this reply's notices.
				m_data.clear();
				if (!StringUtils.isEmpty(list)) {				
					m_data.addAll(list);					
					LocalDate localDate = LocalDate.now();
					// LocalDate.toString gives yyyy-MM-dd, the pattern UpdateListView parses;
					// after each fetch the list shows today rather than any day picked earlier.
					UpdateListView(localDate.toString());				
					m_CalendarView.populateLayout(m_data);										
				}else{		
						LocalDate localDate = LocalDate.now();
						UpdateListView(localDate.toString());				
						m_CalendarView.populateLayout(m_data);
				}
			}

			@Override
			public void onFailure(String response) {
				// Only the empty-result reply refreshes the views, showing the m_data that was
				// emptied before the request; other failure text leaves the views as they were.
				if (response != null && response.equals(Cmd.HttpResultEmpty)) {
					LocalDate localDate = LocalDate.now();
					UpdateListView(localDate.toString());				
					m_CalendarView.populateLayout(m_data);					
				}			
			}
		});				
	}

	/**
	 * A day string must be yyyy-MM-dd and only refilters the loaded m_data; a month string is
	 * split on '-' into year and month, so it needs at least two numeric parts or the parsing
	 * throws, and it sets new bounds and fetches again.
	 */
	public void UpdateUI(String strTime, boolean isDay) {
		
		if (strTime == null || strTime.equals("")) {
			return;
		}

		if (isDay) {
			UpdateListView(strTime);
		} else {
			String[] strTemp = strTime.split("-");
			int ulYear = Integer.parseInt(strTemp[0]);
			int ulMonth = Integer.parseInt(strTemp[1]);
			
			m_ulStartTime = CMTool.getMonthStartDay(ulYear, ulMonth);
			m_ulEndTime = CMTool.getMonthEndDay(ulYear, ulMonth);
			
			GetPolicyNotifyList();
		}

		// Redraws from m_data as it stands now; after a month change that is the list just
		// cleared, and the fetch callback redraws again when data comes.
		m_CalendarView.populateLayout(m_data);
	}

	/**
	 * Rebuilds m_dataSelect for one yyyy-MM-dd day and overwrites each matching notice's m_szType
	 * with its status label. A notice whose start and end fall on the same day hits the first
	 * branch and counts only as a start.
	 */
	private void UpdateListView(String strSelectTime) {

		m_dataSelect.clear();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date current = format.parse(strSelectTime);
			List<ImsPolicyNotify> dataListStartTemp = new ArrayList<ImsPolicyNotify>();
			List<ImsPolicyNotify> dataListGoingTemp = new ArrayList<ImsPolicyNotify>();
			List<ImsPolicyNotify> dataListEndTemp = new ArrayList<ImsPolicyNotify>();

			for (ImsPolicyNotify imsPolicyNotify : m_data) {
				Date startDate = new Date(imsPolicyNotify.m_ulStartTime * 1000L);
				Date endDate = new Date(imsPolicyNotify.m_ulEndTime * 1000L);

				// Both dates are cut to their day in the device time zone, so any time on the
				// selected day matches.
				startDate = format.parse(format.format(startDate));
				endDate = format.parse(format.format(endDate));
				// E.g. with a start on day 3 and an end on day 7, day 3 is a start, days 4 to 6
				// are ongoing, day 7 is the end, and any other day leaves the notice out.
				if (current.compareTo(startDate) == 0) {
					imsPolicyNotify.m_szType = "开始";
					dataListStartTemp.add(imsPolicyNotify);
				} else if (current.compareTo(startDate) > 0 && current.compareTo(endDate) < 0) {
					imsPolicyNotify.m_szType = "申报中";
					dataListGoingTemp.add(imsPolicyNotify);
				} else if (current.compareTo(endDate) == 0) {
					imsPolicyNotify.m_szType = "截止";
					dataListEndTemp.add(imsPolicyNotify);
				}
			}

			// Order shown: ending today, starting today, then ongoing
			for (ImsPolicyNotify imsPolicyNotify : dataListEndTemp) {
				m_dataSelect.add(imsPolicyNotify);
			}

			for (ImsPolicyNotify imsPolicyNotify : dataListStartTemp) {
				m_dataSelect.add(imsPolicyNotify);
			}

			for (ImsPolicyNotify imsPolicyNotify : dataListGoingTemp) {
				m_dataSelect.add(imsPolicyNotify);
			}

			m_adapter.notifyDataSetChanged();

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row per entry of m_dataSelect; the click listener reads that list directly, not
	 * through getItem.
	 */
	private class MyAdapter extends BaseAdapter {

		private ViewHolder holder = null;

		@Override
		public int getCount() {
			return m_dataSelect.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ImsPolicyNotify imsPolicyNotify = m_dataSelect.get(position);
			holder = null;
			// Inflates and binds views only when no recycled row is given; a recycled row brings
			// its ViewHolder in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.calendar_item, null);
				holder.m_textName = (TextView) convertView.findViewById(R.id.text_name);
				holder.m_textArea = (TextView) convertView.findViewById(R.id.text_area);
				holder.m_textTime = (TextView) convertView.findViewById(R.id.text_time);
				holder.m_textStatus = (TextView) convertView.findViewById(R.id.text_status);
				holder.m_imageStatus = (ImageView) convertView.findViewById(R.id.image_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.m_textName.setText(imsPolicyNotify.m_szNotice);
			
			// Same area rule as the row click: province and city joined, and when both are empty
			// the department with '|' removed, which is also written back into the notice.
			String strArea = String.format("%s%s", imsPolicyNotify.m_szProvince == null ? "" : imsPolicyNotify.m_szProvince,
					imsPolicyNotify.m_szCity == null ? "" : imsPolicyNotify.m_szCity);
			if (strArea == null || strArea.equals("")) {
				imsPolicyNotify.m_szDepartment = imsPolicyNotify.m_szDepartment.replace("|",
						"");
				holder.m_textArea.setText(imsPolicyNotify.m_szDepartment);
			}else{
				holder.m_textArea.setText(strArea);
			}
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			Date startDate = new Date(imsPolicyNotify.m_ulStartTime * 1000L);
			Date endDate = new Date(imsPolicyNotify.m_ulEndTime * 1000L);
			String time1 = format.format(startDate);
			String time2 = format.format(endDate);
			String time = String.format("%s-%s", time1,time2);
			
			holder.m_textTime.setText(time);
			holder.m_textStatus.setText(imsPolicyNotify.m_szType);
			// The icon follows the label that UpdateListView set; any other label keeps whatever
			// icon the recycled row had.
			if (imsPolicyNotify.m_szType != null) {
				if (imsPolicyNotify.m_szType.equals("开始")) {
					holder.m_imageStatus.setImageResource(R.mipmap.calendar_start);
				} else if (imsPolicyNotify.m_szType.equals("申报中")) {
					holder.m_imageStatus.setImageResource(R.mipmap.calendar_going);
				} else if (imsPolicyNotify.m_szType.equals("截止")) {
					holder.m_imageStatus.setImageResource(R.mipmap.calendar_end);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView m_textName;
			public TextView m_textArea;
			public TextView m_textTime;
			public TextView m_textStatus;
			public ImageView m_imageStatus;
		}
	}
}
