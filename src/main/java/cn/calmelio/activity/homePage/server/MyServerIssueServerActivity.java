/*
 * Provides the form for creating a new service listing or editing an existing one. The user picks
 * a picture from the gallery or camera; it is cropped, compressed and uploaded, and the returned
 * remote URL is kept in m_imsgeUrl. The category, short description, price and detailed
 * description are each edited in a child activity, and onActivityResult copies the result back
 * into the matching row. The save and submit buttons build the same ServerListEntity, and
 * updateCGPatent validates it and sends AddService with publish type "save" or "submit". When an
 * "item" extra is passed, loadData pre-fills the form and FetchFwtserviceId loads the detail text
 * and category ids.
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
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
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.FileAccessor;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.dealhead.ModifyAvatarDialog;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 发布服务
 * 
 */
public class MyServerIssueServerActivity extends BaseActivity {
	/**
	 * Request codes for the image flow. onActivityResult checks them in a second if-chain that
	 * runs after the FLAG_CHOOSE_* chain, so their values must stay distinct from 11, 13, 15 and
	 * 17 or one result would be handled twice.
	 */
	private static final int RESULT_CAMERA_IMAGE = 0x4321;// 照相机
	private static final int RESULT_LOAD_IMAGE = 0x1234;// 相册
	private static final int RESULT_CROP_IMAGE = 1000;// 裁剪图片

	private RelativeLayout m_layoutHeaderViewSet;
	private ImageView m_headerView;
	private RelativeLayout m_layoutType;// 分类
	private TextView m_textType;// 类型描述
	private RelativeLayout m_layoutDescribe;// 服务简要描述
	private TextView m_textDescribe;// 描述
	private RelativeLayout m_layoutPrice;// 可提供价格
	private TextView m_textPrice;// 描述
	private RelativeLayout m_layoutServerDescribe;// 服务详细描述
	private TextView m_textServerDescribe;// 描述

	private LinearLayout m_layoutFoot;
	private LinearLayout m_layoutSave;
	private LinearLayout m_layoutPost;
	private TextView m_textPost;

	// 相关信息
	private String m_Id = "";
	/**
	 * These are the category ids sent to AddService, not the displayed text. They come from the
	 * type picker's "kind1"/"kind2" extras or, when editing, from the fetched detail's
	 * m_szKindid1/m_szKindid2.
	 */
	private String m_kind1 = "";
	private String m_kind2 = "";
	/**
	 * Remote URL of the uploaded picture. It stays empty until an upload succeeds, and it is reset
	 * to empty on a rejected upload, so validation blocks saving until a picture is accepted.
	 */
	private String m_imsgeUrl = "";// 服务图片
	/**
	 * Local file that was actually uploaded: the compressed copy, or the original path if
	 * compression threw. It is also used to preview the picture once the upload succeeds.
	 */
	private String m_filePathStr = "";
	/**
	 * Camera output file chosen before the camera is launched; it is read back when
	 * RESULT_CAMERA_IMAGE returns so that cropping can start.
	 */
	private String m_capturePath = null;
	private ServerListEntity m_entity = null;
	/**
	 * Becomes true only after a successful save or submit; onBtnCancel reads it to report
	 * RESULT_OK to the caller.
	 */
	private boolean m_isChange = false;// 是否修改了当前界面
	/**
	 * Path the crop tool is told to write to; the file at this path is uploaded when
	 * RESULT_CROP_IMAGE returns.
	 */
	private String m_sdcardTempFile = "";
	/**
	 * Set to "save" or "submit" by the button just pressed. It is sent to the server and read
	 * again inside the asynchronous response to choose the follow-up.
	 */
	private String m_publishtype = "";
	/**
	 * Taken from the "isGone" extra. When true, initViews hides the footer and disables every
	 * clickable row, so the form can only be viewed.
	 */
	private boolean m_isGone = false;// 是否发布服务展示不能操作

	// 选择
	private static final int FLAG_CHOOSE_TYPE = 11;// 类型
	/**
	 * Request codes for the four editing rows; each row's click listener uses one, and
	 * onActivityResult routes the returned text by it.
	 */
	private static final int FLAG_CHOOSE_DESCRIBE = 13;// 描述
	private static final int FLAG_CHOOSE_PRICE = 15;// 设置价格
	private static final int FLAG_CHOOSE_SERVERDESCRIBE = 17;// 服务描述

	@Override
	public int getMainLayout() {
		return R.layout.activity_server_issue_server;
	}

