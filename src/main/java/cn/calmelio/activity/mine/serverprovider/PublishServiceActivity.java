/*
 * Runs a form for publishing a service or editing one already published: picture, type, title,
 * location, price and a detailed description. Each row opens a separate screen with
 * startActivityForResult, and onActivityResult copies what comes back into the matching text view
 * or location field. The picture goes through camera or gallery, then crop, then compress and
 * upload, leaving the remote URL in m_imsgeUrl. Pressing submit builds a ServerListEntity from the
 * screen, validates it, and calls the add endpoint or, when an entity arrived in the intent, the
 * update endpoint. In edit mode loadData first fetches the stored record to fill the form and to
 * obtain serviceid, which the update call sends.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.MyserverSetTextActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.ServerListSelectActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.PublishedServer;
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

public class PublishServiceActivity extends BaseActivity
{
    /**
     * Request codes for the picker and text-editor screens; onActivityResult matches each one to
     * decide which view receives the returned text.
     */
    private static final int FLAG_CHOOSE_TYPE = 11;
    private static final int FLAG_CHOOSE_TITLE = 9;
    private static final int FLAG_CHOOSE_DESCRIBE = 13;
    private static final int FLAG_CHOOSE_PRICE = 15;
    private static final int FLAG_CHOOSE_SERVERDESCRIBE = 17;

    /**
     * Request code for the camera capture started in getImageFromCamera; its result is sent on to
     * crop using m_capturePath.
     */
    private static final int RESULT_CAMERA_IMAGE = 0x4321;

    /**
     * Request code for the gallery pick; its result is resolved to a file path and then cropped.
     */
    private static final int RESULT_LOAD_IMAGE = 0x1234;

    private RelativeLayout m_layoutHeaderViewSet;
    private ImageView m_headerView;
    private RelativeLayout m_layoutType;
    private TextView m_textType;
    private RelativeLayout m_layoutDescribe;
    private TextView m_textDescribe;
    private RelativeLayout m_layoutPrice;
    private TextView m_textPrice;
    private RelativeLayout m_layoutServerDescribe;
    private TextView m_textServerDescribe;
    private LinearLayout m_layoutFoot;
    private LinearLayout m_layoutPost;
    private TextView m_textPost;
    private RelativeLayout m_rlTitle;
    private TextView m_tvTitle;
    /**
     * Holds the existing service's uid once FetchFwtserviceId succeeds and stays empty for a new
     * service, so onBtnCancel can tell the two apart.
     */
    private String m_Id = "";
    /**
     * Remote URL of the picture that will be submitted; both validators refuse to submit while it
     * is empty, and a failed upload clears it.
     */
    private String m_imsgeUrl = "";
    /**
     * Local path of the file actually uploaded, either the compressed copy or the original if
     * compression threw; the header preview loads from it.
     */
    private String m_filePathStr = "";
    private String mLocation;
    /**
     * Province, city and region are sent as separate arguments to both endpoints; they are set
     * from a picked location only when it splits into exactly three parts, or from the fetched
     * record.
     */
    private String m_szProvince;
    private String m_szCity;
    private String m_szRegion;
    /**
     * Path the camera is asked to write to; read again when the capture result arrives, because
     * the camera result is not used for the file.
     */
    private String m_capturePath = null;
    /**
     * Null means a new service is being published; non-null means an existing one is edited, which
     * switches the title, the prefill fetch and the endpoint used.
     */
    private ServerListEntity m_entity = null;
    /**
     * Becomes true only after the server accepts a submission and the user confirms the dialog;
     * onBtnCancel reads it.
     */
    private boolean m_isChange = false;
    /**
     * Output path handed to the crop screen; the crop result uploads this file rather than
     * anything in the returned intent.
     */
    private String m_sdcardTempFile = "";
    private String m_publishtype = "";
    /**
     * When true the form is shown read-only: the footer is hidden and every editable row is
     * disabled.
     */
    private boolean m_isGone = false;

    @Override
    public int getMainLayout()
    {
        return R.layout.activity_publish_service;
    }

    @Override
    protected void initVariables()
    {
        // The "item" extra decides the screen title, whether loadData fetches the stored record,
        // and whether submit adds or updates.
        m_entity = getIntent().getParcelableExtra("item");
        m_isGone = getIntent().getBooleanExtra("isGone", false);
    }


    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // The title depends only on whether an entity was passed in.
        if (m_entity == null)
        {
            setTitle("发布服务");
        }
        else
        {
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
        m_layoutPost = (LinearLayout) findViewById(R.id.layout_post);
        m_textPost = (TextView) findViewById(R.id.text_post);
        m_rlTitle = (RelativeLayout) findViewById(R.id.layout_title);
        m_tvTitle = (TextView) findViewById(R.id.text_title);
        // Disabling the rows stops their click listeners from firing, so no picker or upload can
        // be started in read-only mode.
        if(m_isGone){
            m_layoutFoot.setVisibility(View.GONE);
            m_layoutHeaderViewSet.setEnabled(false);
            m_layoutType.setEnabled(false);
            m_layoutDescribe.setEnabled(false);
            m_layoutPrice.setEnabled(false);
            m_layoutServerDescribe.setEnabled(false);
            m_layoutPost.setEnabled(false);
        }
        m_layoutHeaderViewSet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog has three actions: the default action only closes it, the image
                // action opens the gallery, and the phone action opens the camera; each result
                // comes back through onActivityResult.
                ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(PublishServiceActivity.this, true)
                {
                    @Override
                    public void doGoToDefault()
                    {
                        dismiss();
                    }

                    @Override
                    public void doGoToImg()
                    {
                        dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, RESULT_LOAD_IMAGE);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); }

                    @Override
                    public void doGoToPhone()
                    {
                        dismiss();
                        getImageFromCamera();
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                };

                modifyAvatarDialog.show();
                // Centred title text at 25 density-independent pixels; the true flag makes
                // AbsoluteSizeSpan use dip rather than raw pixels.
                AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                AbsoluteSizeSpan span_size = new AbsoluteSizeSpan( 25 , true );


                SpannableStringBuilder spannable = new SpannableStringBuilder();
                String dTitle = "请选择图片";
                spannable.append( dTitle );
                spannable.setSpan( span, 0, dTitle.length() ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                spannable.setSpan( span_size, 0, dTitle.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                modifyAvatarDialog.setTitle( spannable );

                modifyAvatarDialog.show();
            }
        });
        m_layoutType.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PublishServiceActivity.this, ServerListSelectActivity.class);
                // The current type is passed so the selection screen can start from it; the picked
                // name returns under "name".
                intent.putExtra("GET_INDUSTRY", StringUtils.getEditText(m_textType));
                startActivityForResult(intent, FLAG_CHOOSE_TYPE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_rlTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PublishServiceActivity.this, MyserverSetTextActivity.class);
                // One text-editor screen serves title, price and detailed description, chosen by
                // SET_TYPE; the current text is passed in and comes back under SET_TEXT.
                intent.putExtra("SET_TYPE", MyserverSetTextActivity.SET_DESCRIBE_TITLE);
                intent.putExtra("SET_TEXT", StringUtils.getEditText(m_tvTitle));
                startActivityForResult(intent, FLAG_CHOOSE_TITLE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutDescribe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The location screen gets no current value; it returns a comma-separated
                // province, city and region string.
                Intent intent = new Intent(PublishServiceActivity.this, PublishSetLocationActivity.class);
                startActivityForResult(intent, FLAG_CHOOSE_DESCRIBE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutPrice.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PublishServiceActivity.this, MyserverSetTextActivity.class);
                intent.putExtra("SET_TYPE", MyserverSetTextActivity.SET_SERVERPRICE);
                intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textPrice));
                startActivityForResult(intent, FLAG_CHOOSE_PRICE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutServerDescribe.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PublishServiceActivity.this, MyserverSetTextActivity.class);
                intent.putExtra("SET_TYPE", MyserverSetTextActivity.SET_SERVERDESCRIBE);
                intent.putExtra("SET_TEXT", StringUtils.getEditText(m_textServerDescribe));
                startActivityForResult(intent, FLAG_CHOOSE_SERVERDESCRIBE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutPost.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                m_publishtype = "submit";
                // The model takes its text from the visible views, but the picture from
                // m_imsgeUrl, so a preview without a finished upload counts as no picture.
                ServerListEntity model = new ServerListEntity(new CmdPacket());
                model.m_szImage = m_imsgeUrl;
                model.m_szName = StringUtils.getEditText(m_tvTitle);
                model.m_szContent = StringUtils.getEditText(m_textServerDescribe);
                model.m_szPriceStr = StringUtils.getEditText(m_textPrice);
                // No incoming entity means publish new; otherwise the edited record is updated.
                if (null==m_entity) {
                    updateCGPatent(model);
                }else {
                    change(model);
                }
            }
        });
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. The title must be 1 to 15
     * characters (16 fails), the description 20 to 600 (19 fails, 600 passes), and the price
     * non-empty and accepted by CMTool.isNumber.
     */
    private void change(ServerListEntity model) {
        if (model.m_szImage.length() == 0)
        {
            toast("请选择产品图片！");
        }
        else if (model.m_szName.length() == 0)
        {
            toast("请填写服务简要描述！");
        }
        else if (model.m_szName.length() > 15)
        {
            toast("服务简要描述字数在15个之内！");
        }
        else if (model.m_szContent.length() == 0)
        {
            toast("请填写服务详细信息！");
        }
        else if (model.m_szContent.length() < 20 || model.m_szContent.length() > 600)
        {
            toast("服务详细信息字数限制20~600字！");
        }
        else if (model.m_szPriceStr.length() == 0)
        {
            toast("请填写可提供价格！");
        }
        else if (CMTool.isNumber(model.m_szPriceStr) == false)
        {
            toast("价格应为数字！");
        }
        else
        {
            // Post is made unclickable while the request runs so another tap cannot send a second
            // one; it is enabled again only by the generic failure branch and by onFailure.
            m_layoutPost.setClickable(false);
            CMTool.progressDialogShow(PublishServiceActivity.this, "提交中...", false);
            // The service type is read from the displayed text, not from the model, because the
            // model has no field for it.
            String typeName = m_textType.getText().toString().trim();
            // Same arguments as the add call plus serviceid as the last argument; serviceid is
            // filled by FetchFwtserviceId during loadData.
            Call<Object> call = UtilHttpRequest.getIServerResource().UpdateAgencyService(
                    MyApplication.m_szSessionId,
                    model.m_szName,
                    typeName,
                    model.m_szImage,
                    m_szProvince,
                    m_szCity,
                    m_szRegion,
                    model.m_szPriceStr + "",
                    "3",
                    model.m_szContent,serviceid);
            UtilModel.FetchMap(PublishServiceActivity.this, call, new ResultStringCallBack()
            {
                @Override
                public void onSuccess(Map<String, String> map)
                {
                    // On "ok" the user must confirm the dialog; confirming sets m_isChange and
                    // leaves through onBtnCancel so the caller receives RESULT_OK. On "unauth"
                    // Post stays disabled.
                    if (map.get("ret").equals("ok"))
                    {
                        new AlertDialog.Builder(PublishServiceActivity.this)
                                .setTitle("提示")
                                .setMessage("您提交的服务我们将在1-2个工作日内审核完成，请耐心等待")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        m_isChange = true;
                                        onBtnCancel();
                                    }
                                }).show();
                    }
                    else if (map.get("ret").equals("unauth"))
                    {
                        toast("该用户未认证");
                    }
                    else
                    {
                        toast("提交失败");
                        m_layoutPost.setClickable(true);
                    }
                    // The progress dialog is dismissed after whichever branch ran, including the
                    // one that opens the confirmation dialog.
                    CMTool.progressDialogDismiss();
                }

                @Override
                public void onFailure(String string)
                {
                    m_layoutPost.setClickable(true);
                    CMTool.progressDialogDismiss();
                    toast("网络请求异常，请稍后重试！");
                }
            });
        }
    }

    @Override
    protected void loadData()
    {
        // Edit mode alone needs server data, since a new service starts from an empty form.
        updateSuccessView();
        if(null!=m_entity){
            FetchFwtserviceId();
        }
    }

    /**
     * Same validation and response handling as change, but calls the add endpoint without a
     * service id, because the record does not exist yet.
     */
    private void updateCGPatent(ServerListEntity model)
    {
        if (model.m_szImage.length() == 0)
        {
            toast("请选择产品图片！");
        }
        else if (model.m_szName.length() == 0)
        {
            toast("请填写服务简要描述！");
        }
        else if (model.m_szName.length() > 15)
        {
            toast("服务简要描述字数在15个之内！");
        }
        else if (model.m_szContent.length() == 0)
        {
            toast("请填写服务详细信息！");
        }
        else if (model.m_szContent.length() < 20 || model.m_szContent.length() > 600)
        {
            toast("服务详细信息字数限制20~600字！");
        }
        else if (model.m_szPriceStr.length() == 0)
        {
            toast("请填写可提供价格！");
        }
        else if (CMTool.isNumber(model.m_szPriceStr) == false)
        {
            toast("价格应为数字！");
        }
        else
        {
            m_layoutPost.setClickable(false);
            CMTool.progressDialogShow(PublishServiceActivity.this, "提交中...", false);
            String typeName = m_textType.getText().toString().trim();
            // The same location fields are sent here; if no location was picked they are still
            // null.
            Call<Object> call = UtilHttpRequest.getIServerResource().AddAgencyService(
                    MyApplication.m_szSessionId,
                    model.m_szName,
                    typeName,
                    model.m_szImage,
                    m_szProvince,
                    m_szCity,
                    m_szRegion,
                    model.m_szPriceStr + "",
                    "3",
                    model.m_szContent);
            UtilModel.FetchMap(PublishServiceActivity.this, call, new ResultStringCallBack()
            {
                @Override
                public void onSuccess(Map<String, String> map)
                {
                    if (map.get("ret").equals("ok"))
                    {
                        new AlertDialog.Builder(PublishServiceActivity.this)
                                .setTitle("提示")
                                .setMessage("您提交的服务我们将在1-2个工作日内审核完成，请耐心等待")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        m_isChange = true;
                                        onBtnCancel();
                                    }
                                }).show();
                    }
                    else if (map.get("ret").equals("unauth"))
                    {
                        toast("该用户未认证");
                    }
                    else
                    {
                        toast("提交失败");
                        m_layoutPost.setClickable(true);
                    }
                    CMTool.progressDialogDismiss();
                }

                @Override
                public void onFailure(String string)
                {
                    m_layoutPost.setClickable(true);
                    CMTool.progressDialogDismiss();
                    toast("网络请求异常，请稍后重试！");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result code of 100 from any child screen sends the user to the login screen and closes
        // this form, whatever the request code.
        if (resultCode == 100)
        {
            startActivity(new Intent(this, LoginActvity.class));
            finish();
        }
        //请选择服务类型返回
        else if (requestCode == FLAG_CHOOSE_TYPE && resultCode == RESULT_OK)
        {
            if (null != data)
            {
                data.getStringExtra("type");
                String name = data.getStringExtra("name");
                // The view is rewritten only when the chosen name differs from what is shown.
                if (!StringUtils.getEditText(m_textType).equals(name))
                {
                    m_textType.setText(name);
                }
            }
        }else if (requestCode == FLAG_CHOOSE_TITLE && resultCode == RESULT_OK)
        {
            if (null != data)
            {
                m_tvTitle.setText(data.getStringExtra("SET_TEXT"));
            }
        }else if (requestCode == FLAG_CHOOSE_DESCRIBE && resultCode == RESULT_OK)
        {
            if (null != data)
            {
                mLocation = data.getStringExtra("SET_TEXT");
                m_textDescribe.setText(mLocation);
                // For example "A,B,C" gives three parts and sets all three fields; "A,B" gives
                // two, so the previously stored province, city and region stay in place while the
                // view shows the new text.
                String[] palce = mLocation.split(",");
                if (palce.length == 3)
                {
                    m_szProvince = palce[0];
                    m_szCity = palce[1];
                    m_szRegion = palce[2];
                }
            }
            if (null != data)
            {
                m_textDescribe.setText(data.getStringExtra("SET_TEXT"));
            }
        }else if (requestCode == FLAG_CHOOSE_PRICE && resultCode == RESULT_OK)
        {
            if (null != data)
            {
                m_textPrice.setText(data.getStringExtra("SET_TEXT"));
            }
        } else if (requestCode == FLAG_CHOOSE_SERVERDESCRIBE && resultCode == RESULT_OK)
        {
            if (null != data)
            {
                m_textServerDescribe.setText(data.getStringExtra("SET_TEXT"));
            }
        }
        // This chain is separate from the one above, so image results are checked even when a text
        // branch did not match.
        if (requestCode == RESULT_CAMERA_IMAGE && resultCode == RESULT_OK)
        {
            // The camera wrote to m_capturePath, so that path is cropped; nothing is read from
            // data.
            if (m_capturePath != null && m_capturePath.length() > 0)
            {
                crop(m_capturePath);
            }
        }
        else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
        {
            Uri selectedImage = data.getData();
            String[] filePathColumn =
                    {
                            MediaStore.Images.Media.DATA
                    };

            // Asks the media provider for the file path column of the picked image.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath = null;
            // With no cursor, the URI's own path is used, and only when it ends in .jpg, .jpeg,
            // .png or .gif; any other ending shows a toast and nothing is cropped.
            if (cursor == null)
            {
                if (selectedImage != null)
                {
                    String tmpPath = selectedImage.getPath();
                    if (tmpPath != null && (tmpPath.endsWith(".jpg") || tmpPath.endsWith(".jpeg") || tmpPath.endsWith(".png") || tmpPath.endsWith(".gif")))
                    {
                        picturePath = tmpPath;
                    }
                    else
                    {
                        toast("相片格式不支持");
                    }
                }
                else
                {
                    toast("相片不能选取");
                }
            }
            else
            {
                // A cursor with no rows yields no path, so nothing is cropped.
                if (cursor.moveToFirst())
                {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                }
                else
                {
                    toast("云相册相片不能选取");
                }
                // The cursor is closed on both branches, after the path has been read.
                cursor.close();
            }

            // Reached with a null path when the pick failed, in which case the flow simply ends.
            if (picturePath != null && !picturePath.equals(""))
            {
                crop(picturePath);
            }
        }
        else if (requestCode == RESULT_CROP_IMAGE && resultCode == RESULT_OK && null != data)
        {
            if (!StringUtils.isEmpty(m_sdcardTempFile))
            {
                uploadImage(m_sdcardTempFile);
            }
        }
    }

    /**
     * Request code of the crop screen; onActivityResult compares against it.
     */
    private static final int RESULT_CROP_IMAGE = 1000;

    /**
     * Turns a local file path into a file URI and launches the crop action, writing the result to
     * a new file in CMTool.PIC_DIR.
     */
    private void crop(String url)
    {
        Uri uri = Uri.parse("file:///" + url);
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // A timestamp name gives each crop its own file, so a later crop does not overwrite the
        // file from an earlier one.
        m_sdcardTempFile = CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra("output", Uri.parse("file:///" + m_sdcardTempFile));
        intent.putExtra("crop", "true");
        // Asks the crop screen for a 227:207 aspect ratio and a 227 by 207 pixel output.
        intent.putExtra("aspectX", 227);
        intent.putExtra("aspectY", 207);
        intent.putExtra("outputX", 227);
        intent.putExtra("outputY", 207);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_CROP_IMAGE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Compresses the cropped file, uploads it, and on success stores the remote URL used at submit
     * time.
     */
    private void uploadImage(String filePath)
    {
        try
        {
            // If compression throws, the original file is uploaded instead, so a compression error
            // never stops the upload.
            m_filePathStr = FileAccessor.getSmallPicture(filePath);
        } catch (Exception e)
        {
            System.out.println("压缩图片错误：" + e.toString());
            m_filePathStr = filePath;
            e.printStackTrace();
        }

        UploadFileUtil.UploadDotNetImage(m_filePathStr, "fwt", "images/custom",
                new ResultMapCallBack()
                {
                    @Override
                    public void onSuccess(Map<String, Object> map)
                    {
                        try
                        {
                            // Comparing the string form of IsSucess with "true" works whether the
                            // response holds a Boolean or a String.
                            if ("true".equals(map.get("IsSucess") + ""))
                            {
                                m_imsgeUrl = map.get("NetFile") + "";
                                // The preview shows the local file, not the remote URL, so it
                                // appears without downloading the image again.
                                ImageLoaderUtil.defaultImage(m_headerView, "file:///" + m_filePathStr);
                            }
                            else
                            {
                                // Clearing the URL on a failed upload makes the validators reject
                                // submission until a new upload succeeds.
                                m_imsgeUrl = "";
                                toast(map.get("ErrorMsg") + "");
                            }
                            System.out.println("imsgeUrl:" + m_imsgeUrl);
                        }
                        catch (Exception err)
                        {
                            toast("上传失败");
                        }
                    }

                    @Override
                    public void onFailure(String string)
                    {
                        toast("上传失败");
                    }

                });

    }

    protected void getImageFromCamera()
    {
        // Capture needs mounted external storage, since the photo is written under CMTool.PIC_DIR.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            String out_file_path = CMTool.PIC_DIR;
            File dir = new File(out_file_path);
            // The directory is created first so the camera has a place to write its output file.
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            // The path is kept in a field because the capture result is handled later in
            // onActivityResult.
            m_capturePath = CMTool.PIC_DIR + "/" + System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra("output", Uri.fromFile(new File(m_capturePath)));
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE);
        }
        else
        {
            toast("请确认已经插入SD卡");
        }
    }

    @Override
    public void onBtnCancel()
    {
        // RESULT_OK is set only when editing (m_Id was filled by the fetch) and a submit was
        // confirmed; publishing a new service leaves m_Id empty and sets no result.
        if (!StringUtils.isEmpty(m_Id) && m_isChange)
        {
            Intent intent = new Intent();
            this.setResult(RESULT_OK, intent);
        }
        super.onBtnCancel();
    }

    /**
     * Loads the stored record of the edited service by its uid and fills every form field, the
     * location fields and serviceid.
     */
    public void FetchFwtserviceId()
    {
        // Called only when m_entity is non-null, as loadData checks, because its uid is
        // dereferenced here.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtserviceId(m_entity.m_szUid, MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew()
        {
            @Override
            public void onSuccess(ArrayList jsonResults)
            {
                updateSuccessView();
                List<PublishedServer>  jsonProds = PublishedServer.parse(jsonResults);
                if (!StringUtils.isEmpty(jsonProds))
                {
                    // The first entry supplies the text fields and the service id; the second,
                    // when present, supplies the picture. This is read as soon as the list is not empty.
                    PublishedServer textProd = jsonProds.get(0);
                    PublishedServer picProd = jsonProds.size() > 1 ? jsonProds.get(1) : textProd;
                    // The picture URL comes from the passed entity, so resubmitting without
                    // choosing a new picture keeps the existing one.
                    m_Id = m_entity.m_szUid;
                    m_imsgeUrl = m_entity.m_szImage;
                    ImageLoaderUtil.defaultImage(m_headerView, picProd.m_pics);
                    m_textType.setText(textProd.m_kind1);
                    m_tvTitle.setText(textProd.m_name);
                    // Shown in the same comma-joined order that onActivityResult splits for a
                    // picked location.
                    m_textDescribe.setText(textProd.m_province+","+textProd.m_city+","+textProd.m_area);
                    m_szProvince = textProd.m_province;
                    m_szCity = textProd.m_city;
                    m_szRegion = textProd.m_area;
                    // The stored content is rendered as HTML, so the text view shows its formatted
                    // text rather than the raw markup.
                    m_textServerDescribe.setText(Html.fromHtml(textProd.m_content));
                    m_textPrice.setText(textProd.m_price);
                    // Needed by change, which sends it as the id of the record to update.
                    serviceid = textProd.m_uid;

                    try
                    {
                        // The price from the passed entity replaces the fetched price; if this
                        // throws, the fetched price stays shown.
                        m_textPrice.setText(String.valueOf(m_entity.m_szPrice));
                    }
                    catch (Exception err)
                    {
                    }
                }
            }

            @Override
            public void onFailure(String string)
            {
                // A toast is shown only when the failure string equals the empty-result code;
                // other failures are silent.
                if (string != null)
                {
                    if (string.equals(String.valueOf(Cmd.HttpResultEmpty)))
                    {
                        toast("获取失败");
                    }
                }

            }
        });
    }
   /**
    * Id of the service record being edited, set from the first fetched entry; it stays null for a
    * new service.
    */
   private String serviceid;
}
