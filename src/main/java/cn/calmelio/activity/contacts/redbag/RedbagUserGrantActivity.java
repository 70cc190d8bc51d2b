/*
 * Screen for sending a single red packet to one friend. One amount field drives a live display
 * rounded to two decimals, with a notice when the amount passes the application's limit. The send
 * button validates the amount, disables itself and asks the server through JudgeDailyLimit, always
 * with a count of 1. On approval, jump opens PayTypeActivity for the friend. Events of type 10 add
 * the amount they carry to the per-day total kept in SetMgr, then close the screen, in the same
 * way as the group screen.
 */
package cn.calmelio.activity.contacts.redbag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IRedbagResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class RedbagUserGrantActivity extends BaseActivity {
    private String m_szTotalMoney;
    private EditText m_editTotalMoney;
    private TextView m_textLimit;
    private TextView m_textLimitNotify;
    private EditText m_editContent;
    private TextView m_textMoney;
    private boolean m_bIsGroup;
    /**
     * Friend id from the intent, 0 when absent; it is passed on to the payment screen.
     */
    private long m_ulFriendID;
    private MyApplication m_application;
    private Button m_btnGiveRed;
    /**
     * Daily total in cents, read at start from the key stored in m_szDate.
     */
    private int m_dailyMoney;
    private String m_szDate;
    private String m_szNickName;
    @Override
    public int getMainLayout() {
        return R.layout.layout_redbag_user_grant;
    }

    @Override
    protected void initVariables() {
        setTitle("阜创汇红包");
        m_application = (MyApplication)getApplication();
        m_bIsGroup = getIntent().getBooleanExtra("isgroup", true);
        m_ulFriendID = getIntent().getLongExtra("friendid",0);
        m_szNickName = getIntent().getStringExtra("nickname");
        // The date key must be read first, because the daily total is stored under that date.
        m_szDate = SetMgr.GetString("recentDate","");
        m_dailyMoney = SetMgr.GetInt(m_szDate,0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
       m_editTotalMoney = (EditText)findViewById(R.id.edit_total_money);
       m_textLimit = getViewById(R.id.text_limit);
       m_editContent = (EditText)findViewById(R.id.edit_content);
       m_btnGiveRed = (Button)findViewById(R.id.btn_give_red);
       m_textMoney = (TextView)findViewById(R.id.text_money);
        m_textLimitNotify = (TextView)findViewById(R.id.text_limit_notify);

        CMTool.setPricePoint(m_editTotalMoney);
        // Starts at "0" until the watcher or the click handler reads the field.
        m_szTotalMoney = "0";
        m_textLimit.setText("对方可领取的红包金额为0.01~"+m_application.m_nLimitMoney + "元");

        // Here the whole amount is one packet, so it is compared with the limit directly: with a
        // limit of 200, typing 250 shows the notice. An empty field resets the display to 0.00.
        m_editTotalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                m_szTotalMoney = m_editTotalMoney.getText().toString().trim();
                if ( ! m_szTotalMoney.equals("") && ! StringUtils.isEmpty(m_szTotalMoney)){
                    double dMoney = Double.parseDouble(m_szTotalMoney);
                    if (dMoney > m_application.m_nLimitMoney){
                        m_textLimitNotify.setVisibility(View.VISIBLE);
                        m_textLimitNotify.setText("单个红包金额不可超过" + m_application.m_nLimitMoney + "元");
                    } else{
                        m_textLimitNotify.setVisibility(View.GONE);
                    }
                    // Locale.US keeps a dot as the decimal mark, so the click handler can parse
                    // this text back.
                    m_textMoney.setText(String.format(Locale.US, "%.2f",dMoney));
                }else {
                    m_textMoney.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_btnGiveRed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing amount, or one outside 0.01 to the limit, is refused with a toast
                // before any request is made.
                m_szTotalMoney = m_editTotalMoney.getText().toString().trim();
                if ( m_szTotalMoney.isEmpty()){
                    String string = "请输入金额";
                    toast(string);
                }else if (Double.parseDouble(m_szTotalMoney) < 0.01 || Double.parseDouble(m_szTotalMoney) > m_application.m_nLimitMoney){
                    String string = "红包金额为0.01-" + m_application.m_nLimitMoney + "元";
                    toast(string);
                }else {
                    // The rounded display value is used, then rounded to int cents, so the
                    // server sees the same amount the user sees.
                    String money = m_textMoney.getText().toString();
                    int nMoney = (int)Math.round(Double.parseDouble(money)*100);
                    // Disabled so repeated taps cannot start more checks; the callbacks and jump
                    // re-enable it.
                    m_btnGiveRed.setClickable(false);
                    m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn_ban);
                    JudgeDailyLimit(nMoney);
                }
            }
        });
    }

    /**
     * Same server check as for groups, with the count fixed at 1. The "ret" value picks the
     * outcome: each of the two limit answers shows a toast and restores the button, and anything
     * else goes on to payment.
     */
    private void JudgeDailyLimit(int money){
        IRedbagResource iRedbagResource = UtilHttpRequest.getIRedbagResource();
        Call<Object> call = iRedbagResource.JudgeLimit(m_application.m_szSessionId,money,1);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                final String ret = map.get("ret");
                if(ret.equals("beyond limit")){
                    String string = "单个红包金额不可超过" + m_application.m_nLimitMoney + "元";
                    toast(string);
                    m_btnGiveRed.setClickable(true);
                    m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn);
                } else if(ret.equals("beyond day limit")){
                    String string = "今天所发红包总数超过一天限额，明天再发吧！";
                    toast(string);
                    m_btnGiveRed.setClickable(true);
                    m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn);
                } else {
                    // Converts cents back to text, e.g. 520 becomes "5.20".
                    jump(String.format(Locale.US, "%.2f",(float)money / 100));
                }
            }

            @Override
            public void onFailure(String string) {
                // On failure only the button is restored.
                m_btnGiveRed.setClickable(true);
                m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn);
            }
        });
    }

    /**
     * Builds the payment intent for one packet to one friend, with isgroup false and count 1. An
     * empty remark becomes a default greeting. The button is restored once the payment screen is
     * launched.
     */
    private void jump(final String money){
        String Content = m_editContent.getText().toString();
        final Intent intent = new Intent(this, PayTypeActivity.class);
        intent.putExtra("isgroup", false);
        intent.putExtra("money", money);
        intent.putExtra("count", 1);
        intent.putExtra("nickname",m_szNickName);
        if (Content.equals("")) {
            Content = "恭喜发财，大吉大利！";
        }
        intent.putExtra("remark", Content);
        intent.putExtra("friendid", m_ulFriendID);
        jumpActivity(intent);
        m_btnGiveRed.setClickable(true);
        m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    /**
     * Only events of type 10 are handled; their message carries a decimal amount.
     */
    @Subscribe
    public void onEventMainThread(EventBaseModel event){
        if( event.getType() == 10 ){
            // Converted to whole cents by casting, so any fraction of a cent is dropped.
            int money = (int)(Double.parseDouble(event.getMsg())*100);
            // On a new day the old date's entry is removed, the current date becomes the key and
            // recentDate, and the running total restarts at 0.
            if(!m_application.m_szTodayDate.equals(m_szDate)){
                SetMgr.RemoveKey(m_szDate);
                m_szDate = m_application.m_szTodayDate;
                SetMgr.PutString("recentDate",m_szDate);
                m_dailyMoney = 0;
            }
            // Saves the running total plus this amount under the current date, then closes the
            // screen.
            SetMgr.PutInt(m_szDate,m_dailyMoney+money);
            finish();
        }
    }
}
