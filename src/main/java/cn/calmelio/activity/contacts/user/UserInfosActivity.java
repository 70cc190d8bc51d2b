/*
 * Shows one contact's profile page and the actions available for that contact. The user parcel
 * from the launching intent sets the initial state: a local friendship check picks which action
 * row is visible, either chat and calls or chat-only and add-friend. loadData then asks the server
 * for the user's base info, and OnFetchUserBaseInfo rebuilds m_imsUserInfo from each returned
 * packet, fills the fields, hides rows with empty values and attaches the click handlers. Those
 * handlers all read the shared m_imsUserInfo when clicked, so they act on the most recently
 * fetched copy. A QR business-card dialog is cached as a bitmap file per user, and a
 * "DeleteFriend" event naming this user closes the page.
 */
package cn.calmelio.activity.contacts.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.BigImageViewActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.RoundImageView;
import cn.calmelio.viewModel.UtilModel;

import com.google.zxing.WriterException;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class UserInfosActivity extends BaseActivity {
    private MyApplication m_application;
    private TextView m_textNickName;
    private TextView m_textMobile;
    private TextView m_textChat;
    private TextView m_textFaceChat;
    private TextView m_textVoiceChat;
    private TextView m_textOnlyChat;
    private TextView m_textTime;// 上次登录时间
    private TextView m_textType;
    private TextView m_textPhone;// 电话
    private TextView m_textTheme;// 主题
    private TextView m_textMail;// 邮箱
    private TextView m_textAddress;// 地址
    private TextView m_textAlladd;
    private LinearLayout m_layoutFriendChat;
    private LinearLayout m_layoutOnlyChat;
    /**
     * Raw value of the "stranger" intent extra. Only the exact string "stranger" marks the user as
     * a stranger; null or any other value is treated as a normal contact.
     */
    private String m_bIsStranger;
    /**
     * Starts as the parcel from the intent and is replaced by a new object for every packet the
     * fetch returns.
     */
    private ImsUserInfo m_imsUserInfo;
    /**
     * Keeps showDialog from stacking a second card dialog. It is set right after the dialog is
     * shown and cleared only by that dialog's dismiss listener.
     */
    private boolean m_isShowDlg = false;
    private RoundImageView m_userHeaderView;
    private ImageView m_imgScan;
    private LinearLayout m_layoutMobile;
    private LinearLayout m_layoutPhone;
    private TextView m_textAddFriend;

    @Override
    public int getMainLayout() {
        return R.layout.activity_connect_user;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // The extra may be absent, leaving null; action_Right1Image tests it with
        // StringUtils.isEmpty before calling equals, so null is safe there.
        m_bIsStranger = getIntent().getStringExtra("stranger");
        // The user passed under "cn.calmelio.ImsUserInfo" seeds the page; onEventMainThread and the
        // click handlers read it without a null check.
        m_imsUserInfo = getIntent().getExtras().getParcelable("cn.calmelio.ImsUserInfo");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.icon_info_setting);
        setTitle("用户详情");

        m_textNickName = getViewById(R.id.text_nickname);
        m_textMobile = getViewById(R.id.text_mobile);
        m_userHeaderView = getViewById(R.id.image_header);
        m_textChat = getViewById(R.id.btn_chat);
        m_textFaceChat = getViewById(R.id.btn_face_chat);
        m_textVoiceChat = getViewById(R.id.btn_voice_chat);
        m_imgScan = getViewById(R.id.image_scan);
        m_layoutMobile = getViewById(R.id.layout_mobile);
        m_layoutPhone = getViewById(R.id.layout_phone);
        m_textTime = getViewById(R.id.text_last_on);// 上次登录时间
        m_textType = getViewById(R.id.text_type);
        m_textPhone = getViewById(R.id.text_phone);// 电话
        m_textTheme = getViewById(R.id.text_theme);// 主题
        m_textMail = getViewById(R.id.text_mail);// 邮箱
        m_textAddress = getViewById(R.id.text_address);// 地址
        m_textAlladd = getViewById(R.id.text_all_address);
        m_layoutFriendChat = getViewById(R.id.layout_is_friend);
        m_layoutOnlyChat = getViewById(R.id.layout_not_friend);
        m_textOnlyChat = getViewById(R.id.btn_only_chat);
        m_textAddFriend = getViewById(R.id.btn_add_friend);
        // Friendship is read from the local IM state once, at view creation. The fetch path never
        // changes these two layouts again, so the visible row stays as chosen here for the page's
        // lifetime.
        boolean bIsFriend = m_application.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID);
        if (bIsFriend == false) {
            m_layoutOnlyChat.setVisibility(View.VISIBLE);
            m_layoutFriendChat.setVisibility(View.GONE);
        } else {
            m_layoutOnlyChat.setVisibility(View.GONE);
            m_layoutFriendChat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void action_Right1Image(View v) {
        // Both gates must pass to open settings. For example, a missing extra with IsMyFriend true
        // opens settings; an extra equal to "stranger" shows the friends-only toast without
        // checking friendship.
        if (StringUtils.isEmpty(m_bIsStranger) || !m_bIsStranger.equals("stranger")) {
            boolean bIsFriend = m_application.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID);
            if (bIsFriend) {
                Intent intent = new Intent(this, UserInfoSettingActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current m_imsUserInfo, which after a successful fetch is the copy
                // rebuilt from the server packet, not the launching parcel.
                bundle.putParcelable("cn.calmelio.ImsUserInfo", m_imsUserInfo);
                intent.putExtras(bundle);
                jumpActivity(intent);
            } else {
                toast("仅好友可进行好友设置！");
            }
        } else {
            toast("仅好友可进行好友设置！");
        }
    }

    /**
     * Builds and shows the business-card dialog: the avatar, account, nickname and real name, plus
     * a QR image taken from the bitmap cache or generated on demand.
     */
    private void showDialog() {
        if (!m_isShowDlg) {
            View viewScan = LayoutInflater.from(this).inflate(R.layout.scan_dialog, null);
            ImageView imageView = (ImageView) viewScan.findViewById(R.id.image_scan);

            ImageView userHeaderView = (ImageView) viewScan.findViewById(R.id.view_header);
            TextView m_textAccount = getViewById(viewScan, R.id.text_account);
            TextView m_textNickname = getViewById(viewScan, R.id.text_nickname);
            TextView m_textRealName = getViewById(viewScan, R.id.text_real_name);
            if (m_imsUserInfo != null) {
                ImageLoaderUtil.setHeader(userHeaderView, m_imsUserInfo);
                m_textAccount.setText("账号：" + m_imsUserInfo.m_szUserName);
                m_textNickname.setText("昵称：" + m_imsUserInfo.m_szNickName);
                m_textRealName.setText("实名：" + m_imsUserInfo.m_szRealName);
            }
            // The cache path is built from the user id. For example, user id 42 gives
            // CMTool.PIC_DIR + "/user/42-scan.bmp".
            String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "user", m_imsUserInfo.m_ulUserID, "scan");
            File file = new File(path);
            // A cached bitmap is reused as is. Otherwise a QR code for the URL carrying the user
            // id is generated, handed to CMTool.saveUserBitmap and shown.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                imageView.setImageBitmap(bitmap);
            } else {
                try {
                    Bitmap bitmap = CMTool.Create2DCode(this, "http://qr.example/?userid=" + m_imsUserInfo.m_ulUserID);
                    CMTool.saveUserBitmap(bitmap, m_imsUserInfo.m_ulUserID);
                    imageView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            // The dialog is created with no content. The card view is set on its window after
            // show(), because AlertDialog installs its own layout when it is first shown and would
            // replace content set earlier.
            Dialog cardDLG = new AlertDialog.Builder(this).create();
            cardDLG.show();
            // Back and outside-touch cancels also dismiss the dialog, so the listener below resets
            // the flag in every close path.
            m_isShowDlg = true;
            cardDLG.setCancelable(true);
            cardDLG.setCanceledOnTouchOutside(true);
            cardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    m_isShowDlg = false;
                }
            });
            cardDLG.getWindow().setContentView(viewScan);
        }
    }

    /**
     * Closes the page with the slide animation; the chat button calls this after opening the
     * private chat.
     */
    public void finishPage() {
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void loadData() {
        // With no user from the intent, no request is made and the page keeps only the row
        // visibility chosen in initViews.
        if (m_imsUserInfo != null) {
            FetchUserBaseInfo(m_imsUserInfo.m_ulUserID);
        }
    }

    @Subscribe
    public void onEventMainThread(EventBaseModel model) {
        if (model != null) {
            if (model.getMsg() != null && model.getMsg().equals("DeleteFriend")) {
                // The event data is compared as a string, so user id 42 matches only data equal to
                // "42".
                if (model.getData() != null && model.getData().equals("" + m_imsUserInfo.m_ulUserID)) {
                    finish();
                }
            }
        }
    }

    /**
     * Runs the server request through UtilModel.FetchList. The response array is turned into
     * CmdPackets, and each packet is applied in order. With several packets, the last one
     * determines m_imsUserInfo and the shown fields. On failure the page only switches to its
     * loaded state and keeps whatever it already shows.
     */
    private void FetchUserBaseInfo(long m_ulUserID){
        Call<Object> call = UtilHttpRequest.getIUserResource().FetchUserInfo(m_ulUserID);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<CmdPacket> list = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                // An empty list applies nothing, and on this path updateSuccessView is then never
                // called.
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = list.get(i);
                    OnFetchUserBaseInfo(cmdPacket);
                }
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
            }
        });
    }

    /**
     * Applies one server packet: it marks the page loaded, replaces m_imsUserInfo, fills or hides
     * each field, and attaches every click handler that depends on the user.
     */
    private void OnFetchUserBaseInfo(CmdPacket cmdPacket) {
        updateSuccessView();
        // Only the launching parcel being null skips this. Once set, the object is rebuilt from
        // the packet alone, so no field of the previous object survives.
        if (m_imsUserInfo != null) {
            m_imsUserInfo = new ImsUserInfo(cmdPacket);
            m_textNickName.setText(m_imsUserInfo.m_szNickName);
            if (StringUtils.isEmpty(m_imsUserInfo.m_szMobile)) {
                // Hides the whole row by layout id. No branch makes it VISIBLE again, so a later
                // packet that does carry a mobile number only sets text in a hidden row.
                getViewById(R.id.layout_mobile).setVisibility(View.GONE);
            } else {
                m_textMobile.setText(m_imsUserInfo.m_szMobile);
            }
            ImageLoaderUtil.setHeader(m_userHeaderView, m_imsUserInfo);
            // A null or empty date shows the never-logged-in text instead of a blank.
            if (m_imsUserInfo.m_szDate == null || m_imsUserInfo.m_szDate.length() == 0) {
                m_textTime.setText("从未登录");
            } else {
                m_textTime.setText(m_imsUserInfo.m_szDate);
            }
            // The type field is cleared on every packet, whatever the server sent.
            m_textType.setText("");
            if (StringUtils.isEmpty(m_imsUserInfo.m_szTelephone)) {
                getViewById(R.id.layout_phone).setVisibility(View.GONE);
            } else {
                m_textPhone.setText(m_imsUserInfo.m_szTelephone);
            }
            if (StringUtils.isEmpty(m_imsUserInfo.m_szTheme)) {
                // Unlike the other fields, an empty theme hides only the text view, not an
                // enclosing row.
                m_textTheme.setVisibility(View.GONE);
            } else {
                m_textTheme.setText(m_imsUserInfo.m_szTheme);
            }
            if (StringUtils.isEmpty(m_imsUserInfo.m_szEmail)) {
                getViewById(R.id.layout_mail).setVisibility(View.GONE);
            } else {
                m_textMail.setText(m_imsUserInfo.m_szEmail);
            }
            // An empty address hides both address rows. An empty position then hides
            // layout_all_address again, so that row stays visible only when both values are
            // present. For example, address "A" with an empty position shows layout_address only.
            if (StringUtils.isEmpty(m_imsUserInfo.m_szAddress)) {
                getViewById(R.id.layout_all_address).setVisibility(View.GONE);
                getViewById(R.id.layout_address).setVisibility(View.GONE);
            } else {
                m_textAddress.setText(m_imsUserInfo.m_szAddress);
            }
            if (StringUtils.isEmpty(m_imsUserInfo.m_szPosition)) {
                getViewById(R.id.layout_all_address).setVisibility(View.GONE);
            } else {
                m_textAlladd.setText(m_imsUserInfo.m_szPosition);
            }
            // Listeners are attached only here, so before a packet arrives, taps on the QR icon,
            // avatar, phone rows and action buttons do nothing. Each later packet replaces them.
            m_imgScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
            m_userHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the avatar viewer with the user id and both header photo ids, with
                    // isBig set to true.
                    Intent intent = new Intent(UserInfosActivity.this, BigImageViewActivity.class);
                    intent.putExtra("userid", m_imsUserInfo.m_ulUserID);
                    intent.putExtra("headerphoto", m_imsUserInfo.m_ulHeaderPhoto);
                    intent.putExtra("userheader", m_imsUserInfo.m_ulUserHeader);
                    intent.putExtra("isBig", true);
                    intent.putExtras(intent);
                    jumpActivity(intent);
                }
            });

            // The row needs a non-empty telephone at click time. The confirmation names the
            // contact by nickname.
            m_layoutPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(m_imsUserInfo.m_szTelephone)) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UserInfosActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("打电话给" + m_imsUserInfo.m_szNickName + "？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only opens the dialer with the number filled in. It
                                // does not place the call, so no call permission is required.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m_imsUserInfo.m_szTelephone));
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(true);
                        android.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });

            // Same confirm-then-dial flow as the phone row, but using the mobile number.
            m_layoutMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(m_imsUserInfo.m_szMobile)) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UserInfosActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("打电话给" + m_imsUserInfo.m_szNickName + "？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m_imsUserInfo.m_szMobile));
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(true);
                        android.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });

            m_textChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric user id, turned into a string, is the chat target id. The page
                    // then closes with finishPage.
                    RongIM.getInstance().startPrivateChat(UserInfosActivity.this, m_imsUserInfo.m_ulUserID + "", m_imsUserInfo.m_szNickName);
                    finishPage();
                }
            });
            m_textFaceChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A session whose active time is above zero means a call is already running,
                    // so a new call is refused with a toast.
                    RongCallSession profile = RongCallClient.getInstance().getCallSession();
                    if (profile != null && profile.getActiveTime() > 0) {
                        toast(getString(R.string.rc_voip_call_start_fail));
                    } else {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        // A call starts only when an active network exists and is both connected
                        // and available; otherwise an error toast is shown.
                        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
                            // The implicit video-call action is limited to this app by setPackage.
                            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
                            // application context, not an activity.
                            Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
                            intent.putExtra("targetId", m_imsUserInfo.m_ulUserID + "");
                            intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage(getPackageName());
                            getApplicationContext().startActivity(intent);
                        } else {
                            toast(getString(R.string.rc_voip_call_network_error));
                        }
                    }
                }
            });
            m_textVoiceChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same in-call and network checks as the video button, but it starts the
                    // audio-call action from the activity itself.
                    RongCallSession profile = RongCallClient.getInstance().getCallSession();
                    if (profile != null && profile.getActiveTime() > 0) {
                        Toast.makeText(UserInfosActivity.this, getString(R.string.rc_voip_call_start_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();

                        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
                            Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
                            intent.putExtra("targetId", m_imsUserInfo.m_ulUserID + "");
                            intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage(getPackageName());
                            startActivity(intent);
                        } else {
                            Toast.makeText(UserInfosActivity.this, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            m_textOnlyChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat-only button shown for non-friends hands the user id to
                    // CMTool.jumpContact.
                    CMTool.jumpContact(UserInfosActivity.this, m_imsUserInfo.m_ulUserID);
                }
            });
            m_textAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The self check comes first, so your own profile never reaches the friendship
                    // check or the request dialog.
                    if (m_imsUserInfo.m_ulUserID == m_application.GetLocalUserID()) {
                        toast("不能加自己为好友！");
                    } else {
                        boolean bIsFrend = m_application.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID);
                        if (bIsFrend == true) {
                            toast("你与对方已是好友");
                        } else {
                            final EditText input = new EditText(UserInfosActivity.this);
                            input.setHint("最多30字");
                            // LengthFilter stops input at 30 characters, matching the hint.
                            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                            AlertDialog.Builder builder = new AlertDialog.Builder(UserInfosActivity.this);
                            builder.setTitle("备注信息").setIcon(android.R.drawable.ic_dialog_info).setView(input)
                                    .setNegativeButton("取消", null);
                            builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the request with the typed remark, which may be empty.
                                    // The sent notice is shown right away, without waiting for any
                                    // server result.
                                    m_application.m_IMCImpl.AddFriend(m_imsUserInfo.m_ulUserID, input.getText().toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInfosActivity.this);
                                    builder.setMessage("已发送好友请求");
                                    builder.setPositiveButton("确认", null);
                                    builder.create();
                                    builder.show();
                                }
                            });
                            builder.show();
                        }
                    }
                }
            });
        }
    }
}
