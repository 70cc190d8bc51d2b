/*
 * Binds vehicle entries to rows with a car image, type and plate, a status, seat counts and trip
 * details. The image is looked up through a resource name derived from the car id. The status
 * comes from the plan start date and plan days through CarMgr.ComparePlanStatus. An idle car shows
 * only its seats and its own driver, while other cars show the planned trip's time, places, driver
 * and seats. Rows are reused through convertView.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ImsCar;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.impl.CarMgr;

import java.text.ParseException;
import java.util.List;

/**
 * 
 * @ClassName: MyCarListAdapter
 * @Description: 车辆列表
 */
public class MyCarListAdapter extends BaseAdapter {

	/**
	 * 数据列表
	 */
	private List<ImsCar> m_listItems;
	/**
	 * Inflater
	 */
	private LayoutInflater m_listContainer;
	private Context m_context;
	/**
	 * 子项布局ID
	 */
	private int m_itemViewResource;

	public MyCarListAdapter(Context mContext, List<ImsCar> data, int resource) {
		this.m_context = mContext;
		this.m_listContainer = LayoutInflater.from(mContext);
		this.m_itemViewResource = resource;
		this.m_listItems = data;
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}

		final ImsCar carItem = m_listItems.get(position);
		final TextView m_textCarNumber = ((TextView) ViewHolder
				.get(convertView, R.id.text_carnumber));
		TextView m_textCarStatus = ((TextView) ViewHolder.get(
				convertView, R.id.text_carstatus));
		TextView m_textCarStartTime = ((TextView) ViewHolder
				.get(convertView, R.id.text_carstarttime));
		TextView m_textCarPersons = ((TextView) ViewHolder.get(
				convertView, R.id.text_carpersons));
		TextView m_textCarStartPlace = ((TextView) ViewHolder
				.get(convertView, R.id.text_carstartplace));
		TextView m_textCarEndPlace = ((TextView) ViewHolder.get(
				convertView, R.id.text_carendplace));
		TextView m_textCarDriver = ((TextView) ViewHolder.get(
				convertView, R.id.text_cardriver));
		ImageView m_carImage = ((ImageView) ViewHolder.get(
				convertView, R.id.car_image));

		// 设置图片
		if (carItem.m_szCarID == null || carItem.m_szCarID.equals("")) {

		} else {
			// The id becomes a mipmap name by turning hyphens into underscores, removing digit
			// runs and lowercasing; for example "AB-12-cd" becomes "AB_12_cd", then "AB__cd", then
			// "ab__cd".
			String imageID = carItem.m_szCarID.replace("-", "_")
					.replaceAll("\\d+", "").toLowerCase();
			// The context must be an Activity, as its application's package name is used.
			// getIdentifier returns 0 when no mipmap has that name, and the car_bank picture is
			// shown then.
			int id = m_context
					.getResources()
					.getIdentifier(imageID, "mipmap",
							((Activity) m_context).getApplication()
									.getPackageName());

			if (id != 0) {
				m_carImage.setImageResource(id);
			} else {
				m_carImage.setImageDrawable(m_context.getResources()
						.getDrawable(R.mipmap.car_bank));
			}
		}

		// flag marks an idle car so that the trip fields further down are left empty.
		boolean flag = false;
		int status = 0;
		int days = 0;
		// An empty or null plan-days value counts as 0 days. A null plan start date or a
		// ParseException leaves status at 0, which shows the car as dispatched, while a
		// NumberFormatException is not caught.
		try {
			// 设置状态
			if (carItem.m_szPlanDays == null
					|| carItem.m_szPlanDays.equals("")) {
			} else {
				days = Integer.parseInt(carItem.m_szPlanDays);
			}
			if (carItem.m_szPlanStartDate != null)
				status = CarMgr.ComparePlanStatus(carItem.m_szPlanStartDate,
						days);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// "0" as the plan start date means the car is idle. A null value is treated as not idle.
		if ("0".equals(carItem.m_szPlanStartDate)) {
			// 车辆状态:闲置
			m_textCarStatus.setText("闲置中");
			// 重置文本
			m_textCarStartPlace.setText("");
			m_textCarEndPlace.setText("");
			m_textCarStartTime.setText("");
			m_textCarPersons.setText(carItem.m_ulPlanPersons + "/"
					+ carItem.m_ulCarPersons);
			// The idle row shows the car's own driver name, which must not be null since it is
			// trimmed.
			m_textCarDriver.setText((carItem.m_szCarDriverName).trim());
			// 设置状态文本颜色
			flag = true;
			m_textCarStatus.setTextColor(m_context.getResources()
					.getColor(R.color.white));
		} else {
			// 车辆状态:已派车
			if (status == 0 || status == 1) {
				m_textCarStatus.setText("外派中");
				// 设置状态文本颜色
				m_textCarStatus.setTextColor(m_context.getResources()
						.getColor(R.color.white));
			} else if (status == 2) {
				m_textCarStatus.setText("待出发");
				// 设置状态文本颜色
				m_textCarStatus.setTextColor(m_context.getResources()
						.getColor(R.color.white));
			}
		}

		// 设置文本
		m_textCarNumber.setText(carItem.m_szCarType + "("
				+ carItem.m_szCarNumber + ")");

		// Trip fields are filled only for cars that are not idle. m_szPlanDriver must not be null
		// here, as it is trimmed.
		if (!flag) {
			if (carItem.m_szPlanStartDate != null
					&& carItem.m_szPlanStartDate.contains(":")) {
				// The time is cut before its last colon, so "08:30:00" becomes "08:30"; a value
				// without a colon is shown as it is.
				String time = carItem.m_szPlanStartDate
						.substring(0, carItem.m_szPlanStartDate
								.lastIndexOf(":"));
				m_textCarStartTime.setText(time);
			} else {
				m_textCarStartTime.setText(carItem.m_szPlanStartDate);
			}
			m_textCarStartPlace.setText(carItem.m_szPlanStartPlace);
			m_textCarEndPlace.setText(carItem.m_szPlanEndPlace);
			m_textCarDriver.setText((carItem.m_szPlanDriver).trim());
			m_textCarPersons.setText(carItem.m_ulPlanPersons + "/"
					+ carItem.m_ulCarPersons);
		}

		return convertView;
	}

}
