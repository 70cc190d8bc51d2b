/*
 * Runs the personal identity review screen, where the user picks one of two verification paths
 * (m_szType "1" or "2") and submits it to the server. loadData fetches any saved authentication
 * info, which supplies the name and ID fields for path "1" and the stored image URLs for path "2".
 * Path "1" gets a bizno and URL from the server, opens them through the alipays scheme, and checks
 * the outcome in onActivityResult under request code 20 before calling AuthDoVerifyPost. Path "2"
 * uploads a hand-held ID photo and compares it with the front ID image on the server, then calls
 * AuthIdentityPost if the score is high enough. Each submit or revoke writes the audit, auth, step
 * and category values through SetMgr, which onResume reads back.
 */
package cn.calmelio.activity.mine.authentication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/***
 * 身份审核
 * */

public class IdentityPersonCheckActivity extends BaseActivity {
    private HorizontalScrollView m_scrollView;
    private LinearLayout m_layoutPersonCard;
    private ImageView m_imagePersonCard, m_imageZhima;
    private ImageView m_imageDelete;
    private ImageView m_imageDot1, m_imageDot2;
    private LinearLayout m_layoutNext, m_layoutCenter, m_layoutUp;
    private LinearLayout m_layoutZhima, m_layoutShenfen;

    /**
     * Request codes for the gallery and camera pickers; onActivityResult tells the two results
     * apart only by these values.
     */
    private static final int RESULT_LOAD_IMAGE_PersonCard = 4662; //相册选取PersonCard
    private static final int RESULT_CAMERA_IMAGE_PersonCard = 17187;//相机选取PersonCard
    /**
     * Server URL of the uploaded hand-held ID photo, not a local path; an empty value means no
     * usable photo, and next() blocks path "2" on it.
     */
    private String m_imageUrlPersonCard = "";//uri
    private String m_filePathStrPersonCard = "";//path
    /**
     * Set just before the camera starts, because the camera writes to this path and
     * onActivityResult reads it back from this field.
     */
    private String m_capturePathPersonCard = null;//相机选取图片路径

    /**
     * URL of the first stored ID card image from FetchAuthInfo, sent as the first picture to
     * CheckPersonCard; it stays empty if none was loaded.
     */
    private String m_imageUrlZheng = "";
    private String m_szType = "1";//1 芝麻认证，2手动认证
    /**
     * Authentication info loaded by FetchAuthInfo; its baseName and expIdentityCard feed the path
     * "1" request.
     */
    private ImsAuthenticationInfo model;
    /**
     * Result of FetchUrl; its bizno is read again in onActivityResult when request code 20
     * returns.
     */
    private ImsAuthentication m_model;
    /**
     * Stored status values reloaded on every resume; action_Right1 reads authStatus to choose
     * which revoke call to make.
     */
    private long checkStatus, authStatus, step, category;

    @Override
    public int getMainLayout() {
        return R.layout.activity_identity_person;
    }

