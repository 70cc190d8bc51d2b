/*
 * Shows a grid of 56 preset header images, lets the user pick one, and returns the chosen index to
 * the caller. A tap stores the grid position in m_nSelect and asks the adapter to redraw, so
 * getView repaints each cell's frame as selected or not. The right-hand title action then either
 * asks for a choice or finishes with RESULT_OK and the index in the extra "headerphoto".
 */
package cn.calmelio.activity.mine.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

public class DefaultImageActivity extends BaseActivity {

	private GridView 												m_gridViewImage;
	/**
	 * Grid position of the chosen image; -1 means nothing has been picked yet, which action_Right1
	 * checks before returning a result.
	 */
	private int 													m_nSelect = -1;
	private MyAdapter												m_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("默认头像");
		setShowRight1(true);
		setTvRight1("确认");
		
		m_gridViewImage = (GridView) findViewById(R.id.gridview_image);
		
		m_adapter = new MyAdapter();
		
		m_gridViewImage.setAdapter(m_adapter);
		
		m_gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_nSelect = position;
				
				// Redraw the visible cells so the old choice loses its highlight and the new one
				// gains it.
				m_adapter.notifyDataSetChanged();
			}
			
		});
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_default_image;
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}
	
	@Override
	protected void loadData() {
		updateSuccessView();
	}
	
	@Override
	public void action_Right1(View v) {
		
		if(m_nSelect < 0){
			toast("请选择默认头像");
		}else{
			Intent intent = new Intent();
	        // The caller receives the grid position itself, 0 to 55, which is the same index
	        // getView passes to ImageLoaderUtil.setHeader.
	        intent.putExtra("headerphoto", m_nSelect);
	        this.setResult(RESULT_OK, intent);
	        this.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	private class MyAdapter extends BaseAdapter{
		
		ViewHolder holder = null;

		public MyAdapter() {}

		@Override
		public int getCount() {
			// Fixed count: the grid shows positions 0 to 55, and each position picks its image by
			// index.
			return 56;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.user_header, null);
				holder.m_imageHeader = (ImageView) convertView.findViewById(R.id.view_header);
				holder.m_layoutHeader = (LinearLayout) convertView.findViewById(R.id.layout_header);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The background is set in both branches because a recycled view still carries the
			// previous cell's frame.
			ImageLoaderUtil.setHeader(holder.m_imageHeader, position);
			if(m_nSelect == position){
				holder.m_layoutHeader.setBackgroundResource(R.mipmap.gallery_select);
			}else{
				holder.m_layoutHeader.setBackgroundResource(R.mipmap.gallery_select_no);
			}
			return convertView;

		}

		private class ViewHolder {
			public ImageView m_imageHeader;
			public LinearLayout m_layoutHeader;
		}
		
	}
}
