/*
 * Collects the scans for a company authentication request, uploads each one and submits the
 * returned URLs together. Each of the seven image slots runs the same path: a click opens a
 * chooser dialog, and the gallery or camera result comes back to onActivityResult under that
 * slot's request code. An upload method then compresses and posts the file, and the server URL
 * lands in the slot's m_imageUrl field. FetchAuthInfo preloads stored URLs and the legal-person
 * name, and the Zheng slot's URL then passes through FetchPersonInfo and CheckIdCard, which can
 * clear it. next checks the required URLs before AuthenticationPost, and SetMgr holds status
 * values that onResume reads back.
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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.calmelio.utils.FileSizeUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.ViewHolder;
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
 * State lives in instance fields because the chooser dialogs, onActivityResult and the network
 * callbacks all run at different times and meet only through these fields. An empty string in an
 * m_imageUrl field means that slot has nothing uploaded; next refuses to submit while a required
 * one is empty.
 */
public class UploadAuthenticationInfoActivity extends BaseActivity{
	//认证图片
	private ImageView m_imageZheng;
	private ImageView m_imageFan;
	private ImageView m_imagePersonCard;
	private ImageView m_imageLicense;
	private ImageView m_imageInfo;
	private ImageView m_imageOther;
	
	/**
	 * m_imageDelete opens the small delete menu for the attachment, m_textOther shows the
	 * attachment URL, and m_textLoad carries the clickable form-download sentence.
	 */
	private ImageView m_imageDelete;
	private EditText m_textOther;
	private TextView m_textLoad;
	
	private ImageView m_imageCard1;
	private ImageView m_imageCard2;
	
	/**
	 * Each RelativeLayout below is the tap target for one slot; its click handler in initViews
	 * opens the chooser that feeds the ImageView of the same suffix.
	 */
	private RelativeLayout m_layoutZheng;
	private RelativeLayout m_layoutFan;
	private RelativeLayout m_layoutPersonCard;
	private RelativeLayout m_layoutLicense;
	private RelativeLayout m_layoutInfo;
	private RelativeLayout m_layoutOther;
	/**
	 * m_layoutHide is the row showing the attachment and its delete icon; it is visible exactly
	 * when m_imageOther is gone, and SetData, the attachment upload and the delete action always
	 * switch the two together.
	 */
	private RelativeLayout m_layoutHide;
	/**
	 * The Card1 and Card2 slots are hidden by FetchAuthInfo when the company record carries an
	 * orgCreditCode, and next only demands them when that code is empty.
	 */
	private RelativeLayout m_layoutCard1;
	private RelativeLayout m_layoutCard2;
	
	/**
	 * m_layoutNext runs next, which validates and submits; m_layoutUp opens
	 * WriteCompanyAuthInfoActivity and closes this screen.
	 */
	private LinearLayout m_layoutNext;
	private LinearLayout m_layoutUp;
	
	/**
	 * Used only by setCurrentTab, which scrolls m_scrollView so m_layoutCenter sits in the middle
	 * of the screen.
	 */
	private HorizontalScrollView m_scrollView;
	private LinearLayout m_layoutCenter;
	
	/**
	 * The most recently inflated delete menu; each tap on m_imageDelete overwrites it, so the hide
	 * calls in that menu's listeners act on the newest instance.
	 */
	private View m_content;
	
	//图片地址
	private String m_imageUrlZheng = "";
	/**
	 * Like m_imageUrlZheng, each of these holds the server URL returned by an upload or preloaded
	 * by SetData, and AuthenticationPost sends them exactly as stored; the reset paths write ""
	 * back to mark a slot empty.
	 */
	private String m_imageUrlFan = "";
	private String m_imageUrlCard1 = "";
	private String m_imageUrlCard2 = "";
	private String m_imageUrlPersonCard = "";
	private String m_imageUrlLicense = "";
	private String m_imageUrlInfo = "";
	private String m_imageUrlOther = "";
	//图片地址
	private String m_filePathStrCard1 = "";
	private String m_filePathStrCard2 = "";
	private String m_filePathStrZheng = "";
	private String m_filePathStrFan = "";
	private String m_filePathStrPersonCard = "";
	private String m_filePathStrLicense = "";
	private String m_filePathStrInfo = "";
	
	//回调值
	private static final int RESULT_LOAD_IMAGE_ZHENG = 4657;
	/**
	 * Each slot has one gallery code and one camera code, and onActivityResult dispatches on these
	 * values alone, so every code must stay distinct from the others and from the code 1 used for
	 * the attachment picker.
	 */
	private static final int RESULT_CAMERA_IMAGE_ZHENG = 17185;
	private static final int RESULT_LOAD_IMAGE_FAN = 4658;
	private static final int RESULT_CAMERA_IMAGE_FAN = 17186;
	private static final int RESULT_LOAD_IMAGE_Card1 = 4663;
	private static final int RESULT_CAMERA_IMAGE_Card1 = 17191;
	private static final int RESULT_LOAD_IMAGE_Card2 = 4664;
	private static final int RESULT_CAMERA_IMAGE_Card2 = 17192;
	private static final int RESULT_LOAD_IMAGE_PersonCard = 4659;
	private static final int RESULT_CAMERA_IMAGE_PersonCard = 17187;
	private static final int RESULT_LOAD_IMAGE_License = 4660;
	private static final int RESULT_CAMERA_IMAGE_License = 17188;
	private static final int RESULT_LOAD_IMAGE_Info = 4661;
	private static final int RESULT_CAMERA_IMAGE_Info = 17189;
	//接收返回数据
	private String m_capturePathZheng = null;
	/**
	 * Camera output paths are chosen before the camera starts and kept here, so the camera
	 * branches in onActivityResult can find the picture without reading the result intent; each is
	 * checked for null or empty there.
	 */
	private String m_capturePathFan = null;
	private String m_capturePathCard1 = null;
	private String m_capturePathCard2 = null;
	private String m_capturePathPersonCard = null;
	private String m_capturePathLicense = null;
	private String m_capturePathInfo = null;
	
	/**
	 * Replaced wholesale when FetchAuthInfo succeeds; until then it is the empty instance made in
	 * initVariables.
	 */
	private ImsAuthenticationInfo model;
	
	/**
	 * Filled from SetMgr in onResume with -1 as the default; authStatus picks which revoke call
	 * action_Right1 makes, and step decides whether the revoke button is shown.
	 */
	private long checkStatus;
	private long authStatus;
	private long step;
	private long category;
	
