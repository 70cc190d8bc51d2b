/*
 * Lets the user pick a nearby place as a sign-in location on a Baidu map. On start the map shows a
 * marker at the position stored in MyApplication. Nearby POI searches then run one keyword at a
 * time, and each result is appended to the list under the map. Tapping a list entry moves the
 * marker to that place and remembers it; the title bar's right action returns the remembered place
 * to the caller and closes. The handler, the search callback and m_nWhat together form a
 * sequential chain that walks m_key from index 0 to its end.
 */
package cn.calmelio.activity.mine.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ZoomControls;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.LocNearAddressAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.view.LiOverlayManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;
import java.util.List;

public class MySignLocationMapActivity extends BaseActivity implements OnGetPoiSearchResultListener {
	private BaiduMap m_BaiduMap = null;
	private MapView m_mapView;
	private MyLocationConfiguration.LocationMode m_CurrentMode;
	private int m_radius;
	private LiOverlayManager overlayManager;
	private MyApplication m_application;
	private ListView m_listView;
	private Context m_context;
	private LocNearAddressAdapter m_adapter;
	private PoiSearch m_PoiSearch = null;
	/**
	 * Shared by the adapter and the search callback. Results from every keyword are appended in
	 * arrival order with no de-duplication, so the same place can appear more than once.
	 */
	private List<PoiInfo> m_nearList = new ArrayList<>();
	/**
	 * Stays null until a list entry is tapped; action_Right1 returns data only when it is set.
	 */
	private PoiInfo m_PoiInfo=null;
	private String[] m_key;
	/**
	 * Index of the next keyword to search; it starts at 1 because initViews searches m_key[0]
	 * directly.
	 */
	private int m_nWhat = 1;

