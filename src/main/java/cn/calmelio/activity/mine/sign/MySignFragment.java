/*
 * Drives the sign-in form. It locates the user and shows that spot as a marker on a map that
 * cannot be scrolled. It also lets the user take a photo, crop it and upload it. Finally it sends
 * the address, coordinates, remark and uploaded image URL as a sign record. Location fixes reach
 * MyLocationListenner, which stores the coordinates in MyApplication's static fields and the
 * address in m_szAddress, then messages the handler to redraw the map. Camera, crop and
 * location-picker results return through onActivityResult and are chained by request code: camera
 * leads to crop, and crop leads to upload. After a successful sign it clears the form, locates
 * again and posts an EventBus event that the host activity uses to switch tabs.
 */
package cn.calmelio.activity.mine.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.ISignResource;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.FileAccessor;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.LiOverlayManager;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MySignFragment extends BaseFragment
{

	/**
	 * Host activity, cast in initVariables. This fragment only works inside MySignActivity, since
	 * the cast fails elsewhere.
	 */
	private MySignActivity m_context;
	private MyApplication m_application;

	private MapView m_MapView = null;
	private BaiduMap m_BaiduMap = null;
	private MyLocationConfiguration.LocationMode m_CurrentMode;
	private TextView m_textAddress;
	private TextView m_textMoves;
	private LiOverlayManager overlayManager; /** 管理所有的overlay，主要用于点击事件回调 */
	private ImageView m_imgCamera;
	private EditText m_editRemark;
	private TextView m_textCommit;

	/**
	 * Address from the latest location fix or map pick. Commit refuses to send while it is empty.
	 */
	private String m_szAddress;

	/* 照相的输出路径 */
	private String m_capturePath = null;
	/**
	 * Request codes that let onActivityResult tell apart the camera, crop and location-picker
	 * results.
	 */
	private static final int RESULT_CAMERA_IMAGE = 17185;

	/**
	 * File the crop activity writes to, set in crop and uploaded once the crop result is OK.
	 */
	private String m_sdcardTempFile = "";
	private static final int RESULT_CROP_IMAGE = 1000;

	/**
	 * Server URL of the uploaded photo. It stays empty until an upload succeeds and is cleared
	 * after a sign, and Commit uses it to decide whether a photo exists.
	 */
	private String m_imageUrl = "";
	/**
	 * Local path actually uploaded: the compressed copy, or the crop output if compression threw.
	 */
	private String m_filePathStr = "";

	private static final int RESULT_LOCATION = 1010;

	@Override
	protected void initVariables()
	{
		m_context = (MySignActivity) getActivity();
		m_application = (MyApplication) m_context.getApplication();
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		m_textAddress = (TextView) getViewById(R.id.text_location);
		m_MapView = (MapView) getViewById(R.id.map_sign);
		m_imgCamera = (ImageView) getViewById(R.id.image_sign_camera);
		m_textCommit = (TextView) getViewById(R.id.image_sign_commit);
		m_editRemark = (EditText) getViewById(R.id.edit_remark);
		m_textMoves = (TextView) getViewById(R.id.text_move);
		// Limits the remark to 20 characters.
		m_editRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		m_imgCamera.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getImageFromCamera();
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		m_textMoves.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), MySignLocationMapActivity.class);
				startActivityForResult(intent, RESULT_LOCATION);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		m_textCommit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Commit();
			}
		});
	}

	/**
	 * Disables the button while a request is in flight so repeated taps cannot send duplicate
	 * signs, and each exit path re-enables it. With no address yet it starts a new location
	 * request instead of sending. With no uploaded photo it stops.
	 */
	private void Commit()
	{
		m_textCommit.setClickable(false);
		if (StringUtils.isEmpty(m_szAddress))
		{
			m_textCommit.setClickable(true);
			toast("网络异常，请重试！");
			loadData();
			return;
		}

		String imageurl = m_imageUrl;
		if (imageurl.length() == 0)
		{
			m_textCommit.setClickable(true);
			toast("请上传图片！");
			return;
		}

		String szSesson = MyApplication.m_szSessionId;
		String remark = m_editRemark.getText().toString().trim();
		ISignResource iSignResource = UtilHttpRequest.getISignResource();
		// Coordinates are sent as strings made by concatenating the doubles with an empty string,
		// so 31.2 becomes "31.2".
		Call<Object> call = iSignResource.Sign(szSesson, m_szAddress, remark, MyApplication.m_ulatitude + "",
				MyApplication.m_ulongitude + "", imageurl);
		UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack()
		{
			@Override
			public void onSuccess(Map<String, String> map)
			{
				// Only ret equal to "ok" counts as success. Because the constant comes first, a
				// missing ret falls to the failure branch instead of throwing.
				String ret = map.get("ret");
				if ("ok".equals(ret))
				{
					toast("签到成功！");
					m_imageUrl = "";
					// Passes the now-empty URL so that the camera placeholder icon shows again.
					ImageLoaderUtil.defaultImage(m_imgCamera, m_imageUrl, R.mipmap.icon_sign_camera);
					// Removes the current marker before loadData locates again, because UpdateUI
					// builds a new overlay manager that knows nothing of the old marker.
					overlayManager.removeFromMap();
					loadData();
					m_editRemark.setText("");
					// Type 1 with "success" is what MySignActivity listens for to show the log
					// tab.
					EventBus.getDefault().post(new EventBaseModel("success", 1));
					m_textCommit.setClickable(true);
				}
				else
				{
					toast("签到失败，请稍后重试！");
					m_textCommit.setClickable(true);
				}
			}

			@Override
			public void onFailure(String message)
			{
				toast("签到失败，请稍后重试！");
				m_textCommit.setClickable(true);
			}
		});
	}

	/**
	 * Needs mounted external storage. It creates the picture folder if missing and names each
	 * capture by the current time in milliseconds, so every shot gets a new file. The path is kept
	 * in m_capturePath because the camera returns no path when EXTRA_OUTPUT is set.
	 */
	protected void getImageFromCamera()
	{
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;
			File dir = new File(out_file_path);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			m_capturePath = CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePath)));
			/*
			 * 输出质量，1为高质量
			 */
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE);
		}
		else
		{
			toast("请确认已经插入SD卡");
		}

	}

	/**
	 * Sets the map up as a static view: location layer on, normal map type, scale and zoom
	 * controls hidden, scroll, rotate and overlook gestures off, and zoom level 16. MapView child
	 * 1 is hidden only when it is an ImageView or ZoomControls.
	 */
	private void setMap()
	{
		m_BaiduMap = m_MapView.getMap();
		m_BaiduMap.setMyLocationEnabled(true);
		m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		View child = m_MapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls))
		{
			child.setVisibility(View.INVISIBLE);
		}
		m_MapView.showScaleControl(false);
		m_MapView.showZoomControls(false);
		UiSettings mapUiSettings = m_BaiduMap.getUiSettings();
		mapUiSettings.setScrollGesturesEnabled(false);
		mapUiSettings.setRotateGesturesEnabled(false);
		mapUiSettings.setOverlookingGesturesEnabled(false);
		m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		m_BaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(m_CurrentMode, false, null));
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		m_BaiduMap.setMapStatus(msu);
	}

	/**
	 * Reuses the location client if it is already started and starts it otherwise. Either way a
	 * new MyLocationListenner receives the fix.
	 */
	@Override
	protected void loadData()
	{
		if (m_application.isStartedLocationClient())
		{
			m_application.requestLocationClient(new MyLocationListenner());
		}
		else
		{
			m_application.startLocationClient(new MyLocationListenner());
		}
		updateSuccessView();
	}

	/**
	 * Called through the handler. Reconfigures the map and builds a new overlay manager holding
	 * one marker at MyApplication's static coordinates. Commit and the picker result remove the
	 * previous marker before they trigger this.
	 */
	private void UpdateUI()
	{
		setMap();
		m_textAddress.setText(m_szAddress);
		Bitmap bmA = BitmapFactory.decodeResource(m_context.getResources(), R.mipmap.server_map_tip);
		BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromBitmap(bmA);
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		LatLng m_latLng = new LatLng(MyApplication.m_ulatitude, MyApplication.m_ulongitude);

		Bundle bundle = new Bundle();
		// 当前位置的标记
		OverlayOptions option = new MarkerOptions().position(m_latLng).icon(bitmapA).extraInfo(bundle);
		list.add(option);
		overlayManager = new LiOverlayManager(m_BaiduMap);
		overlayManager.setCustomListener(listener);
		overlayManager.setData(list);
		m_BaiduMap.setOnMarkerClickListener(overlayManager);
		overlayManager.addToMap();
		overlayManager.zoomToSpan();// 设置显示的缩放级别
		// Once the map has loaded, the zoom is reset to 16, replacing whatever zoomToSpan chose
		// for the single marker.
		m_BaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback()
		{
			@Override
			public void onMapLoaded()
			{
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
				m_BaiduMap.setMapStatus(msu);
			}
		});

	}

	@Override
	public int getMainLayout()
	{
		return R.layout.fragment_sign;
	}

	/**
	 * The MapView is told about resume and pause so that it follows the fragment's lifecycle.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		m_MapView.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		m_MapView.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// m_BaiduMap is set only in setMap, so it is null if no fix ever arrived.
		if (m_BaiduMap != null)
		{
			m_BaiduMap.setMyLocationEnabled(false);
		}
		System.gc();
	}

	/**
	 * 剪切
	 * 
	 * @param path 原始路径
	 */
	private void crop(String path)
	{
		Uri uri = Uri.parse("file:///" + path);
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Recorded so that the crop result branch knows which file to upload, since it reads this
		// path rather than the returned data.
		m_sdcardTempFile = CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + m_sdcardTempFile));
		intent.putExtra("crop", "true");

		/*
		 * 设置宽高比例
		 */
		intent.putExtra("aspectX", 227);
		intent.putExtra("aspectY", 207);

		/*
		 * 返回大小
		 */
		intent.putExtra("outputX", 227);
		intent.putExtra("outputY", 207);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_CROP_IMAGE);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 上传图片
	 * 
	 * @param path 图片路径
	 */
	private void uploadImage(String path)
	{
		try
		{

			// Compresses first. If that throws, the crop output itself is uploaded.
			m_filePathStr = FileAccessor.getSmallPicture(path);
		}
		catch (Exception e)
		{
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStr = path;
			e.printStackTrace();
		}
		UploadFileUtil.UploadDotNetImage(m_filePathStr, "fch", "images/custom", new ResultMapCallBack()
		{

			@Override
			public void onSuccess(Map<String, Object> map)
			{
				try
				{
					// The flag is compared as text, so a Boolean true and the string "true" both
					// pass, while a missing key becomes "null" and fails.
					if ("true".equals(map.get("IsSucess") + ""))
					{
						m_imageUrl = map.get("NetFile") + "";
						// The preview shows the local file, not the server URL.
						ImageLoaderUtil.defaultImage(m_imgCamera, "file:///" + m_filePathStr);
					}
					else
					{
						m_imageUrl = "";
						toast(map.get("ErrorMsg") + "");
					}
					System.out.println("imsgeUrl:" + m_imageUrl);
				}
				catch (Exception e)
				{
					toast("上传失败");
				}
			}

			@Override
			public void onFailure(String message)
			{
				toast("上传失败");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Camera OK leads to cropping the captured file, and crop OK leads to uploading the crop
		// output. Any other code, including cancel, does nothing.
		if (requestCode == RESULT_CAMERA_IMAGE && resultCode == Activity.RESULT_OK)
		{
			if (m_capturePath != null && m_capturePath.length() > 0)
			{
				crop(m_capturePath);
			}
		}
		else if (requestCode == RESULT_CROP_IMAGE && resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				if (!StringUtils.isEmpty(m_sdcardTempFile))
				{
					uploadImage(m_sdcardTempFile);
				}
			}
		}
		else if (requestCode == RESULT_LOCATION && resultCode == 100)
		{
			if (data != null)
			{
				try
				{
					overlayManager.removeFromMap();
					m_szAddress = data.getStringExtra("name");
					MyApplication.m_ulatitude = data.getDoubleExtra("lat", MyApplication.m_ulatitude);
					MyApplication.m_ulongitude = data.getDoubleExtra("lot", MyApplication.m_ulongitude);
					// The redraw goes through the handler, just like a location fix.
					handle.sendEmptyMessage(1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Message 1 redraws the map on the looper of the thread that created the fragment. The
	 * location listener and the picker result both send it.
	 */
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				UpdateUI();
			}
		}
	};

	/**
	 * Copies each fix into MyApplication's static location fields, which Commit and UpdateUI read.
	 * It builds m_szAddress from the address string plus the street number, skipping empty parts
	 * and adding no separator, so "X Road" with "8" gives "X Road8".
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// A null fix is ignored, which keeps the previous address and coordinates.
			if (location == null)
			{
				return;
			}
			MyApplication.m_ulatitude = location.getLatitude();
			MyApplication.m_ulongitude = location.getLongitude();
			MyApplication.m_szLocationProvince = location.getProvince();
			MyApplication.m_szLocationCity = location.getCity();
			MyApplication.m_szLocationDistrict = location.getDistrict();
			MyApplication.m_szLocationStreet = location.getStreet();
			MyApplication.m_szLocationAddress = location.getAddrStr();
			m_szAddress = (StringUtils.isEmpty(location.getAddrStr()) ? "" : location.getAddrStr())
					+ (StringUtils.isEmpty(location.getStreetNumber()) ? "" : location.getStreetNumber());
			handle.sendEmptyMessage(1);
		}
	}

	private ICustomListener listener = new ICustomListener()
	{

		@Override
		public void onCustomListener(int type, Object obj, int nIndex)
		{

		}
	};
}
