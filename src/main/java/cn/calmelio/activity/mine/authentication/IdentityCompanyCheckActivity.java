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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Base64;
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

public class IdentityCompanyCheckActivity extends BaseActivity {
    /**
     * Cached from SetMgr on every onResume, with -1 when a key is absent; authStatus alone picks
     * between CacleAuth1 and CacleAuth0 in action_Right1.
     */
    private long checkStatus, authStatus, step, category;
    private LinearLayout m_layoutCenter, m_layoutPersonCard, m_layoutUp, m_layoutNext, m_layoutZhima;
    private LinearLayout m_layoutShenfen;
    private ImageView m_imagePersonCard, m_imageZhima, m_imageDelete;
    private HorizontalScrollView m_scrollView;
    /**
     * Filled by FetchAuthInfo; next() reads orgLegalPerson and expIdentityCard from it, so the
     * type "1" path sends whatever the last load returned, or the empty defaults from
     * initVariables if no load has succeeded yet.
     */
    private ImsAuthenticationInfo model;
    /**
     * Holds the FetchUrl result; its bizno is read again in onActivityResult when request 20
     * returns, so it must outlive the trip to the external app.
     */
    private ImsAuthentication m_model;
    private ImageView m_imageDot1, m_imageDot2;

    /**
     * Server URL of the hand-held card image; empty means none yet, which blocks the type "2" path
     * in next().
     */
    private String m_imageUrlPersonCard = "";
    /**
     * Local path of the compressed file that was uploaded; used only to preview the image from
     * disk.
     */
    private String m_filePathStrPersonCard = "";
    /**
     * Set just before the camera starts, so onActivityResult knows where the photo was written.
     */
    private String m_capturePathPersonCard = null;
    /**
     * Request codes that separate camera and gallery results in onActivityResult; they must stay
     * distinct from 20, which the verification return uses.
     */
    private static final int RESULT_CAMERA_IMAGE_PersonCard = 17187;
    private static final int RESULT_LOAD_IMAGE_PersonCard = 4662;
    /**
     * URL of the first scanImgsIdentityCard1 image, sent with the hand-held photo to
     * CheckPersonCard for comparison.
     */
    private String m_imageUrlZheng = "";
    /**
     * "1" selects the external verification path and "2" the hand-held card path; the two option
     * layouts switch it, and next() branches on it.
     */
    private String m_szType = "1";

    @Override
    public int getMainLayout() {
        return R.layout.activity_identity_company;
    }

