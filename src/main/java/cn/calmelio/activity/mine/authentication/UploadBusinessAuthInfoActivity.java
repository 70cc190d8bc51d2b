/*
 * Lets a user collect and submit the image files for a business identity check, then lets them
 * withdraw the check. On load, the screen fetches the saved check record and shows any images the
 * server already has. Each image slot opens a picker dialog that starts either the gallery or the
 * camera. onActivityResult then finds a local file path, shrinks the image and uploads it, keeping
 * the returned server URL in that slot's m_imageUrl field. next() checks that the required URLs
 * are set before AuthenticationPost sends them all at once. Progress flags in SetMgr are read in
 * onResume and rewritten after a submit or a withdrawal, which is how this screen shares state
 * with the screens it opens.
 */
package cn.calmelio.activity.mine.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.dealhead.ModifyAvatarDialog;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.util.Map;

import retrofit2.Call;

/**
 * The four image slots (Card1, Card2, License, Info) each use the same three steps: a tap handler,
 * a camera or gallery result branch, and an upload method. The "other" slot instead takes a file
 * chosen in LocalFileActivity.
 */
public class UploadBusinessAuthInfoActivity extends BaseActivity {

	private HorizontalScrollView m_scrollView;
	private LinearLayout m_layoutCenter;
	private RelativeLayout m_layoutCard1;
	private ImageView m_imageCard1;
	private RelativeLayout m_layoutCard2;
	private ImageView m_imageCard2;

	private RelativeLayout m_layoutLicense;
	private RelativeLayout m_layoutInfo;
	private RelativeLayout m_layoutOther;
	private RelativeLayout m_layoutHide;
	private LinearLayout m_layoutNext;
	private LinearLayout m_layoutUp;
	/**
	 * m_imageOther is the add-file icon for the "other" slot, and m_layoutHide is the row that
	 * shows the chosen file. Exactly one of the two is visible at a time.
	 */
	private ImageView m_imageLicense, m_imageInfo, m_imageOther;
	private TextView m_textLoad;
	/**
	 * Shows the server path of the "other" attachment. initViews removes its key listener, so the
	 * field can only be changed from code.
	 */
	private EditText m_textOther;
	private ImageView m_imageDelete;
	private View m_content;

	private static final String TAG = "OkHttp";

	/**
	 * The m_imageUrl fields hold server paths returned by uploads or by FetchAuthInfo. next()
	 * checks them, and AuthenticationPost sends them. An empty string means that slot has no file
	 * yet.
	 */
	private String m_imageUrlCard1 = "";
	private String m_imageUrlCard2 = "";
	private String m_imageUrlLicense = "", m_imageUrlInfo = "", m_imageUrlOther = "";
	/**
	 * Local paths of the shrunken copies, used to show a preview from disk once an upload
	 * succeeds.
	 */
	private String m_filePathStrCard1 = "", m_filePathStrCard2 = "", m_filePathStrLicense = "", m_filePathStrInfo = "";
	private String m_szSsid = "";
	/**
	 * Camera target files, set just before the camera starts. The result branch reads them back,
	 * because a camera given EXTRA_OUTPUT writes to that file and may return no data Intent.
	 */
	private String m_capturePathCard1 = null, m_capturePathCard2 = null, m_capturePathLicense = null,
			m_capturePathInfo = null;

	/**
	 * Every request code is distinct, so onActivityResult can tell which slot and which source
	 * (camera or gallery) a result belongs to.
	 */
	private static final int RESULT_CAMERA_IMAGE_Card1 = 17191;
	private static final int RESULT_CAMERA_IMAGE_Card2 = 17192;
	private static final int RESULT_CAMERA_IMAGE_License = 17188;
	private static final int RESULT_CAMERA_IMAGE_Info = 17189;

	private static final int RESULT_LOAD_IMAGE_Card1 = 4663;
	private static final int RESULT_LOAD_IMAGE_Card2 = 4664;
	private static final int RESULT_LOAD_IMAGE_License = 4660;
	private static final int RESULT_LOAD_IMAGE_Info = 4661;

