/*
 * Shows another user's profile and business card, and lets the viewer copy it, import it into the
 * phone's contacts, add the user as a friend, open a chat, clear chat history or show a QR code.
 * initVariables takes the user info and user id from the intent. initViews binds the views, picks
 * the friend or non-friend layout and starts loading. With user info present, loadData sends an
 * HTTP card request whose result goes to OnFetchUserCard. With only an id, a base-info request is
 * sent and the reply, routed through OnC2SReceivedPacket to OnFetchUserBaseInfo, rebuilds
 * m_imsUserInfo and then requests the card. A scroll listener fades the title bar in, and a touch
 * handler snaps the page to fixed offsets after scrolling stops.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.user.UpdateFriendGroupActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.db.DBMgr;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.ObservableScrollView;
import cn.calmelio.view.RoundImageView;
import cn.calmelio.viewModel.UtilModel;

import com.google.zxing.WriterException;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;

public class UserCardActivity extends BaseActivity {

    /**
     * Application instance, used here for the IM core (m_IMCImpl), user lookup by id and the local
     * user id.
     */
    private MyApplication m_app;

    /**
     * May be null when the activity was started with only a user id. It is replaced by a
     * packet-built object in OnFetchUserBaseInfo, and by the cached entry each time the QR dialog
     * opens.
     */
    private ImsUserInfo m_imsUserInfo; // 点击头像的那个用户信息

    /**
     * When true, the back button finishes with result code 100 so the caller can see that history
     * was cleared.
     */
    private boolean m_bClearAllData = false; // 清空所有的聊天记录

    private ImageView m_imageScan;
    private Button m_btnBack;
    private RoundImageView m_userHeader; // 用户头像
    private TextView m_textRealName; // 姓名
    private TextView m_textPosition; // 职位
    private TextView m_textCompany; // 单位
    private TextView m_textTheme; // 业务交流主题
    private TextView m_textGender; // 性别
    private TextView m_textLocation; // 省市区

    private TextView m_textMobile; // 手机
    private TextView m_textEmail; // email
    private TextView m_textAddress; // 详细地址
    private TextView m_textTelephone; // 固定电话

    private TextView m_textCompanyIndustry; // 公司行业
    private TextView m_textCompanyAddress; // 公司地址

    private TextView m_textCardAddress; // 名片上的地址
    private TextView m_textCardCompany; // 名片上的公司
    private TextView m_textCardMobile; // 名片上的电话
    private TextView m_textCardName; // 名片上的姓名
    private TextView m_textCardPosition; // 名片上的职位

    private Button m_btnSaveToClipboard; // 复制到剪贴板
    private Button m_btnImportToContact; // 导入到联系人
    private Button m_btnAdd; // 加为好友
    private Button m_btnChat; // 聊天

    private TextView m_textCardShow; // 微名片
    private LinearLayout m_layoutCard;

    private RelativeLayout m_layoutClearChat;
    private RelativeLayout m_layoutMobile; // 非好友时隐藏
    private RelativeLayout m_layoutEmail; // 非好友时隐藏
    private RelativeLayout m_layoutCompany; // 非好友时隐藏
    private RelativeLayout m_layoutTheme; // 非好友时隐藏
    private RelativeLayout m_layoutGender; // 非好友时隐藏
    private RelativeLayout m_layoutAddress; // 非好友时隐藏
    private RelativeLayout m_layoutRemind; // 非好友时显示

    private RelativeLayout m_layoutFriendMore;
    private RelativeLayout m_layoutNoFriendMore;
    private RelativeLayout m_layoutUpdateFriendGroup; // 更换好友分组
    private RequestQueue m_queue;// 请求队列
    /**
     * Taken from the "userid" extra, defaulting to 0. It is the fallback id when m_imsUserInfo is
     * null, and OnFetchUserBaseInfo only accepts a reply when this is non-zero and matches.
     */
    private long m_ulUserId;

    private ObservableScrollView scrollview;
    /**
     * Target scroll offset in pixels, read by runnable at the moment it runs, so handleStop sets
     * it just before posting.
     */
    private int scrollToY;
    private RelativeLayout mainRL;

    // 滚动到 scrollToY 指定的位置
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scrollview.scrollTo(0, scrollToY);
        }
    };

    /**
     * Value of the "stranger" extra, read in initVariables and read again in OnFetchUserBaseInfo.
     */
    private String stranger;
    @Override
    public int getMainLayout() {
        return R.layout.activity_user_card;
    }

    /**
     * Keeps a second QR dialog from opening. It is set when the dialog is built and cleared by the
     * dialog's dismiss listener.
     */
    private boolean m_bIsShowScan = false;

    @Override
    protected void initVariables() {
        m_app=(MyApplication) getApplication();
        // Parcelable user info stored under the "cn.calmelio.ImsUserInfo" key. Its absence selects
        // the id-only path in initViews.
        m_imsUserInfo = (ImsUserInfo) getIntent().getParcelableExtra("cn.calmelio.ImsUserInfo");
        // Falls back to 0 when the extra is missing. That value never matches in
        // OnFetchUserBaseInfo.
        m_ulUserId = getIntent().getLongExtra("userid",0);
        stranger=getIntent().getExtras().getString("stranger");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mainRL = (RelativeLayout)findViewById(R.id.mainRL);
        m_btnBack = (Button) findViewById(R.id.button_back);
        m_userHeader = (RoundImageView) getViewById(R.id.iv_pic);
        m_textRealName = (TextView) findViewById(R.id.text_name);
        m_textPosition = (TextView) findViewById(R.id.text_position);
        m_textCompany = (TextView) findViewById(R.id.text_company);
        m_textMobile = (TextView) findViewById(R.id.text_mobile);
        m_textTelephone = (TextView) findViewById(R.id.text_phone);
        m_textEmail = (TextView) findViewById(R.id.text_email);
        m_textCompanyIndustry = (TextView) findViewById(R.id.text_company_industry);
        m_textCompanyAddress = (TextView) findViewById(R.id.text_company_address);
        m_textTheme = (TextView) findViewById(R.id.text_theme);
        m_textGender = (TextView) findViewById(R.id.text_gender);
        m_textLocation = (TextView) findViewById(R.id.text_location);
        m_textAddress = (TextView) findViewById(R.id.text_address);
        m_textCardName = (TextView) findViewById(R.id.card_name);
        m_textCardMobile = (TextView) findViewById(R.id.card_mobile);
        m_textCardCompany = (TextView) findViewById(R.id.card_company);
        m_textCardPosition = (TextView) findViewById(R.id.card_position);
        m_textCardAddress = (TextView) findViewById(R.id.card_address);
        m_textCardShow = (TextView) findViewById(R.id.showtext);
        m_btnSaveToClipboard = (Button) findViewById(R.id.btn_save);
        m_btnImportToContact = (Button) findViewById(R.id.btn_import);
        m_btnAdd = (Button) findViewById(R.id.btn_add);
        m_btnChat = (Button) findViewById(R.id.btn_chat);
        m_layoutUpdateFriendGroup = (RelativeLayout) findViewById(R.id.rl_move_friend);
        m_layoutFriendMore = (RelativeLayout) findViewById(R.id.rl_is_friend);
        m_layoutNoFriendMore = (RelativeLayout) findViewById(R.id.rl_no_friend);
        m_layoutClearChat = (RelativeLayout) findViewById(R.id.rl_clear_chat);
        m_layoutCard = (LinearLayout) findViewById(R.id.ll_card);
        m_layoutMobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        m_layoutEmail = (RelativeLayout) findViewById(R.id.rl_email);
        m_layoutCompany = (RelativeLayout) findViewById(R.id.rl_company);
        m_layoutTheme = (RelativeLayout) findViewById(R.id.rl_theme);
        m_layoutGender=(RelativeLayout) findViewById(R.id.rl_gender);
        m_layoutMobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        m_layoutAddress=(RelativeLayout)findViewById(R.id.rl_address);
        m_layoutRemind=(RelativeLayout)findViewById(R.id.rl_remind);
        scrollview = (ObservableScrollView)findViewById(R.id. scrollView1);
        m_imageScan = (ImageView)findViewById(R.id.image_scan);


        // The title bar starts fully transparent. onScrollChanged later raises its alpha as the
        // page scrolls down.
        findViewById(R.id.edit_title).getBackground().setAlpha(0);//透明度0~255  SetAlpha(0)完全透明  SetAlpha(255)完全不透明
        setHiddenTitleView();

        m_imageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built only when none is showing. The flag is set first, so
                // repeated taps do nothing until dismissal.
                if (m_bIsShowScan == false)
                {
                    m_bIsShowScan = true;;
                    LayoutInflater inflater = LayoutInflater.from(UserCardActivity.this);
                    View viewScan = inflater.inflate(R.layout.scan_dialog, null);

                    ImageView imageView = (ImageView)getViewById(viewScan, R.id.image_scan);
                    RoundImageView userHeaderView = (RoundImageView) getViewById(viewScan, R.id.view_header);
                    TextView m_textAccount = (TextView)getViewById(viewScan,R.id.text_account);
                    TextView m_textNickname = (TextView)getViewById(viewScan,R.id.text_nickname);
                    TextView m_textRealName = (TextView)getViewById(viewScan,R.id.text_real_name);

                    // Re-read from the application cache by the shown user's id, so the dialog shows the
                    // current cached data rather than the copy from the intent.
                    ImsUserInfo cachedInfo = m_app.GetUserInfo(m_imsUserInfo.m_ulUserID);
                    if (cachedInfo != null)
                    {
                        m_imsUserInfo = cachedInfo;
                    }
                    // Past this check the code below still reads m_imsUserInfo.m_ulUserID to build
                    // the file path and the QR payload.
                    if (m_imsUserInfo != null)
                    {
                        ImageLoaderUtil.setHeader(userHeaderView, m_imsUserInfo);
                        m_textAccount.setText("账号："+m_imsUserInfo.m_szUserName);
                        m_textNickname.setText("昵称："+m_imsUserInfo.m_szNickName);
                        m_textRealName.setText("实名："+m_imsUserInfo.m_szRealName);
                    }

                    // Cache path under CMTool.PIC_DIR, keyed by local user id, then shown user id
                    // and a "scan" suffix. For example, local id 10 and shown id 42 give
                    // PIC_DIR/10/42-scan.bmp. An existing file is decoded and reused instead of
                    // generating a new code.
                    String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", m_app.GetLocalUserID(), m_imsUserInfo.m_ulUserID, "scan");
                    File file = new File(path);
                    if (file.exists())
                    {
                        Bitmap bitmap=BitmapFactory.decodeFile(path);
                        imageView.setImageBitmap(bitmap);
                    }
                    else
                    {
                        try {
                            // Encodes a fixed page address plus the user id as a QR bitmap, saves
                            // it through CMTool.saveUserBitmap and shows it. On WriterException
                            // the error is only logged and the image view stays empty.
                            Bitmap map= CMTool.Create2DCode(UserCardActivity.this,"http://qr.example/site_app/edm.aspx?id=78&userid="+m_imsUserInfo.m_ulUserID);
                            CMTool.saveUserBitmap(map,m_imsUserInfo.m_ulUserID);
                            imageView.setImageBitmap(map);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }

                    // The content view is set on the window after show(). AlertDialog installs its
                    // own layout when first shown and would replace a view set earlier.
                    final Dialog cardDLG = new AlertDialog.Builder(UserCardActivity.this).create();
                    cardDLG.show();
                    // Cancel by back key or by touching outside also ends in dismiss, so this one
                    // listener resets m_bIsShowScan in every case.
                    cardDLG.setOnDismissListener(new Dialog.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            m_bIsShowScan = false;
                        }
                    });
                    cardDLG.setCancelable(true);
                    cardDLG.setCanceledOnTouchOutside(true);
                    cardDLG.getWindow().setContentView(viewScan);
                }
            }
        });



        // Three layouts follow: known user who is a friend, known user who is not a friend, and no
        // user info yet.
        if (m_imsUserInfo != null) {

            // The card request is asynchronous. The visibility set below is what shows until
            // OnFetchUserCard applies its own.
            loadData(); // 加载用户名片信息

            // Friend: contact rows, card block, QR icon and friend actions are shown. The
            // friend-group row stays hidden in every branch.
            if (//  如果是好友，则显示名片信息
                    m_app.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID))
            {
                m_layoutRemind.setVisibility(View.GONE);
                m_textCardShow.setVisibility(View.VISIBLE);
                m_layoutClearChat.setVisibility(View.GONE);
                findViewById(R.id.card_back).setVisibility(View.VISIBLE);
                findViewById(R.id.image_scans).setVisibility(View.VISIBLE);
                m_imageScan.setVisibility(View.VISIBLE);
                m_layoutMobile.setVisibility(View.VISIBLE);
                m_layoutEmail.setVisibility(View.VISIBLE);
                m_layoutCompany.setVisibility(View.VISIBLE);
                m_layoutTheme.setVisibility(View.VISIBLE);
                m_layoutGender.setVisibility(View.VISIBLE);
                m_layoutAddress.setVisibility(View.VISIBLE);
                findViewById(R.id.image_scans).setVisibility(View.VISIBLE);
                m_layoutCard.setVisibility(View.VISIBLE);
                m_layoutFriendMore.setVisibility(View.VISIBLE);
                m_layoutUpdateFriendGroup.setVisibility(View.GONE);
                m_layoutNoFriendMore.setVisibility(View.GONE);
            }
            else
            {	        //  如果不是好友，则隐藏名片信息
                // Not a friend: contact rows, card and QR icon are hidden. The reminder row and
                // the non-friend actions (add, chat) are shown.
                m_layoutClearChat.setVisibility(View.GONE);
                findViewById(R.id.card_back).setVisibility(View.GONE);
                findViewById(R.id.image_scans).setVisibility(View.GONE);
                m_imageScan.setVisibility(View.GONE);
                m_layoutMobile.setVisibility(View.GONE);
                m_layoutEmail.setVisibility(View.GONE);
                m_layoutCompany.setVisibility(View.GONE);
                m_layoutTheme.setVisibility(View.GONE);
                m_layoutGender.setVisibility(View.GONE);
                m_layoutAddress.setVisibility(View.GONE);
                findViewById(R.id.image_scans).setVisibility(View.GONE);
                m_textCardShow.setVisibility(View.VISIBLE);
                m_layoutCard.setVisibility(View.GONE);
                m_layoutRemind.setVisibility(View.VISIBLE);
                m_layoutFriendMore.setVisibility(View.GONE);
                m_layoutUpdateFriendGroup.setVisibility(View.GONE);
                m_layoutNoFriendMore.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // No user info: the same hidden layout, with the card-show text also hidden.
            m_layoutClearChat.setVisibility(View.GONE);
            findViewById(R.id.card_back).setVisibility(View.GONE);
            findViewById(R.id.image_scans).setVisibility(View.GONE);
            m_imageScan.setVisibility(View.GONE);
            m_layoutMobile.setVisibility(View.GONE);
            m_layoutEmail.setVisibility(View.GONE);
            m_layoutCompany.setVisibility(View.GONE);
            m_layoutTheme.setVisibility(View.GONE);
            m_layoutGender.setVisibility(View.GONE);
            m_layoutAddress.setVisibility(View.GONE);
            findViewById(R.id.image_scans).setVisibility(View.GONE);
            m_textCardShow.setVisibility(View.GONE);
            m_layoutCard.setVisibility(View.GONE);
            m_layoutRemind.setVisibility(View.VISIBLE);
            m_layoutFriendMore.setVisibility(View.GONE);
            m_layoutUpdateFriendGroup.setVisibility(View.GONE);
            m_layoutNoFriendMore.setVisibility(View.VISIBLE);

            // Requests base info for m_ulUserId. The reply comes back as a FETCH_USER_BASEINFO
            // packet and is handled by OnFetchUserBaseInfo.
            m_app.m_IMCImpl.FetchUserBaseInfo(m_ulUserId); // 刷新用户基本信息
        }

        // Posted so the scroll runs after layout, when the content has height. It starts the page
        // at 200 dp, the same offset handleStop snaps to.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0,CMTool.dip2px(UserCardActivity.this,200));

            }
        });


        // Without a clear, no result is set here. In both cases the activity closes with a
        // slide-out-to-right animation.
        m_btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_bClearAllData) {
                    setResult(100);
                }

                UserCardActivity.this.finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
            }
        });
        // Clearing happens only after confirmation. History is removed through the IM core and
        // from the local message DB, keyed by local and shown user ids.
        m_layoutClearChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserCardActivity.this);
                builder.setTitle("清空聊天记录");
                builder.setMessage("清空与该联系人的所有聊天记录？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        m_app.m_IMCImpl.DeleteAllHistoryWord(m_imsUserInfo.m_ulUserID);

                        DBMgr.ClearImsMsg(m_app.GetLocalUserID(),m_imsUserInfo.m_ulUserID);
                        m_bClearAllData = true;
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();
            }
        });


        //开启更换好友分组界面
        m_layoutUpdateFriendGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shown user's id under "userid" to the friend-group screen.
                Intent intent = new Intent(UserCardActivity.this,
                        UpdateFriendGroupActivity.class);
                intent.putExtra("userid", m_imsUserInfo.m_ulUserID);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });

        // 点击复制到剪切板
        m_btnSaveToClipboard.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {


                // Text is taken from what the TextViews currently show, not from m_imsUserInfo, so
                // it copies exactly what is displayed. An empty field gives its label with nothing
                // after it.
                String szInfo =
                        String.format("姓名:%s\n性别:%s\n所在地:%s\n联系地址:%s\n联系电话:%s\n手机:%s\n电子邮箱:%s",
                                m_textRealName.getText().toString(),
                                m_textGender.getText().toString(),
                                m_textLocation.getText().toString(),
                                m_textAddress.getText().toString(),
                                m_textTelephone.getText().toString(),
                                m_textMobile.getText().toString(),
                                m_textEmail.getText().toString()
                        );
                // android.text.ClipboardManager is the deprecated plain-text clipboard, hence the
                // @SuppressWarnings on onClick.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(szInfo);
                toast("已复制至剪贴板");
            }
        });

        // 导入到联系人
        m_btnImportToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewContact();
            }
        });

        // 添加为好友
        m_btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the shown user's id, or m_ulUserId while no info is loaded. The dialog only
                // reports that the request was sent, not that it was accepted.
                m_app.m_IMCImpl.AddFriend(m_imsUserInfo != null ? m_imsUserInfo.m_ulUserID : m_ulUserId);

                AlertDialog.Builder builder = new AlertDialog.Builder(UserCardActivity.this);
                builder.setMessage("已发送交换名片请求");
                builder.setPositiveButton("确认", null);
                builder.create();
                builder.show();

            }
        });

        // 进入聊天
        m_btnChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the user lookup finds the user, the chat opens at once. Otherwise
                // AddTempFriend is sent and the chat opens later from OnAddTempFriend when the
                // ADD_TEMP_FRIEND reply arrives.
                final ImsUserInfo imsUseInfo = m_app.GetUserInfo(m_imsUserInfo != null ? m_imsUserInfo.m_ulUserID : m_ulUserId);//查找我的好友中有没有这个好友。
                if (imsUseInfo != null)
                {
                    CMTool.jumpContact(UserCardActivity.this,imsUseInfo.m_ulUserID);

                } else {
                    // 如果没有添加当前用户到好友中，就先添加，后chat
                    m_app.m_IMCImpl.AddTempFriend(m_imsUserInfo != null ? m_imsUserInfo.m_ulUserID : m_ulUserId);
                }
            }
        });
        scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener(){
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y,int oldx, int oldy) {
                // Title alpha follows the scroll offset in dp. Up to 255 dp the title is
                // transparent and empty. From 256 to 355 dp it rises linearly, so 300 dp gives
                // (300-255)*2.55 = 114.75, cast to 114. From 356 dp it is opaque and shows the
                // real name.
                int scrollDp=CMTool.px2dip(UserCardActivity.this, scrollView.getScrollY());
                if(scrollDp<=255){
                    findViewById(R.id.edit_title).getBackground().setAlpha(0);//透明度0~255  SetAlpha(0)完全透明  SetAlpha(255)完全不透明
                    ((TextView)findViewById(R.id.edit_text)).setText("");
                }
                else if(scrollDp>255&&scrollDp<356){
                    findViewById(R.id.edit_title).getBackground().setAlpha((int)((scrollDp-255)*2.55));//透明度0~255  SetAlpha(0)完全透明  SetAlpha(255)完全不透明
                    ((TextView)findViewById(R.id.edit_text)).setText("");
                }else if(scrollDp>=356){
                    findViewById(R.id.edit_title).getBackground().setAlpha(255);
                    ((TextView)findViewById(R.id.edit_text)).setText(m_imsUserInfo.m_szRealName);
                }
            }

        });



        // On finger release the scroll position starts being polled every 5 ms until it stops
        // changing, so the snap waits for any fling to end. Returning false leaves normal touch
        // scrolling to the scroll view.
        scrollview.setOnTouchListener(new View.OnTouchListener() {


            // lastY holds the previous sampled scroll offset. touchEventId is the message code
            // that handleMessage checks for.
            private int lastY = 0;
            private int touchEventId = -9983761;
            private int scrollY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

            // Snaps once scrolling stops. Offsets from 100 to 199 dp go to 200 dp and offsets
            // below 100 dp go to 0, each after 200 ms. For example, 150 dp snaps to 200 dp, 60 dp
            // to 0, and 250 dp stays put.
            private void handleStop(Object view){
                ScrollView s= (ScrollView) view;
                scrollY=s.getScrollY();

                if(CMTool.px2dip(UserCardActivity.this,scrollY)>99&&CMTool.px2dip(UserCardActivity.this,scrollY)<200){
                    scrollToY=CMTool.dip2px(UserCardActivity.this,200);
                    Handler handlers=new Handler();
                    handlers.postDelayed(runnable, 200);
                }else if(CMTool.px2dip(UserCardActivity.this,scrollY)<100)
                {
                    scrollToY=0;
                    Handler handlers=new Handler();
                    handlers.postDelayed(runnable, 200);
                }
                // Records the final offset so the next release compares against where this scroll
                // ended.
                lastY = s.getScrollY();
            }

            // Each message compares the current offset with lastY. If they are equal the scroll
            // has stopped and handleStop runs. Otherwise the offset is stored and another check is
            // queued 5 ms later, and this repeats while a fling is moving.
            Handler handler = new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Object obj = msg.obj;
                    if(msg.what == touchEventId){
                        if(lastY == ((View) obj).getScrollY()){
                            handleStop(obj);
                        }else{//滚动  
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, obj), 5);
                            lastY = ((View) obj).getScrollY();
                        }
                    }
                }
            };
        });
    }

    /** 导入到联系人 */
    private void AddNewContact() {
        try {
            ContentValues values = new ContentValues();
            Uri rawContactUri = getContentResolver().insert(
                    ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);

            //往data表入姓名数据
            String szName="";
            // The real name is preferred. The nickname is used only when the real name is empty,
            // and when both are empty no name row is written.
            if(!"".equals(m_imsUserInfo.m_szRealName))
            {
                szName=m_imsUserInfo.m_szRealName;
            }
            else{
                if(!"".equals(m_imsUserInfo.m_szNickName))
                    szName=m_imsUserInfo.m_szNickName;
            }
            if(!"".equals(szName))
            {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,szName);
                /** 往data表入 */
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }


            //往data表入电话数据
            if(!"".equals(m_imsUserInfo.m_szMobile))
            {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                // Mobile number is stored with the mobile phone type. The landline below uses the
                // work phone type.
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,m_imsUserInfo.m_szMobile);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,  ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            if(!"".equals(m_imsUserInfo.m_szTelephone))
            {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,m_imsUserInfo.m_szTelephone);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,  ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            //往data表入电子邮箱数据
            if(!"".equals(m_imsUserInfo.m_szEmail))
            {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,m_imsUserInfo.m_szEmail);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,  ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            //往data表入地址数据
            if(!"".equals(m_imsUserInfo.m_szAddress))
            {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,m_imsUserInfo.m_szAddress);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,  ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);

                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            toast("联系人已导入成功到您的手机通讯录");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void loadData() {
        // Loading a screen means fetching the card over HTTP. Both callbacks of GetUserCard drive
        // the rest of the view update.
        GetUserCard();
    }
    /**
     * 接收底层发送过来的数据包
     * @param InCmdPacket
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();          //命令所属的XNS
        String szCmd = InCmdPacket.GetCmd();         //命令编码

        if (szXNS.equals("XNS_IM"))
        {
            if (szCmd.equals("FETCH_USER_BASEINFO"))
            {
                OnFetchUserBaseInfo(InCmdPacket);
            }
            else if (szCmd.equals("FETCH_BUSINES_CARD"))
            {
                // 名片数据包暂不处理
            }
            else if (szCmd.equals("ADD_TEMP_FRIEND"))
            {
                OnAddTempFriend(InCmdPacket);
            }
        }
    }

    // 获取用户信息
    private void GetUserCard()
    {

        // The current session id is sent along with the card request.
        String szSSID = MyApplication.m_szSessionId;
        // Reads m_imsUserInfo.m_ulUserID, so this must only run once m_imsUserInfo is set, as it
        // is in initViews and OnFetchUserBaseInfo.
        retrofit2.Call<Object> call= UtilHttpRequest
                .getIMeetingResource()
                .GetUserCard(m_imsUserInfo.m_ulUserID,szSSID);
        // updateSuccessView runs on both success and failure. On failure the views keep what
        // initViews set.
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The parsed first element is a local variable that shadows the field and does not
                // replace it. In OnFetchUserCard the parameter supplies the company fields and the
                // field supplies the personal fields.
                ImsUserInfo m_imsUserInfo=ImsUserInfo.parse(jsonArray).get(0);
                OnFetchUserCard(m_imsUserInfo);
                updateSuccessView();
            }
            @Override
            public void onFailure(String string) {
                updateSuccessView();
            }
        });
    }

    // 添加临时好友协议成功回调
    private void OnAddTempFriend(CmdPacket InCmdPacket)
    {
        // 添加成功，直接跳转到聊天界面

        long ulFriendID =InCmdPacket.GetAttribUL("friendid");

        // The chat opens only if the lookup now finds this user. Otherwise the reply has no
        // visible effect.
        ImsUserInfo imsUseInfo =m_app.GetUserInfo(ulFriendID);//查找我的好友中有没有这个好友。
        if (imsUseInfo != null)
        {
            CMTool.jumpContact(this,imsUseInfo.m_ulUserID);
        }
    }

    //接收返回的用户基本信息
    private void OnFetchUserBaseInfo(CmdPacket inCmdPacket)
    {
        // Prints the sender id to standard output.
        System.out.println(inCmdPacket.GetFromUID());
        // Accepts only the reply for the id requested in initViews. When started with full info
        // m_ulUserId is usually 0, so base-info packets are ignored.
        if(m_ulUserId!=0 && m_ulUserId==inCmdPacket.GetAttribUL("userid"))
        {
            // The field must be assigned before GetUserCard, which reads its user id to build the
            // request.
            m_imsUserInfo = new ImsUserInfo();
            m_app.m_IMCImpl.PopCmdPacketToUserInfo(inCmdPacket, m_imsUserInfo);//信息

            // 拿到用户基础信息后，强制执行一次拿到用户名片信息
            GetUserCard();
            stranger=getIntent().getExtras().getString("stranger");
        }


    }
    /**
     * Builds a "gender|place|name" line for the location view. Gender 0 is 男 and any other value
     * 女. The place is "province,city", or whichever one is non-empty. For example, gender 0,
     * province A, city B and name N give "男|A,B|N". With no place and no name the view is left
     * unchanged.
     */
    private void SetTextArea() {

        String strSex ;
        //*0表示男，其他表示女
        if (m_imsUserInfo.m_usGender == 0)
        {
            strSex = "男";
        } else
        {
            strSex = "女";
        }
        String strAddress = "";
        if (m_imsUserInfo.m_szProvince == null || m_imsUserInfo.m_szProvince.equals(""))
        {
            if (m_imsUserInfo.m_szCity == null || m_imsUserInfo.m_szCity.equals(""))
            {
                strAddress = "";
            }
            else
            {
                strAddress = m_imsUserInfo.m_szCity;
            }
        }
        else if (m_imsUserInfo.m_szCity == null || m_imsUserInfo.m_szCity.equals("")) {
            strAddress = m_imsUserInfo.m_szProvince;
        }
        else
        {
            strAddress = String.format("%s,%s", m_imsUserInfo.m_szProvince,m_imsUserInfo.m_szCity);
        }

        String strRealNamme = "";
        if (m_imsUserInfo.m_szRealName == null)
        {
            strRealNamme = "";
        }
        else
        {
            strRealNamme = m_imsUserInfo.m_szRealName;
        }

        String strArea = "";
        if (!strAddress.equals("") && !strRealNamme.equals(""))
        {
            strArea =String.format("%s|%s|%s", strSex,strAddress,strRealNamme);
            m_textLocation.setText(strArea);
        }
        else if (!strAddress.equals(""))
        {
            strArea =String.format("%s|%s", strSex,strAddress);

            m_textLocation.setText(strArea);
        }
        else if (!strRealNamme.equals(""))
        {
            strArea =String.format("%s|%s", strSex,strRealNamme);

            m_textLocation.setText(strArea);
        }


    }

    /**
     * Fills the page from the fetched card. Personal fields come from m_imsUserInfo, and company
     * and position fields from the imsUserInfo argument. The layout is then switched for friends
     * or non-friends.
     */
    public void  OnFetchUserCard(ImsUserInfo imsUserInfo)
    {
        // Friend status is checked with the field's user id, not the argument's.
        if (m_app.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID))
        {
            m_textRealName.setText(m_imsUserInfo.m_szRealName);
            m_textTheme.setText(m_imsUserInfo. m_szTheme);
            m_textGender.setText(m_imsUserInfo.m_usGender == 0 ? "男" : "女");

            // Location is province, city and region joined by single spaces.
            m_textLocation.setText(String.format("%s %s %s", m_imsUserInfo.m_szProvince,m_imsUserInfo.m_szCity,m_imsUserInfo.m_szRegion));
            m_textAddress.setText(m_imsUserInfo.m_szAddress);
            m_textMobile.setText(m_imsUserInfo.m_szMobile);
            m_textTelephone.setText(m_imsUserInfo.m_szTelephone);
            m_textEmail.setText(m_imsUserInfo.m_szEmail);

            ImageLoaderUtil.setHeader(m_userHeader,m_imsUserInfo);

            m_textCompany.setText(imsUserInfo.m_szCompany);
            m_textPosition.setText(imsUserInfo.m_szPosition);
            m_textCompanyIndustry.setText(imsUserInfo.m_szIndustry);
            m_textCompanyAddress.setText(imsUserInfo.m_szCompanyAdd);
            m_textCardName.setText(m_imsUserInfo.m_szRealName);
            m_textCardMobile.setText(m_imsUserInfo.m_szMobile);
            m_textCardCompany.setText(imsUserInfo.m_szCompany);
            m_textCardPosition.setText(imsUserInfo.m_szPosition);
            m_textCardAddress.setText(imsUserInfo.m_szCompanyAdd);



            m_layoutRemind.setVisibility(View.GONE);
            // Unlike the friend layout in initViews, this hides the card-show text once the card
            // data is in.
            m_textCardShow.setVisibility(View.GONE);
            m_layoutClearChat.setVisibility(View.GONE);
            findViewById(R.id.card_back).setVisibility(View.VISIBLE);
            findViewById(R.id.image_scans).setVisibility(View.VISIBLE);
            m_imageScan.setVisibility(View.VISIBLE);
            m_layoutMobile.setVisibility(View.VISIBLE);
            m_layoutEmail.setVisibility(View.VISIBLE);
            m_layoutCompany.setVisibility(View.VISIBLE);
            m_layoutTheme.setVisibility(View.VISIBLE);
            m_layoutGender.setVisibility(View.VISIBLE);

            m_layoutAddress.setVisibility(View.VISIBLE);
            findViewById(R.id.image_scans).setVisibility(View.VISIBLE);
            m_layoutCard.setVisibility(View.VISIBLE);
            m_layoutFriendMore.setVisibility(View.VISIBLE);
            m_layoutUpdateFriendGroup.setVisibility(View.GONE);
            m_layoutNoFriendMore.setVisibility(View.GONE);
            // Scrolls to 200 dp again after the views change size with the newly filled data.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollTo(0,CMTool.dip2px(UserCardActivity.this,200));

                }
            });
        }
        else
        {	        //  如果不是好友，则隐藏名片信息
            m_layoutClearChat.setVisibility(View.GONE);
            findViewById(R.id.card_back).setVisibility(View.GONE);
            findViewById(R.id.image_scans).setVisibility(View.GONE);
            m_imageScan.setVisibility(View.GONE);
            m_layoutMobile.setVisibility(View.GONE);
            m_layoutEmail.setVisibility(View.GONE);
            m_layoutCompany.setVisibility(View.GONE);
            m_layoutTheme.setVisibility(View.GONE);
            m_layoutGender.setVisibility(View.GONE);
            m_layoutAddress.setVisibility(View.GONE);
            findViewById(R.id.image_scans).setVisibility(View.GONE);
            m_textCardShow.setVisibility(View.GONE);
            m_layoutCard.setVisibility(View.GONE);
            m_layoutRemind.setVisibility(View.VISIBLE);
            m_layoutFriendMore.setVisibility(View.GONE);
            m_layoutUpdateFriendGroup.setVisibility(View.GONE);
            m_layoutNoFriendMore.setVisibility(View.VISIBLE);

            // Non-friends see only name, avatar, company and position. The contact rows stay
            // hidden and unfilled.
            m_textRealName.setText(m_imsUserInfo.m_szRealName);
            ImageLoaderUtil.setHeader(m_userHeader,m_imsUserInfo);

            m_textCompany.setText(imsUserInfo.m_szCompany);
            m_textPosition.setText(imsUserInfo.m_szPosition);
        }
    }
}
