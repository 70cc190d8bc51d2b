/*
 * Lets the user pick a city from a list and hands the choice back to the caller as the "city"
 * extra with RESULT_OK. The list starts with two fixed rows, the current located city and 全国.
 * After them come all PoliticalMap cities, sorted in Chinese collation order and grouped by
 * uppercase pinyin initial. getCityNames builds the CityModel rows, and the adapter picks one of
 * three row layouts from each row's nameSort. The adapter constructor fills m_alphaIndexer and
 * m_sections, which the letter bar uses to scroll and label a floating overlay that a delayed
 * handler hides.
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

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.view.MyGridView;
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

/**城市列表
 */
public class CityListActivity extends BaseActivity {
	
	private ListView m_CityLit;
	
	/**
	 * Large letter shown in its own window while the letter bar is touched, and hidden 1.5 s after
	 * the last touch.
	 */
	private TextView m_overlay;
	private MyLetterListView m_letterListView;
	/**
	 * Maps each group key to its first row position. It also holds "定位" → 0 and "全部" → 1 for the
	 * two fixed rows, and it is replaced by the ListAdapter constructor.
	 */
	private HashMap<String, Integer> m_alphaIndexer;
	/**
	 * Same length as the list, holding the key at each group start and null elsewhere.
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
		
		m_CityNames = getCityNames();

		// Registering the listener before m_alphaIndexer exists works only because touches arrive
		// after onCreate returns.
		m_letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		m_alphaIndexer = new HashMap<String, Integer>();
		m_handler = new Handler();
		m_overlayThread = new OverlayThread();

		// The overlay is built before the adapter, and setM_adapter then overwrites the
		// m_alphaIndexer created above.
		initOverlay();
		setM_adapter(m_CityNames);

		m_CityLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The location row's label is 当前定位城市, so its stored current city is
						// returned instead. Every other row, 全国 included, returns its own name.
						CityModel cityModel = (CityModel) m_CityLit.getAdapter().getItem(position);
						Intent intent = new Intent();
						if("当前定位城市".equals(cityModel.getCityName())) {
							intent.putExtra("city",cityModel.getCurrentCity());
						} else {
							intent.putExtra("city",cityModel.getCityName());
						}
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
	 * Row 0 is the location entry and row 1 is 全国; the sorted city rows follow. The two fixed rows
	 * use the unique keys "定位" and "全部", which both pick their view types and give each its own
	 * header.
	 */
	private ArrayList<CityModel> getCityNames() {
		
		ArrayList<CityModel> names = new ArrayList<CityModel>();

		CityModel cityModel1 = new CityModel();
		cityModel1.setCityName("当前定位城市");
		cityModel1.setNameSort("定位");
		// Copies the application's located city at the time the list is built; later changes to it
		// are not seen by this row.
		cityModel1.setCurrentCity(MyApplication.m_szLocationCity);
		names.add(cityModel1);
		CityModel cityModel2 = new CityModel();
		cityModel2.setCityName("全国");
		cityModel2.setNameSort("全部");
		names.add(cityModel2);
		
		List<String> listCity = PoliticalMap.getCityAllList(getResources());
		
		// Collator ordering for Locale.CHINA sorts Chinese names by reading instead of by char
		// code.
		Comparator<Object> com = Collator.getInstance(Locale.CHINA);
		Collections.sort(listCity, com);

		// Set to the position of 常州 once it is passed, and -1 before that.
		int index = -1;
		for (int i = 0; i < listCity.size(); i++) {
			// 沈阳 is put back at 深圳's slot. If 沈阳 was earlier, the removal pulls 深圳 back one, so 沈阳
			// ends right after it; if 沈阳 was later, it ends right before it.
			if ("深圳".equals(listCity.get(i))) {
				int indexShenYang = i;
				listCity.remove("沈阳");
				listCity.add(indexShenYang,"沈阳");
			}
			if("常州".equals(listCity.get(i))) {
				index = i;
			}
			// A 长 or 重 city seen after 常州 is moved to just behind it, joining the C group that
			// getPinYinHeadChar assigns. Each later move goes in front of the earlier ones, so 长春
			// then 长沙 give 常州, 长沙, 长春. The rows between shift right, so row i+1 is still the next
			// unvisited one.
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
			
			// Uppercase initials such as "S" are the group keys shared by headers, m_alphaIndexer
			// and m_sections.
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
		// Only the first char matters, and an empty name throws StringIndexOutOfBoundsException.
		char word = str.charAt(0);
	    // 重 and 长 are forced to "C", whatever reading pinyin4j lists first.
	    if("重".equals(word + "")) {
	    	convert = "C";
	    } else if("长".equals(word + "")){
	    	 convert = "C";
	    } else {
	    	// pinyin4j returns null for characters with no Hanyu reading, and such a character is
	    	// kept as is. For 深, the first reading "shen1" gives "s".
	    	String pinyinArray[] = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				convert += pinyinArray[0].charAt(0);
			} else {
				convert += word;
			}
	    }
	    
		return convert;
	}

	private class ListAdapter extends BaseAdapter {
		/**
		 * View types 0, 1 and 2 pick the location, 全国 and ordinary city layouts. They must stay
		 * below getViewTypeCount so that recycled views come back with the matching holder.
		 */
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		final int TYPE_3 = 2;
		private LayoutInflater inflater;
		private List<CityModel> list;

