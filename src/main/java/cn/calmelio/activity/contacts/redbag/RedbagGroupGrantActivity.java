/*
 * Screen for handing out red packets in a group. The user enters a packet count and a total
 * amount. Two text watchers show the total rounded to two decimals and warn when the average per
 * packet passes the application's limit. The send button validates the inputs, disables itself and
 * asks the server through JudgeDailyLimit whether the amount in cents and the count are allowed.
 * On approval, jump opens PayTypeActivity. An event of type 10 adds its amount to a per-day total
 * kept in SetMgr under a date key, then closes the screen.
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

public class RedbagGroupGrantActivity extends BaseActivity {
    private EditText m_editRedNumber;
    /**
     * Packet count as text, rewritten by both watchers and by the click handler; jump parses it
     * for the count extra, relying on the value the click handler last stored.
     */
    private String m_szRedNumber;
    /**
     * Group size from the intent, 0 when absent; it caps the packet count and stands in as the
     * count while the count field is empty.
     */
    private int m_nMemberNum;
    private TextView m_textMemberNum;
    private EditText m_editTotalMoney;
    private TextView m_textLimit;
    private EditText m_editContent;
    private String m_szTotalMoney;
    /**
     * Holds the total rounded to two decimals; the click handler sends this text, not the raw
     * input.
     */
    private TextView m_textMoney;
    private boolean m_bIsGroup;
    private long m_ulGroupID;
    private Button m_btnGiveRed;
    private MyApplication m_application;
    private TextView m_textLimitNotify;
    /**
     * Running daily total in cents, read once at start from the key m_szDate.
     */
    private int m_dailyMoney;
    /**
     * Date key under which the daily total is stored, taken from the recentDate setting; empty
     * when nothing has been stored yet.
     */
    private String m_szDate;
    private String m_szNickName;

    @Override
    public int getMainLayout() {
        return R.layout.layout_redbag_grant;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        m_application = (MyApplication) getApplication();
        m_ulGroupID = intent.getLongExtra("groupid", 0);
        m_nMemberNum = intent.getIntExtra("membernum", 0);
        m_szNickName = getIntent().getStringExtra("nickname");
        // The total is stored under a key equal to its date, and recentDate says which key is
        // current, so the date must be read before the amount.
        m_szDate = SetMgr.GetString("recentDate","");
        m_dailyMoney = SetMgr.GetInt(m_szDate,0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("阜创汇红包");
        m_editRedNumber = (EditText) findViewById(R.id.edit_red_number);
        m_editTotalMoney = (EditText) findViewById(R.id.edit_total_money);
        m_textLimit = getViewById(R.id.text_limit);
        m_editContent = (EditText) findViewById(R.id.edit_content);
        m_btnGiveRed = (Button) findViewById(R.id.btn_give_red);
        m_textMoney = (TextView) findViewById(R.id.text_money);
        m_textLimitNotify = (TextView) findViewById(R.id.text_limit_notify);

        m_textMemberNum = getViewById(R.id.text_count_people);
        m_textMemberNum.setText("本群共" + m_nMemberNum + "人");
        m_textLimit.setText("对方可领取的红包金额为0.01~" + m_application.m_nLimitMoney + "元");

        CMTool.setPricePoint(m_editTotalMoney);

        // Acts only when the count is non-empty, so clearing the count leaves the previous total
        // display and notice as they were.
        m_editRedNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                m_szRedNumber = m_editRedNumber.getText().toString().trim();
                m_szTotalMoney = m_editTotalMoney.getText().toString().trim();
                if(!StringUtils.isEmpty(m_szRedNumber)){
                    if (!m_szTotalMoney.equals("") && !StringUtils.isEmpty(m_szTotalMoney)) {
                        double dMoney = Double.parseDouble(m_szTotalMoney);
                        // Average per packet: 10 over 3 packets is about 3.33, and above
                        // m_nLimitMoney the notice appears. A count of 0 divides to infinity,
                        // which also shows it.
                        if (dMoney/Double.parseDouble(m_szRedNumber) > m_application.m_nLimitMoney) {
                            m_textLimitNotify.setVisibility(View.VISIBLE);
                            m_textLimitNotify.setText("单个红包金额不可超过" + m_application.m_nLimitMoney + "元");
                        } else {
                            m_textLimitNotify.setVisibility(View.GONE);
                        }
                        // The display shows the whole total, not the per-packet amount. Locale.US
                        // keeps a dot as the decimal mark, so the click handler can parse the text
                        // back.
                        m_textMoney.setText(String.format(Locale.US, "%.2f",dMoney));
                    } else {
                        m_textMoney.setText("0.00");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_editTotalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no count entered yet, assume one red packet per group member
                m_szRedNumber = m_editRedNumber.getText().toString().trim().length() == 0 ? "" + m_nMemberNum :
                  m_editRedNumber.getText().toString().trim();
                m_szTotalMoney = m_editTotalMoney.getText().toString().trim();
                if ( ! m_szTotalMoney.equals("") && ! StringUtils.isEmpty(m_szTotalMoney)){
                    double dMoney = Double.parseDouble(m_szTotalMoney);
                    // Same average check as the count watcher, but it can use the member-count
                    // default: 100 spread over a 50-member group gives 2 per packet.
                    if (dMoney/Double.parseDouble(m_szRedNumber) >m_application.m_nLimitMoney){
                        m_textLimitNotify.setVisibility(View.VISIBLE);
                        m_textLimitNotify.setText("单个红包金额不可超过" + m_application.m_nLimitMoney + "元");
                    } else{
                        m_textLimitNotify.setVisibility(View.GONE);
                    }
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
                // Checks run in order and stop at the first failure: missing count, zero count,
                // count above the group size, missing total, then an average per packet outside
                // 0.01 to the limit.
                m_szRedNumber = m_editRedNumber.getText().toString().trim();
                m_szTotalMoney = m_editTotalMoney.getText().toString().trim();
                if (m_szRedNumber.isEmpty()) {
                    String string = "请输入红包个数";
                    toast(string);
                } else if (Integer.parseInt(m_szRedNumber) == 0) {
                    String string = "红包个数不能为0";
                    toast(string);
                } else if (Integer.parseInt(m_szRedNumber) > m_nMemberNum) {
                    String string = "红包个数不能大于群成员人数";
                    toast(string);
                } else if (m_szTotalMoney.isEmpty()) {
                    String string = "请输入总金额";
                    toast(string);
                } else if (Double.parseDouble(m_szTotalMoney)/Double.parseDouble(m_szRedNumber) < 0.01 ||
                  Double.parseDouble(m_szTotalMoney)/Double.parseDouble(m_szRedNumber) > m_application.m_nLimitMoney) {
                    String string = "单个红包金额为0.01-" + m_application.m_nLimitMoney + "元";
                    toast(string);
                } else {
                    int nCount = Integer.parseInt(m_szRedNumber);
                    // The amount is taken from the rounded display rather than the raw input. It
                    // is rounded to the nearest cent, so a double such as 19.99*100 = 1998.999...
                    // becomes 1999 cents.
                    String money = m_textMoney.getText().toString();
                    int nMoney = (int)Math.round(Double.parseDouble(money)*100);
                    // Disabled before the request so a second tap cannot start another check; the
                    // refusal branches, the failure callback and jump each re-enable it.
                    m_btnGiveRed.setClickable(false);
                    m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn_ban);
                    JudgeDailyLimit(nMoney,nCount);
                }

            }
        });
    }

    /**
     * Sends the session id, the amount in cents and the packet count to the server. The "ret"
     * value in the reply decides the outcome: each of the two limit answers shows a toast and
     * restores the button, and any other value goes on to payment.
     */
    private void JudgeDailyLimit(int money, int count){
        IRedbagResource iRedbagResource = UtilHttpRequest.getIRedbagResource();
        Call<Object> call = iRedbagResource.JudgeLimit(m_application.m_szSessionId,money,count);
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
                    // Turns cents back into a two-decimal string, e.g. 1999 becomes "19.99", which
                    // PayTypeActivity receives as money.
                    jump(String.format(Locale.US, "%.2f",(float)money / 100));
                }
            }
            @Override
            public void onFailure(String string) {
                // A failed request only restores the button; this callback shows no message of its
                // own.
                m_btnGiveRed.setClickable(true);
                m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn);
            }
        });
    }

    /**
     * Builds the payment intent for a group packet, carrying the group id and nickname. An empty
     * remark is replaced by a default greeting. The button is restored right after launching, so
     * it works again if the user comes back.
     */
    private void jump(final String money){
        String Content = m_editContent.getText().toString();
        final Intent intent = new Intent(this, PayTypeActivity.class);
        intent.putExtra("isgroup", true);
        intent.putExtra("money", money);
        intent.putExtra("count", Integer.parseInt(m_szRedNumber));
        if (Content.equals("")) {
            Content = "恭喜发财，大吉大利！";
        }
        intent.putExtra("remark", Content);
        intent.putExtra("groupid", m_ulGroupID);
        intent.putExtra("nickname",m_szNickName);
        jumpActivity(intent);
        m_btnGiveRed.setClickable(true);
        m_btnGiveRed.setBackgroundResource(R.drawable.shape_logout_btn);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
    /**
     * Bus handler; only events of type 10 are acted on, and their message holds a decimal amount.
     */
    @Subscribe
    public void onEventMainThread(EventBaseModel event){
        if( event.getType() == 10 ){
            // The decimal amount is turned into whole cents by casting, which drops any fraction
            // of a cent.
            int money = (int)(Double.parseDouble(event.getMsg())*100);
            // When the application's current date differs from the stored key, the old day's entry
            // is removed, the new date becomes both the key and recentDate, and the running total
            // restarts at 0.
            if(!m_application.m_szTodayDate.equals(m_szDate)){
                SetMgr.RemoveKey(m_szDate);
                m_szDate = m_application.m_szTodayDate;
                SetMgr.PutString("recentDate",m_szDate);
                m_dailyMoney = 0;
            }
            // Stores the running total plus this amount under the current date key, then closes
            // the screen.
            SetMgr.PutInt(m_szDate,m_dailyMoney+money);
            finish();
        }
    }

}