	private String m_szCorporate = "";//工商法人
	/**
	 * next requires m_szName to equal m_szCorporate; m_szName stays "" until a recognition reply
	 * supplies a name, so with a non-empty corporate name nothing can be submitted before the
	 * Zheng image is recognized.
	 */
	private String m_szName = "";//身份证法人
	/**
	 * Recognized ID number from FetchPersonInfo; it is checked by CheckIdCard and sent by
	 * AuthenticationPost, and stays "" until a recognition reply includes it.
	 */
	private String m_szIdCard = "";
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_authentication_upload;
	}

	@Override
	protected void initVariables() {
		// Created up front so clickListener and next can read model fields before FetchAuthInfo
		// answers; those fields then hold whatever defaults ImsAuthenticationInfo gives.
		model = new ImsAuthenticationInfo();
	}

	/**
	 * Binds every view and wires all click handlers; no data is loaded here, so the slots show
	 * their placeholders until loadData's fetch returns.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("上传认证资料");
		
		m_scrollView = (HorizontalScrollView)getViewById(R.id.hor_scrollview);
		m_layoutCenter = (LinearLayout)findViewById(R.id.layout_center);
		
		m_layoutZheng = (RelativeLayout)findViewById(R.id.layout_zheng);
		m_imageZheng = (ImageView)findViewById(R.id.image_zheng);
		
		m_layoutFan = (RelativeLayout)findViewById(R.id.layout_fan);
		m_imageFan = (ImageView)findViewById(R.id.image_fan);
		
		m_layoutCard1 = (RelativeLayout)findViewById(R.id.layout_card1);
		m_imageCard1 = (ImageView)findViewById(R.id.image_card1);
		
		m_layoutCard2 = (RelativeLayout)findViewById(R.id.layout_card2);
		m_imageCard2 = (ImageView)findViewById(R.id.image_card2);
		
		m_layoutPersonCard = (RelativeLayout)findViewById(R.id.layout_person_card);
		m_layoutLicense = (RelativeLayout)findViewById(R.id.layout_license);
		m_layoutInfo = (RelativeLayout)findViewById(R.id.layout_info);
		m_layoutOther = (RelativeLayout)findViewById(R.id.layout_other);
		m_layoutHide = (RelativeLayout)findViewById(R.id.layout_hide);
		
		m_layoutNext = (LinearLayout)findViewById(R.id.layout_post);
		m_layoutUp = (LinearLayout)findViewById(R.id.layout_up);
		
		m_imagePersonCard = (ImageView)findViewById(R.id.image_person_card);
		m_imageLicense = (ImageView)findViewById(R.id.image_license);
		m_imageInfo = (ImageView)findViewById(R.id.image_info);
		m_imageOther = (ImageView)findViewById(R.id.image_other);
		
		m_textLoad = (TextView)getViewById(R.id.text_load);
		m_textOther = (EditText)getViewById(R.id.text_other);
		m_imageDelete = (ImageView)findViewById(R.id.image_delete);
		// A null key listener keeps the attachment field from being edited by the user; its text
		// changes only through setText calls in this class.
		m_textOther.setKeyListener(null);
		
		// Posted with a 100 ms delay because getWidth and getLeft return 0 before layout has run,
		// which would make setCurrentTab scroll to a wrong offset.
		new Handler().postDelayed(new Runnable() {  

            public void run() {  

                setCurrentTab(m_layoutCenter);     
            }  

        }, 100);  
		
		//点击点击文字监听  
		SpannableString spanableInfo = new SpannableString("请下载《企业实名认证信息表》，加盖公章并上传扫描件！");  
        // Characters 4 up to 14 (exclusive) of the sentence are clickable: the form name plus its
        // closing bracket, not the opening bracket at index 3.
        spanableInfo.setSpan(new Clickable(clickListener), 4, 14,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//对TextView监听  
        m_textLoad.setText(spanableInfo);  
        // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan, so
        // clickListener would never run.
        m_textLoad.setMovementMethod(LinkMovementMethod.getInstance());  
		
		// Each tap inflates a fresh menu into m_layoutOther and shows it; tapping the blank area
		// hides it, and the relabelled contact entry deletes the attachment.
		m_imageDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				LayoutInflater m_listContainer = LayoutInflater.from(UploadAuthenticationInfoActivity.this);
				m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
				// Width is screen width minus 90 dp and height is the other row's height plus 20
				// px; for example a 1080 px screen at density 3 gives 1080 - 270 = 810 px wide,
				// and a 150 px row gives 170 px high.
				m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(UploadAuthenticationInfoActivity.this) - CMTool.Dp2Px(UploadAuthenticationInfoActivity.this, 90), m_layoutOther.getHeight() + 20));
				m_layoutOther.addView(m_content);
				CMTool.showTools(UploadAuthenticationInfoActivity.this,m_content);
				LinearLayout layoutNone = (LinearLayout)ViewHolder.get(m_content, R.id.layout_none);
				TextView textContact = (TextView)ViewHolder.get(m_content, R.id.text_contact);
				TextView textCollect = (TextView)ViewHolder.get(m_content, R.id.text_collect);
				// The collect entry is hidden and the contact entry is relabelled "删除" (delete),
				// so the menu offers one action.
				textCollect.setVisibility(View.GONE);
				textContact.setText("删除");
				layoutNone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CMTool.hideTools(UploadAuthenticationInfoActivity.this,m_content);
					}
				});
				// Deleting restores the empty state in the same pair of visibility changes SetData
				// uses when there are no attachments, and writes "" so AuthenticationPost sends an
				// empty attachment URL.
				textContact.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CMTool.hideTools(UploadAuthenticationInfoActivity.this,m_content);
						m_layoutHide.setVisibility(View.GONE);
						m_imageOther.setVisibility(View.VISIBLE);
						m_imageUrlOther = "";
						m_textOther.setText(m_imageUrlOther);
					}
				});
			}
			
		});
		
		// Opens the chooser for the Zheng slot; its gallery and camera choices tie the result to
		// RESULT_LOAD_IMAGE_ZHENG or RESULT_CAMERA_IMAGE_ZHENG, and the default choice only closes
		// the dialog.
		m_layoutZheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(UploadAuthenticationInfoActivity.this,true) {					
					@Override
					public void doGoToDefault() {
						this.dismiss();
					}
					@Override
					public void doGoToImg() {
						this.dismiss();
						// ACTION_PICK on the external images table returns a content Uri in the
						// result intent, which onActivityResult resolves to a file path.
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_ZHENG);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					@Override
					public void doGoToPhone() {
						this.dismiss();
						// getImageFromCameraZheng stores the output path in m_capturePathZheng
						// before launching the camera, which the camera branch of onActivityResult
						// then reads.
						getImageFromCameraZheng();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();
				// The title is centred and sized 25 dp by two spans covering the whole string;
				// setTitle runs after the first show and show is then called again.
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25,true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
			
		});
		
		// Same chooser as the Zheng slot, routed through the Fan request codes and
		// m_capturePathFan.
		m_layoutFan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(UploadAuthenticationInfoActivity.this,true) {					
					@Override
					public void doGoToDefault() {
						this.dismiss();
					}
					@Override
					public void doGoToImg() {
						this.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_FAN);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					@Override
					public void doGoToPhone() {
						this.dismiss();
						getImageFromCameraFan();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25,true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
			
		});
		
		// Chooser for Card1; this slot is visible only when the fetched record has no
		// orgCreditCode, and its results come back under the Card1 codes.
		m_layoutCard1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(UploadAuthenticationInfoActivity.this,true) {					
					@Override
					public void doGoToDefault() {
						this.dismiss();
					}
					@Override
					public void doGoToImg() {
						this.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_Card1);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					@Override
					public void doGoToPhone() {
						this.dismiss();
						getImageFromCameraCard1();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25,true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
			
		});
		
		// Chooser for Card2, with the same visibility rule as Card1 and its own request codes and
		// capture path.
		m_layoutCard2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(UploadAuthenticationInfoActivity.this,true) {					
					@Override
					public void doGoToDefault() {
						this.dismiss();
					}
					@Override
					public void doGoToImg() {
						this.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_Card2);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					@Override
					public void doGoToPhone() {
						this.dismiss();
						getImageFromCameraCard2();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25,true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
			
		});
		
		// Chooser for PersonCard, guarded by the Zheng slot.
		m_layoutPersonCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// PersonCard can only be chosen once m_imageUrlZheng is set; an empty value,
				// including one cleared by a failed recognition, shows a toast asking for the ID
				// card front first.
				if(StringUtils.isEmpty(m_imageUrlZheng)){
					toast("请选择法人身份证(正面)！");
				}else{
					ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(UploadAuthenticationInfoActivity.this,true) {					
						@Override
						public void doGoToDefault() {
							this.dismiss();
						}
						@Override
						public void doGoToImg() {
							this.dismiss();
							Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, RESULT_LOAD_IMAGE_PersonCard);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
						@Override
						public void doGoToPhone() {
							this.dismiss();
							getImageFromCameraPersonCard();
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					};
					modifyAvatarDialog.show();
					AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
					AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25,true);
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
		
		// Chooser for License; its uploads skip the size limit the Zheng, Fan and PersonCard
		// uploads apply.
		m_layoutLicense.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(UploadAuthenticationInfoActivity.this,true) {					
					@Override
					public void doGoToDefault() {
						this.dismiss();
					}
					@Override
					public void doGoToImg() {
						this.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_License);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					@Override
					public void doGoToPhone() {
						this.dismiss();
						getImageFromCameraLicense();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25,true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
			
		});
		
		// Chooser for Info, the scan of the signed authentication form that the m_textLoad link
		// lets the user download.
		m_layoutInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(UploadAuthenticationInfoActivity.this,true) {					
					@Override
					public void doGoToDefault() {
						this.dismiss();
					}
					@Override
					public void doGoToImg() {
						this.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RESULT_LOAD_IMAGE_Info);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					@Override
					public void doGoToPhone() {
						this.dismiss();
						getImageFromCameraInfo();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				};
				modifyAvatarDialog.show();
				AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25,true);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				String dTitle = "请选择图片";
				spannable.append(dTitle);
				spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				modifyAvatarDialog.setTitle(spannable);
				modifyAvatarDialog.show();
			}
			
		});
		
		// The attachment comes from LocalFileActivity rather than the gallery; onActivityResult
		// handles it under request code 1 and reads the chosen file from the "path" extra.
		m_layoutOther.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UploadAuthenticationInfoActivity.this,LocalFileActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			
		});
		
		// Goes back to WriteCompanyAuthInfoActivity with isauth set to true and finishes this
		// screen, so unsubmitted URLs here are dropped.
		m_layoutUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UploadAuthenticationInfoActivity.this,WriteCompanyAuthInfoActivity.class);
				intent.putExtra("isauth", true);
				startActivity(intent);
				finish();
			}
			
		});
		
		m_layoutNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
			
		});
	}

	@Override
	protected void loadData() {
		FetchAuthInfo();
	}
	
	//点击点击文字事件  
    private OnClickListener clickListener=new OnClickListener() {  
  
        // Opens the PDF view with model.baseId as the id extra; before FetchAuthInfo succeeds this
        // is the default baseId of the model from initVariables.
        @Override  
        public void onClick(View v) {  
        	Intent intent = new Intent(UploadAuthenticationInfoActivity.this,UploadPDFViewActivity.class);
        	intent.putExtra("id", model.baseId);
    		jumpActivity(intent);
        }  
    };  
          
    /**
     * ClickableSpan that forwards the tap to a plain OnClickListener, so the link text can reuse
     * clickListener.
     */
    class Clickable extends ClickableSpan {  
      
        private final OnClickListener mListener;  
          
        public Clickable(OnClickListener l) {  
            mListener = l;  
        }  
  
        /** 
         * 重写方法会在用户点击这段文本后回调 
         */  
        @Override  
        public void onClick(View v) {  
            mListener.onClick(v);  
        }  
  
        /** 
         * 重写方法可以对这段文本的绘制风格进行更改 
         */  
        @Override  
        public void updateDrawState(TextPaint ds) {  
            // super.updateDrawState is not called, so the default link styling is skipped and only
            // the orange colour is applied to the span.
            ds.setColor(getResources().getColor(R.color.orange));  
        }  
          
    }
	
	/**
	 * Loads the stored authentication record for the session, with "4" as the second argument, and
	 * fills the form from it.
	 */
	public void FetchAuthInfo() {
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication application = (MyApplication)getApplication();
		Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchAuthInfo(MyApplication.m_szSessionId,"4");
		UtilModel.FetchObject(this,call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				model = (ImsAuthenticationInfo)obj;
				m_szCorporate = model.orgLegalPerson;
				// A non-empty orgCreditCode hides Card1 and Card2 and clears their URLs; otherwise
				// both slots are shown and keep their current URLs.
				if(!StringUtils.isEmpty(model.orgCreditCode)){
					m_layoutCard1.setVisibility(View.GONE);
					m_layoutCard2.setVisibility(View.GONE);
					m_imageUrlCard1 = "";
					m_imageUrlCard2 = "";
				}else{
					m_layoutCard1.setVisibility(View.VISIBLE);
					m_layoutCard2.setVisibility(View.VISIBLE);
				}
				// SetData runs after the clearing above, so a stored scan in scanImgsZZJGDMZS or
				// scanImgsSWDJZ can still refill a Card URL whose slot is hidden.
				SetData();
				// Called on both outcomes so the screen leaves its loading state even when the
				// fetch fails and the form stays empty.
				updateSuccessView();
			}
			@Override
			public void onFailure(String string) {
				updateSuccessView();
			}
		});
	}
	
	/**
	 * Copies the first entry of each scan list into its slot's URL field and preview; a null or
	 * empty list leaves that field as it was, so earlier values survive.
	 */
	private void SetData(){
		if(model.scanImgsIdentityCard3 != null && model.scanImgsIdentityCard3.size() > 0){
			m_imageUrlPersonCard = model.scanImgsIdentityCard3.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imagePersonCard,model.scanImgsIdentityCard3.get(0).fullPath,R.mipmap.tianjia);
		}
		if(model.scanImgsIdentityCard1 != null && model.scanImgsIdentityCard1.size() > 0){
			m_imageUrlZheng = model.scanImgsIdentityCard1.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageZheng,model.scanImgsIdentityCard1.get(0).fullPath,R.mipmap.tianjia);
			// A preloaded Zheng image is sent through recognition again, which sets m_szName and
			// m_szIdCard for next and can clear the slot on a mismatch.
			FetchPersonInfo(m_imageUrlZheng);
		}
		if(model.scanImgsIdentityCard2 != null && model.scanImgsIdentityCard2.size() > 0){
			m_imageUrlFan = model.scanImgsIdentityCard2.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageFan,model.scanImgsIdentityCard2.get(0).fullPath,R.mipmap.tianjia);
		}
		if(model.businessLicence != null && model.businessLicence.size() > 0){
			m_imageUrlLicense = model.businessLicence.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageLicense,model.businessLicence.get(0).fullPath,R.mipmap.tianjia);
		}
		if(model.imgInfoScan != null && model.imgInfoScan.size() > 0){
			m_imageUrlInfo = model.imgInfoScan.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageInfo,model.imgInfoScan.get(0).fullPath,R.mipmap.tianjia);
		}
		// The attachment row is shown with the first attachment's URL when one exists; otherwise
		// it is hidden and the add icon shown, without touching m_imageUrlOther.
		if(model.attachments != null && model.attachments.size() > 0){
			m_layoutHide.setVisibility(View.VISIBLE);
			m_imageOther.setVisibility(View.GONE);
			m_imageUrlOther = model.attachments.get(0).fullPath;
			m_textOther.setText(m_imageUrlOther);
		}else{
			m_layoutHide.setVisibility(View.GONE);
			m_imageOther.setVisibility(View.VISIBLE);
		}
		// These fill the Card slots from the record whatever their visibility, so a hidden slot
		// may still carry a URL into AuthenticationPost.
		if(model.scanImgsZZJGDMZS != null && model.scanImgsZZJGDMZS.size() > 0){
			m_imageUrlCard1 = model.scanImgsZZJGDMZS.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageCard1,model.scanImgsZZJGDMZS.get(0).fullPath,R.mipmap.tianjia);
		}
		if(model.scanImgsSWDJZ != null && model.scanImgsSWDJZ.size() > 0){
			m_imageUrlCard2 = model.scanImgsSWDJZ.get(0).fullPath;
			ImageLoaderUtil.defaultImage(m_imageCard2,model.scanImgsSWDJZ.get(0).fullPath,R.mipmap.tianjia);
		}
	}
	
	//根据图片识别
	public void FetchPersonInfo(String imageUrl){
		// The progress dialog opened here is dismissed in every reply branch except the
		// matching-name path with a recognized number, where CheckIdCard dismisses it after its
		// own request.
		CMTool.progressDialogShow(UploadAuthenticationInfoActivity.this, "正在识别身份信息，请稍后...", false);
		String base64Url = "";
		// The URL text is UTF-8 encoded and Base64'd without line breaks; for example "ab" becomes
		// "YWI=". A null URL sends "" instead.
		if(imageUrl != null) {
			try {
				byte[] bytes = imageUrl.getBytes("utf-8");
				byte[] result = Base64.encode(bytes, Base64.NO_WRAP);
				base64Url = new String(result,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// FetchInfo is expected to return a model whose datas field is a JSON string with "name"
		// and "no" keys.
		Call<ImsAuthenticationInfo> call = UtilHttpRequest.getIMyAuthentication().FetchInfo(base64Url);
		UtilModel.FetchObject(this,call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				// This local model shadows the activity's field, so the recognition reply never
				// replaces the form's record.
				ImsAuthenticationInfo model = (ImsAuthenticationInfo)obj;
            	if(!StringUtils.isEmpty(model.datas)){
            		try {
						JSONObject dataJson = new JSONObject(model.datas);
						m_szName = dataJson.getString("name");
						m_szIdCard = dataJson.getString("no");
						// A recognized name that differs from the business legal-person name
						// clears the Zheng slot and stops here; m_szName keeps the mismatched
						// value, so next will also refuse.
						if(!m_szName.equals(m_szCorporate)){
							CMTool.progressDialogDismiss();
							AlertDialog.Builder builder = new AlertDialog.Builder(UploadAuthenticationInfoActivity.this,5);
			           		builder.setTitle("提示：");
			           		builder.setMessage("法人身份证信息与工商法人信息不一致！");
			           		builder.setPositiveButton("确定",null);
			           		builder.create();
			           		builder.show();
			           		
			           		m_imageUrlZheng = "";
			           		ImageLoaderUtil.defaultImage(m_imageZheng,m_imageUrlZheng,R.mipmap.tianjia);
			           		return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
            		// A JSONException is only printed and control falls through to this check,
            		// which then uses whatever m_szIdCard held before the parse.
            		if(!StringUtils.isEmpty(m_szIdCard)){
            			CheckIdCard(m_szIdCard);
            		}else{
            			CMTool.progressDialogDismiss();
            			AlertDialog.Builder builder = new AlertDialog.Builder(UploadAuthenticationInfoActivity.this,5);
		           		builder.setTitle("提示：");
		           		builder.setMessage("未识别到身份信息，请重新上传正面身份证！");
		           		builder.setPositiveButton("确定",null);
		           		builder.create();
		           		builder.show();
		           		
		           		m_imageUrlZheng = "";
		           		ImageLoaderUtil.defaultImage(m_imageZheng,m_imageUrlZheng,R.mipmap.tianjia);
            		}
            	}else{
            		CMTool.progressDialogDismiss();
            		// An empty datas field means nothing was recognized; the Zheng URL is cleared
            		// and the preview reset, forcing the user to choose the front image again.
            		AlertDialog.Builder builder = new AlertDialog.Builder(UploadAuthenticationInfoActivity.this,5);
	           		builder.setTitle("提示：");
	           		builder.setMessage("未识别到法人身份信息，请重新上传！");
	           		builder.setPositiveButton("确定",null);
	           		builder.create();
	           		builder.show();
	           		
	           		m_imageUrlZheng = "";
	           		ImageLoaderUtil.defaultImage(m_imageZheng,m_imageUrlZheng,R.mipmap.tianjia);
            	}
					
			}

			@Override
			public void onFailure(String string) {
				// On a network failure only the dialog is dismissed; the Zheng URL and the
				// previous m_szName and m_szIdCard are kept.
				CMTool.progressDialogDismiss();
			}
		});
	}
	
	/**
	 * Asks the server whether the recognized ID number is already used; "ok" leaves the Zheng slot
	 * as it is, "exist" clears it, and any other ret value is ignored.
	 */
	public void CheckIdCard(String no){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication application = (MyApplication)getApplication();
		Call<ImsAuthentication> call = iMyAuthentication.CheckIdCard(no,MyApplication.m_szSessionId);
		UtilModel.FetchObject(this,call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				CMTool.progressDialogDismiss();
				ImsAuthentication model = (ImsAuthentication)obj;
				if("ok".equals(model.ret)){
					
				}else if("exist".equals(model.ret)){
					AlertDialog.Builder builder = new AlertDialog.Builder(UploadAuthenticationInfoActivity.this,5);
	           		builder.setTitle("提示：");
	           		builder.setMessage("该身份证号已认证，请重新上传正面身份证！");
	           		builder.setPositiveButton("确定",null);
	           		builder.create();
	           		builder.show();
					
					m_imageUrlZheng = "";
					ImageLoaderUtil.defaultImage(m_imageZheng,m_imageUrlZheng,R.mipmap.tianjia);
				}
			}
			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
			}
		});
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported: the five required slots,
	 * then the name match, then Card1 and Card2 when there is no orgCreditCode.
	 */
	private void next(){
		if(StringUtils.isEmpty(m_imageUrlZheng)){
			toast("请选择法人身份证(正面)！");
		}else if(StringUtils.isEmpty(m_imageUrlFan)){
			toast("请选择法人身份证(反面)！");
		}else if(StringUtils.isEmpty(m_imageUrlPersonCard)){
			toast("请选择法人手持身份证！");
		}else if(StringUtils.isEmpty(m_imageUrlLicense)){
			toast("请选择营业执照！");
		}else if(StringUtils.isEmpty(m_imageUrlInfo)){
			toast("请选择认证材料扫描件！");
		}else if(!m_szName.equals(m_szCorporate)){
			toast("法人身份证信息与工商法人信息不一致！");
			m_imageUrlZheng = "";
			ImageLoaderUtil.defaultImage(m_imageZheng,m_imageUrlZheng,R.mipmap.tianjia);
		}else{
			// Card1 and Card2 are required only when the record has no orgCreditCode, matching the
			// visibility set in FetchAuthInfo.
			if(StringUtils.isEmpty(model.orgCreditCode)){
				if(StringUtils.isEmpty(m_imageUrlCard1)){
					toast("请选择组织机构代码证！");
					return;
				}
				
				if(StringUtils.isEmpty(m_imageUrlCard2)){
					toast("请选择税务登记证！");
					return;
				}
			}
			
			// Reached only when every check above passed; the optional attachment URL may still be
			// empty.
			AuthenticationPost();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 100 from any request sends the user to the login screen and finishes
		// this one before any slot handling.
		if(resultCode == 100){
			startActivity(new Intent(UploadAuthenticationInfoActivity.this,LoginActvity.class));
        	finish();
            return;
		}
		// The attachment from LocalFileActivity is uploaded unchanged, without compression or a
		// size check, to the "auth" area with "file" as the folder argument.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data){
			String path = data.getStringExtra("path");
			UploadFileUtil.UploadDotNetImage(path,"auth","file", new ResultMapCallBack() {
				@Override
				public void onSuccess(Map<String, Object> map) {
					try {
						// The flag is compared as text: a missing IsSucess entry becomes "null"
						// through concatenation, which does not equal "true" and so leads to the
						// ErrorMsg toast.
						if("true".equals(map.get("IsSucess") + ""))
		                {
							m_layoutHide.setVisibility(View.VISIBLE);
							m_imageOther.setVisibility(View.GONE);
							m_imageUrlOther = map.get("NetFile") + "";
							m_textOther.setText(m_imageUrlOther);
		                }
						else
		                {
		                    toast(map.get("ErrorMsg") + "");
		                }
					} catch (Exception e) {
						toast("上传失败");
					}
				}
				
				@Override
				public void onFailure(String string) {
					toast("上传失败");
				}
			});
		}
		// Camera results are handled without requiring data because the picture is written to the
		// path stored before launch; a cancelled camera leaves this branch silent.
		if(requestCode==RESULT_CAMERA_IMAGE_ZHENG){
			if(Activity.RESULT_OK == resultCode){
				//接收返回参数
				if(m_capturePathZheng != null && m_capturePathZheng.length() > 0){
					uploadImageZheng(m_capturePathZheng);
				}else{
					toast("获取图片失败");
				}
			}
		}else if(requestCode == RESULT_LOAD_IMAGE_ZHENG && resultCode == RESULT_OK && null != data) {
            // The gallery Uri is resolved to a file path through the MediaStore DATA column; the
            // chain below tries that first and falls back to the Uri's own path.
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null); 
            String picturePath = null;

            // With no cursor, the Uri path is accepted only if it ends in .jpg, .jpeg, .png or
            // .gif; the check is case-sensitive, so "/x/a.PNG" is rejected as an unsupported
            // format.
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
                // An empty cursor means the row was not found, reported as a cloud-album picture
                // that cannot be used.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } else {
                	toast("云相册相片不能选取");
                }
                // The cursor is closed in both of its branches before the path is used.
                cursor.close();
            }

            // Both failure branches above leave picturePath null, so they also end with this
            // second "获取图片失败" toast.
            if (picturePath != null && !picturePath.equals("")) {
            	uploadImageZheng(picturePath);
            } else {
            	toast("获取图片失败");
            }
		}
		// The Fan pair repeats the Zheng handling with m_capturePathFan and uploadImageFan.
		if(requestCode==RESULT_CAMERA_IMAGE_FAN){
			if(Activity.RESULT_OK == resultCode){
				//接收返回参数
				if(m_capturePathFan != null && m_capturePathFan.length() > 0){
					uploadImageFan(m_capturePathFan);
				}else{
					toast("获取图片失败");
				}
			}
		}else if(requestCode == RESULT_LOAD_IMAGE_FAN && resultCode == RESULT_OK
                && null != data) {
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
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } else {
                	toast("云相册相片不能选取");
                }
                cursor.close();
            }

            if (picturePath != null && !picturePath.equals("")) {
            	uploadImageFan(picturePath);
            } else {
            	toast("获取图片失败");
            }
		}
		// The Card1 pair repeats the same handling, ending in uploadImageCard1.
		if(requestCode==RESULT_CAMERA_IMAGE_Card1){
			if(Activity.RESULT_OK == resultCode){
				//接收返回参数
				if(m_capturePathCard1 != null && m_capturePathCard1.length() > 0){
					uploadImageCard1(m_capturePathCard1);
				}else{
					toast("获取图片失败");
				}
			}
		}else if(requestCode == RESULT_LOAD_IMAGE_Card1 && resultCode == RESULT_OK
                && null != data) {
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
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } else {
                	toast("云相册相片不能选取");
                }
                cursor.close();
            }

            if (picturePath != null && !picturePath.equals("")) {
            	uploadImageCard1(picturePath);
            } else {
            	toast("获取图片失败");
            }
		}
		// The Card2 pair repeats it, ending in uploadImageCard2.
		if(requestCode==RESULT_CAMERA_IMAGE_Card2){
			if(Activity.RESULT_OK == resultCode){
				//接收返回参数
				if(m_capturePathCard2 != null && m_capturePathCard2.length() > 0){
					uploadImageCard2(m_capturePathCard2);
				}else{
					toast("获取图片失败");
				}
			}
		}else if(requestCode == RESULT_LOAD_IMAGE_Card2 && resultCode == RESULT_OK
                && null != data) {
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
		// The PersonCard pair repeats it; the guard in the chooser already required a Zheng URL
		// before this request started.
		if(requestCode==RESULT_CAMERA_IMAGE_PersonCard){
			if(Activity.RESULT_OK == resultCode){
				//接收返回参数
				if(m_capturePathPersonCard != null && m_capturePathPersonCard.length() > 0){
					uploadImagePersonCard(m_capturePathPersonCard);
				}else{
					toast("获取图片失败");
				}
			}
		}else if(requestCode == RESULT_LOAD_IMAGE_PersonCard && resultCode == RESULT_OK
                && null != data) {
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
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } else {
                	toast("云相册相片不能选取");
                }
                cursor.close();
            }

            if (picturePath != null && !picturePath.equals("")) {
            	uploadImagePersonCard(picturePath);
            } else {
            	toast("获取图片失败");
            }
		}
		// The License pair repeats it, ending in uploadImageLicense.
		if(requestCode==RESULT_CAMERA_IMAGE_License){
			if(Activity.RESULT_OK == resultCode){
				//接收返回参数
				if(m_capturePathLicense != null && m_capturePathLicense.length() > 0){
					uploadImageLicense(m_capturePathLicense);
				}else{
					toast("获取图片失败");
				}
			}
		}else if(requestCode == RESULT_LOAD_IMAGE_License && resultCode == RESULT_OK
                && null != data) {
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
		// The Info pair repeats it, ending in uploadImageInfo.
		if(requestCode==RESULT_CAMERA_IMAGE_Info){
			if(Activity.RESULT_OK == resultCode){
				//接收返回参数
				if(m_capturePathInfo != null && m_capturePathInfo.length() > 0){
					uploadImageInfo(m_capturePathInfo);
				}else{
					toast("获取图片失败");
				}
			}
		}else if(requestCode == RESULT_LOAD_IMAGE_Info && resultCode == RESULT_OK
                && null != data) {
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
	
	/**
	 * Compresses, checks size, uploads, and on success stores the URL, previews the local file and
	 * starts recognition.
	 */
	private void uploadImageZheng(String filePath){
		try {
			m_filePathStrZheng = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrZheng = filePath;
			e.printStackTrace();
		}
		
		// Files at or above 1.5 in the units selected by argument 3 are refused with a toast and
		// never uploaded; the previous URL and preview stay in place.
		if(FileSizeUtil.getFileOrFilesSize(m_filePathStrZheng,3) >= 1.5){
			toast("图片过大！");
		}else{
			UploadFileUtil.UploadDotNetImage(m_filePathStrZheng,"fwt","images/custom", new ResultMapCallBack() {
				@Override
				public void onSuccess(Map<String, Object> map) {
					try {
						if("true".equals(map.get("IsSucess") + ""))
		                {
		            		m_imageUrlZheng = map.get("NetFile") + "";
		            		// The preview comes from the local compressed file rather than the
		            		// returned URL.
		            		ImageLoaderUtil.defaultImage(m_imageZheng,"file:///" + m_filePathStrZheng,R.mipmap.tianjia);
		            		
		                    // Recognition runs only after a successful upload, on the server URL,
		                    // and may clear m_imageUrlZheng again if the name or ID number check
		                    // fails.
		                    FetchPersonInfo(m_imageUrlZheng);
		                }
		                else
		                {
		                    toast(map.get("ErrorMsg") + "");
		                }
		                System.out.println("imsgeUrl:" + m_imageUrlZheng);
					} catch (Exception e) {
						toast("上传失败");
					}
				}
				@Override
				public void onFailure(String string) {
					toast("上传失败");
				}
			});
		}
	}
	
	/**
	 * Same steps as uploadImageZheng, including the size limit, but without the recognition call.
	 */
	private void uploadImageFan(String filePath){
		try {
			m_filePathStrFan = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrFan = filePath;
			e.printStackTrace();
		}
		
		if(FileSizeUtil.getFileOrFilesSize(m_filePathStrFan,3) >= 1.5){
			toast("图片过大！");
		}else{
			UploadFileUtil.UploadDotNetImage(m_filePathStrFan,"fwt","images/custom", new ResultMapCallBack() {
				@Override
				public void onSuccess(Map<String, Object> map) {
					try {
						if("true".equals(map.get("IsSucess") + ""))
		                {
		            		m_imageUrlFan = map.get("NetFile") + "";
		            		ImageLoaderUtil.defaultImage(m_imageFan,"file:///" + m_filePathStrFan,R.mipmap.tianjia);
		                }
		                else
		                {
		                    toast(map.get("ErrorMsg") + "");
		                }
		                System.out.println("imsgeUrl:" + m_imageUrlFan);
					} catch (Exception e) {
						toast("上传失败");
					}
				}
				@Override
				public void onFailure(String string) {
					toast("上传失败");
				}
			});
		}
	}
	
	/**
	 * Unlike the Zheng, Fan and PersonCard uploads, no size limit is checked here; the compressed
	 * or original file is posted directly.
	 */
	private void uploadImageCard1(String filePath){
		try {
			m_filePathStrCard1 = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrCard1 = filePath;
			e.printStackTrace();
		}
		
		UploadFileUtil.UploadDotNetImage(m_filePathStrCard1,"fwt","images/custom", new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if("true".equals(map.get("IsSucess") + ""))
	                {
	            		m_imageUrlCard1 = map.get("NetFile") + "";
	            		ImageLoaderUtil.defaultImage(m_imageCard1,"file:///" + m_filePathStrCard1,R.mipmap.tianjia);
	                }
	                else
	                {
	                    toast(map.get("ErrorMsg") + "");
	                }
	                System.out.println("imsgeUrl:" + m_imageUrlCard1);
				} catch (Exception e) {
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
	 * Same flow as uploadImageCard1 for the Card2 slot, also without a size check.
	 */
	private void uploadImageCard2(String filePath){
		try {
			m_filePathStrCard2 = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrCard2 = filePath;
			e.printStackTrace();
		}
		
		UploadFileUtil.UploadDotNetImage(m_filePathStrCard2,"fwt","images/custom", new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if("true".equals(map.get("IsSucess") + ""))
	                {
	            		m_imageUrlCard2 = map.get("NetFile") + "";
	            		ImageLoaderUtil.defaultImage(m_imageCard2,"file:///" + m_filePathStrCard2,R.mipmap.tianjia);
	                }
	                else
	                {
	                    toast(map.get("ErrorMsg") + "");
	                }
	                System.out.println("imsgeUrl:" + m_imageUrlCard2);
				} catch (Exception e) {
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
	 * Applies the same size limit as the Zheng and Fan uploads before posting.
	 */
	private void uploadImagePersonCard(String filePath){
		try {
			m_filePathStrPersonCard = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrPersonCard = filePath;
			e.printStackTrace();
		}
		
		if(FileSizeUtil.getFileOrFilesSize(m_filePathStrPersonCard,3) >= 1.5){
			toast("图片过大！");
		}else{
			UploadFileUtil.UploadDotNetImage(m_filePathStrPersonCard,"fwt","images/custom", new ResultMapCallBack() {
				@Override
				public void onSuccess(Map<String, Object> map) {
					try {
						if("true".equals(map.get("IsSucess") + ""))
		                {
		            		m_imageUrlPersonCard = map.get("NetFile") + "";
		            		ImageLoaderUtil.defaultImage(m_imagePersonCard,"file:///" + m_filePathStrPersonCard,R.mipmap.tianjia);
		                }
		                else
		                {
		                    toast(map.get("ErrorMsg") + "");
		                }
		                System.out.println("imsgeUrl:" + m_imageUrlPersonCard);
					} catch (Exception e) {
						toast("上传失败");
					}
				}
				@Override
				public void onFailure(String string) {
					toast("上传失败");
				}
			});
		}
	}
	
	/**
	 * Posts without a size check; a failed upload leaves m_imageUrlLicense unchanged, so an
	 * earlier URL still counts for next.
	 */
	private void uploadImageLicense(String filePath){
		try {
			m_filePathStrLicense = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrLicense = filePath;
			e.printStackTrace();
		}
		
		UploadFileUtil.UploadDotNetImage(m_filePathStrLicense,"fwt","images/custom", new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if("true".equals(map.get("IsSucess") + ""))
	                {
	            		m_imageUrlLicense = map.get("NetFile") + "";
	            		ImageLoaderUtil.defaultImage(m_imageLicense,"file:///" + m_filePathStrLicense,R.mipmap.tianjia);
	                }
	                else
	                {
	                    toast(map.get("ErrorMsg") + "");
	                }
	                System.out.println("imsgeUrl:" + m_imageUrlLicense);
				} catch (Exception e) {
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
	 * Posts without a size check and stores the URL that next requires for the authentication form
	 * scan.
	 */
	private void uploadImageInfo(String filePath){
		try {
			m_filePathStrInfo = FileAccessor.getSmallPicture(filePath);
		} catch (Exception e) {
			System.out.println("压缩图片错误：" + e.toString());
			m_filePathStrInfo = filePath;
			e.printStackTrace();
		}
		
		UploadFileUtil.UploadDotNetImage(m_filePathStrInfo,"fwt","images/custom", new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				try {
					if("true".equals(map.get("IsSucess") + ""))
	                {
	            		m_imageUrlInfo = map.get("NetFile") + "";
	            		ImageLoaderUtil.defaultImage(m_imageInfo,"file:///" + m_filePathStrInfo,R.mipmap.tianjia);
	                }
	                else
	                {
	                    toast(map.get("ErrorMsg") + "");
	                }
	                System.out.println("imsgeUrl:" + m_imageUrlInfo);
				} catch (Exception e) {
					toast("上传失败");
				}
			}
			@Override
			public void onFailure(String string) {
				toast("上传失败");
			}
		});
	}
	
	//相机
	//添加新图片
	//调用相机拍照  
	protected void getImageFromCameraZheng()  
	{  
		// 判断存储卡是否可以用，可用进行存储  
		if (Environment.getExternalStorageState().equals("mounted"))  
		{  
			// Starts the camera only when external storage reports "mounted", creating
			// CMTool.PIC_DIR if needed so the camera has a directory to write into.
			Intent getImageByCamera = new Intent(  
					"android.media.action.IMAGE_CAPTURE");  
            String out_file_path = CMTool.PIC_DIR;  
            File dir = new File(out_file_path);
            if(!dir.exists()){          		//如果不存在，那就建立这个文件夹
                  dir.mkdirs();
            }
            // The file name is the current time in milliseconds plus ".jpg", giving PIC_DIR +
            // "/<millis>.jpg" and a new file for each capture.
            m_capturePathZheng = CMTool.PIC_DIR+ "/" +System.currentTimeMillis()+".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathZheng)));  
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_ZHENG);  
		}  
		else  
		{  
			// No camera request is made, so m_capturePathZheng keeps its previous value.
			toast("请确认已经插入SD卡") ;
		}  
	}  
	
	/**
	 * Camera capture for the Fan slot, storing its path in m_capturePathFan.
	 */
	protected void getImageFromCameraFan()  
	{  
		// 判断存储卡是否可以用，可用进行存储  
		if (Environment.getExternalStorageState().equals("mounted"))  
		{  
			Intent getImageByCamera = new Intent(  
					"android.media.action.IMAGE_CAPTURE");  
            String out_file_path = CMTool.PIC_DIR;  
            File dir = new File(out_file_path);
            if(!dir.exists()){          		//如果不存在，那就建立这个文件夹
                  dir.mkdirs();
            }
            m_capturePathFan = CMTool.PIC_DIR+ "/" +System.currentTimeMillis()+".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathFan)));  
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_FAN);  
		}  
		else  
		{  
			toast("请确认已经插入SD卡") ;
		}  
	}  
	
	/**
	 * Camera capture for Card1; same storage check and naming, result code
	 * RESULT_CAMERA_IMAGE_Card1.
	 */
	protected void getImageFromCameraCard1()  
	{  
		// 判断存储卡是否可以用，可用进行存储  
		if (Environment.getExternalStorageState().equals("mounted"))  
		{  
			Intent getImageByCamera = new Intent(  
					"android.media.action.IMAGE_CAPTURE");  
            String out_file_path = CMTool.PIC_DIR;  
            File dir = new File(out_file_path);
            if(!dir.exists()){          		//如果不存在，那就建立这个文件夹
                  dir.mkdirs();
            }
            m_capturePathCard1 = CMTool.PIC_DIR+ "/" +System.currentTimeMillis()+".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathCard1)));  
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_Card1);  
		}  
		else  
		{  
			toast("请确认已经插入SD卡") ;
		}  
	}  
	
	/**
	 * Camera capture for Card2, result code RESULT_CAMERA_IMAGE_Card2.
	 */
	protected void getImageFromCameraCard2()  
	{  
		// 判断存储卡是否可以用，可用进行存储  
		if (Environment.getExternalStorageState().equals("mounted"))  
		{  
			Intent getImageByCamera = new Intent(  
					"android.media.action.IMAGE_CAPTURE");  
            String out_file_path = CMTool.PIC_DIR;  
            File dir = new File(out_file_path);
            if(!dir.exists()){          		//如果不存在，那就建立这个文件夹
                  dir.mkdirs();
            }
            m_capturePathCard2 = CMTool.PIC_DIR+ "/" +System.currentTimeMillis()+".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathCard2)));  
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_Card2);  
		}  
		else  
		{  
			toast("请确认已经插入SD卡") ;
		}  
	}  
	
	/**
	 * Camera capture for PersonCard, result code RESULT_CAMERA_IMAGE_PersonCard.
	 */
	protected void getImageFromCameraPersonCard()  
	{  
		// 判断存储卡是否可以用，可用进行存储  
		if (Environment.getExternalStorageState().equals("mounted"))  
		{  
			Intent getImageByCamera = new Intent(  
					"android.media.action.IMAGE_CAPTURE");  
            String out_file_path = CMTool.PIC_DIR;  
            File dir = new File(out_file_path);
            if(!dir.exists()){          		//如果不存在，那就建立这个文件夹
                  dir.mkdirs();
            }
            m_capturePathPersonCard = CMTool.PIC_DIR+ "/" +System.currentTimeMillis()+".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathPersonCard)));  
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_PersonCard);  
		}  
		else  
		{  
			toast("请确认已经插入SD卡") ;
		}  
	}  
	
	/**
	 * Camera capture for License, result code RESULT_CAMERA_IMAGE_License.
	 */
	protected void getImageFromCameraLicense()  
	{  
		// 判断存储卡是否可以用，可用进行存储  
		if (Environment.getExternalStorageState().equals("mounted"))  
		{  
			Intent getImageByCamera = new Intent(  
					"android.media.action.IMAGE_CAPTURE");  
            String out_file_path = CMTool.PIC_DIR;  
            File dir = new File(out_file_path);
            if(!dir.exists()){          		//如果不存在，那就建立这个文件夹
                  dir.mkdirs();
            }
            m_capturePathLicense = CMTool.PIC_DIR+ "/" +System.currentTimeMillis()+".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathLicense)));  
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_License);  
		}  
		else  
		{  
			toast("请确认已经插入SD卡") ;
		}  
	}  
	
	/**
	 * Camera capture for Info, result code RESULT_CAMERA_IMAGE_Info.
	 */
	protected void getImageFromCameraInfo()  
	{  
		// 判断存储卡是否可以用，可用进行存储  
		if (Environment.getExternalStorageState().equals("mounted"))  
		{  
			Intent getImageByCamera = new Intent(  
					"android.media.action.IMAGE_CAPTURE");  
            String out_file_path = CMTool.PIC_DIR;  
            File dir = new File(out_file_path);
            if(!dir.exists()){          		//如果不存在，那就建立这个文件夹
                  dir.mkdirs();
            }
            m_capturePathInfo = CMTool.PIC_DIR+ "/" +System.currentTimeMillis()+".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathInfo)));  
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_Info);  
		}  
		else  
		{  
			toast("请确认已经插入SD卡") ;
		}  
	}  
  
	/**
	 * Only delegates to the base implementation.
	 */
	@Override
	public void onBtnCancel(){  
	      super.onBtnCancel();  
	}
	
	/**
	 * Scrolls so the given view is centred: with a 1080 px screen, a 600 px wide view and left
	 * 300, the middle position is (1080 - 600) / 2 = 240 and the scroll offset is 300 - 240 = 60.
	 */
	public void setCurrentTab(LinearLayout View) {  
        int screenWidth = getResources().getDisplayMetrics().widthPixels;  
        int middleLeftPosition = (screenWidth - View.getWidth()) / 2;  
        int offset = View.getLeft() - middleLeftPosition;  
          
        m_scrollView.smoothScrollTo(offset, 0);  
    }
	
	/**
	 * The right title button, shown by onResume when step is 3, asks for confirmation and then
	 * revokes the authentication through one of two server calls.
	 */
	@Override
	public void action_Right1(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UploadAuthenticationInfoActivity.this,5);
		builder.setTitle("提示：");
		builder.setMessage("该操作将清空您提交的所有信息，并需要您重新认证，确认清空？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				CMTool.progressDialogShow(UploadAuthenticationInfoActivity.this, "请稍候...", false);
				// authStatus comes from onResume; 1 selects CacleAuth1 and every other value,
				// including the -1 default, selects CacleAuth0.
				if(authStatus == 1){
					CacleAuth1();
				}else{
					CacleAuth0();
				}
			}
		});
		builder.setNegativeButton("取消",null);
		builder.create();
		builder.show();
	}
	
	/**
	 * Revokes through CacleAuth and on "ok" resets all four stored status values to 0 before
	 * closing the screen.
	 */
	public void CacleAuth0(){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication application = (MyApplication)getApplication();
		Call<ImsAuthentication> call = iMyAuthentication.CacleAuth(MyApplication.m_szSessionId);
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				CMTool.progressDialogDismiss();
				ImsAuthentication user = (ImsAuthentication)obj;
				if("ok".equals(user.ret)){
					toast("撤销成功！");
					
					// The keys include trailing spaces and must match the strings onResume and
					// AuthenticationPost use exactly, or reads fall back to -1.
					SetMgr.PutLong("auditstatus  ", 0L);
					SetMgr.PutLong("authstatus   ", 0L);
					SetMgr.PutLong("step", 0L);
					SetMgr.PutLong("category", 0L);
					finish();
				}else{
					toast("撤销失败！");
				}
			}
			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				toast("撤销失败！");
			}
		});
	}
	
	/**
	 * Revokes through CacleAuth1, reading the reply as a string map rather than an
	 * ImsAuthentication object.
	 */
	public void CacleAuth1(){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication application = (MyApplication)getApplication();
		Call<Object> call = iMyAuthentication.CacleAuth1(MyApplication.m_szSessionId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.progressDialogDismiss();
				if(map.get("ret").equals("ok")){
					toast("撤销成功！");
					
					// This path sets audit and auth status to 1 and step to 5, and leaves category
					// as stored.
					SetMgr.PutLong("auditstatus  ", 1L);
					SetMgr.PutLong("authstatus   ", 1L);
					SetMgr.PutLong("step", 5L);
					finish();
				}else{
					toast("撤销失败！");
				}
			}
			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				toast("撤销失败！");
			}
		});
	}
	
	/**
	 * Reloads status from SetMgr on every resume, so values written by other screens take effect
	 * on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkStatus = SetMgr.GetLong("auditstatus  ", -1L);
		authStatus = SetMgr.GetLong("authstatus   ", -1L);
		step = SetMgr.GetLong("step", -1L);
		category = SetMgr.GetLong("category", -1L);
		
		// The revoke button is only turned on here; no branch hides it when step is another value.
		if(step == 3){
			setTvRight1("撤销认证");
			setShowRight1(true);
		}
	}
	
	/**
	 * Sends the session, all eight URLs, the recognized ID number and the literal values 4 and 6
	 * in one request.
	 */
	public void AuthenticationPost(){
		IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
		MyApplication application = (MyApplication)getApplication();
		Call<Object> call = iMyAuthentication.UploadAuthenticationInfo(MyApplication.m_szSessionId,m_imageUrlZheng,m_imageUrlFan,m_imageUrlPersonCard,m_imageUrlLicense,m_imageUrlInfo,m_imageUrlOther,m_imageUrlCard1,m_imageUrlCard2,m_szIdCard,4,6);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.progressDialogDismiss();
				// A reply without "ret" is treated as a failed submission.
				if("ok".equals(map.get("ret"))){
					toast("上传认证资料成功！");
					
					// finish is called before starting IdentityCompanyCheckActivity, so this
					// screen is closed and not returned to.
					finish();
					Intent intent = new Intent(UploadAuthenticationInfoActivity.this,IdentityCompanyCheckActivity.class);
					jumpActivity(intent);
					
					// After a successful post, audit status becomes 0, step 6 and category 4; auth
					// status is left as it was.
					SetMgr.PutLong("auditstatus  ", 0L);
					SetMgr.PutLong("step", 6L);
					SetMgr.PutLong("category", 4L);
				}else{
					toast("上传认证资料失败，请重试！");
				}
			}
			@Override
			public void onFailure(String string) {
				// A failed request only dismisses the dialog; the form keeps all its URLs so the
				// user can press next again.
				CMTool.progressDialogDismiss();
			}
		});
	}
}
