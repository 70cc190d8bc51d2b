/*
 * Collects the documents and details for a personal identity verification and submits them. Three
 * photos (ID front, ID back, and a hand-held ID photo) are each taken by camera or picked from the
 * gallery, then compressed and uploaded. The server URL of each uploaded photo is stored in a
 * field. Uploading the front photo starts a recognition chain: FetchPersonInfo fills in the name
 * and number, CheckIdCard rejects numbers that are already verified, and FetchMapLocation followed
 * by FetchMapAddress turns the card address into a province, city and district. next() checks that
 * every part is present, then calls FetchUrl and AuthenticationPost in that order. It also writes
 * the new audit, step and category values to SetMgr.
 */
package cn.calmelio.activity.mine.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyAuthentication;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsAuthentication;
import cn.calmelio.model.ImsAuthenticationInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.FileAccessor;
import cn.calmelio.utils.FileSizeUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.dealhead.ModifyAvatarDialog;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 认证（个人填写认证信息）
 */
public class WritePersonAuthInfoActivity extends BaseActivity  {
	/**
	 * Request codes for name and number results; onActivityResult copies the returned SET_TEXT
	 * extra into the matching text view.
	 */
	private static final int FLAG_CHOOSE_NAME = 11;
	private static final int FLAG_CHOOSE_NUMBER = 12;
	private RelativeLayout m_layoutZheng; //正面
	private ImageView m_imageZheng;
	private RelativeLayout m_layoutFan; //反面
	private ImageView m_imageFan;
	private RelativeLayout m_layoutPersonCard; //手持身份证
	private ImageView m_imagePersonCard;
	private RelativeLayout m_layoutName; //姓名
	private TextView m_textName;
	private RelativeLayout m_layoutNumber; //号码
	private TextView m_textNumber;
	private RelativeLayout m_layoutPlace; //地区
	private TextView m_textPlace;
	private LinearLayout m_layoutNext; //下一步
	/**
	 * Loaded from SetMgr under the key "auditstatus  ", trailing spaces included; the same exact
	 * key string is used in initViews, onResume and AuthenticationPost.
	 */
	private long checkStatus; //审核状态   -1：未填写认证信息，且未申请审核     0===待审核       1=====审核中       2====审核完成        3===未通过
	/**
	 * Loaded from SetMgr under the key "authstatus   ", trailing spaces included;
	 * AuthenticationPost resets it from 2 to 0 after a successful submission.
	 */
	private long authStatus; //认证状态  -1：初始状态，未填写认证信息2：认证完成
	private long step; //步骤 1:汽车  2：企业  3：个人
	private long category; //	1:个人 2：企业
	private ImsAuthentication m_model;
	private ImsAuthenticationInfo m_entity;


	/**
	 * Server URLs of the uploaded photos, taken from the upload response's NetFile entry or from
	 * the stored record. An empty string means that photo is still missing, and next() checks for
	 * this.
	 */
	private String m_imageUrlZheng = "";
	/**
	 * The local paths hold the compressed copy, or the original file if compression threw; the
	 * preview ImageView loads from this path.
	 */
	private String m_filePathStrZheng = "";  // 正面本地路径
	private String m_imageUrlFan = "";
	private String m_filePathStrFan = "";  // 反面本地路径
	private String m_imageUrlPersonCard = "";
	private String m_filePathStrPersonCard = "";  // 手持身份证本地路径


	/**
	 * Each is set just before the camera is launched, because camera results are matched by
	 * request code and the captured file is then read from this path, not from the result intent.
	 */
	private String m_capturePathZheng = null;
	private String m_capturePathFan = null;
	private String m_capturePathPersonCard = null;


	/**
	 * Always in the form "province,city,district". It is passed to the location picker as SET_TEXT
	 * and split again when the picker returns.
	 */
	private String m_szSetLocation = "";


	/**
	 * Camera and gallery request codes, one per photo slot. They must stay distinct from one
	 * another and from 11, 12 and 13, because onActivityResult dispatches only on these values.
	 */
	private static final int RESULT_CAMERA_IMAGE_ZHENG = 17185;
	private static final int RESULT_CAMERA_IMAGE_FAN = 17186;
	private static final int RESULT_CAMERA_IMAGE_PersonCard = 17187;

	private static final int RESULT_LOAD_IMAGE_ZHENG = 4660;
	private static final int RESULT_LOAD_IMAGE_FAN = 4661;
	private static final int RESULT_LOAD_IMAGE_PersonCard = 4662;

	/**
	 * Cleared while the FetchUrl request is pending and restored on success or failure, so a
	 * second tap on the next button does nothing until the first request completes.
	 */
	private boolean m_isClick=true;  //防止按钮连续点击操作
	/**
	 * Read from the "isauth" extra, which defaults to false. When true, the stored record is
	 * fetched in initViews; when false, loadData calls updateSuccessView directly.
	 */
	private boolean m_isAuth = true; // 是否从未认证界面过来