		public ListAdapter(Context context, List<CityModel> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			m_alphaIndexer = new HashMap<String, Integer>();
			m_sections = new String[list.size()];

			// A new group starts wherever the key differs from the previous row. Row 0 is compared
			// with " ", so for keys 定位, 全部, A, A, B the starts are 0, 1, 2 and 4.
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
			CityModel result = list.get(position);
			// The nameSort values set in getCityNames choose the type. A city whose key happened
			// to be "定位" or "全部" would get those layouts instead.
			return result.getNameSort().equals("定位") ? TYPE_1 : (result.getNameSort().equals("全部") ? TYPE_2 : TYPE_3);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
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
			LocationViewHolder locationHolder = null;
			HotViewHolder hotHolder = null;
			ItemViewHolder itemHolder = null;
			// ListView hands back only views built for the same type, so each cast below matches
			// the holder stored when that type was inflated.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.list_item_city_location, null);
					locationHolder = new LocationViewHolder();
					locationHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					locationHolder.name = (TextView) convertView.findViewById(R.id.name);
					locationHolder.m_current_city = (TextView) convertView.findViewById(R.id.m_current_city);
					convertView.setTag(locationHolder);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.list_item_city_hot, null);
					hotHolder = new HotViewHolder();
					hotHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					hotHolder.name = (TextView) convertView.findViewById(R.id.name);
					hotHolder.m_hot_city = (MyGridView) convertView.findViewById(R.id.m_hot_city);
					convertView.setTag(hotHolder);
					break;	
				case TYPE_3:
					convertView = inflater.inflate(R.layout.list_item_city, null);
					itemHolder = new ItemViewHolder();
					itemHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					itemHolder.name = (TextView) convertView.findViewById(R.id.name);
					convertView.setTag(itemHolder);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					locationHolder = (LocationViewHolder) convertView.getTag();
					break;
				case TYPE_2:
					hotHolder = (HotViewHolder) convertView.getTag();
					break;
				case TYPE_3:
					itemHolder = (ItemViewHolder) convertView.getTag();
					break;
				}
			}
			CityModel result = list.get(position);
			// 当前拼音
			String currentStr = result.getNameSort();
			// 前一个拼音
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
			
			// Only the holder for this type is non-null here, and each branch uses just that one.
			switch (type) {
			case TYPE_1:
				locationHolder.name.setText(result.getCityName());
				locationHolder.m_current_city.setText(result.getCurrentCity());
				String currentStrText_1 = "当前定位城市";
				// The location row's header text is the fixed 当前定位城市 instead of its key "定位".
				if (!previewStr.equals(currentStr)) {
					locationHolder.alpha.setVisibility(View.VISIBLE);
					locationHolder.alpha.setText(currentStrText_1);
				} else {
					locationHolder.alpha.setVisibility(View.GONE);
				}

				break;
			case TYPE_2:
				hotHolder.name.setText(result.getCityName());
				// The grid in this layout is always hidden, so the row shows only its name and the
				// 全国 header.
				hotHolder.m_hot_city.setVisibility(View.GONE);
				String currentStrText_2 = "全国";
				if (!previewStr.equals(currentStr)) {
					hotHolder.alpha.setVisibility(View.VISIBLE);
					hotHolder.alpha.setText(currentStrText_2);
				} else {
					hotHolder.alpha.setVisibility(View.GONE);
				}
				
				break;
			case TYPE_3:
				itemHolder.name.setText(result.getCityName());
				String currentStrText_3 = currentStr;
				// The header letter shows only on a group's first row. The explicit GONE resets
				// recycled views that showed one before.
				if (!previewStr.equals(currentStr)) {
					itemHolder.alpha.setVisibility(View.VISIBLE);
					itemHolder.alpha.setText(currentStrText_3);
				} else {
					itemHolder.alpha.setVisibility(View.GONE);
				}
				break;
			}
			return convertView;
		}
		
		private class LocationViewHolder {
			TextView alpha;
			TextView name;
			TextView m_current_city;
		}
		
		private class HotViewHolder {
			TextView alpha;
			TextView name;
			MyGridView m_hot_city;
		}
		
		private class ItemViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// A key with no rows is ignored, so the list stays put and the overlay is unchanged.
			if (m_alphaIndexer.get(s) != null) {
				int position = m_alphaIndexer.get(s); 
				m_CityLit.setSelection(position);
				m_overlay.setText(m_sections[position]);
				m_overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide first means every touch restarts the 1.5 s delay
				// instead of queuing several hides.
				m_handler.removeCallbacks(m_overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				m_handler.postDelayed(m_overlayThread, 1500);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		/**
		 * Posted through m_handler, which was created in onCreate, so it runs on that thread and
		 * may touch the view.
		 */
		@Override
		public void run() {
			m_overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * A null list leaves the ListView without an adapter and m_alphaIndexer as the empty map from
	 * onCreate.
	 */
	private void setM_adapter(List<CityModel> list) {
		if (list != null) {
			m_adapter = new ListAdapter(this, list);
			m_CityLit.setAdapter(m_adapter);
		}
	}

	private void initOverlay() {
		try {
			// The overlay is a separate application window, not part of the layout. Being not
			// touchable and not focusable, it lets touches pass to the list and letter bar, and
			// any failure while adding it is swallowed.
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
		// The overlay was added straight to the WindowManager, so it is removed here before the
		// activity is destroyed.
		if (m_windowManager != null) {
			m_windowManager.removeView(m_overlay);
		}
		super.onDestroy();
	}
	
}
