/*
 * Collects a park-residency application form, verifies the phone number by SMS code and submits
 * the form over HTTP. Each text row opens an editing screen with startActivityForResult, and
 * onActivityResult writes the returned SET_TEXT back into the matching TextView. The picture row
 * runs a camera capture or gallery pick, then a crop, then an upload whose server URL lands in
 * m_imageUrl. OnSendCode makes a four-digit code locally, sends it through a SOAP call on a worker
 * thread and starts a 60-second countdown when the send succeeds. Apply checks the required
 * fields, the code and the unchanged phone number before posting, so the code must be sent and the
 * picture uploaded first.
 */
package cn.calmelio.activity.homePage.park;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.FileAccessor;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.dealhead.ModifyAvatarDialog;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;

public class ParkApplyActivity extends BaseActivity {

	/**
	 * Request codes for the picture chain: camera capture and gallery pick both lead to a crop,
	 * and the crop result leads to the upload.
	 */
	private final static int RESULT_CAMERA_IMAGE 	= 0x04321;
	private final static int RESULT_LOAD_IMAGE 		= 0x01234;
	private final static int RESULT_CROP_IMAGE 		= 0x003e8;

	private ImageView m_headerView;
	private RelativeLayout m_layoutHeaderViewSet;

	private RelativeLayout m_layoutName;
	private RelativeLayout m_layoutUserType;
	private RelativeLayout m_layoutEmail;
	private RelativeLayout m_layoutPhone;
	private RelativeLayout m_layoutUserAddress;
	private RelativeLayout m_layoutUserBrief;

	private TextView m_textName;
	private TextView m_textUserType;
	private TextView m_textEmail;
	private TextView m_textPhone;
	private TextView m_textUserAddress;
	private TextView m_textUserBrief;

	//验证码
	private TextView m_textSendcode;
	private EditText m_editCode;
	
	//项目简介
	private RelativeLayout m_layoutProjectBrief;
	private TextView m_textProjectBrief;

	private RelativeLayout m_layoutProjectName;
	private RelativeLayout m_layoutProjectType;
	private RelativeLayout m_layoutParkWorkNum;
	private RelativeLayout m_layoutParkArea;
	private RelativeLayout m_layoutParkRemarks;

	private TextView m_textProjectName;
	private TextView m_textProjectType;
	private TextView m_textParkWorkNum;
	private TextView m_textParkArea;
	private TextView m_textParkRemarks;

	/**
	 * Request codes for the form rows; onActivityResult matches them to pick which TextView
	 * receives the returned SET_TEXT, so each value must stay distinct from the others and from
	 * the picture codes above.
	 */
	private final static int FLAG_SET_NAME = 0x03E9;//姓名
	private final static int FLAG_SET_EMAIL = 0x03EA;//邮箱
	private final static int FLAG_SET_PHONE = 0x03EB;//手机
	private final static int FLAG_SET_PROJECTNAME = 0x03EC;//项目名称
	private final static int FLAG_SET_PROJECTTYPE = 0x03ED;//项目类型
	private final static int FLAG_SET_USER_TYPE = 0x03EE;//用户类型
	private final static int FLAG_SET_USER_ADDRESS = 0x03EF;//用户地址
	private final static int FLAG_SET_PARK_WORK_NUM = 0x03F0;//申请工位数量
	private final static int FLAG_SET_PARK_AREA = 0x03F1;//申请面积
	private final static int FLAG_SET_PARK_REMARKS = 0x03F2;//备注
	private final static int FLAG_SET_USERBRIEF = 0x03F3;//个人简介
	private final static int FLAG_SET_PROJECT_BRIEF = 0x03F4;//项目简介