	@Override
	protected void initVariables() {
		// A null entity means a new service. initViews picks the title from this, and loadData
		// fills the form only when it is non-null.
		m_entity = (ServerListEntity) getIntent().getParcelableExtra("item");
		m_isGone = getIntent().getBooleanExtra("isGone", false);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (m_entity == null) {
			setTitle("发布服务");
		} else {
			setTitle("编辑服务");
		}
		m_layoutHeaderViewSet = (RelativeLayout) findViewById(R.id.userset_headview_layout);
		m_headerView = (ImageView) findViewById(R.id.view_header);
		m_layoutType = (RelativeLayout) findViewById(R.id.layout_type);
		m_textType = (TextView) findViewById(R.id.text_type);
		m_layoutDescribe = (RelativeLayout) findViewById(R.id.layout_describe);
		m_textDescribe = (TextView) findViewById(R.id.text_describe);
		m_layoutPrice = (RelativeLayout) findViewById(R.id.layout_price);
		m_textPrice = (TextView) findViewById(R.id.text_price);
		m_layoutServerDescribe = (RelativeLayout) findViewById(R.id.layout_server_describe);
		m_textServerDescribe = (TextView) findViewById(R.id.text_server_describe);

		m_layoutFoot = (LinearLayout) findViewById(R.id.layout_foot);
		m_layoutSave = (LinearLayout) findViewById(R.id.layout_save);
		m_layoutPost = (LinearLayout) findViewById(R.id.layout_post);
		m_textPost = (TextView) findViewById(R.id.text_post);

		// Disabling the rows stops their click listeners from firing, and the buttons are also
		// hidden with the footer.
		if (m_isGone) {
			m_layoutFoot.setVisibility(View.GONE);
			m_layoutHeaderViewSet.setEnabled(false);
			m_layoutType.setEnabled(false);
			m_layoutDescribe.setEnabled(false);
			m_layoutPrice.setEnabled(false);
			m_layoutServerDescribe.setEnabled(false);
			m_layoutSave.setEnabled(false);
			m_layoutPost.setEnabled(false);
		}

		m_layoutHeaderViewSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the default option only closes the dialog. The gallery and camera
				// options both return through onActivityResult, which then starts cropping.
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(MyServerIssueServerActivity.this, true) {
					@Override
					public void doGoToDefault() {
						dismiss();
					}

					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE);
						MyServerIssueServerActivity.this.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}

					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCamera();
						MyServerIssueServerActivity.this.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();
				// Builds a centred title at 25 dip for the picker dialog; the spans cover the
				// whole title string.
				AlignmentSpan span = new AlignmentSpan.Standard(
						Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(), 33);
				spannable.setSpan(span_size, 0, dTitle.length(),
						33);
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
		});

		m_layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyServerIssueServerActivity.this,
						MyServerSelectTypeActivity.class);
				// Passes the current category text so the picker can show the existing choice;
				// "isOnlyOne" is set to true for this screen.
				intent.putExtra("GET_INDUSTRY", StringUtils.getEditText(m_textType));
				intent.putExtra("isOnlyOne", true);
				startActivityForResult(intent, FLAG_CHOOSE_TYPE);
				MyServerIssueServerActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		m_layoutDescribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyServerIssueServerActivity.this,
						MyserverSetTextActivity.class);
				// MyserverSetTextActivity serves three rows, told apart by the SET_TYPE short
				// value. The current text goes in as "SET_TEXT", and the edited text comes back
				// under the same key.
				intent.putExtra("SET_TYPE", (short) 12);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textDescribe));
				startActivityForResult(intent, FLAG_CHOOSE_DESCRIBE);
				MyServerIssueServerActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		m_layoutPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyServerIssueServerActivity.this,
						MyserverSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short) 7);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textPrice));
				startActivityForResult(intent, FLAG_CHOOSE_PRICE);
				MyServerIssueServerActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		m_layoutServerDescribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyServerIssueServerActivity.this,
						MyserverSetTextActivity.class);
				intent.putExtra("SET_TYPE", (short) 6);
				intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textServerDescribe));
				startActivityForResult(intent, FLAG_CHOOSE_SERVERDESCRIBE);
				MyServerIssueServerActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// 保存
		m_layoutSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save and submit build identical models and differ only in m_publishtype. The
				// price is carried as text in m_szPriceStr, and m_szImage holds the remote URL,
				// not the local file.
				m_publishtype = "save";
				ServerListEntity model = new ServerListEntity(new CmdPacket());
				model.m_szImage = m_imsgeUrl;
				model.m_szKind1 = m_kind1;
				model.m_szKind2 = m_kind2;
				model.m_szName = StringUtils.getEditText(m_textDescribe);
				model.m_szContent = StringUtils.getEditText(m_textServerDescribe);
				model.m_szPriceStr = StringUtils.getEditText(m_textPrice);
				updateCGPatent(model);
			}
		});

		// 提交
		m_layoutPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_publishtype = "submit";
				ServerListEntity model = new ServerListEntity(new CmdPacket());
				model.m_szImage = m_imsgeUrl;
				model.m_szKind1 = m_kind1;
				model.m_szKind2 = m_kind2;
				model.m_szName = StringUtils.getEditText(m_textDescribe);
				model.m_szContent = StringUtils.getEditText(m_textServerDescribe);
				model.m_szPriceStr = StringUtils.getEditText(m_textPrice);
				updateCGPatent(model);
			}
		});
	}

	/**
	 * updateSuccessView runs for both modes. In edit mode, setting m_Id here makes later
	 * AddService calls send the existing uid; for a new service it stays empty.
	 */
	@Override
	protected void loadData() {
		// 加载成功
		updateSuccessView();
		if(m_entity!=null){
			m_Id = m_entity.m_szUid;
			m_imsgeUrl = m_entity.m_szImage;
			ImageLoaderUtil.defaultImage(m_headerView, m_entity.m_szImage);
			// Shows the entity's two kind fields joined by "-". m_kind1/m_kind2 are not set here;
			// FetchFwtserviceId fills them with ids once it responds.
			m_textType.setText(m_entity.m_szKind1+"-"+m_entity.m_szKind2);
			m_textDescribe.setText(m_entity.m_szName);
			try {
				m_textPrice.setText(""+m_entity.m_szPrice);
			} catch (Exception e) {
			}
			// The detailed description and the category ids are filled only by this request.
			// Saving before it answers would send empty kinds and fail validation.
			FetchFwtserviceId();// 检索服务详细信息
		}
	}

	/**
	 * Checks run in a fixed order, and the first one that fails shows a toast and returns before
	 * any request is made. For example, a 16-character short description fails the 15 limit. A
	 * 19-character detail fails, while lengths from 20 up to 600 pass.
	 */
	private void updateCGPatent(ServerListEntity model) {
		if (model.m_szImage.length() == 0) {
			toast("请选择产品图片！");
			return;
		}
		if (model.m_szKind1.length() == 0||model.m_szKind2.length() == 0) {
			toast("请选择选择服务分类！");
			return;
		}
		if (model.m_szName.length() == 0) {
			toast("请填写服务简要描述！");
			return;
		}
		if (model.m_szName.length() > 15) {
			toast("服务简要描述字数在15个之内！");
			return;
		}
		if (model.m_szContent.length() == 0) {
			toast("请填写服务详细信息！");
			return;
		}
		if (model.m_szContent.length() < 20 || model.m_szContent.length() > 600) {
			toast("服务详细信息字数限制20~600字！");
			return;
		}
		if (model.m_szPriceStr.length() == 0) {
			toast("请填写可提供价格！");
			return;
		}
		if (!CMTool.isNumber(model.m_szPriceStr)) {
			toast("价格应为数字！");
			return;
		}
		// Both buttons are made unclickable to stop a second request. They become clickable again
		// only on a non-ok, non-auth response or on a network failure.
		m_layoutPost.setClickable(false);
		m_layoutSave.setClickable(false);
		// Falls back to a default province and city when the application has none, then strips a
		// trailing "省" or "市". For example, "山东省" is sent as "山东" and "济南市" as "济南".
		String m_szLocationProvince = "";
		if(StringUtils.isEmpty(((MyApplication)getApplication()).m_szLocationProvince)){
			m_szLocationProvince = "山东";
		}else{
			m_szLocationProvince = ((MyApplication)getApplication()).m_szLocationProvince;
		}
		if ( m_szLocationProvince.endsWith("省") ) {
			m_szLocationProvince = m_szLocationProvince.substring( 0, m_szLocationProvince.length() - 1 );
		}
		String city = "";
		if (StringUtils.isEmpty(((MyApplication)getApplication()).m_szLocationCity)) {
			city = "济南";
		}else {
			city = ((MyApplication)getApplication()).m_szLocationCity;
		}
		if(city.endsWith("市")) {
			city = city.substring(0, city.length()-1);
		}
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call< Object> call = iServerResource.AddService(m_Id,((MyApplication)getApplication()).m_szSessionId, model.m_szName,
				m_szLocationProvince, city, model.m_szContent, model.m_szKind1,
				model.m_szKind2, ""+model.m_szPriceStr, model.m_szImage, m_publishtype);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				// Three outcomes: ret "ok" finishes the save or submit flow, ret "Error" with
				// error "Auth Error" sends the user to login, and anything else shows a toast and
				// re-enables the buttons.
				if (map.get("ret").equals("ok")) {
					if ("save".equals(m_publishtype)) {
						m_isChange = true;
						toast("保存成功");
						// A new service saved this way jumps to the list screen with type "2" and
						// FLAG_ACTIVITY_CLEAR_TOP. An edited one instead returns type "2" as the
						// result to its caller. Both then close through onBtnCancel.
						if(m_entity == null){
							Intent intent = new Intent(MyServerIssueServerActivity.this, MyServerIssueListActivity.class);
							intent.putExtra("type", "2");
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							jumpActivity(intent);
						}else {
							Intent intent = new Intent();
							intent.putExtra("type", "2");
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							setResult(RESULT_OK,intent);
						}
						onBtnCancel();
					}else {
						// A submit shows a notice dialog, and the screen closes only when the user
						// confirms it; m_isChange is set at that point so the caller gets
						// RESULT_OK.
						new AlertDialog.Builder(
								MyServerIssueServerActivity.this)
								.setTitle("提示")
								.setMessage(
										"您提交的服务我们将在1-2个工作日内审核完成，请耐心等待")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												m_isChange = true;
												onBtnCancel();
											}
										}).show();
					}
				}else if(map.get("ret").equals("Error")&&map.get("error").equals("Auth Error")){
					toast("请重新登录");
					Intent intent = new Intent(MyServerIssueServerActivity.this,LoginActvity.class);
					intent.putExtra("mark", "login");
					jumpActivity(intent);
				} else {
					toast("提交失败");
					m_layoutPost.setClickable(true);
					m_layoutSave.setClickable(true);
				}
			}

			@Override
			public void onFailure(String message) {
				m_layoutPost.setClickable(true);
				m_layoutSave.setClickable(true);
				toast("网络请求异常，请稍后重试！");
			}
		});
	}

	/**
	 * Handles results in two chains, one after the other. The first handles a result code of 100
	 * from any request by opening login and finishing, and it also handles the four editing rows.
	 * The second handles the camera, gallery and crop steps.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 100) {
			startActivity(new Intent(this, LoginActvity.class));
			finish();
		} else if (FLAG_CHOOSE_TYPE == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				String type = data.getStringExtra("SET_INDUSTRY");
				// The kind ids are replaced only when the returned text differs from what is
				// shown, so picking the same category again keeps the current ids.
				if (!StringUtils.getEditText(m_textType).equals(type)) {
					m_textType.setText(type);
					m_kind1 = data.getStringExtra("kind1");
					m_kind2 = data.getStringExtra("kind2");
				}
			}
		} else if (FLAG_CHOOSE_DESCRIBE == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				m_textDescribe.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (FLAG_CHOOSE_PRICE == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				m_textPrice.setText(data.getStringExtra("SET_TEXT"));
			}
		} else if (FLAG_CHOOSE_SERVERDESCRIBE == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				m_textServerDescribe.setText(data.getStringExtra("SET_TEXT"));
			}
		}
		// The camera writes to m_capturePath rather than returning data, so data is not checked
		// here; the path must have been set by getImageFromCamera.
		if (RESULT_CAMERA_IMAGE == requestCode && resultCode == RESULT_OK) {
			if (m_capturePath != null && m_capturePath.length() > 0) {
				crop(m_capturePath);
			}
		}
		// 本地相册返回
		else if (RESULT_LOAD_IMAGE == requestCode && resultCode == RESULT_OK	&& null != data) {
			// Resolves the picked image to a file path through the DATA column. If the query
			// returns no cursor, it falls back to the Uri's own path, accepted only if it ends in
			// .jpg, .jpeg, .png or .gif. An empty cursor shows a toast and gives no path.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor == null) {
				if (selectedImage != null) {
					String tmpPath = selectedImage.getPath();
					if (tmpPath != null
							&& (tmpPath.endsWith(".jpg")
									|| tmpPath.endsWith(".jpeg")
									|| tmpPath.endsWith(".png") || tmpPath
									.endsWith(".gif"))) {
						picturePath = tmpPath;
					} else {
						toast("相片格式不支持");
					}
				} else {
					toast("相片不能选取");
				}
			} else {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} else {
					toast("云相册相片不能选取");
				}
				cursor.close();
			}
			if (picturePath != null && !picturePath.equals("")) {
				crop(picturePath);
			}
		}
		// 裁剪图片返回
		else if (requestCode == RESULT_CROP_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			// The cropped image is read from m_sdcardTempFile, not from data; data only has to be
			// non-null for this branch to run.
			if (!StringUtils.isEmpty(m_sdcardTempFile)) {
				uploadImage(m_sdcardTempFile);
			}
		}
	}

	// 裁剪图片
	private void crop(String url) {
		// Asks the system crop activity to write a new timestamped .jpg under CMTool.PIC_DIR. The
		// aspect ratio and output size are both 227 by 207, so the result is a 227x207 image.
		Uri uri = Uri.parse("file:///" + url);
		Intent intent = new Intent();// 调用系统裁剪工具
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		m_sdcardTempFile = CMTool.PIC_DIR + "/" + System.currentTimeMillis()
				+ ".jpg";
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
	 * 压缩并上传图片
	 */
	private void uploadImage(String filePath) {
		// 压缩图片
		try {
			// If compression throws, the original file is uploaded instead, so an upload is still
			// attempted.
			m_filePathStr = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStr = filePath;
			e.printStackTrace();
		}
		// Uploads to the "fwt" target under "images/custom". The response's "IsSucess" flag
		// decides whether "NetFile" becomes the remote URL or "ErrorMsg" is shown.
		UploadFileUtil.UploadDotNetImage(m_filePathStr,"fwt","images/custom", new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					// Comparing the string form accepts both a Boolean true and the text "true" in
					// the response map.
					if ("true".equals(""+map.get("IsSucess"))) {
						m_imsgeUrl =""+map.get("NetFile");
						ImageLoaderUtil.defaultImage(m_headerView, "file:///" + m_filePathStr);
					} else {
						m_imsgeUrl = "";
						toast(""+map.get("ErrorMsg"));
					}
					System.out.println("imsgeUrl:" + m_imsgeUrl);
				} catch (Exception e) {
					toast("上传失败");
				}
			}
			@Override
			public void onFailure(String message) {
				toast("上传失败");
			}
		});
	}

	/** 打开相机 */
	protected void getImageFromCamera() {
		// Runs only when external storage is mounted. It creates CMTool.PIC_DIR if needed and
		// stores the full-size photo in a timestamped file passed as EXTRA_OUTPUT, so the result
		// arrives as a file rather than in the returned intent.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 确保拍出来的高清图保存路径存在
			String out_file_path = CMTool.PIC_DIR;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			m_capturePath = CMTool.PIC_DIR + "/" + System.currentTimeMillis()
					+ ".jpg";
			// 把文件地址转换成URI地址
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(m_capturePath)));
			getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	@Override
	public void onBtnCancel() {
		// RESULT_OK is reported only in edit mode after a change. A new service that was saved has
		// already navigated to the list screen.
		if(!StringUtils.isEmpty(m_Id)){
			//如果ID不为空。说明是编辑操作
			if(m_isChange){
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
			}
		}
		super.onBtnCancel();
	}

	/**
	 * Must be called only when m_entity is set, because it reads m_entity.m_szUid; loadData calls
	 * it only in that case. Only the first parsed entity is used.
	 */
	public void FetchFwtserviceId(){
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call< Object> call = iServerResource.FetchFwtserviceId(m_entity.m_szUid,((MyApplication)getApplication()).m_szSessionId);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				updateSuccessView();
				List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
				if (!StringUtils.isEmpty(list)) {
					ServerListEntity entityDetail = list.get(0);
					m_kind1 = entityDetail.m_szKindid1;
					m_kind2 = entityDetail.m_szKindid2;
					m_textServerDescribe.setText(entityDetail.m_szContent);
				}
			}
			@Override
			public void onFailure(String message) {
				// Only a failure message equal to Cmd.HttpResultEmpty shows a toast; any other
				// failure leaves the form as it is, without a message.
				if (message != null) {
					if (message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
						toast("获取失败");
					}
				}
			}
		});
	}
}