	private static final int RESULT_CAMERA_IMAGE_Other = 17190;
	private static final int RESULT_LOAD_IMAGE_Other = 4662;
	/**
	 * Request code for LocalFileActivity, which returns the chosen file under the extra "path".
	 */
	private static final int REQUEST_CODE = 1;
	/**
	 * Blocks a second submit while one is in flight. next() runs only while this is true, it is
	 * cleared before the post, and it is set again only when the post fails.
	 */
	private boolean m_isClick = true;

	private ImsAuthenticationInfo model; //认证资料对象
	private String m_szCreditCode = "";  //组织机构代码
	/**
	 * Filled from SetMgr in onResume, each with a default of -1 when nothing is stored. authStatus
	 * decides which withdrawal call action_Right1 makes, and step decides whether the withdraw
	 * button is shown.
	 */
	private long checkStatus, authStatus, step, category;
	private String m_strTag;

	@Override
	public int getMainLayout() {
		return R.layout.activity_business_auth_upload;
	}

	@Override
	protected void initVariables() {
		MyApplication app = (MyApplication) getApplication();
		m_szSsid = MyApplication.m_szSessionId;
		// Starts with an empty record, so clickListener can read model.baseId before the fetch
		// returns. FetchAuthInfo replaces this object on success.
		model = new ImsAuthenticationInfo();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("上传认证资料");
		m_scrollView = (HorizontalScrollView) getViewById(R.id.hor_scrollview);
		m_layoutCenter = (LinearLayout) findViewById(R.id.layout_center);
		m_layoutCard1 = (RelativeLayout) findViewById(R.id.layout_card1);
		m_imageCard1 = (ImageView) findViewById(R.id.image_card1);
		m_layoutCard2 = (RelativeLayout) findViewById(R.id.layout_card2);
		m_imageCard2 = (ImageView) findViewById(R.id.image_card2);

		m_layoutLicense = (RelativeLayout) findViewById(R.id.layout_license);
		m_layoutInfo = (RelativeLayout) findViewById(R.id.layout_info);
		m_layoutOther = (RelativeLayout) findViewById(R.id.layout_other);
		m_layoutHide = (RelativeLayout) findViewById(R.id.layout_hide);
		m_layoutNext = (LinearLayout) findViewById(R.id.layout_post);
		m_layoutUp = (LinearLayout) findViewById(R.id.layout_up);
		m_imageLicense = (ImageView) findViewById(R.id.image_license);
		m_imageInfo = (ImageView) findViewById(R.id.image_info);
		m_imageOther = (ImageView) findViewById(R.id.image_other);
		m_textLoad = (TextView) getViewById(R.id.text_load);
		m_textOther = (EditText) getViewById(R.id.text_other);
		m_imageDelete = (ImageView) findViewById(R.id.image_delete);
		// Removing the key listener makes the field read-only while it can still show text.
		m_textOther.setKeyListener(null);

		// Scrolling is posted 100 ms later because m_layoutCenter has no measured width or left
		// position until layout has run. An earlier call would compute its offset from zeros.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setCurrentTab(m_layoutCenter);
			}
		}, 100);
		SpannableString spanableInfo = new SpannableString("请下载《服务商实名认证信息表》，加盖公章并上传扫描件！");
		// Characters 3 to 14 are the full-width brackets and the form name between them (请下载 fills
		// positions 0 to 2, and the closing bracket sits at 14). Only that part of the text is
		// clickable and opens clickListener.
		spanableInfo.setSpan(new Clickable(clickListener), 3, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_textLoad.setText(spanableInfo);
		// Without LinkMovementMethod, the TextView does not pass touches to ClickableSpan, so the
		// link would not respond.
		m_textLoad.setMovementMethod(LinkMovementMethod.getInstance());   // 使点击起作用
		m_imageDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(UploadBusinessAuthInfoActivity.this);
				// Every tap inflates and adds a new action panel to m_layoutOther. Its width is
				// the screen width minus 90 dp, and its height is the "other" row's current height
				// plus 20 px.
				m_content = inflater.inflate(R.layout.list_item_server_need_more, null);
				m_content.setLayoutParams(
						new ViewGroup.LayoutParams(CMTool.getScreenWidth(UploadBusinessAuthInfoActivity.this)
								- CMTool.Dp2Px(UploadBusinessAuthInfoActivity.this, 90.0F),
								m_layoutOther.getHeight() + 20));
				m_layoutOther.addView(m_content);
				CMTool.showTools(UploadBusinessAuthInfoActivity.this, m_content);
				LinearLayout m_layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
				TextView m_textContact = (TextView) ViewHolder.get(m_content, R.id.text_contact);
				TextView m_textCollect = (TextView) ViewHolder.get(m_content, R.id.text_collect);
				// The inflated layout is shared with another list, so the collect action is hidden
				// and the contact label is reused as a delete button.
				m_textCollect.setVisibility(View.GONE);
				m_textContact.setText("删除");
				m_layoutNone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CMTool.hideTools(UploadBusinessAuthInfoActivity.this, m_content);
					}
				});
				m_textContact.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting only clears the local URL and shows the add icon again. Nothing
						// is sent to the server until AuthenticationPost, which then sends an
						// empty "other" value.
						CMTool.hideTools(UploadBusinessAuthInfoActivity.this, m_content);
						m_layoutHide.setVisibility(View.GONE);
						m_imageOther.setVisibility(View.VISIBLE);
						m_imageUrlOther = "";
						m_textOther.setText(m_imageUrlOther);
					}
				});
			}
		});

		m_layoutCard1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ModifyAvatarDialog gives three callbacks here: default just closes, Img opens
				// the gallery and Phone opens the camera. Each callback dismisses the dialog
				// first, and the request code picked here sends the result to this slot.
				ModifyAvatarDialog dialog = new ModifyAvatarDialog(UploadBusinessAuthInfoActivity.this, true) {
					@Override
					public void doGoToDefault() {
						dismiss();
					}

					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_Card1);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}

					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCameraCard1();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				dialog.show();
				// Builds a centred title at 25 dip. The true flag makes AbsoluteSizeSpan read 25
				// as density-independent pixels rather than raw pixels.
				AlignmentSpan titleAlign = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan titlefontsize = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				sb.append(dTitle);
				sb.setSpan(titleAlign, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(titlefontsize, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dialog.setTitle(sb);
				dialog.show();
			}
		});

		// Same flow as Card1, but the results go to the Card2 request codes and fields.
		m_layoutCard2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyAvatarDialog dialog = new ModifyAvatarDialog(UploadBusinessAuthInfoActivity.this, true) {
					@Override
					public void doGoToDefault() {
						dismiss();
					}

					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_Card2);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}

					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCameraCard2();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				dialog.show();
				AlignmentSpan titleAlign = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan titlefontsize = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				sb.append(dTitle);
				sb.setSpan(titleAlign, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(titlefontsize, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dialog.setTitle(sb);
				dialog.show();
			}
		});

		// Same flow as Card1 for the required license image.
		m_layoutLicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyAvatarDialog dialog = new ModifyAvatarDialog(UploadBusinessAuthInfoActivity.this, true) {
					@Override
					public void doGoToDefault() {
						dismiss();
					}

					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_License);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}

					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCameraLicense();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				dialog.show();
				AlignmentSpan titleAlign = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan titlefontsize = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				sb.append(dTitle);
				sb.setSpan(titleAlign, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(titlefontsize, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dialog.setTitle(sb);
				dialog.show();
			}
		});

		// Same flow as Card1 for the required stamped information sheet.
		m_layoutInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyAvatarDialog dialog = new ModifyAvatarDialog(UploadBusinessAuthInfoActivity.this, true) {
					@Override
					public void doGoToDefault() {
						dismiss();
					}

					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_Info);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}

					@Override
					public void doGoToPhone() {
						dismiss();
						getImageFromCameraInfo();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				dialog.show();
				AlignmentSpan titleAlign = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan titlefontsize = new AbsoluteSizeSpan(25, true);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				sb.append(dTitle);
				sb.setSpan(titleAlign, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(titlefontsize, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dialog.setTitle(sb);
				dialog.show();
			}
		});

		// The "other" attachment does not use the camera or gallery. LocalFileActivity returns a
		// file path that onActivityResult uploads to a different server folder.
		m_layoutOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent fileIntent = new Intent(UploadBusinessAuthInfoActivity.this, LocalFileActivity.class);
				startActivityForResult(fileIntent, REQUEST_CODE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);


			}
		});

		m_layoutUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to the form-entry step with "isauth" set, and finishes this screen so
				// it is not left on the back stack.
				Intent intent = new Intent(UploadBusinessAuthInfoActivity.this, WriteBusinessAuthInfoActivity.class);
				intent.putExtra("isauth", true);

				startActivity(intent);
				finish();
			}
		});

		m_layoutNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a submit is pending. See m_isClick.
				if (m_isClick) {
					next();
				}

			}

		});
	}

	@Override
	protected void loadData() {
		// loadData only starts the network fetch. The image slots are filled in later, from the
		// fetch callback.
		FetchAuthInfo();
	}

	/**
	 * 认证资料画面获取
	 */
	public void FetchAuthInfo() {
		IMyAuthentication api = UtilHttpRequest.getIMyAuthentication();
		MyApplication applicaton = (MyApplication) getApplication();
		// The "3" is passed as given to FetchAuthInfo, and the same value appears as a category in
		// AuthenticationPost.
		Call<ImsAuthenticationInfo> call = api.FetchAuthInfo(MyApplication.m_szSessionId, "3");
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				// Replaces the placeholder model, so clickListener will send the server's baseId
				// from now on.
				model = (ImsAuthenticationInfo) obj;
				m_szCreditCode = model.orgCreditCode;
				SetData();
				updateSuccessView();
			}

			@Override
			public void onFailure(String sErrMsg) {
				// Failure still calls updateSuccessView, so the screen stays usable with empty
				// slots and the user can upload from scratch.
				updateSuccessView();
			}
		});
	}

	/**
	 * Copies the first entry of each server image list into the matching slot, and only if the
	 * list is non-null and non-empty. A missing list leaves the slot's current URL and preview as
	 * they are.
	 */
	private void SetData() {
		if (model.businessLicence != null && model.businessLicence.size() > 0) {
			m_imageUrlLicense = model.businessLicence.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageLicense, model.businessLicence.get(0).fullPath, R.mipmap.tianjia);
		}
		if (model.imgInfoScan != null && model.imgInfoScan.size() > 0) {
			m_imageUrlInfo = model.imgInfoScan.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageInfo, model.imgInfoScan.get(0).fullPath, R.mipmap.tianjia);
		}
		// For the "other" slot, the server path is shown as text, not as an image, and the row
		// visibility follows whether an attachment exists.
		if (model.attachments != null && model.attachments.size() > 0) {
			m_layoutHide.setVisibility(View.VISIBLE);
			m_imageOther.setVisibility(View.GONE);
			m_imageUrlOther = model.attachments.get(0).fullPath;
			m_textOther.setText(m_imageUrlOther);
		} else {
			m_layoutHide.setVisibility(View.GONE);
			m_imageOther.setVisibility(View.VISIBLE);
		}
		// When the record already holds an organisation credit code, the two certificate slots are
		// hidden and their URLs cleared. next() then skips them, and AuthenticationPost sends
		// empty strings for both.
		if (!StringUtils.isEmpty(model.orgCreditCode)) {
			m_layoutCard1.setVisibility(View.GONE);
			m_layoutCard2.setVisibility(View.GONE);
			m_imageUrlCard1 = "";
			m_imageUrlCard2 = "";
		} else {
			m_layoutCard1.setVisibility(View.VISIBLE);
			m_layoutCard2.setVisibility(View.VISIBLE);
			if (model.scanImgsZZJGDMZS != null && model.scanImgsZZJGDMZS.size() > 0) {
				m_imageUrlCard1 = model.scanImgsZZJGDMZS.get(0).fullPath;
				ImageLoaderUtil.defaultImage(m_imageCard1, model.scanImgsZZJGDMZS.get(0).fullPath, R.mipmap.tianjia);
			}
			if (model.scanImgsSWDJZ != null && model.scanImgsSWDJZ.size() > 0) {
				m_imageUrlCard2 = model.scanImgsSWDJZ.get(0).fullPath;
				ImageLoaderUtil.defaultImage(m_imageCard2, model.scanImgsSWDJZ.get(0).fullPath, R.mipmap.tianjia);
			}
		}
	}

	/**
	 * Checks run in a fixed order: license, then information sheet, then (only when there is no
	 * credit code) Card1 and Card2. The first missing one shows a toast and stops, and the "other"
	 * attachment is never required.
	 */
	private void next() {
		if (StringUtils.isEmpty(m_imageUrlLicense)) {
			toast("请选择营业执照！");
		} else if (StringUtils.isEmpty(m_imageUrlInfo)) {
			toast("请选择认证材料扫描件！");
		} else {
			if (StringUtils.isEmpty(m_szCreditCode)) {
				if (StringUtils.isEmpty(m_imageUrlCard1)) {
					toast("请选择组织机构代码证！");
					return;
				}
				if (StringUtils.isEmpty(m_imageUrlCard2)) {
					toast("请选择税务登记证！");
					return;
				}
			}
			// The flag is cleared and the progress dialog shown before the request, so repeated
			// taps during the network call do nothing. The AuthenticationPost callbacks dismiss
			// the dialog.
			m_isClick = false;
			m_strTag = "next";
			CMTool.progressDialogShow(UploadBusinessAuthInfoActivity.this, "请稍候...", false);
			AuthenticationPost();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 sends the user to login whatever the request code, then finishes this
		// screen. The branches below are still tested, but none of them run for this result code.
		if (resultCode == 100) {
			startActivity(new Intent(UploadBusinessAuthInfoActivity.this, LoginActvity.class));
			finish();
		} else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK
				&& null != data) {
			String path = data.getStringExtra("path");
			// The "other" file goes to folder "auth", field "file", while the image slots use
			// "fwt" and "images/custom". A success flag that is anything other than "true" shows
			// the server's ErrorMsg.
			UploadFileUtil.UploadDotNetImage(path, "auth", "file", new ResultMapCallBack() {

				@Override
				public void onSuccess(Map<String, Object> map) {
					try {
						// Adding "" turns the value into a string, so a Boolean true and the
						// string "true" both pass. A missing key becomes "null" and counts as
						// failure.
						if ("true".equals("" + map.get("IsSucess"))) {
							m_layoutHide.setVisibility(View.VISIBLE);
							m_imageOther.setVisibility(View.GONE);

							m_imageUrlOther = "" + map.get("NetFile");
							m_textOther.setText(m_imageUrlOther);
						} else {
							toast("" + map.get("ErrorMsg"));
						}
					} catch (Exception e) {
						toast("上传失败");
					}
				}

				@Override
				public void onFailure(String msg) {

					toast("上传失败");

				}
			});

		}
		// Each slot has a camera branch and a gallery branch. A cancelled camera (resultCode not
		// RESULT_OK) does nothing, and an OK result with no stored target path shows a toast.
		if (requestCode == RESULT_CAMERA_IMAGE_Card1) {
			if (resultCode == RESULT_OK) {
				if (m_capturePathCard1 != null && m_capturePathCard1.length() > 0) {
					uploadImageCard1(m_capturePathCard1);
				} else {
					toast("获取图片失败");
				}
			}
		} else if (requestCode == RESULT_LOAD_IMAGE_Card1
				&& resultCode == Activity.RESULT_OK && null != data) {
			// The gallery branch turns the picked content URI into a file path by reading the
			// MediaStore DATA column, because the upload step needs a file path.
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			// With no cursor, the URI's own path is used, but only if it ends in .jpg, .jpeg, .png
			// or .gif. For example, a path ending in ".webp" is rejected with a format toast.
			if (cursor == null) // 查询不到时直接使用URI中的路径
			{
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
				// A cursor with no rows means the image has no local path here, so a toast is
				// shown and picturePath stays null.
				if (cursor.moveToFirst()) // 系统相册图片有path
				{
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} else {
					toast("云相册相片不能选取");
				}
				cursor.close();
			}

			// The null or empty check covers all three failure cases above, and the cursor is
			// already closed by the time this runs.
			if (picturePath != null && !picturePath.equals("")) {
				uploadImageCard1(picturePath);
			} else {
				toast("获取图片失败");
			}
		}

		// Same camera and gallery dispatch as Card1, sending the path to uploadImageCard2.
		if (requestCode == RESULT_CAMERA_IMAGE_Card2) {
			if (resultCode == RESULT_OK) {
				if (m_capturePathCard2 != null && m_capturePathCard2.length() > 0) {
					uploadImageCard2(m_capturePathCard2);
				} else {
					toast("获取图片失败");
				}
			}
		} else if (requestCode == RESULT_LOAD_IMAGE_Card2
				&& resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor == null) // 查询不到时直接使用URI中的路径
			{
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
				if (cursor.moveToFirst()) // 系统相册图片有path
				{
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} else {
					toast("云相册相片不能选取");
				}
				cursor.close();
			}

			if (picturePath != null && !picturePath.equals("")) {
				uploadImageCard2(picturePath);
			} else {
				toast("获取图片失败");
			}
		}

		// Same dispatch for the license slot.
		if (requestCode == RESULT_CAMERA_IMAGE_License) {
			if (resultCode == RESULT_OK) {
				if (m_capturePathLicense != null && m_capturePathLicense.length() > 0) {
					uploadImageLicense(m_capturePathLicense);
				} else {
					toast("获取图片失败");
				}
			}
		} else if (requestCode == RESULT_LOAD_IMAGE_License
				&& resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor == null) // 查询不到时直接使用URI中的路径
			{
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
				if (cursor.moveToFirst()) // 系统相册图片有path
				{
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} else {
					toast("云相册相片不能选取");
				}
				cursor.close();
			}

			if (picturePath != null && !picturePath.equals("")) {
				uploadImageLicense(picturePath);
			} else {
				toast("获取图片失败");
			}
		}

		// Same dispatch for the information-sheet slot.
		if (requestCode == RESULT_CAMERA_IMAGE_Info) {
			if (resultCode == RESULT_OK) {
				if (m_capturePathInfo != null && m_capturePathInfo.length() > 0) {
					uploadImageInfo(m_capturePathInfo);
				} else {
					toast("获取图片失败");
				}
			}
		} else if (requestCode == RESULT_LOAD_IMAGE_Info
				&& resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor == null) // 查询不到时直接使用URI中的路径
			{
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
				if (cursor.moveToFirst()) // 系统相册图片有path
				{
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} else {
					toast("云相册相片不能选取");
				}
				cursor.close();
			}

			if (picturePath != null && !picturePath.equals("")) {
				uploadImageInfo(picturePath);
			} else {
				toast("获取图片失败");
			}
		}
	}

	// 上传img
	private void uploadImageCard1(String filePath) {
		try {
			m_filePathStrCard1 = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrCard1 = filePath;
			e.printStackTrace();
		}
		UploadFileUtil.UploadDotNetImage(m_filePathStrCard1, "fwt", "images/custom", new ResultMapCallBack() {

			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if ("true".equals("" + map.get("IsSucess"))) {
						m_imageUrlCard1 = "" + map.get("NetFile");
						ImageLoaderUtil.defaultImage(m_imageCard1, "file:///" + m_filePathStrCard1, R.mipmap.tianjia);
					} else {
						// On a rejected upload, the slot keeps any earlier URL and preview.
						toast("" + map.get("ErrorMsg"));
					}
					System.out.println("imsgeUrl:" + m_imageUrlCard1);
				} catch (Exception e) {
					toast("上传失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				toast("上传失败");
			}
		});
	}

	// 上传img
	private void uploadImageCard2(String filePath) {
		try {
			m_filePathStrCard2 = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrCard2 = filePath;
			e.printStackTrace();
		}
		UploadFileUtil.UploadDotNetImage(m_filePathStrCard2, "fwt", "images/custom", new ResultMapCallBack() {

			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if ("true".equals("" + map.get("IsSucess"))) {
						m_imageUrlCard2 = "" + map.get("NetFile");
						ImageLoaderUtil.defaultImage(m_imageCard2, "file:///" + m_filePathStrCard2, R.mipmap.tianjia);
					} else {
						toast("" + map.get("ErrorMsg"));
					}
					System.out.println("imsgeUrl:" + m_imageUrlCard2);
				} catch (Exception e) {
					toast("上传失败");
				}

			}

			@Override
			public void onFailure(String msg) {
				toast("上传失败");

			}
		});
	}

	// 上传img
	private void uploadImageLicense(String filePath) {
		try {
			m_filePathStrLicense = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrLicense = filePath;
			e.printStackTrace();
		}
		UploadFileUtil.UploadDotNetImage(m_filePathStrLicense, "fwt", "images/custom", new ResultMapCallBack() {

			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if ("true".equals("" + map.get("IsSucess"))) {
						m_imageUrlLicense = "" + map.get("NetFile");
						ImageLoaderUtil.defaultImage(m_imageLicense, "file:///" + m_filePathStrLicense, R.mipmap.tianjia);
					} else {
						toast("" + map.get("ErrorMsg"));
					}
					System.out.println("imsgeUrl:" + m_imageUrlLicense);
				} catch (Exception e) {
					toast("上传失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				toast("上传失败");
			}
		});
	}

	// 上传img
	private void uploadImageInfo(String filePath) {
		try {
			m_filePathStrInfo = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrInfo = filePath;
			e.printStackTrace();
		}
		UploadFileUtil.UploadDotNetImage(m_filePathStrInfo, "fwt", "images/custom", new ResultMapCallBack() {

			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if ("true".equals("" + map.get("IsSucess"))) {
						m_imageUrlInfo = "" + map.get("NetFile");
						ImageLoaderUtil.defaultImage(m_imageInfo, "file:///" + m_filePathStrInfo, R.mipmap.tianjia);
					} else {
						toast("" + map.get("ErrorMsg"));
					}
					System.out.println("imsgeUrl:" + m_imageUrlInfo);
				} catch (Exception e) {
					toast("上传失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				toast("上传失败");
			}
		});
	}

	// 获得图片路径,开启相机
	protected void getImageFromCameraCard1() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;

			File dir = new File(out_file_path);
			// mkdirs creates any missing parent folders, so the camera can write to the target
			// path.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The file name is the current time in milliseconds plus ".jpg". It is saved to this
			// field before the camera starts, because onActivityResult reads it back to find the
			// photo.
			m_capturePathCard1 = CMTool.PIC_DIR + "/" + System.currentTimeMillis()
					+ ".jpg";
			getImageByCamera.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePathCard1)));
			getImageByCamera
					.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(getImageByCamera,
					RESULT_CAMERA_IMAGE_Card1);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	// 获得图片路径,开启相机
	protected void getImageFromCameraCard2() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;

			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			m_capturePathCard2 = CMTool.PIC_DIR + "/" + System.currentTimeMillis()
					+ ".jpg";
			getImageByCamera.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePathCard2)));
			getImageByCamera
					.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(getImageByCamera,
					RESULT_CAMERA_IMAGE_Card2);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	// 获得图片路径,开启相机
	protected void getImageFromCameraLicense() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;

			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			m_capturePathLicense = CMTool.PIC_DIR + "/" + System.currentTimeMillis()
					+ ".jpg";
			getImageByCamera.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePathLicense)));
			getImageByCamera
					.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(getImageByCamera,
					RESULT_CAMERA_IMAGE_License);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	// 获得图片路径,开启相机
	protected void getImageFromCameraInfo() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			String out_file_path = CMTool.PIC_DIR;

			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			m_capturePathInfo = CMTool.PIC_DIR + "/" + System.currentTimeMillis()
					+ ".jpg";
			getImageByCamera.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(m_capturePathInfo)));
			getImageByCamera
					.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(getImageByCamera,
					RESULT_CAMERA_IMAGE_Info);
		} else {
			toast("请确认已经插入SD卡");
		}
	}

	/**
	 * Runs when the bracketed form name is tapped. It opens the PDF screen with the current
	 * model's baseId, which is the placeholder's value if the fetch has not finished or has
	 * failed.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UploadBusinessAuthInfoActivity.this, UploadPDFBusinessActivity.class);
			intent.putExtra("id", model.baseId);
			jumpActivity(intent);
		}
	};

	@Override
	public void onBtnCancel() {
		super.onBtnCancel();
	}

	/**
	 * Scrolls so that v is centred on the screen. For example, with a screen 1080 px wide and v
	 * 600 px wide at left 900: l = (1080 - 600) / 2 = 240 and val = 900 - 240 = 660.
	 */
	public void setCurrentTab(LinearLayout v) {

		// 滚动到我们选中的view对应的位置
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int srcollViewWidth = width;
		int l = (srcollViewWidth - v.getWidth()) / 2;
		int val = v.getLeft() - l;
		m_scrollView.smoothScrollTo(val, 0);
	}

	@Override
	public void action_Right1(View view) {
		// Asks the user to confirm first. Only the positive button starts a withdrawal, and cancel
		// just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("该操作将清空您提交的所有信息，并需要您重新认证，确认清空？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CMTool.progressDialogShow(UploadBusinessAuthInfoActivity.this, "请稍候...", false);
				// authStatus comes from onResume, and any value other than 1, including the
				// default -1, uses the withdrawal for an unverified account.
				if (authStatus == 1) {
					CacleAuth1();
				} else {
					CacleAuth0();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}
	/**
	 * 未认证撤销
	 */
	public void CacleAuth0() {
		IMyAuthentication api = UtilHttpRequest.getIMyAuthentication();
		MyApplication applicaton = (MyApplication) getApplication();
		Call<ImsAuthentication> call = api.CacleAuth(MyApplication.m_szSessionId);
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				CMTool.progressDialogDismiss();
				if ("ok".equals(((ImsAuthentication) obj).ret)) {
					toast("撤销成功！");
					// These keys contain trailing spaces. Every read and write must use the exact
					// same strings, or a different entry is used.
					SetMgr.PutLong("auditstatus  ", 0);
					SetMgr.PutLong("authstatus   ", 0);
					SetMgr.PutLong("step", 0);
					SetMgr.PutLong("category", 0);
					finish();
				} else {
					toast("撤销失败！");
				}
			}

			@Override
			public void onFailure(String sErrMsg) {
				CMTool.progressDialogDismiss();
				toast("撤销失败！");
			}
		});

	}
	/**
	 * 已认证撤销
	 */
	public void CacleAuth1() {
		IMyAuthentication api = UtilHttpRequest.getIMyAuthentication();
		MyApplication applicaton = (MyApplication) getApplication();
		Call<Object> call = api.CacleAuth1(MyApplication.m_szSessionId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.progressDialogDismiss();
				// The map must hold "ret", or the equals call throws.
				if (map.get("ret").equals("ok")) {
					toast("撤销成功！");
					SetMgr.PutLong("auditstatus  ", 1);
					SetMgr.PutLong("authstatus   ", 1);
					SetMgr.PutLong("step", 5);
					finish();
				} else {
					toast("撤销失败！");
				}
			}

			@Override
			public void onFailure(String msg) {
				CMTool.progressDialogDismiss();
				toast("撤销失败！");
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkStatus = SetMgr.GetLong("auditstatus  ", -1); //审核状态
		authStatus = SetMgr.GetLong("authstatus   ", -1); //实名状态
		step = SetMgr.GetLong("step", -1);  //认证进度
		category = SetMgr.GetLong("category", -1);//企业类型
		if (step == 3) {
			setTvRight1("撤销认证");
			setShowRight1(true);
		}
	}

	/**
	 * APP上传证书
	 */
	public void AuthenticationPost() {
		// The URLs are sent in this order: license, information sheet, other, Card1, Card2. These
		// are followed by an empty string and the numbers 3 and 4. An empty Card1 or Card2 URL is
		// expected when a credit code exists.
		Call<Object> call = UtilHttpRequest.getIMyAuthentication().UploadBusinessAuthInfo(m_szSsid,
				m_imageUrlLicense, m_imageUrlInfo, m_imageUrlOther, m_imageUrlCard1, m_imageUrlCard2, "", 3, 4);

		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.progressDialogDismiss();
				// On "ok", the screen finishes and the review screen opens, then step is set to 4,
				// category to 3 and the audit flag to 0.
				if (map.get("ret").equals("ok")) {
					toast("上传证书成功，请等待审核！");
					finish();
					Intent intent = new Intent(UploadBusinessAuthInfoActivity.this, AuthCompanyCheckingActivity.class);
					jumpActivity(intent);
					SetMgr.PutLong("auditstatus  ", 0);  //0待审核
					SetMgr.PutLong("step", 4);
					SetMgr.PutLong("category", 3);
				} else {
					// Any reply other than "ok" allows another submit. The server's own message is
					// not shown.
					m_isClick = true;
					toast("上传失败，请重试！");
				}
			}

			@Override
			public void onFailure(String msg) {
				CMTool.progressDialogDismiss();
				// A network failure allows another submit without showing a toast.
				m_isClick = true;
			}
		});

	}

	/**
	 * Passes a tap on the text span to a normal click listener. Its text is drawn in the orange
	 * colour only, because updateDrawState does not call super and so leaves out the default link
	 * underline.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			mListener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.orange)); // 设置链接颜色
		}
	}
}