	private final String SERVICE_URL 		= "http://service.parkapp.example/Service/member/UserInfoService.asmx";
	private final String SERVICE_MSG_URL 	= "http://www.smsgateway.example/SendMsg/SendMsgWebService.asmx";
	private final String SERVICE_NS 		= "http://tempuri.org/";
	private final String MOBILE_REG 		= "App_UserSignup";				//注册
	private final String MOBILE_REG_UPDATE 	= "upUserPasswprd";				//更新密码
	private final String SEND_CODE 			= "Send"; 						//短信验证码
	private final String SEND_FIND_CODE 	= "SendMobileFindCodeMessage"; 	//短信验证码
	private final String VERIFY_CODE 		= "YOUR_VERIFY_CODE"; 			//验证码参数

	private Uri SMS_INBOX = Uri.parse("content://sms/");	//获取短信
	/**
	 * Source of the session id that Apply sends as the request key.
	 */
	private MyApplication m_application;
	/**
	 * File the camera writes to; it is set just before the capture intent starts and read back
	 * when its result arrives.
	 */
	private String m_capturePath = null;
	/**
	 * Output file of the crop step; it is uploaded once the crop returns RESULT_OK.
	 */
	private String m_sdcardTempFile = "";			//头像路径
	private ProgressDialog m_progressDialog;
	/**
	 * Runs CallSendCode; the watcher thread in OnSendCode polls it and reads its string result.
	 */
	private FutureTask<Object> m_futureTask;
	/**
	 * Server-side URL of the uploaded picture; it stays empty until an upload succeeds, and Apply
	 * refuses to submit while it is empty.
	 */
	private String m_imageUrl = "";
	/**
	 * Path that was actually uploaded: the compressed copy, or the original if compression threw.
	 * It is also the file shown in the header view.
	 */
	private String m_filePathStr = "";
	/**
	 * m_szMobile is the number the SOAP call sends to, m_szMobileTemp is the number the code was
	 * issued for, and m_szCode is the locally generated code that Apply compares with the typed
	 * one.
	 */
	private String m_szMobile = "", m_szMobileTemp = "", m_szCode = "";
	private LinearLayout m_layoutPost;


