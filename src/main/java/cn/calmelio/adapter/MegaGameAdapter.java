/*
 * Binds event entries to rows showing a title, the start time, a picture and a status label. The
 * label reads 已结束 in red when CMTool.getCompareToTime is true for the end time, 已开始 in red when it
 * is true only for the start time, and otherwise shows the text from CMTool.getDifferDayTime for
 * the start time in blue. Rows are reused through convertView.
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
import cn.calmelio.model.MegaGameListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * 
 * @ClassName: MegaGameAdapter
 * @Description: 赛事活动列表
 */
public class MegaGameAdapter extends BaseAdapter {
	/**
	 * 数据列表
	 */
	private List<MegaGameListEntity> m_listItems;
	/**
	 * Inflater
	 */
	private LayoutInflater m_listContainer;
	/**
	 * 子项布局ID
	 */
	private int m_itemViewResource;

	private Context m_context;
	private MyApplication m_application;

	public MegaGameAdapter(Context mContext, List<MegaGameListEntity> data,
			int resource) {
		this.m_context = mContext;
		this.m_listContainer = LayoutInflater.from(mContext);
		this.m_itemViewResource = resource;
		// The context must be a BaseActivity whose application is a MyApplication, or these casts
		// throw ClassCastException.
		m_application = (MyApplication) ((BaseActivity) m_context)
				.getApplication();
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
		 TextView m_textName = ((TextView) ViewHolder.get(convertView,
				 R.id.text_title));
		 TextView m_textAddressTime = ((TextView) ViewHolder.get(convertView,
				 R.id.text_address_time));
		 ImageView m_imagePic = ((ImageView) ViewHolder.get(convertView,
				 R.id.image_pic));
		 TextView m_textPrice = ((TextView) ViewHolder.get(convertView,
				 R.id.text_price));
		 MegaGameListEntity result = m_listItems.get(position);
		
		 // The end time is tested first, so a finished event never shows as started.
		 if (CMTool.getCompareToTime(result.m_ulEndTime)) {
			 m_textPrice.setTextColor(m_context.getResources().getColor(R.color.red));
			 m_textPrice.setText("已结束");
		 }
		 else { 
			 // Reached only when the end check is false, so a true start check marks an event that
			 // is running.
			 if(CMTool.getCompareToTime(result.m_ulStartTime) && !CMTool.getCompareToTime(result.m_ulEndTime)) {
				 m_textPrice.setTextColor(m_context.getResources().getColor(R.color.red));
				 m_textPrice.setText("已开始");
			 }
			 else {
				// Every branch sets a colour, because a reused row would otherwise keep the colour
				// of the previous entry.
				m_textPrice.setText(CMTool
								.getDifferDayTime(result.m_ulStartTime));
				m_textPrice.setTextColor(m_context.getResources().getColor(R.color.blue));
			 } 
		 }
		
		 // 设置文本
		
		 m_textName.setText(Html.fromHtml(result.m_szName));
		 // The second line shows the start time formatted by CMTool.getUnyearTime.
		 m_textAddressTime.setText(CMTool.getUnyearTime(result.m_ulStartTime));
		 // 设置图片
		 String szPic = result.m_szImage.trim();
		 // m_szImage must not be null, as it is trimmed above; a blank value falls back to the
		 // bundled image_load picture.
		 if (!"".equals(szPic)) {
			 ImageLoaderUtil.defaultImage(m_imagePic, szPic);
		 } else {
			 m_imagePic.setImageResource(R.mipmap.image_load);
		 }
		
		
		 return convertView;
	}

}
