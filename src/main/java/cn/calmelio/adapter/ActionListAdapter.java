/*
 * Binds ActionListEntity records to rows of a caller-given layout, showing title, place and start
 * time, a free or paid label, the sign-up deadline and a banner. getView reuses a recycled row
 * when given one and sets every field on each call, so no value carries over from the row's
 * previous item.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ActionListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class ActionListAdapter extends BaseAdapter {
	private LayoutInflater m_listContainer; // 视图容器
	private int m_itemViewResource; // 自定义项视图源
	private Context m_context;
	private MyApplication m_application;
	private List<ActionListEntity> m_listItems;

	public ActionListAdapter(Context mContext, List<ActionListEntity> data,int resource) {

		this.m_context=mContext;
		this.m_listContainer=LayoutInflater.from(mContext);
		this.m_itemViewResource=resource;
		// The context must be a BaseActivity; any other Context makes this cast throw.
		this.m_application =(MyApplication) ((BaseActivity) m_context).getApplication();
		this.m_listItems = data;
	}

	/**
	 * 获取列表项的个数
	 */
	@Override
	public int getCount() {

		return m_listItems.size();
	}

	/**
	 * 获取指定位置的列表项
	 */
	@Override
	public Object getItem(int position) {
		return m_listItems.get(position);
	}

	/**
	 * 获取列表项在Adapter中的位置的ID
	 */
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when the list changes.
		return position;
	}

	/**
	 * 获取一个在数据集中指定索引的视图来显示数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if(convertView==null){
			convertView=m_listContainer.inflate(m_itemViewResource,null);
		}
		TextView m_textName=ViewHolder.get(convertView,R.id.text_title);
		TextView m_textAddressTime=ViewHolder.get(convertView,R.id.text_address_time);
		TextView m_textDownTime=ViewHolder.get(convertView,R.id.text_downtime);
		ImageView m_imagePic=ViewHolder.get(convertView,R.id.image_pic);
		TextView m_textPrice=ViewHolder.get(convertView,R.id.text_price);

		final ActionListEntity entity=m_listItems.get(position);
		m_textName.setText(Html.fromHtml(entity.m_szName));

		// Suffixes are stripped only to compare: "北京市" and "北京市" both become "北京", so the name
		// shows once; "广东省" and "广州市" become "广东" and "广州", which differ, so both names are
		// joined.
		String province=entity.m_szProvince.replace("省","").replace("市","").trim();
		String city=entity.m_szCity.replace("市","").trim();

		if(province.equals(city)){
			m_textAddressTime.setText(entity.m_szProvince+"|"+ CMTool.getUnyearTime(entity.m_ulStartTime));
		}else{
			m_textAddressTime.setText(entity.m_szProvince+entity.m_szCity+"|"+ CMTool.getUnyearTime(entity.m_ulStartTime));
		}

		// Empty, anything containing "免费", or exactly "0" counts as free; other values such as
		// "50" show "收费".
		if(StringUtils.isEmpty(entity.m_szTicketPriceType)||entity.m_szTicketPriceType.contains("免费")||entity.m_szTicketPriceType.equals("0")){
			m_textPrice.setText("免费");
		}else{
			m_textPrice.setText("收费");
		}

		// Color is set in both branches because a recycled row would otherwise keep the red or
		// blue of its previous item.
		if(CMTool.getCompareToTime(entity.m_ulTicketOverTime)){
			m_textDownTime.setTextColor(m_context.getResources().getColor(R.color.red));
			m_textDownTime.setText("报名结束");
		}else{
			m_textDownTime.setText(CMTool.getDifferDayTime(entity.m_ulTicketOverTime));
			m_textDownTime.setTextColor(m_context.getResources().getColor(R.color.blue));
		}
		// A blank banner shows the image_load placeholder rather than loading anything.
		String szPic=entity.m_szBanner.trim();
		if(!"".equals(szPic)){
			ImageLoaderUtil.defaultImage(m_imagePic,szPic);
		}else{
			m_imagePic.setImageResource(R.mipmap.image_load);
		}

		return convertView;
	}
}