	/**
	 * Drives the keyword chain: each search's result, found or not, posts the next keyword index,
	 * so keywords are searched one after another, never in parallel.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Refreshes the list after each result, since onGetPoiResult only adds to m_nearList
			// without notifying the adapter.
			m_adapter.notifyDataSetChanged();
			// Stops once every keyword has been searched.
			if (msg.what < m_key.length) {
				searchNeayBy(m_key[msg.what]);
			}
		}
	};

	@Override
	public int getMainLayout() {
		
		return R.layout.activity_my_sign_location;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_PoiSearch = PoiSearch.newInstance();
		m_PoiSearch.setOnGetPoiSearchResultListener(this);
		m_context = this;
		// Seven keywords, searched in this order; with five results per search the list holds at
		// most 35 entries.
		m_key = new String[] { "村庄","写字楼","美食","银行","超市","酒店", "公司" };

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setTitle("位置微调");
		this.setShowRight1(true);
		this.setTvRight1("确定");
		m_mapView = (MapView) getViewById(R.id.mapview);
		m_listView = (ListView) getViewById(R.id.list_location);
		m_adapter = new LocNearAddressAdapter(m_context, m_nearList);
		m_listView.setAdapter(m_adapter);
		setMap();
		// Starts from the saved position, whose coordinates are also the centre of every nearby
		// search.
		UpdateMap(m_application. m_ulatitude, m_application.m_ulongitude);
		// Starts the keyword chain; the rest of m_key is searched from the handler as each result
		// arrives.
		searchNeayBy(m_key[0]);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// UpdateMap builds a new overlay manager on each call, so the old marker must be
				// removed through the current manager first or it would stay on the map.
				overlayManager.removeFromMap();
				PoiInfo info=m_nearList.get(position);
				UpdateMap(info.location.latitude,info.location.longitude);
				m_PoiInfo=info;
			}
		});
	}
	@Override
	public void action_Right1(View v) {
		// With no place picked, finish runs without setResult, so the caller receives the default
		// canceled result and no extras.
		if(m_PoiInfo!=null) {
			Intent intent = new Intent();
			// The display name joins address and name with no separator, and the longitude is
			// stored under the key "lot".
			intent.putExtra("name", m_PoiInfo.address+m_PoiInfo.name);
			intent.putExtra("lat", m_PoiInfo.location.latitude);
			intent.putExtra("lot", m_PoiInfo.location.longitude);
			setResult(100, intent);
		}
		finish();

	}
	@Override
	protected void loadData() {
		updateSuccessView();
	}

	private void setMap() {
		m_BaiduMap = m_mapView.getMap();
		m_BaiduMap.setMyLocationEnabled(true);
		m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Child index 1 of the MapView is hidden only if it is an image or zoom control; any other
		// view at that index stays visible.
		View child = m_mapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		m_mapView.showScaleControl(false);
		m_mapView.showZoomControls(false);
		UiSettings settings = m_BaiduMap.getUiSettings();
		// Panning, rotating and tilting are disabled, so the view moves only through list
		// selections; zoom gestures are not turned off here.
		settings.setScrollGesturesEnabled(false);
		settings.setRotateGesturesEnabled(false);
		settings.setOverlookingGesturesEnabled(false);
	}

	private void UpdateMap(double lat, double lot) {
		m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		m_BaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(m_CurrentMode, false, null));
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		m_BaiduMap.setMapStatus(msu);
		Bitmap bmA = BitmapFactory.decodeResource(getResources(), R.mipmap.server_map_tip);
		BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromBitmap(bmA);

		List<OverlayOptions> list = new ArrayList<>();
		LatLng m_latLng = new LatLng(lat, lot);
		Bundle bundle = new Bundle();
		OverlayOptions overlayOptions = new MarkerOptions().position(m_latLng).icon(bitmapA).extraInfo(bundle);
		list.add(overlayOptions);
		// A fresh manager replaces the field on every call, which is why the item click removes
		// the previous marker before calling.
		overlayManager = new LiOverlayManager(m_BaiduMap);
		overlayManager.setCustomListener(listener);
		overlayManager.setData(list);
		m_BaiduMap.setOnMarkerClickListener(overlayManager);
		overlayManager.addToMap();
		overlayManager.zoomToSpan();
		// Reapplies zoom 16 once the map has finished loading, overriding any level left by
		// zoomToSpan above.
		m_BaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
				m_BaiduMap.setMapStatus(msu);
			}
		});

	}

	private ICustomListener listener = new ICustomListener() {
		@Override
		public void onCustomListener(int nCmd, Object objParam, int position) {

		}
	};

	private void searchNeayBy(String key) {
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword(key);
		option.sortType(PoiSortType.distance_from_near_to_far);
		option.location(new LatLng(m_application. m_ulatitude, m_application. m_ulongitude));
		// m_radius is never assigned in this class, so it stays 0 and every search uses a radius
		// of 1000.
		if (m_radius != 0)
			option.radius(m_radius);
		else
			option.radius(1000);
		// Each keyword requests only the first page, which holds up to five results sorted nearest
		// first.
		option.pageCapacity(5);
		m_PoiSearch.searchNearby(option); // 发起附近检索请求

	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null or empty result still advances the chain, so a keyword with no matches does not
		// stop the remaining searches.
		if (poiResult != null) {
			if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
				m_nearList.addAll(poiResult.getAllPoi());
			}
		}
		Message msg = new Message();
		// Example: after the first result, what is 1 and the handler searches m_key[1]. The
		// seventh result sends 7, which equals m_key.length and ends the chain.
		msg.what = m_nWhat;
		handler.sendMessage(msg);
		m_nWhat++;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	protected void onPause() {
		// The MapView has to follow the activity lifecycle, so pause and resume are forwarded to
		// it.
		m_mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		m_mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Turns off the location layer and destroys the map view. m_mapView is nulled only when
		// the map was set up.
		if (m_BaiduMap != null) {
			m_BaiduMap.setMyLocationEnabled(false);
			m_mapView.onDestroy();
			m_mapView = null;
		}
		super.onDestroy();
	}
}