	/**
	 * Filled by FetchAuthInfo, FetchMapAddress or the location picker, and sent as separate
	 * arguments in AuthenticationPost.
	 */
	private String m_szProvince = "";
	private String m_szCity = "";
	private String m_szDistrict = "";

	@Override
	public int getMainLayout() {
		return R.layout.activity_authentication_person;
	}

	@Override
	protected void initVariables() {
		m_model = new ImsAuthentication();
		m_entity = new ImsAuthenticationInfo();
		// The model objects are created before the extra is read, so the callbacks always find
		// non-null defaults even if a request never completes.
		m_isAuth = getIntent().getBooleanExtra("isauth",false);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setTitle("填写认证信息");

		// authStatus and checkStatus are read here as well as in onResume, which runs after this,
		// so the revoke action sees the stored values.
		checkStatus = SetMgr.GetLong("auditstatus  ", -1);
		authStatus = SetMgr.GetLong("authstatus   ", -1);
		// The revoke button appears only when both the stored verification status and the stored
		// audit status equal 2; its visibility is decided once here and is not recomputed in
		// onResume.
		if(authStatus==2 && checkStatus==2){
			this.setTvRight1("撤销认证");
			this.setShowRight1(true);
		}
		m_layoutZheng=(RelativeLayout)this.findViewById(R.id.layout_zheng);
		m_imageZheng=(ImageView)this.findViewById(R.id.image_zheng);
		m_layoutFan=(RelativeLayout)this.findViewById(R.id.layout_fan);
		m_imageFan=(ImageView)this.findViewById(R.id.image_fan);
		m_layoutPersonCard=(RelativeLayout)this.findViewById(R.id.layout_person_card);
		m_imagePersonCard=(ImageView)this.findViewById(R.id.image_person_card);
		m_layoutName=(RelativeLayout)this.findViewById(R.id.layout_name);
		m_textName=(TextView) this.findViewById(R.id.text_name);
		m_layoutNumber=(RelativeLayout)this.findViewById(R.id.layout_number);
		m_textNumber=(TextView) this.findViewById(R.id.text_number);
		m_layoutPlace=(RelativeLayout)this.findViewById(R.id.layout_palace);
		m_textPlace=(TextView) this.findViewById(R.id.text_palace);
		m_layoutNext=(LinearLayout)this.findViewById(R.id.layout_post);

		// Existing data is loaded only when the "isauth" flag is true; otherwise every field
		// starts empty.
		if(m_isAuth){
			this.FetchAuthInfo();
		}
		m_layoutZheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's image button opens the gallery and its photo button opens the
				// camera. Each result returns through onActivityResult with the front-side request
				// code.
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(WritePersonAuthInfoActivity.this,true) {

					// 照片按钮的实现
					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_ZHENG);
						WritePersonAuthInfoActivity.this.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}



