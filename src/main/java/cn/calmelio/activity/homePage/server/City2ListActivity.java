/*
 * Shows every city from PoliticalMap as one scrolling list, sorted in Chinese collation order and
 * grouped under the uppercase first pinyin letter of each name. The tapped name is handed back to
 * the caller. onCreate builds the CityModel list with getCityNames, creates the overlay window,
 * and then creates the adapter. The adapter's constructor fills m_alphaIndexer and m_sections,
 * which the letter-bar listener reads to jump to a group and label the overlay.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.view.citylist.CityModel;
import cn.calmelio.view.citylist.MyLetterListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;

/**城市列表（无热门城市）
 */
public class City2ListActivity extends BaseActivity {
	
	private ListView m_CityLit;
	
	/**
	 * Large letter shown in its own window over the list while the letter bar is touched. It is
	 * hidden again 1.5 s after the last touch by m_overlayThread.
	 */
	private TextView m_overlay;
	private MyLetterListView m_letterListView;
	/**
	 * Maps each group key (uppercase initial) to the position of its first row. The ListAdapter
	 * constructor replaces the empty map that onCreate creates.
	 */
	private HashMap<String, Integer> m_alphaIndexer;
	/**
	 * Has the same length as the list and holds a key only where a new group starts, with null
	 * elsewhere. For example, keys A,A,B give [A, null, B].
	 */
	private String[] m_sections;
	private Handler m_handler;
	private OverlayThread m_overlayThread;
	private ArrayList<CityModel> m_CityNames;
	private BaseAdapter m_adapter;
	private WindowManager m_windowManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择城市");
		updateSuccessView();
		m_CityLit = (ListView) this.findViewById(R.id.city_list);
		m_letterListView = (MyLetterListView) this.findViewById(R.id.cityLetterListView);
		// The letter bar is hidden here, but its listener is still registered below.
		m_letterListView.setVisibility(View.GONE);
		m_CityNames = getCityNames();
		m_letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		m_alphaIndexer = new HashMap<String, Integer>();
		m_handler = new Handler();
		m_overlayThread = new OverlayThread();
		
		// The overlay is built before the adapter, and setM_adapter then overwrites the
		// m_alphaIndexer created just above.
		initOverlay();
		setM_adapter(m_CityNames);