    @Override
    protected void initVariables() {
        model = new ImsAuthenticationInfo();
        m_model = new ImsAuthentication();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // These keys contain trailing spaces, and every read and write in this class uses the same
        // spaced string, so any new access must copy it exactly or it will address a different
        // entry.
        checkStatus = SetMgr.GetLong("auditstatus  ", -1);
        authStatus = SetMgr.GetLong("authstatus   ", -1);
        step = SetMgr.GetLong("step", -1);
        category = SetMgr.GetLong("category", -1);
        // The right title-bar button offers revoking the certification; its click arrives in
        // action_Right1.
        setTvRight1("撤销认证");
        setShowRight1(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("身份审核");
        m_scrollView = getViewById(R.id.hor_scrollview);
        m_layoutPersonCard = getViewById(R.id.layout_person_card);
        m_imagePersonCard = findViewById(R.id.image_person_card);
        m_imageZhima = findViewById(R.id.image_zhima);
        m_imageDelete = findViewById(R.id.image_delete);
        m_layoutZhima = getViewById(R.id.layout_zhima);
        m_layoutShenfen = getViewById(R.id.layout_shenfen);
        m_imageDot1 = findViewById(R.id.img_dot1);
        m_imageDot2 = findViewById(R.id.img_dot2);
        m_layoutNext = findViewById(R.id.layout_post);
        m_layoutUp = findViewById(R.id.layout_up);
        m_layoutCenter = findViewById(R.id.layout_center);
        // Delayed so the center layout has probably been laid out; before that its width and left
        // are 0 and setCurrentTab would compute an off-center offset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentTab(m_layoutCenter);
            }
        }, 100);

        m_imagePersonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击选择法人手持身份证图片
                ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(IdentityCompanyCheckActivity.this, true) {
                    @Override
                    public void doGoToDefault() {
                        dismiss();
                    }

                    @Override
                    public void doGoToImg() {
                        dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The picked image comes back to onActivityResult under
                        // RESULT_LOAD_IMAGE_PersonCard.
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
                // Builds a centered title of size 25 dp (the true flag makes the size
                // density-independent) spanning the whole string.
                AlignmentSpan align = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(25, true);
                SpannableStringBuilder dTitleSS = new SpannableStringBuilder();
                final String dTitle = "请选择图片";
                dTitleSS.append(dTitle);
                dTitleSS.setSpan(align, 0, dTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dTitleSS.setSpan(span, 0, dTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                modifyAvatarDialog.setTitle(dTitleSS);
                modifyAvatarDialog.show();
            }
        });
        m_layoutZhima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting this option shows m_imageZhima and hides the hand-held card area, and
                // the dots mark it as chosen.
                m_szType = "1";
                m_imageDot1.setBackgroundResource(R.mipmap.check_dot);
                m_imageDot2.setBackgroundResource(R.mipmap.check_dot_un);
                m_imageZhima.setVisibility(View.VISIBLE);
                m_layoutPersonCard.setVisibility(View.GONE);
            }
        });
        m_imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the URL makes next() refuse the type "2" path until a new upload
                // succeeds; the empty URL is passed to the loader together with the placeholder
                // resource.
                m_imageUrlPersonCard = "";
                m_imageDelete.setVisibility(View.GONE);
                ImageLoaderUtil.defaultImage(m_imagePersonCard, m_imageUrlPersonCard, R.mipmap.icon_shenfen02);
            }
        });
        m_layoutShenfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_szType = "2";
                m_imageDot1.setBackgroundResource(R.mipmap.check_dot_un);
                m_imageDot2.setBackgroundResource(R.mipmap.check_dot);
                m_imageZhima.setVisibility(View.GONE);
                m_layoutPersonCard.setVisibility(View.VISIBLE);
            }
        });
        m_layoutUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the upload step and finishes this screen, so it is not left on the
                // back stack.
                Intent intent = new Intent(IdentityCompanyCheckActivity.this, UploadAuthenticationInfoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        m_layoutNext.setOnClickListener(new View.OnClickListener() {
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

    public void FetchAuthInfo() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) this.getApplication();
        // The "4" argument selects which record the server returns; both outcomes call
        // updateSuccessView, so the screen leaves its loading state even on failure.
        Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchAuthInfo(MyApplication.m_szSessionId,
                "4");
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object) {
                model = (ImsAuthenticationInfo) object;
                // Only the first image of each list is used; a null or empty list leaves the
                // earlier value, "" at first.
                if (model.scanImgsIdentityCard3 != null && model.scanImgsIdentityCard3.size() > 0) {
                    m_imageUrlPersonCard = model.scanImgsIdentityCard3.get(0).fullPath;
                    ImageLoaderUtil.defaultImage(m_imagePersonCard, model.scanImgsIdentityCard3.get(0).fullPath, R.mipmap.icon_shenfen02);
                }
                if (model.scanImgsIdentityCard1 != null && model.scanImgsIdentityCard1.size() > 0) {
                    m_imageUrlZheng = model.scanImgsIdentityCard1.get(0).fullPath;
                }
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                updateSuccessView();
            }
        });
    }

    private void next() {
        // Type "1": ask the server for a verification URL, then hand it to doVerify; the outcome
        // is checked only when the external app returns.
        if ("1".equals(m_szType)) {
            CMTool.progressDialogShow(this, "请稍候...", false);
            Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().FetchUrl(model.orgLegalPerson, model.expIdentityCard);
            UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
                @Override
                public void onSuccess(Object object) {
                    CMTool.progressDialogDismiss();
                    m_model = (ImsAuthentication) object;
                    // An empty bizno ends the flow silently, since onActivityResult would have
                    // nothing to check.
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
            // Type "2" needs an uploaded hand-held photo; the front-card URL comes from
            // FetchAuthInfo and may still be "".
            if (StringUtils.isEmpty(m_imageUrlPersonCard))
                toast("请选择法人手持身份证！");
            else
                CheckPersonCard(m_imageUrlZheng, m_imageUrlPersonCard);//吧url传入
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 is checked before the request code, so it sends the user to login
        // whatever screen returned it.
        if (resultCode == 100) {
            startActivity(new Intent(this, LoginActvity.class));
            finish();
        } else if (requestCode == 20) {
            if (StringUtils.isEmpty(m_model.bizno)) {
                return;
            }
            CheckInfo(m_model.bizno);
        }
        /*******************************法人手持***************************************/
        if (requestCode == RESULT_CAMERA_IMAGE_PersonCard && resultCode == RESULT_OK) {//相机的返回值
            if (m_capturePathPersonCard != null && m_capturePathPersonCard.length() > 0) {
                uploadImagePersonCard(m_capturePathPersonCard);
            } else {
                toast("获取图片失败");
            }
        } else if (requestCode == RESULT_LOAD_IMAGE_PersonCard && resultCode == RESULT_OK && null != data) {//相册的返回值
            Uri selectedImage = data.getData();
            String picturePath = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver()
                    .query(selectedImage, filePathColumn, null, null, null);
            // Without a cursor the URI path is used directly, but only with an image extension: a
            // path ending ".png" is accepted, one ending ".webp" gets the unsupported-format
            // toast.
            if (cursor == null) {/*无法查询时直接使用Uri路径*/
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
                // An empty cursor yields no path, which then falls through to the failure toast
                // below.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } else {
                    toast("云相册相片不能选取");
                }
                // Closed on both branches once the path has been read.
                cursor.close();
            }
            if (picturePath != null && !picturePath.equals("")) {
                uploadImagePersonCard(picturePath);
            } else {
                toast("获取图片失败");
            }
        }
        /**************************************************************/
    }

    /**
     * 法人手持
     *
     * @param filePathStr
     */
    private void uploadImagePersonCard(String filePathStr) {
        try {
            // Uploads a compressed copy when possible; if compression throws, the original file is
            // used instead.
            m_filePathStrPersonCard = FileAccessor.getSmallPicture(filePathStr);
        } catch (Exception e) {
            System.out.println("压缩图片错误：" + e.toString());
            m_filePathStrPersonCard = filePathStr;
            e.printStackTrace();
        }
        // Sizes are measured in MB (unit 3); a 1.6 MB file is rejected here before any network
        // call, while a 1.4 MB file goes on to upload.
        if (FileSizeUtil.getFileOrFilesSize(m_filePathStrPersonCard, 3) >= 1.5) {// 3: MB
            toast("图片过大！");
            return;
        }
        UploadFileUtil.UploadDotNetImage(m_filePathStrPersonCard, "fwt", "images/custom",
                new ResultMapCallBack() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        try {
                            // Concatenating with "" turns a missing value into "null", so a
                            // missing flag takes the error branch instead of throwing.
                            if ("true".equals(map.get("IsSucess") + "")) {
                                m_imageUrlPersonCard = map.get("NetFile") + "";
                                m_imageDelete.setVisibility(View.VISIBLE);
                                ImageLoaderUtil.defaultImage(m_imagePersonCard, "file:///" + m_filePathStrPersonCard, R.mipmap.icon_shenfen02);
                            } else {
                                toast(map.get("ErrorMsg") + "");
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

    /**
     * The progress dialog stays open when verification passes, because AuthenticationPost
     * dismisses it once the submission returns.
     */
    public void CheckInfo(String bizno) {
        CMTool.progressDialogShow(this, "请稍候...", false);
        Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().CheckInfo(bizno);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object) {
                ImsAuthentication model = (ImsAuthentication) object;
                if (!StringUtils.isEmpty(model.passed)) {
                    if (model.passed.equals("true")) {
                        AuthenticationPost();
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

    public void AuthenticationPost() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) this.getApplication();
        // Submits the current hand-held card URL with the two fixed values 4 and 4; on the type
        // "1" path this is whatever m_imageUrlPersonCard holds at the time.
        Call<Object> call = iMyAuthentication.IdentityCheck(MyApplication.m_szSessionId, m_imageUrlPersonCard, 4, 4);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                CMTool.progressDialogDismiss();
                // On "ok" this screen closes, the waiting screen opens, and SetMgr records
                // auditstatus 0, step 4 and category 4, which the next onResume elsewhere reads
                // back.
                if (map.get("ret").equals("ok")) {
                    toast("提交成功，请等待管理员审核！");
                    finish();
                    Intent intent = new Intent(IdentityCompanyCheckActivity.this, AuthCompanyCheckingActivity.class);
                    jumpActivity(intent);
                    SetMgr.PutLong("auditstatus  ", 0);
                    SetMgr.PutLong("step", 4);
                    SetMgr.PutLong("category", 4);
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
     * 手持身份证相机
     */
    protected void getImageFromCameraPersonCard() {

        // A photo is taken only when external storage is mounted, since the output file lives
        // under CMTool.PIC_DIR.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            String out_file_path = CMTool.PIC_DIR;
            File dir = new File(out_file_path);
            //文件夹不存在，则创建它
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A millisecond timestamp names each capture, so repeated photos write new files.
            m_capturePathPersonCard = CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_capturePathPersonCard)));
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE_PersonCard);
        } else {
            toast("请确认已经插入SD卡");
        }
    }

    public void CheckPersonCard(String picUrl1, String picUrl2) {
        String base64Url1 = "", base64Url2 = "";
        try {
            // NO_WRAP keeps each encoded URL on one line; if encoding throws, both values stay ""
            // and the request still goes out.
            base64Url1 = new String(Base64.encode(picUrl1.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            base64Url2 = new String(Base64.encode(picUrl2.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CMTool.progressDialogShow(this, "请稍候...", false);
        Call<ImsAuthenticationInfo> call = UtilHttpRequest.getIMyAuthentication().CheckPersonCard(base64Url1, base64Url2);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object) {
                CMTool.progressDialogDismiss();
                ImsAuthenticationInfo model = (ImsAuthenticationInfo) object;
                // datas is read as a number and must exceed 50: "72.5" submits the review, "50"
                // shows the failure dialog and clears the photo; an empty datas does nothing.
                if (!StringUtils.isEmpty(model.datas)) {
                    if (Double.valueOf(model.datas) > 50) {
                        AuthenticationPost();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(IdentityCompanyCheckActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("提示：");
                        builder.setMessage("手持身份证校验失败，请重新上传手持身份证！");
                        builder.setPositiveButton("确定", null);
                        builder.create();
                        builder.show();
                        // Resets the photo state the same way the delete button does, so the user
                        // must upload again.
                        m_imageUrlPersonCard = "";
                        m_imageDelete.setVisibility(View.GONE);
                        ImageLoaderUtil.defaultImage(m_imagePersonCard, m_imageUrlPersonCard, R.mipmap.icon_shenfen02);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    /**
     * Scrolls so the given view sits centered: with a 1080 px screen and a 200 px view, the
     * centered left edge is 440, so a view at left 900 scrolls by 460.
     */
    public void setCurrentTab(LinearLayout textView) {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int middleLeftPosition = (screenWidth - textView.getWidth()) / 2;
        final int offset = textView.getLeft() - middleLeftPosition;
        m_scrollView.smoothScrollTo(offset, 0);
    }

    @Override
    public void action_Right1(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("该操作将清空您提交的所有信息，并需要您重新认证，确认清空？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int card) {
                CMTool.progressDialogShow(IdentityCompanyCheckActivity.this, "请稍候...", false);
                // authStatus 1 sends the CacleAuth1 request; any other value, including -1 when
                // unset, sends CacleAuth0.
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
     * On "ok" every cached status key, category included, is reset to 0 before the screen closes.
     */
    public void CacleAuth0() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) this.getApplication();
        Call<ImsAuthentication> call = iMyAuthentication.CacleAuth(MyApplication.m_szSessionId);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object) {
                CMTool.progressDialogDismiss();
                ImsAuthentication model = (ImsAuthentication) object;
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

    /**
     * On "ok" auditstatus and authstatus become 1 and step becomes 5; category is left as it was.
     */
    public void CacleAuth1() {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication application = (MyApplication) this.getApplication();
        Call<Object> call = iMyAuthentication.CacleAuth1(MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                CMTool.progressDialogDismiss();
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

    private void doVerify(String url) {
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);

            // The server URL is URL-encoded so it travels intact as a single query parameter.
            action.setData(Uri.parse(
                    "alipays://platformapi/startapp?appId=20000067"
                            + "&url=" + URLEncoder.encode(url)));

            startActivityForResult(action, 20);
        } else {
            // Without a handler the user is asked whether to open the download page in a browser;
            // declining only closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            Intent action = new Intent(
                                    Intent.ACTION_VIEW);

                            action.setData(Uri.parse("https://m.alipay.com"));

                            startActivity(action);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action,
                PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

}