					// 拍照按钮的实现
					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCameraZheng();
						WritePersonAuthInfoActivity.this.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}


					// 取消按钮的实现
					@Override
					public void doGoToDefault() {
						dismiss();
					}

				};
				modifyAvatarDialog.show();
				// The title is centred and sized at 25 with the dip flag set to true, so the size
				// scales with screen density.
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
		});




		m_layoutFan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(WritePersonAuthInfoActivity.this,true) {

					// 照片按钮的实现
					@Override
					public void doGoToImg() {
						dismiss();
						final Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_FAN);
						WritePersonAuthInfoActivity.this.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}

					// 拍照按钮的实现
					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCameraFan();
						WritePersonAuthInfoActivity.this.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}


					@Override
					public void doGoToDefault() {
						dismiss();
					}

				};
				modifyAvatarDialog.show();
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
		});


		m_layoutPersonCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hand-held photo may be chosen only after the front photo has an uploaded
				// URL, because the front upload is what starts recognition of the name and number.
				if (StringUtils.isEmpty(m_imageUrlZheng)) {
					toast("请选择身份证附件(正面)！");
				} else {
					ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(WritePersonAuthInfoActivity.this, true) {

						// 照片按钮的实现
						@Override
						public void doGoToImg() {
							dismiss();
							final Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, RESULT_LOAD_IMAGE_PersonCard);
							WritePersonAuthInfoActivity.this.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
						}

						// 拍照按钮的实现
						@Override
						public void doGoToPhone() {
							dismiss();
							getImageFromCameraPersonCard();
							WritePersonAuthInfoActivity.this.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
						}

						@Override
						public void doGoToDefault() {
							dismiss();
						}

					};
					modifyAvatarDialog.show();
					AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
					AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
					SpannableStringBuilder spannable = new SpannableStringBuilder();
					String dTitle = "请选择图片";
					spannable.append(dTitle);
					spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					modifyAvatarDialog.setTitle(spannable);
					modifyAvatarDialog.show();
				}
			}
		});


		m_layoutPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current location text is handed to the picker so it can start from the last
				// choice; its result comes back under request code 13.
				Intent intent = new Intent(WritePersonAuthInfoActivity.this, AuthenticationSetlocationActivity.class);
				intent.putExtra("SET_TEXT", m_szSetLocation);
				startActivityForResult(intent, 13);
				WritePersonAuthInfoActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// 下一步
		m_layoutNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a submission is in flight; see m_isClick.
				if(m_isClick){
					next();
				}

			}
		});
	}


	@Override
	protected void loadData() {
		// With no stored record to load, the success view is shown immediately; in the other case
		// FetchAuthInfo shows it when its request finishes.
		if(!m_isAuth){
			this.updateSuccessView();
		}

	}

	/**
	 * 认证
	 */
	private void next() {
		// The checks run in a fixed order and only the first failure is toasted. For example, with
		// both ID photos uploaded but no name recognised, the user sees the recognition message
		// even if the hand-held photo and area are also missing.
		if(StringUtils.isEmpty(m_imageUrlZheng)){
			toast("请选择身份证附件(正面)！");
		}
		else if(StringUtils.isEmpty(m_imageUrlFan)){
			toast("请选择身份证附件(反面)！");
		}
		else if(StringUtils.isEmpty(m_textName.getText().toString())){
			toast("未识别到身份信息，请重新上传！");
		}
		else if(StringUtils.isEmpty(m_textNumber.getText().toString())){
			toast("未识别到身份信息，请重新上传！");
		}
		else if (StringUtils.isEmpty(m_imageUrlPersonCard)) {
        	toast("请选择手持身份证近照！");
        }
		else if (StringUtils.isEmpty(m_textPlace.getText().toString())) {
			toast("请选择地区！");
		}
		else{
			// The guard flag and the progress dialog are set before the request starts. The
			// success callback dismisses the dialog and, when bizno is non-empty,
			// AuthenticationPost opens its own request.
			m_isClick=false;
			CMTool.progressDialogShow(this,"请稍候...",false);

			// FetchUrl receives the displayed name and number; only a non-empty bizno in its reply
			// moves on to AuthenticationPost.
			final Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().FetchUrl(
					m_textName.getText().toString(),m_textNumber.getText().toString());
			UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
				@Override
				public void onSuccess(Object obj) {
					m_isClick=true;
					CMTool.progressDialogDismiss();
					m_model=(ImsAuthentication)obj;
					if(!StringUtils.isEmpty(m_model.bizno)){
						AuthenticationPost();
					}
				}
				@Override
				public void onFailure(String str) {
					CMTool.progressDialogDismiss();
					m_isClick=true;
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 100 from any child sends the user to the login screen and closes this
		// page, ahead of every other branch in this chain.
		if (resultCode == 100) {
			Intent intent = new Intent(this, LoginActvity.class);
			startActivity(intent);
			finish();
		}
		else if (requestCode == FLAG_CHOOSE_NAME
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				m_textName.setText(data
						.getStringExtra("SET_TEXT"));
			}
		}
		else if (requestCode == FLAG_CHOOSE_NUMBER
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				m_textNumber.setText(data
						.getStringExtra("SET_TEXT"));
			}
		}
		else if (requestCode == 13
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				m_szSetLocation = data.getStringExtra("SET_TEXT");
				m_textPlace.setText(m_szSetLocation);
				// The location text is expected as "province,city,district", the same format
				// FetchAuthInfo and FetchMapAddress build. Fewer than three comma parts makes indexes 1
				// or 2 throw.
				String[] szSpit = m_szSetLocation.split(",");
				m_szProvince=szSpit[0].trim();
				m_szCity=szSpit[1].trim();
				m_szDistrict=szSpit[2].trim();
			}
		}


		// The three photo blocks below are separate if statements that run after the chain above;
		// each reacts only to its own camera or gallery request code with RESULT_OK.
		if (requestCode == RESULT_CAMERA_IMAGE_ZHENG
				&& resultCode == Activity.RESULT_OK) {
			if (m_capturePathZheng != null && m_capturePathZheng.length() > 0) {
				uploadImageZheng(m_capturePathZheng);
			} else {
				toast("获取图片失败");
			}

		}else if(requestCode == RESULT_LOAD_IMAGE_ZHENG && resultCode == RESULT_OK && null !=data) {
			// The gallery URI is resolved to a file path through MediaStore's DATA column. If the
			// query returns no cursor, the URI's own path is used, provided it ends in .jpg,
			// .jpeg, .png or .gif. For example, a file URI ending ".png" is accepted, while one
			// ending ".bmp" only produces a toast.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			String picturePath = null;
			if(null == cursor){
				if(null != selectedImage){
					String tmpPath = selectedImage.getPath();
					if(tmpPath!=null && (tmpPath.endsWith(".jpg")||tmpPath.endsWith(".jpeg")||
							tmpPath.endsWith(".png")||tmpPath.endsWith(".gif"))){
						picturePath = tmpPath;
					}else{
						toast("相片格式不支持");
					}
				} else {
					//cursor为空并且uri也为空，无法选取
					toast("相片不能选取");
				}
			}else if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow raises an exception if the provider does not expose the
				// DATA column.
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
			}else {
				//cursor的不为空，but没有数据，当云相册相片不能使用的时候使用
				toast("云相册相片不能选取");
			}
			// The cursor is closed on every path that opened one, before the path is checked or
			// uploaded.
			if (null != cursor) {
				cursor.close();
			}
			// A null or empty path, including one left by any of the toast branches above, stops
			// here; no upload is attempted.
			if(picturePath==null || picturePath.equals("")){
				toast("获取图片失败");
			}else{
				uploadImageZheng(picturePath);
			}
		}

		// Same flow as the front side, but the back photo sets only m_imageUrlFan and does not
		// start recognition.
		if (requestCode == RESULT_CAMERA_IMAGE_FAN
				&& resultCode == Activity.RESULT_OK) {
			if (m_capturePathFan != null && m_capturePathFan.length() > 0) {
				uploadImageFan(m_capturePathFan);
			} else {
				toast("获取图片失败");
			}

		}else if(requestCode == RESULT_LOAD_IMAGE_FAN && resultCode == RESULT_OK && null !=data) {
			// Same path resolution as the front gallery branch above; only the upload target
			// differs.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			String picturePath = null;
			if(null == cursor){
				if(null != selectedImage){
					String tmpPath = selectedImage.getPath();
					if(tmpPath!=null && (tmpPath.endsWith(".jpg")||tmpPath.endsWith(".jpeg")||
							tmpPath.endsWith(".png")||tmpPath.endsWith(".gif"))){
						picturePath = tmpPath;
					}else{
						toast("相片格式不支持");
					}
				} else {
					//cursor为空并且uri也为空，无法选取
					toast("相片不能选取");
				}
			}else if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
			}else {
				//cursor的不为空，but没有数据，当云相册相片不能使用的时候使用
				toast("云相册相片不能选取");
			}
			if (null != cursor) {
				cursor.close();
			}
			if(picturePath==null || picturePath.equals("")){
				toast("获取图片失败");
			}else{
				uploadImageFan(picturePath);
			}
		}


		// The hand-held photo follows the back-side flow and fills m_imageUrlPersonCard.
		if (requestCode == RESULT_CAMERA_IMAGE_PersonCard
				&& resultCode == Activity.RESULT_OK) {
			if (m_capturePathPersonCard != null && m_capturePathPersonCard.length() > 0) {
				uploadImagePersonCard(m_capturePathPersonCard);
			} else {
				toast("获取图片失败");
			}

		}else if(requestCode == RESULT_LOAD_IMAGE_PersonCard && resultCode == RESULT_OK && null !=data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			String picturePath = null;
			if(null == cursor){
				if(null != selectedImage){
					String tmpPath = selectedImage.getPath();
					if(tmpPath!=null && (tmpPath.endsWith(".jpg")||tmpPath.endsWith(".jpeg")||
							tmpPath.endsWith(".png")||tmpPath.endsWith(".gif"))){
						picturePath = tmpPath;
					}else{
						toast("相片格式不支持");
					}
				} else {
					//cursor为空并且uri也为空，无法选取
					toast("相片不能选取");
				}
			}else if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
			}else {
				//cursor的不为空，but没有数据，当云相册相片不能使用的时候使用
				toast("云相册相片不能选取");
			}
			if (null != cursor) {
				cursor.close();
			}
			if(picturePath==null || picturePath.equals("")){
				toast("获取图片失败");
			}else{
				uploadImagePersonCard(picturePath);
			}
		}

	}


	/**
	 * 正面上传图片
	 * @param filePath
	 */
	private void uploadImageZheng(String filePath) {
		// getSmallPicture produces a compressed copy; if it throws, the original file is uploaded
		// instead, so the size check below may then see the full-size file.
		try {
			m_filePathStrZheng = FileAccessor
					.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrZheng = filePath;
			e.printStackTrace();
		}
		// The size check uses FileSizeUtil with argument 3. A value of 1.5 or more blocks the
		// upload, and m_imageUrlZheng keeps whatever it held before.
		if (FileSizeUtil.getFileOrFilesSize(m_filePathStrZheng, 3) >= 1.5) {
			toast("图片过大！");
		} else {
			// The path is sent with the fixed folder arguments "fwt" and "images/custom"; the
			// callback map carries IsSucess, NetFile and ErrorMsg.
			UploadFileUtil.UploadDotNetImage(m_filePathStrZheng,
					"fwt", "images/custom", new ResultMapCallBack() {

						@Override
						public void onSuccess(Map<String, Object> map) {
							try {
								// The value is concatenated with an empty string before comparing,
								// so a Boolean TRUE and the text "true" both pass, and a missing
								// entry becomes "null" and fails.
								if ("true".equals(""+map.get("IsSucess"))) {
									m_imageUrlZheng = "" + map.get("NetFile");
									// The preview is loaded from the local compressed file, not
									// from the server URL, with the tianjia drawable as the
									// fallback.
									ImageLoaderUtil.defaultImage(m_imageZheng, "file:///"+m_filePathStrZheng,R.mipmap.tianjia);
									// A successful front upload immediately starts identity
									// recognition on the new server URL; any earlier name, number
									// and area are overwritten or cleared by that chain.
									FetchPersonInfo(m_imageUrlZheng);
								} else {
									toast(""+map.get("ErrorMsg"));
								}
								System.out.println("imsgeUrl:" + m_imageUrlZheng);
							} catch (Exception e) {
								toast("上传失败");
							}
						}

						@Override
						public void onFailure(String str) {
							toast("上传失败");
						}
					});
		}
	}


	/**
	 * 反面上传图片
	 * @param filePath
	 */
	private void uploadImageFan(String filePath) {
		try {
			m_filePathStrFan = FileAccessor
					.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrFan = filePath;
			e.printStackTrace();
		}
		// Same size rule as the front photo: a value of 1.5 or more from FileSizeUtil with
		// argument 3 blocks the upload.
		if (FileSizeUtil.getFileOrFilesSize(m_filePathStrFan, 3) >= 1.5) {
			toast("图片过大！");
		} else {
			UploadFileUtil.UploadDotNetImage(m_filePathStrFan,
					"fwt", "images/custom", new ResultMapCallBack() {

						@Override
						public void onSuccess(Map<String, Object> map) {
							try {
								// On success only the URL and the preview change; no recognition
								// call follows for the back side.
								if ("true".equals(""+map.get("IsSucess"))) {
									m_imageUrlFan = "" + map.get("NetFile");
									ImageLoaderUtil.defaultImage(m_imageFan, "file:///"+m_filePathStrFan,R.mipmap.tianjia);
								} else {
									toast(""+map.get("ErrorMsg"));
								}
								System.out.println("imsgeUrl:" + m_imageUrlFan);
							} catch (Exception e) {
								toast("上传失败");
							}
						}

						@Override
						public void onFailure(String str) {
							toast("上传失败");
						}
					});
		}
	}

	/**
	 * 手持身份证近照上传图片
	 * @param filePath
	 */
	private void uploadImagePersonCard(String filePath) {
		try {
			m_filePathStrPersonCard = FileAccessor
					.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrPersonCard = filePath;
			e.printStackTrace();
		}
		// Same size rule as the other two photos.
		if (FileSizeUtil.getFileOrFilesSize(m_filePathStrPersonCard, 3) >= 1.5) {
			toast("图片过大！");
		} else {
			UploadFileUtil.UploadDotNetImage(m_filePathStrPersonCard,
					"fwt", "images/custom", new ResultMapCallBack() {

						@Override
						public void onSuccess(Map<String, Object> map) {
							try {
								// On success the hand-held photo's URL is stored for next() and
								// AuthenticationPost.
								if ("true".equals(""+map.get("IsSucess"))) {
									m_imageUrlPersonCard = "" + map.get("NetFile");
									ImageLoaderUtil.defaultImage(m_imagePersonCard, "file:///"+m_filePathStrPersonCard,R.mipmap.tianjia);
								} else {
									toast(""+map.get("ErrorMsg"));
								}
								System.out.println("imsgeUrl:" + m_imageUrlPersonCard);
							} catch (Exception e) {
								toast("上传失败");
							}
						}

						@Override
						public void onFailure(String str) {
							toast("上传失败");
						}
					});
		}
	}


	/**
	 * 身份正面调用照相机
	 */
	protected void getImageFromCameraZheng() {
		// The camera is launched only when external storage reports MEDIA_MOUNTED, since the
		// output file is created under CMTool.PIC_DIR.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;
			File dir = new File(out_file_path);
			if (!dir.exists())
				dir.mkdirs();
			// The file name is the current time in milliseconds plus ".jpg", so each capture gets
			// a new file and no earlier photo is overwritten.
			m_capturePathZheng = CMTool.PIC_DIR + "/"
					+ System.currentTimeMillis() + ".jpg";
			// EXTRA_OUTPUT tells the camera app where to write the full-size image;
			// onActivityResult then uploads from m_capturePathZheng.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePathZheng)));
			getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
			// The request code ties the camera result back to the front-side branch of
			// onActivityResult.
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_ZHENG);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	/**
	 * 身份反面调用照相机
	 */
	protected void getImageFromCameraFan() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;
			File dir = new File(out_file_path);
			if (!dir.exists())
				dir.mkdirs();
			m_capturePathFan = CMTool.PIC_DIR + "/"
					+ System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePathFan)));
			getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
			// Uses the back-side request code, so the result lands in the m_capturePathFan branch.
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_FAN);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	/**
	 * 手持身份证近照调用照相机
	 */
	protected void getImageFromCameraPersonCard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;
			File dir = new File(out_file_path);
			if (!dir.exists())
				dir.mkdirs();
			m_capturePathPersonCard = CMTool.PIC_DIR + "/"
					+ System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePathPersonCard)));
			getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
			// Uses the hand-held request code, so the result lands in the m_capturePathPersonCard
			// branch.
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_PersonCard);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	@Override
	public void onBtnCancel() {
		super.onBtnCancel();
	}
	/**
	 * 个人信息
	 */
	public void FetchAuthInfo(){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication myApplication = (MyApplication) getApplication();
		// Sends the session id with the fixed argument "1" and loads the previously saved record
		// into every field of the form.
		Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchAuthInfo(MyApplication.m_szSessionId,
				"1");
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				m_entity = (ImsAuthenticationInfo)obj;
				// Each image list is used only when it is non-null and non-empty, and only its
				// first entry is taken; an absent list leaves that slot's URL empty, so next()
				// will ask for it.
				if(m_entity.scanImgsIdentityCard3!=null && m_entity.scanImgsIdentityCard3.size()>0){
					m_imageUrlPersonCard = m_entity.scanImgsIdentityCard3.get(0).fullPath;
					ImageLoaderUtil.defaultImage(m_imagePersonCard,m_entity.scanImgsIdentityCard3.get(0).fullPath,R.mipmap.tianjia);
				}

                if(m_entity.scanImgsIdentityCard1!=null && m_entity.scanImgsIdentityCard1.size()>0){
                    m_imageUrlZheng = m_entity.scanImgsIdentityCard1.get(0).fullPath;
                    ImageLoaderUtil.defaultImage(m_imageZheng,m_entity.scanImgsIdentityCard1.get(0).fullPath,R.mipmap.tianjia);
					// A stored front image goes through recognition again, which also re-runs the
					// already-verified check on the number it finds.
					FetchPersonInfo(m_imageUrlZheng);
                }

                if(m_entity.scanImgsIdentityCard2!=null && m_entity.scanImgsIdentityCard2.size()>0){
                    m_imageUrlFan = m_entity.scanImgsIdentityCard2.get(0).fullPath;
                    ImageLoaderUtil.defaultImage(m_imageFan,m_entity.scanImgsIdentityCard2.get(0).fullPath,R.mipmap.tianjia);
                }
									// Name and number come straight from the saved record, even
									// when its image lists are empty.
									m_textName.setText(m_entity.baseName);
									m_textNumber.setText(m_entity.expIdentityCard);
				// The area is filled only when all three levels are present. It is joined with
				// commas so the picker and onActivityResult see the same format.
				if(m_entity.sysAreaProvince!=null && m_entity.sysAreaCity!=null && m_entity.sysAreaDistrict!=null){
					m_szProvince = m_entity.sysAreaProvince.baseName;
					m_szCity = m_entity.sysAreaCity.baseName;
					m_szDistrict = m_entity.sysAreaDistrict.baseName;
					m_szSetLocation =m_szProvince+","+ m_szCity+","+m_szDistrict;
					m_textPlace.setText(m_szSetLocation);
				}

				// Both outcomes show the success view, so a failed load still leaves the page
				// usable.
				updateSuccessView();
			}
			@Override
			public void onFailure(String str) {
				updateSuccessView();
			}
		});
	}

	/**
	 * 图片识别及及信息反显
	 */
	public void FetchPersonInfo(String url){
		// This progress dialog stays open until one of the paths below dismisses it. When a number
		// is recognised, that happens in CheckIdCard's callback.
		CMTool.progressDialogShow(this, "正在识别身份信息，请稍后...", false);
		String imageBase64 = "";
		if(url!=null){
			byte[]temp;
			try {
				// The UTF-8 bytes of the URL text are encoded, not the image contents, using flag
				// 2 (NO_WRAP), so the result has no line breaks. A null URL sends an empty string.
				temp = Base64.encode(url.getBytes("utf-8"), 2);
				imageBase64 = new String(temp,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		// FetchInfo returns the recognised fields as a JSON string in datas.
		Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchInfo(imageBase64);
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				ImsAuthenticationInfo mEntity = (ImsAuthenticationInfo)obj;
				// An empty datas value takes the same reset path as an unrecognised number: alert,
				// then clear name, number and area.
				if(!StringUtils.isEmpty(mEntity.datas)){
					String no = "";
						JSONObject dataJson;
						try {
							// getString throws when a key is absent. If "no" is read but "address"
							// is missing, the views are not updated, yet the number is still
							// checked below.
							dataJson = new JSONObject(mEntity.datas);
							String name = dataJson.getString("name");
							 no = dataJson.getString("no");
							String address = dataJson.getString("address");
							m_textName.setText(name);
							m_textNumber.setText(no);
							FetchMapLocation(address);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					// A recognised number is passed on to the duplicate check. Without one, the
					// form is cleared so that next() cannot submit stale data.
					if(!StringUtils.isEmpty(no)){
						CheckIdCard(no);
					}
					else{
						// Clearing the name, number and area views makes next() stop at its
						// recognition message until a new front photo is recognised.
						CMTool.progressDialogDismiss();

						AlertDialog.Builder builder = new Builder(WritePersonAuthInfoActivity.this,5);
						builder.setTitle("提示：");
						builder.setMessage("未识别到身份信息，请重新上传正面身份证！");
						builder.setPositiveButton("确定", null);
						builder.create();
						builder.show();
						m_textName.setText("");
						m_textNumber.setText("");
						m_szProvince="";
						m_szCity="";
						m_szDistrict="";
						m_szSetLocation="";
						m_textPlace.setText(m_szSetLocation);
					}
				}
				else{
					CMTool.progressDialogDismiss();

					AlertDialog.Builder builder = new Builder(WritePersonAuthInfoActivity.this,5);
					builder.setTitle("提示：");
					builder.setMessage("未识别到身份信息，请重新上传正面身份证！");
					builder.setPositiveButton("确定", null);
					builder.create();
					builder.show();
					m_textName.setText("");
					m_textNumber.setText("");
					m_szProvince="";
					m_szCity="";
					m_szDistrict="";
					m_szSetLocation="";
					m_textPlace.setText(m_szSetLocation);
				}
			}
			@Override
			public void onFailure(String str) {
				CMTool.progressDialogDismiss();
			}
		});
	}
	/**
	 * 验证身份证号是否可用（是否已认证）
	 */
	public void CheckIdCard(String no){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication myApplication = (MyApplication) getApplication();
		// Checks the recognised number against the current session; the reply's ret decides
		// whether the form keeps the data.
		Call<ImsAuthentication> call = iMyAuthentication.CheckIdCard(no, MyApplication.m_szSessionId);
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				ImsAuthentication mEntity = (ImsAuthentication)obj;
				// "ok" means the number is free. "exist" clears the recognised data so the number
				// cannot be submitted. Any other ret only closes the dialog.
				if(!"exist".equals(mEntity.ret)){
					CMTool.progressDialogDismiss();
				}
				else if("exist".equals(mEntity.ret)){
					CMTool.progressDialogDismiss();

					AlertDialog.Builder builder = new Builder(WritePersonAuthInfoActivity.this,5);
					builder.setTitle("提示：");
					builder.setMessage("该身份证号已认证，请重新上传正面身份证！");
					builder.setPositiveButton("确定", null);
					builder.create();
					builder.show();
					m_textName.setText("");
					m_textNumber.setText("");
					m_szProvince="";
					m_szCity="";
					m_szDistrict="";
					m_szSetLocation="";
					m_textPlace.setText(m_szSetLocation);
				}
			}
			@Override
			public void onFailure(String str) {
				CMTool.progressDialogDismiss();
			}
		});
	}

	/**
	 * 上传认证信息
	 */
	public void AuthenticationPost(){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication myApplication = (MyApplication) getApplication();
		// Sends the session, all three photo URLs, the number, the name and the area parts,
		// followed by "1" and "3", which match the category and step values saved below on
		// success.
		Call<Object> call = iMyAuthentication.AuthenticationPost(MyApplication.m_szSessionId, m_imageUrlZheng, m_imageUrlFan, m_imageUrlPersonCard,
				m_textNumber.getText().toString(),m_textName.getText().toString(),m_szProvince,m_szCity,m_szDistrict,"1","3");
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.progressDialogDismiss();
				// Only a ret of "ok" counts as success; any other value shows a retry toast and
				// leaves the form as it is.
				if(map.get("ret").equals("ok")){
					toast("认证信息保存成功！");

					// After a successful submission, the audit status becomes 0, the step 3 and
					// the category 1. A verification status of 2 is reset to 0, and any other
					// value is left alone.
					SetMgr.PutLong("auditstatus  ", 0);
					SetMgr.PutLong("step", 3);
					SetMgr.PutLong("category", 1);
					long authStatus = SetMgr.GetLong("authstatus   ", -1);
					if(authStatus==2){
						SetMgr.PutLong("authstatus   ",0);
					}

					// The static AuthenticationActivity instance is finished and its reference
					// cleared, so going back does not return to that screen.
					if(AuthenticationActivity.m_activityAuth!=null){
						AuthenticationActivity.m_activityAuth.finish();
						AuthenticationActivity.m_activityAuth = null;
					}
					// This page finishes before the check screen starts, so it is not kept on the
					// back stack.
					finish();
					Intent intent = new Intent(WritePersonAuthInfoActivity.this, IdentityPersonCheckActivity.class);
					jumpActivity(intent);
				}
				else{
					toast("认证信息保存失败，请重试！！");
				}
			}
			@Override
			public void onFailure(String str) {
				CMTool.progressDialogDismiss();
			}
		});
	}

	/**
	 * 地址转经纬度
	 */
	public void FetchMapLocation(String site) {
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		// Geocodes the address text from the ID card; when a location comes back, its latitude and
		// longitude are passed to FetchMapAddress.
		Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchMapLocation("json", site, "YOUR_MAP_AK"
				, "YOUR_MAP_MCODE");
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				ImsAuthenticationInfo mEntity = (ImsAuthenticationInfo)obj;
				// If no location is returned, the area stays as it was and no failure view is
				// shown.
				if(mEntity.result!=null && mEntity.result.location!=null){
					FetchMapAddress(mEntity.result.location.lat,mEntity.result.location.lng);
				}

			}
			@Override
			public void onFailure(String str) {
				updateSuccessView();
			}
		});
	}
	/**
	 * 经纬度转地址
	 */
	public void FetchMapAddress(double lat,double lng) {
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		// Reverse-geocodes a "lat,lng" string, for example 31.2,121.5, to get the province, city
		// and district components.
		Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchMapAddress(lat+","+lng, "json", "1", "YOUR_MAP_AK"
				, "YOUR_MAP_MCODE");
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				ImsAuthenticationInfo mEntity = (ImsAuthenticationInfo)obj;
				if(mEntity.result!=null && mEntity.result.addressComponent!=null){
					m_szProvince = mEntity.result.addressComponent.province;
					m_szCity = mEntity.result.addressComponent.city;
					m_szDistrict = mEntity.result.addressComponent.district;
					// Rebuilt in the same "province,city,district" form that onActivityResult
					// splits on commas.
					m_szSetLocation =m_szProvince+","+m_szCity+","+m_szDistrict;
					m_textPlace.setText(m_szSetLocation);
				}
			}
			@Override
			public void onFailure(String str) {
				// A failed lookup calls updateSuccessView, the same as a failed geocode in
				// FetchMapLocation.
				updateSuccessView();
			}
		});
	}


	@Override
	public void action_Right1(View v) {
		// Revoking runs only after the user confirms; the negative button has no listener and only
		// closes the dialog.
		AlertDialog.Builder builder = new Builder(this,5);
		builder.setTitle("提示：");
		builder.setMessage("该操作将清空您提交的所有信息，并需要您重新认证，确认清空？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The confirm button calls CacleAuth directly with no further prompt.
				CacleAuth();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}

	/**
	 * 撤销认证
	 */
	public void CacleAuth(){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication myApplication = (MyApplication) getApplication();
		Call<ImsAuthentication> call = iMyAuthentication.CacleAuth(MyApplication.m_szSessionId);
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				ImsAuthentication mEntity = (ImsAuthentication) obj;
				// The result is reported by toast only; no SetMgr value or view is changed here.
				if ("ok".equals(mEntity.ret)) {
					toast("撤销成功！");
				} else {
					toast("撤销失败！");
				}
			}

			@Override
			public void onFailure(String str) {
				toast("撤销失败！");
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the stored statuses each time the page returns to the foreground, for example
		// after the camera or gallery closes.
		checkStatus = SetMgr.GetLong("auditstatus  ", -1);
		//-1：未填写认证信息，且未申请审核  0===待审核   1=====审核中       2===审核完成        3===未通过
		authStatus = SetMgr.GetLong("authstatus   ", -1); //-1：初始状态，未填写认证信息  2：认证完成
		//1:汽车认证
		//2：企业认证
		//3：个人认证
		step = SetMgr.GetLong("step", -1);
		// Uses the same keys, including the trailing spaces, that AuthenticationPost writes.
		category = SetMgr.GetLong("category", -1);
	}
}
