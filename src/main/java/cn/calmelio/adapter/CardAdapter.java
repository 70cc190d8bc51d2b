/*
 * Renders ImsUserInfo entries as profile cards from R.layout.item: avatar, name, company,
 * position, industry, address, registration time, friend count and, when both positions are known,
 * the straight-line distance to the position stored on MyApplication. getView uses the holder
 * pattern, finding child views once per inflated card and keeping them in the card's tag, then
 * rewrites every field on each bind.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	private List<ImsUserInfo> mCardList;
	private Context mContext;
	private MyApplication m_application;

	public CardAdapter(Context mContext, List<ImsUserInfo> mCardList) {
		this.mContext = mContext;
		this.mCardList = mCardList;
		// Requires a BaseActivity as context; the cast throws for any other Context.
		m_application =(MyApplication) ((BaseActivity) mContext).getApplication();
	}

	@Override
	public int getCount() {
		return mCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Inflating against parent with attachToRoot false lets the item layout's own layout
			// params apply without adding the card to the list itself.
			convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item, parent, false);
			holder = new ViewHolder();
			holder.m_header =(ImageView) convertView.findViewById(R.id.iv_pic);
			holder.m_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.m_company = (TextView) convertView.findViewById(R.id.text_company);
			holder.m_position=(TextView)convertView.findViewById(R.id.text_position);
			holder.m_industry=(TextView)convertView.findViewById(R.id.text_industry);
			holder.m_address = (TextView) convertView.findViewById(R.id.text_address);
			holder.m_length = (TextView) convertView.findViewById(R.id.text_time);
			holder.m_friend = (TextView) convertView.findViewById(R.id.text_friend);
			holder.m_place=(TextView)convertView.findViewById(R.id.text_place);
			holder.m_other =(LinearLayout) convertView.findViewById(R.id.layout_other);
			holder.m_layoutPlace=(LinearLayout)convertView.findViewById(R.id.layout_place);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImsUserInfo imsUserInfo=mCardList.get(position);
		ImageLoaderUtil.setHeader(holder.m_header,imsUserInfo);


		// The real name wins when set, otherwise the nickname; the other text fields show "未设置"
		// when empty.
		holder.m_name.setText(StringUtils.isEmpty(imsUserInfo.m_szRealName)?imsUserInfo.m_szNickName:imsUserInfo.m_szRealName);
		holder.m_company.setText(StringUtils.isEmpty(imsUserInfo.m_szCompany)?"未设置":imsUserInfo.m_szCompany);
		holder.m_position.setText(StringUtils.isEmpty(imsUserInfo.m_szPosition)?"未设置":imsUserInfo.m_szPosition);
		holder.m_industry.setText(StringUtils.isEmpty(imsUserInfo.m_szIndustry)?"未设置":imsUserInfo.m_szIndustry);
		holder.m_address.setText(StringUtils.isEmpty(imsUserInfo.m_szAddress)?"未设置":imsUserInfo.m_szAddress);
		holder.m_length.setText(CMTool.getFormatedTimeCard(imsUserInfo.m_ulRegTime));
		// Any coordinate that is zero or negative counts as unknown and hides the distance row, so
		// the hide branch is needed to clear a recycled card.
		if(imsUserInfo.m_lslatitude>0&&imsUserInfo.m_lslongitude>0&& m_application.m_ulatitude>0&& MyApplication.m_ulongitude>0){
			LatLng userLatLng=new LatLng(imsUserInfo.m_lslatitude, imsUserInfo.m_lslongitude);
			LatLng myLatLng=new LatLng(MyApplication.m_ulatitude, MyApplication.m_ulongitude);
			double distance=DistanceUtil.getDistance(userLatLng, myLatLng);
			String data;
			// DistanceUtil returns meters; above 10 they are rounded to whole numbers, e.g.
			// 1234.56 gives "1235米", while 7.456 keeps two decimals as "7.46米".
			if(distance>10){
				data= String.format("%.0f", distance);
			}else{
				data= String.format("%.2f", distance);
			}
			holder.m_place.setText(data+"米");
			holder.m_layoutPlace.setVisibility(View.VISIBLE);
		}else{
			holder.m_layoutPlace.setVisibility(View.GONE);
		}
		holder.m_friend.setText(imsUserInfo.m_ulFriendCount+"个");

		// Only the first card shows layout_other; INVISIBLE keeps its space on the rest, and both
		// branches run because cards are recycled.
		if(position == 0){
			holder.m_other.setVisibility(View.VISIBLE);
		}else{
			holder.m_other.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one inflated card, stored as its tag so rebinding skips
	 * findViewById.
	 */
	class ViewHolder {
		ImageView m_header;
		TextView m_name;
		TextView m_company;
		TextView m_position;
		TextView m_industry;
		TextView m_address;
		TextView m_length;
		TextView m_friend;
		TextView m_place;
		LinearLayout m_other;
		LinearLayout m_layoutPlace;
	}
}
