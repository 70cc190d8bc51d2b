/*
 * Builds road-show listing rows with the title parsed as HTML, province and city followed by a
 * formatted start time, the industry, a cover image and a status label. The status is chosen from
 * the start and end times through CMTool: ended, live, or a day-difference text until the start.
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
import cn.calmelio.model.RoadShowListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * @Description 文件名：RoadShowAdapter.java
 * 
 **/
public class RoadShowAdapter extends BaseAdapter {

	private List<RoadShowListEntity> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	private Context m_context;
	private MyApplication m_application;
	
	public RoadShowAdapter(Context context, List<RoadShowListEntity> listItems, int resource) {
		m_context = context;
		m_listContainer = LayoutInflater.from(context);
		m_itemViewResource = resource;
		// The context must be a BaseActivity whose application is a MyApplication; anything else
		// fails with ClassCastException here.
		m_application = (MyApplication) ((BaseActivity) m_context).getApplication();
		this.m_listItems = listItems;
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the real entity and uses the position as the id, so click callbacks can use
		// either.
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
		TextView textName = ViewHolder.get(convertView, R.id.text_title);
		TextView textAddressTime = ViewHolder.get(convertView, R.id.text_address_time);
		ImageView imagePic = ViewHolder.get(convertView, R.id.image_pic);
		TextView textIndustry = ViewHolder.get(convertView, R.id.text_industry);
		TextView textState = ViewHolder.get(convertView, R.id.text_state);
		RoadShowListEntity roadShowListEntity = m_listItems.get(position);
		
		// The end time is checked first, so an ended show is labelled ended ("已结束") even if its
		// start check also holds. The second branch is reached only when the end check is false,
		// so it effectively depends on the start check alone and labels the show live ("直播中").
		if (CMTool.getCompareToTime(roadShowListEntity.m_ulEndTime)) {
			textState.setTextColor(m_context.getResources().getColor(R.color.red));
			textState.setText("已结束");
		} else if (CMTool.getCompareToTime(roadShowListEntity.m_ulStartTime) && !CMTool.getCompareToTime(roadShowListEntity.m_ulEndTime)) {
			textState.setTextColor(m_context.getResources().getColor(R.color.red));
			textState.setText("直播中");
		} else {
			// Neither time check holds, so the label shows CMTool.getDifferDayTime for the start
			// time in blue.
			textState.setText(CMTool.getDifferDayTime(roadShowListEntity.m_ulStartTime));
			textState.setTextColor(m_context.getResources().getColor(R.color.blue));
		}
		// Province and city are joined with no separator, then "|", then the start time formatted
		// by getUnyearTime.
		textAddressTime.setText(roadShowListEntity.m_szProvince+roadShowListEntity.m_szCity+"|"+CMTool.getUnyearTime(roadShowListEntity.m_ulStartTime));
		textName.setText(Html.fromHtml(roadShowListEntity.m_szName));
		textIndustry.setText(roadShowListEntity.m_szIndustry);
		// m_szImage must be non-null; a whitespace-only value trims to "" and gets the image_load
		// placeholder. Both branches set the image, so a recycled row never keeps the previous
		// picture.
		String szImage = roadShowListEntity.m_szImage.trim();
		if(!"".equals(szImage)){
			ImageLoaderUtil.defaultImage(imagePic, szImage);
		} else {
			imagePic.setImageResource(R.mipmap.image_load);
		}
		return convertView;
	}

}