    @Override
    protected void initVariables() {
        // Both models start empty so next() and onActivityResult can read their fields before any
        // network reply arrives.
        model = new ImsAuthenticationInfo();
        m_model = new ImsAuthentication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading in onResume rather than once means values written by the submit and revoke
        // callbacks, or by other screens, are picked up on return; -1 is the value when a key is
        // absent.
        checkStatus = SetMgr.GetLong("auditstatus  ", -1);
        authStatus = SetMgr.GetLong("authstatus   ", -1);
        step = SetMgr.GetLong("step", -1);
        category = SetMgr.GetLong("category", -1);
        // Shows the top-right action that action_Right1 handles.
        setTvRight1("撤销认证");
        setShowRight1(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("身份审核");
        m_scrollView = (HorizontalScrollView) getViewById(R.id.hor_scrollview);
        m_layoutPersonCard = (LinearLayout) getViewById(R.id.layout_person_card);
        m_imagePersonCard = (ImageView) findViewById(R.id.image_person_card);
        m_imageZhima = (ImageView) findViewById(R.id.image_zhima);
        m_imageDelete = (ImageView) findViewById(R.id.image_delete);

        m_layoutZhima = (LinearLayout) getViewById(R.id.layout_zhima);
        m_layoutShenfen = (LinearLayout) getViewById(R.id.layout_shenfen);
        m_imageDot1 = (ImageView) findViewById(R.id.img_dot1);
        m_imageDot2 = (ImageView) findViewById(R.id.img_dot2);


        m_layoutNext = (LinearLayout) findViewById(R.id.layout_post);
        m_layoutUp = (LinearLayout) findViewById(R.id.layout_up);
        m_layoutCenter = (LinearLayout) findViewById(R.id.layout_center);
        // Delayed so the layout pass has run first: before layout getWidth and getLeft return 0,
        // and setCurrentTab would compute a wrong scroll offset.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setCurrentTab(m_layoutCenter);
            }
        }, 100);

        // Tapping the photo opens a chooser whose gallery and camera options both end in
        // onActivityResult and then uploadImagePersonCard.
        m_imagePersonCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(IdentityPersonCheckActivity.this, true) {
                    @Override
                    public void doGoToDefault() {
                        dismiss();
                    }

                    @Override
                    public void doGoToImg() {
                        dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, RESULT_LOAD_IMAGE_PersonCard);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    @Override
                    public void doGoToPhone() {
                        dismiss();
                        getImageFromCameraPersonCard();
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                };
                modifyAvatarDialog.show();
                // Centers the dialog title and sets it to 25 dp (the true flag makes the size
                // device-independent).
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
        });

        // Chooses path "1": marks the first dot and shows its image while hiding the hand-held
        // photo panel.
        m_layoutZhima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_szType = "1";
                m_imageDot1.setBackgroundResource(R.mipmap.check_dot);
                m_imageDot2.setBackgroundResource(R.mipmap.check_dot_un);
                m_imageZhima.setVisibility(View.VISIBLE);
                m_layoutPersonCard.setVisibility(View.GONE);
            }
        });

        // Clearing the URL makes next() refuse path "2" until a new photo is uploaded; with an
        // empty URL the loader shows the placeholder.
        m_imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_imageUrlPersonCard = "";
                m_imageDelete.setVisibility(View.GONE);
                ImageLoaderUtil.defaultImage(m_imagePersonCard, m_imageUrlPersonCard, R.mipmap.icon_shenfen02);
            }
        });

        // Chooses path "2": marks the second dot and shows the hand-held photo panel.
        m_layoutShenfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_szType = "2";
                m_imageDot1.setBackgroundResource(R.mipmap.check_dot_un);
                m_imageDot2.setBackgroundResource(R.mipmap.check_dot);
                m_imageZhima.setVisibility(View.GONE);
                m_layoutPersonCard.setVisibility(View.VISIBLE);
            }
        });

        m_layoutUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the info form with isauth set, and finishes this screen so it is
                // not left on the back stack.
                Intent intent = new Intent(IdentityPersonCheckActivity.this, WritePersonAuthInfoActivity.class);
                intent.putExtra("isauth", true);
                startActivity(intent);
                finish();
            }
        });

        m_layoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下一步
                next();
            }
        });

    }

    @Override
    protected void loadData() {
        FetchAuthInfo();
    }

    public void FetchAuthInfo() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) getApplication();

        // Only the first element of each image list is used; the null and size checks leave the
        // URL fields empty when the server has no images.
        Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchAuthInfo(MyApplication.m_szSessionId, "1");
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                model = (ImsAuthenticationInfo) obj;

                if (model.scanImgsIdentityCard3 != null && model.scanImgsIdentityCard3.size() > 0) {
                    m_imageUrlPersonCard = model.scanImgsIdentityCard3.get(0).fullPath;
                    ImageLoaderUtil.defaultImage(m_imagePersonCard, model.scanImgsIdentityCard3.get(0).fullPath, R.mipmap.icon_shenfen02);
                }
                if (model.scanImgsIdentityCard1 != null && model.scanImgsIdentityCard1.size() > 0) {
                    m_imageUrlZheng = model.scanImgsIdentityCard1.get(0).fullPath;
                }

                // The view is updated on failure too, so the screen still leaves its loading state
                // when the fetch fails.
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                updateSuccessView();
            }
        });

    }

    private void next() {
        // Path "1" sends the name and ID fields from model; if FetchAuthInfo failed, these are the
        // empty defaults from initVariables.
        if ("1".equals(m_szType)) {
            CMTool.progressDialogShow(IdentityPersonCheckActivity.this, "请稍候...", false);
            Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().FetchUrl(model.baseName, model.expIdentityCard);
            UtilModel.FetchObject(IdentityPersonCheckActivity.this, call, new ResultObjectCallBackNew() {
                @Override
                public void onSuccess(Object obj) {
                    CMTool.progressDialogDismiss();
                    m_model = (ImsAuthentication) obj;
                    // Nothing more happens if bizno is empty, because onActivityResult also needs
                    // it to check the result.
                    if (!StringUtils.isEmpty(m_model.bizno)) {
                        doVerify(m_model.url);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    CMTool.progressDialogDismiss();
                }
            });
        } else {
            // Path "2" needs an uploaded photo URL; the front image URL may be empty, in which
            // case CheckPersonCard encodes it as an empty string.
            if (StringUtils.isEmpty(m_imageUrlPersonCard)) {
                toast("请选择手持身份证近照！");
            } else {
                CheckPersonCard(m_imageUrlZheng, m_imageUrlPersonCard);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100: 需要重新登录
        if (resultCode == 100) {
            startActivity(new Intent(this, LoginActvity.class));
            finish();
        } else if (requestCode == 20) {
            // Request code 20 is the one doVerify uses; without a bizno from next() there is
            // nothing to look up, so nothing is checked.
            if (StringUtils.isEmpty(m_model.bizno)) {
                return;
            }
            CheckInfo(m_model.bizno);
        }
        if (requestCode == RESULT_CAMERA_IMAGE_PersonCard && resultCode == RESULT_OK) {
            // The camera returns no path in data, so the path saved in
            // getImageFromCameraPersonCard is used instead.
            if (m_capturePathPersonCard != null && m_capturePathPersonCard.length() > 0) {
                uploadImagePersonCard(m_capturePathPersonCard);
            } else {
                toast("获取图片失败");
            }
        } else if (requestCode == RESULT_LOAD_IMAGE_PersonCard
                && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the picked content URI to a file path through the DATA column.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath = null;
            // With no cursor, the URI path itself is accepted only if it ends in .jpg, .jpeg, .png
            // or .gif; any other path gets an unsupported-format message.
            if (cursor == null) {
                if (selectedImage != null) {
                    String tmpPath = selectedImage.getPath();
                    if (tmpPath != null && (tmpPath.endsWith(".jpg") || tmpPath.endsWith(".jpeg") || tmpPath.endsWith(".png") || tmpPath.endsWith(".gif"))) {
                        picturePath = tmpPath;
                    } else {
                        toast("相片格式不支持");
                    }
                } else {
                    toast("相片不能选取");
                }
            } else {
                // An empty cursor leaves picturePath null, which then falls through to the failure
                // toast below.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } else {
                    toast("云相册相片不能选取");
                }
                // The cursor is closed on both the found and the empty branch.
                cursor.close();
            }
            if (picturePath != null && !picturePath.equals("")) {
                uploadImagePersonCard(picturePath);
            } else {
                toast("获取图片失败");
            }
        }
    }

    private void uploadImagePersonCard(String filePath) {
        try {
            // Compresses the picture first; if that throws, the original file is uploaded instead.
            m_filePathStrPersonCard = FileAccessor.getSmallPicture(filePath);
        } catch (Exception e) {
            System.out.println("压缩图片错误：" + e.toString());
            m_filePathStrPersonCard = filePath;
            e.printStackTrace();
        }
        // 上传图片到服务器
        if (FileSizeUtil.getFileOrFilesSize(m_filePathStrPersonCard, 3) >= 1.5) {
            toast("图片过大！");
        } else {
            UploadFileUtil.UploadDotNetImage(m_filePathStrPersonCard, "fwt", "images/custom", new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    try {
                        // Prefixing with "" turns a missing flag into "null", so only the exact
                        // string "true" counts as success.
                        if ("true".equals("" + map.get("IsSucess"))) {
                            // Keeps the server URL for submission but previews the local file, so
                            // the preview does not depend on the upload being reachable.
                            m_imageUrlPersonCard = "" + map.get("NetFile");
                            m_imageDelete.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.defaultImage(m_imagePersonCard, "file:///" + m_filePathStrPersonCard, R.mipmap.icon_shenfen02);
                        } else {
                            toast("" + map.get("ErrorMsg"));
                        }

                        System.out.println("imsgeUrl:" + m_imageUrlPersonCard);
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
    }

    public void CheckInfo(String bizno) {
        // The progress dialog opened here stays up when passed is "true" and is dismissed in
        // AuthDoVerifyPost's callbacks.
        CMTool.progressDialogShow(IdentityPersonCheckActivity.this, "请稍候...", false);

        Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().CheckInfo(bizno);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                ImsAuthentication model = (ImsAuthentication) obj;
                // Only "true" leads to submission; an empty value or "false" tells the user to
                // verify again.
                if (!StringUtils.isEmpty(model.passed)) {
                    if (model.passed.equals("true")) {
                        AuthDoVerifyPost();
                    } else if (model.passed.equals("false")) {
                        toast("认证失败，请重新认证！");
                        CMTool.progressDialogDismiss();
                    }
                } else {
                    toast("认证失败，请重新认证！");
                    CMTool.progressDialogDismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    /**
     * 芝麻认证通过后提交审核
     */
    public void AuthDoVerifyPost() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) getApplication();

        // The last argument, 5, matches the step value written after success.
        Call<Object> call = iMyAuthentication.IdentityCheck(MyApplication.m_szSessionId, m_imageUrlPersonCard, 1, 5);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                CMTool.progressDialogDismiss();
                if (map.get("ret").equals("ok")) {
                    toast("审核成功！");
                    // The screen is finished before the success screen starts, so Back does not
                    // return here.
                    finish();
                    Intent intent = new Intent(IdentityPersonCheckActivity.this,
                            AuthPersonSuccessfulActivity.class);
                    jumpActivity(intent);

                    // Records audit 1, step 5, category 1 and auth 1 so that later onResume calls
                    // read the verified state.
                    SetMgr.PutLong("auditstatus  ", 1);
                    SetMgr.PutLong("step", 5);
                    SetMgr.PutLong("category", 1);
                    SetMgr.PutLong("authstatus   ", 1);
                } else {
                    toast("审核失败，请重试！");
                }
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();

            }
        });
    }

    public void AuthIdentityPost() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) getApplication();

        // Same call as AuthDoVerifyPost but with 4, matching the step stored below for a
        // submission that now waits for review.
        Call<Object> call = iMyAuthentication.IdentityCheck(MyApplication.m_szSessionId,
                m_imageUrlPersonCard, 1, 4);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                CMTool.progressDialogDismiss();
                if (map.get("ret").equals("ok")) {
                    toast("提交成功，请等待管理员审核！");
                    finish();
                    Intent intent = new Intent(IdentityPersonCheckActivity.this,
                            AuthPersonCheckingActivity.class);
                    jumpActivity(intent);

                    // Audit is stored as 0 with step 4 while the review is pending; authstatus is
                    // left unchanged.
                    SetMgr.PutLong("auditstatus  ", 0);
                    SetMgr.PutLong("step", 4);
                    SetMgr.PutLong("category", 1);
                } else {
                    toast("提交失败，请重试！");
                }
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    /**
     * 通过相机获取照片
     */
    protected void getImageFromCameraPersonCard() {
        // Needs mounted external storage because the photo is written under CMTool.PIC_DIR, which
        // is created if missing.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            String out_file_path = CMTool.PIC_DIR;
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The current millisecond timestamp names the file, e.g. PIC_DIR + "/<millis>.jpg", so
            // each capture gets a new name.
            m_capturePathPersonCard = CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathPersonCard)));
            getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
            startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_PersonCard);
        } else {
            toast("请确认已经插入SD卡");
        }

    }

    /**
     * 手持身份证校验
     **/
    public void CheckPersonCard(String picUrl1, String picUrl2) {
        // Encodes the two URL strings, not image bytes, as Base64 without line breaks; for example
        // "ab" becomes "YWI=". If encoding throws, both stay empty.
        String base64Url1 = "";
        String base64Url2 = "";
        try {
            base64Url1 = new String(Base64.encode(picUrl1.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            base64Url2 = new String(Base64.encode(picUrl2.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CMTool.progressDialogShow(IdentityPersonCheckActivity.this, "请稍候...", false);
        Call<ImsAuthenticationInfo> call = UtilHttpRequest.getIMyAuthentication().CheckPersonCard(base64Url1, base64Url2);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                CMTool.progressDialogDismiss();
                ImsAuthenticationInfo model = (ImsAuthenticationInfo) obj;
                // Parses datas as a number; a value above 50 submits for review, while exactly 50
                // or less shows the failure dialog.
                if (Double.valueOf(model.datas) > 50) {
                    AuthIdentityPost();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(IdentityPersonCheckActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle("提示：");
                    builder.setMessage("手持身份证校验失败，请重新上传手持身份证！");
                    builder.setPositiveButton("确定", null);
                    builder.create();
                    builder.show();

                    // On a failed check the photo is cleared as the delete button does, so the
                    // user has to upload a new one.
                    m_imageUrlPersonCard = "";
                    m_imageDelete.setVisibility(View.GONE);
                    ImageLoaderUtil.defaultImage(m_imagePersonCard, m_imageUrlPersonCard, R.mipmap.icon_shenfen02);
                }
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    /**
     * 设置当前选择的tab*
     */
    public void setCurrentTab(LinearLayout tv) {
        // Scrolls so that tv sits in the middle of the screen. For example, with a screen 1080
        // wide, a tab 400 wide and a left edge of 600: middleLeft = (1080 - 400) / 2 = 340, and
        // the scroll target is 600 - 340 = 260.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int middleLeft = (screenWidth - tv.getWidth()) / 2;
        int l = tv.getLeft() - middleLeft;
        m_scrollView.smoothScrollTo(l, 0);
    }

    /**
     * 右标题上边点击事件处理方法*
     */
    @Override
    public void action_Right1(View v) {
        //撤销认证
        AlertDialog.Builder builder = new AlertDialog.Builder(IdentityPersonCheckActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Revokes only after confirmation; the progress dialog shown on confirm is dismissed in
        // the chosen revoke call's callbacks.
        builder.setTitle("提示：");
        builder.setMessage("该操作将清空您提交的所有信息，并需要您重新认证，确认清空？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CMTool.progressDialogShow(IdentityPersonCheckActivity.this, "请稍候...", false);

                // authStatus comes from onResume, so any value other than 1, including the -1
                // default, uses CacleAuth0.
                if (authStatus == 1) {/*已通过审核*/
                    CacleAuth1();
                } else {
                    CacleAuth0();
                }

            }
        });
        builder.setNegativeButton(
                "取消", null);
        builder.create();
        builder.show();
    }

    public void CacleAuth0() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) getApplication();

        Call<ImsAuthentication> call = iMyAuthentication.CacleAuth(MyApplication.m_szSessionId);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                CMTool.progressDialogDismiss();
                ImsAuthentication model = (ImsAuthentication) obj;
                // On "ok" all four stored values go to 0 before the screen finishes; a failed
                // reply or request leaves them unchanged.
                if ("ok".equals(model.ret)) {
                    toast("撤销成功！");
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
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
                toast("撤销失败！");
            }
        });
    }

    /*已通过审核*/
    public void CacleAuth1() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) getApplication();

        // Unlike CacleAuth0, this reads the reply as a map and checks its "ret" entry.
        Call<Object> call = iMyAuthentication.CacleAuth1(MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                CMTool.progressDialogDismiss();
                if (map.get("ret").equals("ok")) {
                    toast("撤销成功！");

                    // On "ok" the auth values are written as 1 and step as 5, with category left
                    // unchanged, and the screen finishes.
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

    /**
     * 开始认证
     *
     * @param url url
     */

    private void doVerify(String url) {
        // Opens the server's URL, encoded, as a parameter of an alipays scheme link; the result
        // comes back to onActivityResult with request code 20, which leads to CheckInfo.
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("alipays://platformapi/startapp?");
            builder.append("appId=20000067&url=");
            builder.append(URLEncoder.encode(url));
            action.setData(Uri.parse(builder.toString()));
            startActivityForResult(action, 20);
        } else {
            // When no app handles the scheme, the user can open a download page in a browser; that
            // path starts no verification and does not return with request code 20.
            new android.app.AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * check alipay application installed
     *
     * @return boolean
     */
    private boolean hasApplication() {
        // Reports whether any installed activity resolves an ACTION_VIEW intent for the alipays
        // scheme; a null or empty list means false.
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }
}
