/*
 * Shows the local user's profile and opens a separate editor activity for each field. It also
 * shows a QR "card" dialog and runs the avatar flow: default image, gallery or camera, then a
 * crop, after which the cropped bytes go to the server. It registers itself in initVariables as
 * the application's packet listener and unregisters in onDestroy; in between, OnC2SReceivedPacket
 * sends server replies to the header, user-info and picture handlers. State shared across these
 * steps: m_userInfo (reloaded on every resume), m_flag and m_szBigPath (set when a crop finishes
 * and read when header packets arrive), and the static camera temp file name.
 */
package cn.calmelio.activity.mine.info;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.dealhead.CropImageActivity;
import cn.calmelio.view.dealhead.ModifyAvatarDialog;

import com.google.zxing.WriterException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Map;

/**
 * Function：设置个人信息
 *
 */
public class SetUserInfoActivity extends BaseActivity implements
        IPacketNotify {
    /**
     * Kept for the whole lifetime so the same instance that registered this listener can remove it
     * in onDestroy, and so the handlers can reach the IM implementation.
     */
    private MyApplication m_application;
    private float m_fDp;
    private TextView m_TextNickname, m_TextRealname, m_TextGender,
            m_TextLocation, m_TextAddress, m_TextTelephone, m_TextCellphone,
            m_TextEmail, m_textTheme;
    private RelativeLayout m_layoutNicknameSet, m_layoutRealnameSet,
            m_layoutGenderSet, m_layoutLocationSet, m_layoutAddressSet,
            m_layoutTelephoneSet, m_layoutCellphoneSet, m_layoutEmailSet, m_layoutThemeSet;
    /**
     * Snapshot of the local user, replaced on each UpdateUserInfo call; while it is null the QR
     * card and region handlers do nothing.
     */
    private ImsUserInfo m_userInfo;

    public static final String IMAGE_PATH = CMTool.PIC_DIR;
    public static final File FILE_SDCARD = Environment
            .getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Camera output directory: doGoToPhone creates it on demand, and onActivityResult rebuilds the
     * same path to find the captured photo.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
            "images/screenshots");

    private ImageView m_headerView;
    private RelativeLayout m_layoutHeaderViewSet, m_layoutScan;

    /**
     * Request codes used by onActivityResult to tell the four child-activity results apart; each
     * launch uses exactly one of them.
     */
    private static final int FLAG_CHOOSE_DEFAULT = 4;//选择默认图片
    private static final int FLAG_CHOOSE_IMG = 5;//选择已有
    private static final int FLAG_CHOOSE_PHONE = 6;//拍照
    private static final int FLAG_MODIFY_FINISH = 7;//完成修改
    /**
     * Static, so the name set just before the camera starts is shared by every instance of this
     * activity in the process and can be read when the result comes back.
     */
    private static String m_szLocalTempImageFileName = "";
    /**
     * m_flag becomes true once a crop result is handled, and only then does onGetHeaderPhoto write
     * incoming header data to disk; m_isShowDlg stops a second QR card opening while one is
     * visible.
     */
    private boolean m_flag, m_isShowDlg;
    /**
     * Path of the full-size image returned by the crop step, uploaded once after the next header
     * packet and then set to null.
     */
    private String m_szBigPath;

    @Override
    public int getMainLayout() {
        return R.layout.activity_set_personal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means changes made in SetTextActivity, SetGenderActivity or
        // SetRegionActivity appear on return, since none of them are started for a result.
        UpdateUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initVariables, so the application stops delivering
        // packets to this activity once it is destroyed.
        m_application.RemovePacketNotifyListener(this);
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // From here on, server packets reach OnC2SReceivedPacket, which can happen before
        // initViews has found the views.
        m_application.AddPacketNotifyListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("个人信息");
        m_fDp = getResources().getDisplayMetrics().density;

        m_layoutNicknameSet = (RelativeLayout) findViewById(R.id.userset_nickname_layout);
        m_layoutRealnameSet = (RelativeLayout) findViewById(R.id.userset_realname_layout);
        m_layoutGenderSet = (RelativeLayout) findViewById(R.id.userset_gender_layout);
        m_layoutLocationSet = (RelativeLayout) findViewById(R.id.userset_location_layout);
        m_layoutAddressSet = (RelativeLayout) findViewById(R.id.userset_address_layout);
        m_layoutTelephoneSet = (RelativeLayout) findViewById(R.id.userset_telephone_layout);
        m_layoutCellphoneSet = (RelativeLayout) findViewById(R.id.userset_cellphone_layout);
        m_layoutEmailSet = (RelativeLayout) findViewById(R.id.userset_email_layout);
        m_layoutThemeSet = (RelativeLayout) findViewById(R.id.userset_theme_layout);

        m_layoutHeaderViewSet = (RelativeLayout) findViewById(R.id.userset_headview_layout);
        m_layoutScan = getViewById(R.id.set_scan_layout);

        m_headerView = (ImageView) findViewById(R.id.view_header);

        m_TextNickname = (TextView) findViewById(R.id.set_nickname_text);
        m_TextRealname = (TextView) findViewById(R.id.set_realname_text);
        m_TextGender = (TextView) findViewById(R.id.set_gender_text);
        m_TextLocation = (TextView) findViewById(R.id.set_location_text);
        m_TextAddress = (TextView) findViewById(R.id.set_address_text);
        m_TextTelephone = (TextView) findViewById(R.id.set_telephone_text);
        m_TextCellphone = (TextView) findViewById(R.id.set_cellphone_text);
        m_TextEmail = (TextView) findViewById(R.id.set_email_text);
        m_textTheme = (TextView) findViewById(R.id.set_theme);

        // Must come after every findViewById above, because InitListeners calls methods on the
        // layout fields without null checks.
        InitListeners();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    /**
     * 更新数据
     */
    private void UpdateUserInfo() {
        // If the application has no local user yet, every view keeps its current text.
        m_userInfo = m_application.GetLocalUserInfo();
        if (m_userInfo != null) {
            m_TextNickname.setText(m_userInfo.m_szNickName);
            m_TextRealname.setText(m_userInfo.m_szRealName);
            // Any gender value other than IMS_USER_GENDER_MAN is shown as female.
            m_TextGender.setText(m_userInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN ? "男" : "女");
            // The three parts are joined with no separator, e.g. province "A", city "B", region
            // "C" display as "ABC".
            m_TextLocation.setText(m_userInfo.m_szProvince
                    + m_userInfo.m_szCity + m_userInfo.m_szRegion);
            m_TextAddress.setText(m_userInfo.m_szAddress);
            m_TextTelephone.setText(m_userInfo.m_szTelephone);
            m_TextCellphone.setText(m_userInfo.m_szMobile);
            m_TextEmail.setText(m_userInfo.m_szEmail);
            m_textTheme.setText(m_userInfo.m_szTheme);

            ImageLoaderUtil.setHeader(m_headerView, m_userInfo);
        }
    }

    /**
     * One SetTextActivity edits every text field; sType goes in the "SET_TYPE" extra to choose
     * which field, and the new value reaches this screen through onResume, not a result.
     */
    private void OnShowSetTextActivity(short sType) {
        Intent intent = new Intent(SetUserInfoActivity.this,
                SetTextActivity.class);
        intent.putExtra("SET_TYPE", sType);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Gender has its own editor and needs no extras.
     */
    private void OnShowSetGenderActivity() {
        Intent intent = new Intent(SetUserInfoActivity.this,
                SetGenderActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Attaches a click handler to each settings row; the text rows differ only in the
     * SET_USERINFO_* constant they pass on.
     */
    private void InitListeners() {
        //昵称设置
        m_layoutNicknameSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetTextActivity(SetTextActivity.SET_USERINFO_NICKNAME);
            }
        });

        //姓名设置
        m_layoutRealnameSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetTextActivity(SetTextActivity.SET_USERINFO_REALNAME);
            }
        });

        //地址设置
        m_layoutAddressSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetTextActivity(SetTextActivity.SET_USERINFO_ADDRESS);
            }
        });

        //固话设置
        m_layoutTelephoneSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetTextActivity(SetTextActivity.SET_USERINFO_TELEPHONE);
            }
        });

        //手机设置
        m_layoutCellphoneSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetTextActivity(SetTextActivity.SET_USERINFO_CELLPHONE);
            }
        });

        //邮箱设置
        m_layoutEmailSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetTextActivity(SetTextActivity.SET_USERINFO_EMAIL);
            }
        });

        //主题设置
        m_layoutThemeSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetTextActivity(SetTextActivity.SET_USERINFO_THEME);
            }
        });

        //性别设置
        m_layoutGenderSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnShowSetGenderActivity();
            }
        });

        //打开二维码
        m_layoutScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both conditions must hold: a card already showing, or no loaded user, makes the
                // click a no-op.
                if (!m_isShowDlg && m_userInfo != null) {
                    View viewScan = LayoutInflater.from(SetUserInfoActivity.this)
                            .inflate(R.layout.scan_dialog, null);
                    ImageView imageView = (ImageView) viewScan.findViewById(R.id.image_scan);
                    ImageView userHeaderView = (ImageView) viewScan.findViewById(R.id.view_header);
                    TextView m_textAccount = getViewById(viewScan, R.id.text_account);
                    TextView m_textNickname = getViewById(viewScan, R.id.text_nickname);
                    TextView m_textRealName = getViewById(viewScan, R.id.text_real_name);

                    if (m_userInfo != null) {
                        ImageLoaderUtil.setHeader(userHeaderView, m_userInfo);
                        m_textAccount.setText("账号：" + m_userInfo.m_szUserName);
                        m_textNickname.setText("昵称：" + m_userInfo.m_szNickName);
                        m_textRealName.setText("实名：" + m_userInfo.m_szRealName);
                    }

                    // The QR bitmap is cached per user under PIC_DIR/user/<id>-scan.bmp; if that
                    // file exists it is shown without being generated again. m_userInfo is known
                    // to be set here, since the card opens only when it is loaded.
                    String fileName = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "user",
                            m_userInfo.m_ulUserID, "scan");
                    File fileSaveFile = new File(fileName);
                    Bitmap bitmap;
                    // A cached file is decoded directly; otherwise the code is generated from the
                    // user id, saved for next time, then shown. On WriterException the image stays
                    // empty but the dialog still opens.
                    if (fileSaveFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(fileName);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        try {
                            bitmap = CMTool.Create2DCode(SetUserInfoActivity.this,
                                    "http://app.example/?userid=" + m_userInfo.m_ulUserID);
                            CMTool.saveUserBitmap(bitmap, m_userInfo.m_ulUserID);
                            imageView.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }

                    // The dialog is created empty and shown first; its window content is replaced
                    // with viewScan afterwards.
                    Dialog cardDLG = new AlertDialog.Builder(SetUserInfoActivity.this)
                            .create();
                    cardDLG.show();
                    m_isShowDlg = true;
                    //可取消，点击取消
                    cardDLG.setCancelable(true);
                    cardDLG.setCanceledOnTouchOutside(true);
                    // Back, a touch outside and other closing paths all end in dismiss, so this
                    // listener re-enables the card in every case.
                    cardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            m_isShowDlg = false;
                        }
                    });
                    cardDLG.getWindow().setContentView(viewScan);
                }
            }
        });

        //省市区设置
        m_layoutLocationSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current province, city and region are passed as extras, presumably so the
                // picker can start from them.
                if (m_userInfo == null) {
                    return;
                }
                Intent intent = new Intent(SetUserInfoActivity.this,
                        SetRegionActivity.class);
                intent.putExtra("province", m_userInfo.m_szProvince);
                intent.putExtra("city", m_userInfo.m_szCity);
                intent.putExtra("region", m_userInfo.m_szRegion);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });

        //头像设置
        m_layoutHeaderViewSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each of the three options dismisses the dialog first and then starts a child
                // activity with its own request code, handled in onActivityResult.
                ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(SetUserInfoActivity.this) {

                    @Override
                    public void doGoToDefault() {//默认图标
                        dismiss();
                        Intent intent = new Intent(SetUserInfoActivity.this,
                                DefaultImageActivity.class);
                        startActivityForResult(intent, FLAG_CHOOSE_DEFAULT);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }

                    @Override
                    public void doGoToImg() {  //从相册选择
                        dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FLAG_CHOOSE_IMG);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }

                    @Override
                    public void doGoToPhone() {//手机拍照
                        dismiss();
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            try {
                                // The name is the current time in milliseconds plus ".png", e.g.
                                // getTime() 123456 gives "123456.png", so each capture gets a new
                                // file.
                                m_szLocalTempImageFileName = "";
                                m_szLocalTempImageFileName = String
                                        .valueOf((new Date()).getTime())
                                        + ".png";
                                File filePath = FILE_PIC_SCREENSHOT;
                                if (!filePath.exists()) {
                                    // The directory must exist before the camera app is asked to
                                    // write into it.
                                    filePath.mkdirs();
                                }
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                File f = new File(filePath,
                                        m_szLocalTempImageFileName);
                                Uri u = Uri.fromFile(f);
                                intent.putExtra("orientation", 0);
                                // EXTRA_OUTPUT makes the camera write the full image to this file,
                                // so the result branch rebuilds the path from
                                // m_szLocalTempImageFileName and does not read the returned
                                // intent.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                startActivityForResult(intent, FLAG_CHOOSE_PHONE);
                                overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                };
                modifyAvatarDialog.show();
                // The title is centred and sized at 25 dip (AbsoluteSizeSpan with dip set to
                // true), with both spans covering the whole string.
                AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String dTitle = "请选择图片";
                builder.append(dTitle);
                builder.setSpan(span, 0, dTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span_size, 0, dTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                modifyAvatarDialog.setTitle(builder);
                modifyAvatarDialog.show();
            }
        });
    }



    /**
     * 服务器返回包处理
     */
    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        // Only packets in the "XNS_IM" namespace are handled; other namespaces and unknown
        // commands are ignored. SET_PICTURE only redraws the header from the current m_userInfo.
        final String szXNS = InCmdPacket.GetXns();
        final String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("GET_HEADER_PHOTO")) {
                onGetHeaderPhoto(InCmdPacket);
            } else if (szCmd.equals("SET_USERINFO")) {
                OnSetUserInfo(InCmdPacket);
            } else if (szCmd.equals("SET_PICTURE")) {
                ImageLoaderUtil.setHeader(m_headerView, m_userInfo);
            }
        }
    }

    /**
     * 获取头像
     *
     * @param inCmdPacket
     */
    private void onGetHeaderPhoto(CmdPacket inCmdPacket) {
        // The sender id and the "headerphoto" attribute together build the file name in RecvData.
        long ulUserId = inCmdPacket.GetFromUID();
        long ulHeaderPhoto = inCmdPacket.GetAttribUL("headerphoto");

        ByteBuffer bb = inCmdPacket.GetAttribDT();
        // Payloads are ignored until a crop has finished in this activity instance.
        if (m_flag&&bb != null) {
            RecvData(bb, ulHeaderPhoto, ulUserId);
        }

        // After a header packet arrives, the full-size image from the last crop is uploaded as
        // well; m_szBigPath is then cleared, so it is uploaded only once.
        if (m_szBigPath != null && m_szBigPath.length() > 0) {
            uploadBigHeader();
            m_szBigPath = null;
        }
    }

    /**
     * 上传原图
     */
    private void uploadBigHeader() {
        File bmpFile = new File(m_szBigPath);
        UploadFileUtil.UploadBigHeaderImage(bmpFile.getPath(), new ResultStringCallBack() {

            @Override
            public void onSuccess(Map<String, String> map) {
            }

            @Override
            public void onFailure(String string) {
            }
        });
    }

    /**
     * Writes a received header image to PIC_DIR/<local user id>/<sender id>-<headerphoto>.bmp,
     * e.g. sender 42 with photo 1001 gives "42-1001.bmp", and redraws the header if the sender is
     * the local user.
     */
    public void RecvData(ByteBuffer bb, long ulHeaderPhoto, long ulUserId) {
        ((Buffer) bb).flip();
        ((Buffer) bb).limit(bb.capacity());
        bb.order(ByteOrder.LITTLE_ENDIAN);

        // array() returns the whole backing array, so every byte of it is written regardless of
        // the position and limit set above.
        byte[] data = bb.array();

        BufferedOutputStream m_bufferedOS;

        // Subdirectories are keyed by m_userInfo's id, so this needs m_userInfo to be loaded when
        // a header packet arrives.
        File m_fileDownload = new File(CMTool.PIC_DIR, "" + m_userInfo.m_ulUserID);
        if (!m_fileDownload.exists()) {
            m_fileDownload.mkdirs();
        }

        File fileDownload = new File(m_fileDownload, "" + ulUserId + "-" + ulHeaderPhoto + ".bmp");

        // An existing file is never overwritten; a repeat of the same id and photo number only
        // triggers the redraw.
        if (!fileDownload.exists()) {
            try {
                // Append mode changes nothing here, because this branch runs only when the file
                // does not exist yet.
                m_bufferedOS = new BufferedOutputStream(new FileOutputStream(fileDownload, true));
                m_bufferedOS.write(data);
                m_bufferedOS.close();

                if (m_application.GetLocalUserID() == ulUserId) {
                    ImageLoaderUtil.setHeader(m_headerView, m_userInfo);
                }

            } catch (Exception e) {
                // On a write error the stack trace is printed and the header is not redrawn.
                e.printStackTrace();
            }
        } else {
            if (m_application.GetLocalUserID() == ulUserId) {
                ImageLoaderUtil.setHeader(m_headerView, m_userInfo);
            }
        }
    }

    /**
     * Parses the packet into a fresh object only to read its user id; the screen is then reloaded
     * from the application's local copy, not from the parsed one.
     */
    private void OnSetUserInfo(CmdPacket InCmdPacket) {
        ImsUserInfo imsUserInfo = new ImsUserInfo();
        m_application.m_IMCImpl.PopCmdPacketToUserInfo(InCmdPacket, imsUserInfo);

        if (imsUserInfo.m_ulUserID == m_application.GetLocalUserID()) {
            UpdateUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if ((requestCode == FLAG_CHOOSE_DEFAULT)//选择默认头像
                && (resultCode == RESULT_OK)) {
            if (data != null) {
                // If the extra is absent the index defaults to 0; the server's SET_PICTURE reply
                // then redraws the header.
                int nuHeadIcon = data.getIntExtra("headerphoto", 0);
                //选择默认头像
                m_application.m_IMCImpl.SetPicture(nuHeadIcon);
            }
        } else if ((requestCode == FLAG_CHOOSE_IMG)//选择相册图片
                && (resultCode == RESULT_OK)) {
            if (data != null) {
                Uri uri = data.getData();

                // A URI with an authority is resolved to a file path via the MediaStore DATA
                // column; one without (such as a file URI) has its path passed to the cropper
                // directly.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    // A null cursor or an empty result both show the "not found" toast and skip
                    // cropping.
                    if (null == cursor) {
                        toast("图片没找到");
                    } else if (!cursor.moveToFirst()) {
                        cursor.close();
                        toast("图片没找到");
                    } else {
                        // The cursor is known to have a first row here.
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();

                        Intent intent = new Intent(
                                SetUserInfoActivity.this,
                                CropImageActivity.class);
                        intent.putExtra("path", (path));
                        // The cropper receives the user id as a string, both here and in the other
                        // two launch branches.
                        intent.putExtra("userid", "" + m_application.GetLocalUserID());
                        startActivityForResult(intent, FLAG_MODIFY_FINISH);
                    }
                } else {
                    Intent intent = new Intent(
                            SetUserInfoActivity.this,
                            CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    intent.putExtra("userid", "" + m_application.GetLocalUserID());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if ((requestCode == FLAG_CHOOSE_PHONE)//从拍照中选择图片
                && (resultCode == RESULT_OK)) {
            // The photo path is rebuilt from the static temp name set in doGoToPhone, since the
            // camera wrote there.
            File f = new File(FILE_PIC_SCREENSHOT,
                    m_szLocalTempImageFileName);
            Intent intent = new Intent(SetUserInfoActivity.this,
                    CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            intent.putExtra("userid", "" + m_application.GetLocalUserID());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if ((requestCode == FLAG_MODIFY_FINISH) && (resultCode == RESULT_OK)) {
            if (null != data) {
                // Set before sending, so header packets received from now on are written to disk
                // by onGetHeaderPhoto.
                m_flag = true;
                String path = data.getStringExtra("path");
                m_szBigPath = data.getStringExtra("bigpath");
                try {
                    File file = new File(path);
                    FileInputStream fis = new FileInputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int readNum;
                    try {
                        // Reads the cropped file in 1024-byte chunks; a read error ends the loop
                        // silently and sends whatever was read so far.
                        while ((readNum = fis.read(buf)) != -1) {
                            bos.write(buf, 0, readNum);
                        }
                    } catch (IOException e) {
                    }

                    byte[] bytes = bos.toByteArray();
                    // The buffer is sized exactly to the file, e.g. a 3,000-byte crop gives a
                    // 3,000-byte buffer filled by the single put.
                    ByteBuffer bbToSend = ByteBuffer.allocate(bytes.length);
                    bbToSend.order(ByteOrder.LITTLE_ENDIAN);
                    bbToSend.put(bytes);

                    // The current time from CMTool serves as the header photo number sent with the
                    // bytes.
                    long ulHeaderPhoto = CMTool.getCurrentTime();
                    m_application.m_IMCImpl.SetHeaderPhoto(bbToSend, ulHeaderPhoto);

                } catch (Exception e) {
                    // A missing cropped file ends up here, and nothing is sent to the server.
                    System.out.println(e);
                }
            }
        }
        //跳转登陆界面
        else if (resultCode == 100) {
            // resultCode 100 from any request opens the login screen and closes this one, but only
            // when none of the branches above matched.
            startActivity(new Intent(this, LoginActvity.class));
            finish();
        }
    }
}