		m_CityLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The name goes back in the "city" extra with RESULT_OK, and the activity
						// closes.
						CityModel cityModel = (CityModel) m_CityLit.getAdapter().getItem(position);
						Intent intent = new Intent();
						intent.putExtra("city",cityModel.getCityName());
						setResult(RESULT_OK, intent);
						finish();					
					}

				});
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_city_list;
	}
	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
	}

	@Override
	protected void loadData() {

	}
	
	/**
	 * Returns one CityModel per city in display order, each tagged with the group key the adapter
	 * uses for headers and the index.
	 */
	private ArrayList<CityModel> getCityNames() {
		
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		
		List<String> listCity = PoliticalMap.getCityAllList(getResources());
		
		// Collator ordering for Locale.CHINA places Chinese names by their reading instead of by
		// raw char codes.
		Comparator<Object> com = Collator.getInstance(Locale.CHINA);
		Collections.sort(listCity, com);

		// Holds the position of 常州 once it has been seen, and stays -1 until then.
		int index = -1;
		for (int i = 0; i < listCity.size(); i++) {
			// 沈阳 is reinserted at the slot 深圳 held. If 沈阳 sat earlier, the removal shifts 深圳 back
			// one, so 沈阳 lands right after it; if 沈阳 sat later, it lands right before it.
			if ("深圳".equals(listCity.get(i))) {
				int indexShenYang = i;
				listCity.remove("沈阳");
				listCity.add(indexShenYang,"沈阳");
			}
			if("常州".equals(listCity.get(i))) {
				index = i;
			}
			// Names starting with 长 or 重 that come after 常州 are moved to just behind 常州, so they
			// join the C group that getPinYinHeadChar gives them. Each move puts the newest one
			// first, so two moved in the order 长春, 长沙 end as 常州, 长沙, 长春. The removal shifts the
			// skipped rows right, so row i+1 is still unvisited.
			if("长春".equals(listCity.get(i))) {
				if(index != -1) {
					listCity.remove(i);
					listCity.add(index+1,"长春");
				}
			} else if("长沙".equals(listCity.get(i))) {
				if(index != -1) {
					listCity.remove(i);
					listCity.add(index+1,"长沙");
				}
			} else if("长治".equals(listCity.get(i))) {
				if(index != -1) {
					listCity.remove(i);
					listCity.add(index+1,"长治");
				}
			} else if("重庆".equals(listCity.get(i))) {
				if(index != -1) {
					listCity.remove(i);
					listCity.add(index+1,"重庆");
				}
			}
		}
		
		for (int i = 0; i < listCity.size(); i++) {

			CityModel cityModel = new CityModel();
			cityModel.setCityName(listCity.get(i));
			
			// getPinYinHeadChar returns a lowercase pinyin letter, and uppercasing it makes keys
			// such as "B" match across rows.
			cityModel.setNameSort(getPinYinHeadChar(listCity.get(i)).toUpperCase());
			names.add(cityModel);

		}

		return names;

	}
	/**
	 * 得到汉字拼音的第一个字符
	 */
	public static String getPinYinHeadChar(String str) {
		String convert = "";
		// An empty string throws StringIndexOutOfBoundsException here, because only the first char
		// is used.
		char word = str.charAt(0);
	    // 重 and 长 are fixed to "C", whatever reading pinyin4j would list first.
	    if("重".equals(word + "")) {
	    	convert = "C";
	    } else if("长".equals(word + "")){
	    	 convert = "C";
	    } else {
	    	// pinyin4j gives null for characters without a Hanyu reading, so such a character is
	    	// kept as is. For 北, the first reading "bei3" yields "b".
	    	String pinyinArray[] = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				convert += pinyinArray[0].charAt(0);
			} else {
				convert += word;
			}
	    }
	    
		return convert;
	}

	/**
	 * Binds CityModel rows to list_item_city. Its constructor also rebuilds the activity's shared
	 * index arrays for the given list.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityModel> list;

		public ListAdapter(Context context, List<CityModel> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			m_alphaIndexer = new HashMap<String, Integer>();
			m_sections = new String[list.size()];

			// Records a group start wherever the key differs from the previous row. Row 0 is
			// compared with " ", so it always starts a group.
			for (int i = 0; i < list.size(); i++) {
				// 当前拼音
				String currentStr = list.get(i).getNameSort();
				// 前一个拼音
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					m_alphaIndexer.put(name, i);
					m_sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ItemViewHolder itemHolder = null;
			if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_item_city, null);
					itemHolder = new ItemViewHolder();
					itemHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					itemHolder.name = (TextView) convertView.findViewById(R.id.name);
					convertView.setTag(itemHolder);
			} else {
				
					itemHolder = (ItemViewHolder) convertView.getTag();
			}
			
			CityModel result = list.get(position);
			// 当前拼音
			String currentStr = result.getNameSort();
			// 前一个拼音
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
			
			// This switch has only a default branch, so every row is drawn the same way.
			switch (type) {
				default:
					itemHolder.name.setText(result.getCityName());
					String currentStrText = currentStr;
					// Showing the header only at group starts gives one letter label per group.
					// The explicit GONE resets recycled views that showed a header before.
					if (!previewStr.equals(currentStr)) {
						itemHolder.alpha.setVisibility(View.VISIBLE);
						itemHolder.alpha.setText(currentStrText);
					} else {
						itemHolder.alpha.setVisibility(View.GONE);
					}
					break;
			}
			return convertView;
		}
		
		private class ItemViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Keys with no matching city are ignored, so the list does not move and the overlay
			// stays as it was.
			if (m_alphaIndexer.get(s) != null) {
				int position = m_alphaIndexer.get(s); 
				m_CityLit.setSelection(position);
				m_overlay.setText(m_sections[position]);
				m_overlay.setVisibility(View.VISIBLE);
				// Cancelling before reposting means each new touch restarts the 1.5 s hide delay
				// instead of stacking runs.
				m_handler.removeCallbacks(m_overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				m_handler.postDelayed(m_overlayThread, 1500);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {
		/**
		 * Runs on the thread whose looper m_handler was created on in onCreate, which is where
		 * views may be touched.
		 */
		@Override
		public void run() {
			m_overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * With a null list no adapter is set, and m_alphaIndexer stays the empty map from onCreate.
	 */
	private void setM_adapter(List<CityModel> list) {
		if (list != null) {
			m_adapter = new ListAdapter(this, list);
			m_CityLit.setAdapter(m_adapter);
		}
	}

	private void initOverlay() {
		try {
			// The overlay lives in a separate application window instead of the layout. It is not
			// touchable or focusable, so touches still reach the list and letter bar below. Any
			// failure while adding it is swallowed.
			m_overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_item_overlay, null);
			m_overlay.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			m_windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			m_windowManager.addView(m_overlay, lp);
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void onDestroy() {
		// The overlay window is removed before the activity is destroyed, because it was added
		// straight to the WindowManager.
		if (m_windowManager != null) {
			m_windowManager.removeView(m_overlay);
		}
		super.onDestroy();
	}
	
}