	@Override
	public int getMainLayout() {
		return R.layout.activity_park_apply;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("申请入驻");
		m_headerView 				= (ImageView) findViewById(R.id.view_header);
		m_layoutHeaderViewSet 		= (RelativeLayout) findViewById(R.id.userset_headview_layout);
		m_layoutName 				= (RelativeLayout) getViewById(R.id.layout_name);
		m_layoutEmail 				= (RelativeLayout) getViewById(R.id.layout_email);
		m_layoutPhone 				= (RelativeLayout) getViewById(R.id.layout_phone);
		m_layoutUserType 			= (RelativeLayout) getViewById(R.id.layout_user_type);
		m_layoutUserAddress 		= (RelativeLayout) getViewById(R.id.layout_address);
		m_layoutUserBrief 			= (RelativeLayout) getViewById(R.id.layout_user_brief);

		m_layoutProjectName 	= (RelativeLayout) getViewById(R.id.layout_project_name);
		m_layoutProjectType 	= (RelativeLayout) getViewById(R.id.layout_project_type);
		m_layoutProjectBrief 	= (RelativeLayout) getViewById(R.id.layout_project_brief);
		m_layoutParkWorkNum 	= (RelativeLayout) getViewById(R.id.layout_park_worknum);
		m_layoutParkArea 		= (RelativeLayout) getViewById(R.id.layout_park_area);
		m_layoutParkRemarks 	= (RelativeLayout) getViewById(R.id.layout_park_remarks);

		m_textName 				= (TextView) getViewById(R.id.text_name);
		m_textEmail 			= (TextView) getViewById(R.id.text_email);
		m_textPhone 			= (TextView) getViewById(R.id.text_phone);

		m_textUserType 			= (TextView) getViewById(R.id.text_user_type);
		m_textUserAddress 		= (TextView) getViewById(R.id.text_address);

		//验证码
		m_textSendcode 			= (TextView) getViewById(R.id.text_sendcode);
		m_editCode 				= (EditText) findViewById(R.id.edit_code);

		m_textUserBrief 		= (TextView) getViewById(R.id.text_user_brief);
		m_textProjectName 		= (TextView) getViewById(R.id.text_project_name);
		m_textProjectType 		= (TextView) getViewById(R.id.text_project_type);

		m_textProjectBrief 		= (TextView) getViewById(R.id.text_project_brief);
		m_textParkWorkNum 		= (TextView) getViewById(R.id.text_park_worknum);
		m_textParkArea 			= (TextView) getViewById(R.id.text_park_area);
		m_textParkRemarks 		= (TextView) getViewById(R.id.text_park_remarks);

		m_layoutPost = (LinearLayout) getViewById(R.id.layout_post);

		// 姓名
		m_layoutName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current text goes out as SET_TEXT with a SET_TYPE short, and the edited
				// value returns under FLAG_SET_NAME; the rows below repeat this pattern with their
				// own type and request code.
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)1);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textName));
				startActivityForResult(intent, FLAG_SET_NAME);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 用户类型
		m_layoutUserType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSelectTextActivity.class);
				intent.putExtra("SET_TYPE", (short)6);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textUserType));
				startActivityForResult(intent, FLAG_SET_USER_TYPE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 邮箱
		m_layoutEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)2);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textEmail));
				startActivityForResult(intent, FLAG_SET_EMAIL);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 手机
		m_layoutPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)3);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textPhone));
				startActivityForResult(intent, FLAG_SET_PHONE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 地址
		m_layoutUserAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address screen gets no SET_TYPE; Apply later splits the text it returns on
				// commas into district and town codes.
				Intent intent = new Intent(ParkApplyActivity.this, ParkApplySetlocationActivity.class);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textUserAddress));
				startActivityForResult(intent, FLAG_SET_USER_ADDRESS);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 修改头像
		m_layoutHeaderViewSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Default only closes the dialog, image opens the gallery picker and phone opens
				// the camera; the last two feed their results to onActivityResult.
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(ParkApplyActivity.this, true) {
					@Override
					public void doGoToDefault() {
						dismiss();
					}
					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCamera();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();

				// The title is centred and sized 25 with the dip flag set, so its size scales with
				// screen density.
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
		});

		// 发送验证码
		m_textSendcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the SOAP action name that CallSendCode appends to the namespace.
				OnSendCode(SEND_CODE);
			}
		});

		// 个人简介
		m_layoutUserBrief.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)10);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textUserBrief));
				startActivityForResult(intent, FLAG_SET_USERBRIEF);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 项目简介
		m_layoutProjectBrief.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)11);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textProjectBrief));
				startActivityForResult(intent, FLAG_SET_PROJECT_BRIEF);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 项目名称
		m_layoutProjectName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)4);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textProjectName));
				startActivityForResult(intent, FLAG_SET_PROJECTNAME);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 项目类型
		m_layoutProjectType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Project type uses its own selection screen but returns its value under the same
				// SET_TEXT key.
				Intent intent = new Intent(ParkApplyActivity.this, ParkSelectProjectTypeActivity.class);
				intent.putExtra("SET_TYPE", (short)5);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textProjectType));
				startActivityForResult(intent, FLAG_SET_PROJECTTYPE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 申请工位数量
		m_layoutParkWorkNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)7);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textParkWorkNum));
				startActivityForResult(intent, FLAG_SET_PARK_WORK_NUM);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 申请面积
		m_layoutParkArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)8);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textParkArea));
				startActivityForResult(intent, FLAG_SET_PARK_AREA);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});


		// 备注
		m_layoutParkRemarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkApplyActivity.this, ParkSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short)9);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textParkRemarks));
				startActivityForResult(intent, FLAG_SET_PARK_REMARKS);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});


		m_layoutPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Apply();
			}
		});
	}

	/**
	 * Runs the resend countdown off the UI thread. doInBackground sleeps one second per step and
	 * publishes the remaining count, so the button reads 重新获取(60) after the first second and
	 * 重新获取(1) after the sixtieth. onPostExecute then makes the button clickable again.
	 */
	private class UpdateUITask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// 60秒倒计时
			int nCount = 60;
			// Runs exactly 60 times; an interrupt only cuts that second's sleep short, and the
			// count still goes down.
			while (nCount !=0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(String.valueOf(nCount));
				nCount--;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			m_textSendcode.setClickable(true);
			m_textSendcode.setText("点击获取");
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			m_textSendcode.setText(String.format("重新获取(%s)", values[0]));
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Validates the phone, makes the code and sends it. The number must be 6 to 20 digits and must
	 * pass CMTool.getIsMobile; either failure shows the same toast and nothing is sent.
	 */
	private void OnSendCode(String szSendCode) {
		m_szMobile = StringUtils.getEditText(m_textPhone);
		if (!m_szMobile.matches("^\\d{6,20}$")) {
			toast("请填写正确的手机号");
		} else if (!CMTool.getIsMobile(m_szMobile)) {
			toast("请填写正确的手机号");
		} else {
			// Remembers which number the code belongs to; Apply rejects the form if the phone text
			// later differs.
			m_szMobileTemp = m_szMobile;
			// Four digits with leading zeros: nextInt(10000) gives 0 to 9999, so 42 becomes 0042.
			m_szCode = String.format("%04d", new SecureRandom().nextInt(10000));
			m_progressDialog = new ProgressDialog(this);
			m_progressDialog.setMessage("正在发送验证码，请稍等...");
			// 设置ProgressDialog 是否可以按退回按键取消
			m_progressDialog.setCancelable(false);
			// 圆形旋转的进度条风格
			m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 让ProgressDialog显示
			m_progressDialog.show();
			
			// The SOAP call runs on its own thread through the FutureTask, and the send button
			// stays disabled until the outcome is known.
			m_futureTask = new FutureTask<Object>(new CallSendCode(szSendCode));
			Thread sendCodeThread = new Thread(m_futureTask);
			sendCodeThread.start();
			m_textSendcode.setClickable(false);
			// Watcher thread: it waits for the task, closes the dialog, then reports the result.
			new Thread() {
				@Override
				public void run() {
					// 等待发送任务完成
					while (!m_futureTask.isDone()) {
					}
					// 关闭dialog
					m_progressDialog.dismiss();
					try {
						// Gives this worker thread a Looper so the toasts and the Handler created
						// in finally have a message queue to use.
						Looper.prepare();
						String szRes = (String) m_futureTask.get();
						boolean bIsInteger = false;
						// The reply counts as sent only if it contains success; the fallback 0
						// that the callable returns for a null response lands in the failure
						// branch.
						if (szRes.contains("success")) {
							bIsInteger = true;
						}
						if (bIsInteger == true) {
							toast("验证码已发送至您的手机，请注意查收");
							// The countdown starts only after a successful send; on failure the
							// button is re-enabled at once.
							UpdateUITask task = new UpdateUITask();
							task.execute();
						} else {
							toast("发送失败");
							m_textSendcode.setClickable(true);
						}
					} catch (Exception e) {
						toast("发送失败");
						m_textSendcode.setClickable(true);
						e.printStackTrace();
					} finally {
						// The loop serves only the toasts above: it ends once a toast has shown and gone.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Looper.myLooper().quit();
							}
						}, 3500);
						Looper.loop();
					}
				}
			}.start();

		}
	}

	@SuppressWarnings("deprecation")
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			
			String out_file_path = CMTool.PIC_DIR;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			m_capturePath =  CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	@Override
	protected void loadData() {

		updateSuccessView();
	}

	/**
	 * Sends the picture at url to the system crop action with a fixed 227:207 aspect ratio and a
	 * 227 by 207 output. The result is written to a new timestamped file held in m_sdcardTempFile,
	 * which onActivityResult uploads.
	 */
	private void crop(String url) {
		Uri uri = Uri.parse("file:///" + url);
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		m_sdcardTempFile = CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
		intent.putExtra("output", Uri.parse("file:///" + m_sdcardTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 227);
		intent.putExtra("aspectY", 207);
		intent.putExtra("outputX", 227);
		intent.putExtra("outputY", 207);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_CROP_IMAGE);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Compresses the cropped file and uploads it; if compression throws, the original file is
	 * uploaded instead.
	 */
	private void uploadImage(String filePath) {
		try {
			//压缩图片
			m_filePathStr =  FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStr = filePath;
			e.printStackTrace();
		}
		UploadFileUtil.UploadDotNetImage(m_filePathStr, "fch", "images/custom", new ResultMapCallBack() {

					@Override
					public void onSuccess(Map<String, Object> map) {

						try {
							// IsSucess is read as text, so only the exact string true counts; a
							// missing key becomes the text null and fails the check.
							String success = "" + map.get("IsSucess");
							if ("true".equals(success)) {
								// On success the server path is kept for Apply, and the local
								// file, not the remote one, is shown in the header.
								m_imageUrl = "" + map.get("NetFile");
								ImageLoaderUtil.defaultImage(m_headerView, "file:///" + m_filePathStr);

							} else {
								// Clearing the URL makes Apply refuse to submit until a later
								// upload succeeds.
								m_imageUrl = "";
								toast("" + map.get("ErrorMsg"));
							}
							System.out.println("imsgeUrl:" + m_imageUrl);
						} catch (Exception ex) {
							toast("上传失败");
						}

					}

					@Override
					public void onFailure(String string) {
						toast("上传失败");
					}
				});
	}

	
	/**
	 * Reads the form, stops at the first failed check with a toast, and posts the rest. The checks
	 * run in this order: picture, name, user type, phone, code, phone unchanged since sending,
	 * email presence and format, address, project name, project type, work places, area, project
	 * brief, personal brief. Remarks may be empty.
	 */
	private void Apply() {
		String imageurl         = m_imageUrl;
		String userName         = StringUtils.getEditText(m_textName);
		String userType         = StringUtils.getEditText(m_textUserType);
		String userPhone        = StringUtils.getEditText(m_textPhone);
		String userEmail        = StringUtils.getEditText(m_textEmail);
		String userAddress      = StringUtils.getEditText(m_textUserAddress);
		String userBrief        = StringUtils.getEditText(m_textUserBrief);
		
		String userProjectName  = StringUtils.getEditText(m_textProjectName);
		String userProjectType  = StringUtils.getEditText(m_textProjectType);
		String userProjectBrief = StringUtils.getEditText(m_textProjectBrief);
		String userParkWorkNum  = StringUtils.getEditText(m_textParkWorkNum);
		String userParkArea     = StringUtils.getEditText(m_textParkArea);
		String userParkRemarks  = StringUtils.getEditText(m_textParkRemarks);
		
		if(imageurl.length()==0){
			toast("请上传身份证照片！");
			return ;
		} 
		if(userName.length()==0){
			toast("请填写姓名！");
			return ;
		}
		if(userType.length()==0){
			toast("请填写用户类型！");
			return ;
		}
		if(userPhone.length()==0){
			toast("请填写手机号码！");
			return ;
		}
		
		// The typed code must equal the one generated in OnSendCode. Before any send m_szCode is
		// empty, so an empty entry is caught by the first test and any other entry by the second.
		if (m_editCode.getText().toString().equals("")) {
			toast("请填写正确的验证码");
			return;
		} else if (!m_szCode.equals(m_editCode.getText().toString())) {
			toast("请填写正确的验证码");
			return;
		}
		// Blocks a code issued for one number from being used with a different number typed
		// afterwards.
		if (!userPhone.equals(m_szMobileTemp)) {
			toast("手机号改变，请重新填写手机号和验证码");
			return;
		}
		if(userEmail.length()==0){
			toast("请填写邮箱！");
			return ;
		}else{ //邮箱验证
			if(!CMTool.getIsEmail(userEmail)){
				toast("请填写正确邮箱格式");
				return;
			}
		}
		
		if(userAddress.length() == 0){
			toast("请填写地址！");
			return ;
		}
		if(userProjectName.length()==0){
			toast("请填写项目名称！");
			return ;
		}
		if(userProjectType.length()==0){
			toast("请填写项目行业！");
			return ;
		}
		if(userParkWorkNum.length()==0){
			toast("请填写申请工位数量！");
			return ;
		}
		if(userParkArea.length()==0){
			toast("请填写申请面积！");
			return ;
		}
		if(userProjectBrief.length()==0){
			toast("请填写项目简介！");
			return ;
		}
		if(userBrief.length()==0){
			toast("请填写个人信息！");
			return ;
		}
			
		String key = m_application.m_szSessionId;
		// The address text is split on commas: the first part goes out as the district code and
		// the second as the town code, both trimmed.
		String[] address = userAddress.split(",");
		String userDistrictCode = address[0].trim();
		String userTownCode = address[1].trim();
		
		// Area and work-place count go out as ints parsed from the text rows.
		int userParkAreaNum = Integer.parseInt(userParkArea);
		int userParkWorkNumNum = Integer.parseInt(userParkWorkNum);
		// The post row is disabled while the request runs. It is re-enabled on every outcome
		// except OK, where the confirmation dialog leads away from the form.
		m_layoutPost.setClickable(false);
		Call<Object> call = UtilHttpRequest.getIParkResource().AddService(key, userName, imageurl,
				userPhone, userBrief, userEmail,
				userDistrictCode, userTownCode,
				userProjectName, userProjectType, userProjectBrief, userParkAreaNum, userParkWorkNumNum, 0,
				userParkRemarks);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			
			@Override
			public void onSuccess(Map<String, String> map) {
				// ret OK shows a non-cancelable confirmation whose button closes the dialog and
				// calls onBtnCancel.
				if(map.get("ret").equals("OK")){
					new AlertDialog.Builder(ParkApplyActivity.this).setTitle("提交成功")
					.setMessage("您提交的入驻申请我们将在1-2个工作日内审核完成，请耐心等待").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBtnCancel();
						}
					}).show().setCancelable(false);
				}else if(map.get("ret").equals("Error") && map.get("error").equals("Auth Error")){
					toast("认证失败，请重新登录");
					Intent intent = new Intent(ParkApplyActivity.this, LoginActvity.class);
					intent.putExtra("mark", "login");
					jumpActivity(intent);
					m_layoutPost.setClickable(true);
				}else{
					toast("提交失败");
					m_layoutPost.setClickable(true);
				}
				
			}
			
			@Override
			public void onFailure(String string) {
				m_layoutPost.setClickable(true);
				toast("网络请求异常，请稍后重试！");
				
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The camera result carries no data; the image is read from the path set in
		// getImageFromCamera.
		if (requestCode == RESULT_CAMERA_IMAGE && resultCode == RESULT_OK) {
			if (m_capturePath != null && m_capturePath.length() > 0) {
				crop(m_capturePath);
			}

		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

			// Resolves the picked image to a file path through the DATA column. When the query
			// gives no cursor, the URI path itself is used if it ends in jpg, jpeg, png or gif.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
					null, null);
			String picturePath = null;
			if (cursor == null) {

				if (selectedImage != null) {
					String tmpPath = selectedImage.getPath();
					if (tmpPath != null && (tmpPath.endsWith(".jpg") || tmpPath.endsWith(".jpeg")
							|| tmpPath.endsWith(".png") || tmpPath.endsWith(".gif"))) {
						picturePath = tmpPath;
					} else {
						toast("相片格式不支持");
					}
				} else {
					toast("相片不能选取");
				}
			} else {

				// A cursor with no rows leaves picturePath null, so nothing is cropped.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} else {
					toast("云相册相片不能选取");
				}
				cursor.close();

			}

			if (picturePath != null && !picturePath.equals("")) {
				crop(picturePath);
			}

		} else if (requestCode == RESULT_CROP_IMAGE && resultCode == RESULT_OK &&  null != data) {
			// Uploads the file the crop was told to write, not the data returned in the intent.
			if (!StringUtils.isEmpty(m_sdcardTempFile)) {
				uploadImage(m_sdcardTempFile);
			}
		}
		// This chain is separate from the picture chain above, so both are checked for every
		// result.
		if (requestCode == FLAG_SET_NAME && resultCode == RESULT_OK) {
			if (data != null) {
				m_textName.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_EMAIL && resultCode == RESULT_OK) {
			if (data != null) {
				m_textEmail.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_USER_TYPE && resultCode == RESULT_OK) {
			if (data != null) {
				m_textUserType.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_PHONE && resultCode == RESULT_OK) {
			if (data != null) {
				m_textPhone.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_PROJECTNAME && resultCode == RESULT_OK) {
			if (data != null) {
				m_textProjectName.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_PROJECTTYPE && resultCode == RESULT_OK) {
			if (data != null) {
				m_textProjectType.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_PARK_WORK_NUM && resultCode == RESULT_OK) {
			if (data != null) {
				m_textParkWorkNum.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_PARK_AREA && resultCode == RESULT_OK) {
			if (data != null) {
				m_textParkArea.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_PARK_REMARKS && resultCode == RESULT_OK) {
			if (data != null) {
				m_textParkRemarks.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_USER_ADDRESS && resultCode == RESULT_OK) {
			if (data != null) {
				m_textUserAddress.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_USERBRIEF && resultCode == RESULT_OK) {
			if (data != null) {
				m_textUserBrief.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (requestCode == FLAG_SET_PROJECT_BRIEF && resultCode == RESULT_OK) {
			if (data != null) {
				m_textProjectBrief.setText(data.getStringExtra("SET_TEXT"));
			}
		}

	}
	/**
	 * Sends the SMS through the SOAP service. It builds a JSON payload with the number and the
	 * code text and wraps it as the jsonString property of a Send request. It returns the first
	 * property of the reply as text, or 0 when there is no response.
	 */
	private class CallSendCode implements Callable<Object> {
		String m_szSendText = "";

		public CallSendCode(String szSendCode) {
			m_szSendText = szSendCode;
		}
		
		@Override
		public Object call() throws Exception {
			// 创建HttpTransportSE对象，并指定URL
			HttpTransportSE ht = new HttpTransportSE(SERVICE_MSG_URL);

			// 设置debug模式，控制是否输出请求和响应的XML文档
			ht.debug = true;
			// 创建SoapSerializationEnvelope对象，并指定Soap版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

			String jsonStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				int nUserType = 0;
				int nSendUserID = 0;
				// UserType and SendUserId are sent as 0, and SendTime is sent empty.
				jsonObject.put("UserType", nUserType);
				jsonObject.put("SendUserId", nSendUserID);
				jsonObject.put("SendTime", "");
				// Reads the activity's m_szMobile and m_szCode, which are set on the UI thread
				// before this task starts.
				jsonObject.put("ReceivePhoneNumber", m_szMobile);
				jsonObject.put("PlatForm", "Android");
				jsonObject.put("Content", m_szCode + "(阜创汇申请入驻验证，请勿将验证码提供给其他人)【阜创汇】");
				jsonStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapObject soapObject = new SoapObject(SERVICE_NS, "Send");
			soapObject.addProperty("jsonString", jsonStr);
			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			// 调用方法
			String szRes = "0";
			// The SOAP action is the namespace plus the name given to the constructor, while the
			// body element is always named Send.
			ht.call(SERVICE_NS + m_szSendText, envelope);
			SoapObject result;
			if (envelope.getResponse() != null) {
				result = (SoapObject) envelope.bodyIn;
				// 获取返回的结果
				szRes = result.getProperty(0).toString();
				System.out.println("szRes:" + szRes);
			}
			return szRes;
		}
		
	}
	
}
