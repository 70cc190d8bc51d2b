/*
 * Lets a user apply for an amount of startup gold coins for a company account. On load, FetchInfo
 * pulls the current quarter's data into model and fills the balances, notices and a tappable
 * regulations link. Tapping apply runs local checks, shows a progress dialog and clears
 * m_isClickble, then starts a server chain: IsApply, then limit1 to limit5, each running one
 * ApplyAuth check and starting the next only on Status "1", then limit6, which submits the claim
 * through ApplyGold. Every branch that stops the chain dismisses the dialog and sets m_isClickble
 * back to true, so the button works again.
 */
package cn.calmelio.activity.mine.gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

public class ApplyGoldCompanyActivity extends BaseActivity
{
    /**
     * Scrolled to the bottom by IsApply before the checks start, which brings the result images
     * into view.
     */
    private ScrollView m_scrollView;
    private RelativeLayout m_layoutLimit;
    private EditText m_textLimit;
    private TextView m_textCheck;
    private TextView m_textName;
    private TextView m_textNotice;
    private TextView m_text2;
    private TextView m_textRemainMoney;
    private TextView m_textApplyMoney;
    /**
     * One image per server check in limit1 to limit5: coin_gold1 is set when they are reset,
     * coin_gold2 when a check passes, and coin_gold3 when it returns a non-passing status.
     */
    private ImageView m_imageLimit1;
    private ImageView m_imageLimit2;
    private ImageView m_imageLimit3;
    private ImageView m_imageLimit4;
    private ImageView m_imageLimit5;
    private Button m_buttonApply;
    private CheckBox m_Check;
    private int prolength = 0;
    /**
     * Starts as an empty entity from initVariables and is replaced only by a successful FetchInfo;
     * click validation and every request read ApplyBalance, CyqMainQuarterId and the regulation
     * fields from it.
     */
    private ImsGoldEntity model;
    /**
     * Guards against starting a second request chain while one is running; cleared in the click
     * handler and restored wherever the chain ends.
     */
    private boolean m_isClickble = true;
    /**
     * Sent as the query id in FetchInfo and forwarded as cyqMainId after a successful claim.
     */
    private String m_szId = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_apply_gold_company;
    }

    /**
     * If the launching intent has no "id" extra, getStringExtra returns null, so m_szId becomes
     * null rather than keeping its empty initial value.
     */
    @Override
    protected void initVariables() {
        model = new ImsGoldEntity();
        m_szId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setTitle("申领创业金币");
        m_scrollView = (ScrollView) findViewById(R.id.scroll_view);
        m_layoutLimit = (RelativeLayout) findViewById(R.id.layout_limit);
        m_textLimit = (EditText) findViewById(R.id.text_limit);
        m_textCheck = (TextView) findViewById(R.id.text_check);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textNotice = (TextView) findViewById(R.id.text_notice);
        m_text2 = (TextView) findViewById(R.id.text_2);
        m_textRemainMoney = (TextView) findViewById(R.id.text_balance);
        m_textApplyMoney = (TextView) findViewById(R.id.text_money);
        m_imageLimit1 = (ImageView) findViewById(R.id.image_limit1);
        m_imageLimit2 = (ImageView) findViewById(R.id.image_limit2);
        m_imageLimit3 = (ImageView) findViewById(R.id.image_limit3);
        m_imageLimit4 = (ImageView) findViewById(R.id.image_limit4);
        m_imageLimit5 = (ImageView) findViewById(R.id.image_limit5);
        m_Check = (CheckBox) findViewById(R.id.check);
        m_buttonApply = (Button) findViewById(R.id.button_apply);
        // Checks run in a fixed order and the first failure shows its toast and stops: empty
        // input, amount above ApplyBalance, regulations box unchecked, then no stored pay
        // password.
        m_buttonApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Testing for empty text first means the Long.valueOf below never gets an empty
                // field; for example, input 500 with ApplyBalance "300" stops at the over-limit
                // toast.
                if(StringUtils.isEmpty(m_textLimit.getText().toString())) {
                    toast("请填写申领额度！");
                }
                else if(Long.valueOf(m_textLimit.getText().toString()) > Long.valueOf(model.ApplyBalance))
                {
                    toast("申领额度超过可申领额度！");
                }
                else if(!m_Check.isChecked())
                {
                    toast("认真阅读并勾选《" + model.CyqRegulationsName + "》！");
                }
                else
                {
                    // The pay password is read from SetMgr under "pay_password"; when it is empty
                    // the user is sent to MyPayPwdUpdateActivity and no request is made.
                    if(StringUtils.isEmpty(SetMgr.GetString("pay_password", "")))
                    {
                        toast("请先设置创业金币支付密码！");
                        Intent jump = new Intent(ApplyGoldCompanyActivity.this, MyPayPwdUpdateActivity.class);
                        startActivity(jump);
                    }
                    else if(m_isClickble)
                    {
                        // The dialog is shown and the flag cleared before IsApply, so the chain
                        // owns both until one of its ending branches releases them.
                        CMTool.progressDialogShow(ApplyGoldCompanyActivity.this, "请稍候...", false);
                        m_isClickble = false;
                        IsApply();
                    }
                }
            }
        });
    }

    /**
     * First server check, "MicroBusinesses"; sends the session id, the trimmed amount as a Long,
     * the quarter id from model, and "company". Status "1" marks image 1 passed and calls limit2,
     * "2" reports a missing user, and any other status reports a failed check. A network failure
     * leaves the image unchanged.
     */
    private void limit1()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<Object> observable = api.ApplyAuth(MyApplication.m_szSessionId,"MicroBusinesses",
                Long.valueOf(m_textLimit.getText().toString().trim()), model.CyqMainQuarterId,"company","FyAndroid", "YOUR_APP_KEY");
        UtilModel.FetchMap(this, observable, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if(map.get("Status").equals("2"))
                {
                    m_imageLimit1.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("用户不存在！");
                }
                else if(map.get("Status").equals("1"))
                {
                    m_imageLimit1.setImageResource(R.mipmap.coin_gold2);
                    limit2();
                }
                else
                {
                    m_imageLimit1.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("验证失败！");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                m_isClickble = true;
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Second check, "RegYear", built the same way as limit1; a pass marks image 2 and continues to
     * limit3.
     */
    private void limit2()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<Object> observable = api.ApplyAuth(MyApplication.m_szSessionId,"RegYear",
                Long.valueOf(m_textLimit.getText().toString().trim()), model.CyqMainQuarterId,"company","FyAndroid", "YOUR_APP_KEY");
        UtilModel.FetchMap(this, observable, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if(map.get("Status").equals("2"))
                {
                    m_imageLimit2.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("用户不存在！");
                }
                else if(map.get("Status").equals("1"))
                {
                    m_imageLimit2.setImageResource(R.mipmap.coin_gold2);
                    limit3();
                }
                else
                {
                    m_imageLimit2.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("验证失败！");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                m_isClickble = true;
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Third check, "BadRecord"; a pass marks image 3 and continues to limit4.
     */
    private void limit3()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<Object> observable = api.ApplyAuth(MyApplication.m_szSessionId,"BadRecord",
                Long.valueOf(m_textLimit.getText().toString().trim()), model.CyqMainQuarterId,"company","FyAndroid", "YOUR_APP_KEY");
        UtilModel.FetchMap(this, observable, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if(map.get("Status").equals("2"))
                {
                    m_imageLimit3.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("用户不存在！");
                }
                else if(map.get("Status").equals("1"))
                {
                    m_imageLimit3.setImageResource(R.mipmap.coin_gold2);
                    limit4();
                }
                else
                {
                    m_imageLimit3.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("验证失败！");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                m_isClickble = true;
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Fourth check, "OneYearAmount"; a pass marks image 4 and continues to limit5.
     */
    private void limit4()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<Object> observable = api.ApplyAuth(MyApplication.m_szSessionId,"OneYearAmount",
                Long.valueOf(m_textLimit.getText().toString().trim()), model.CyqMainQuarterId,"company","FyAndroid", "YOUR_APP_KEY");
        UtilModel.FetchMap(this, observable, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if(map.get("Status").equals("2"))
                {
                    m_imageLimit4.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("用户不存在！");
                }
                else if(map.get("Status").equals("1"))
                {
                    m_imageLimit4.setImageResource(R.mipmap.coin_gold2);
                    limit5();
                }
                else
                {
                    m_imageLimit4.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("验证失败！");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                m_isClickble = true;
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Fifth and last check, "ThreeYearAmount"; a pass marks image 5 and moves on to the actual
     * claim in limit6.
     */
    private void limit5()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<Object> observable = api.ApplyAuth(MyApplication.m_szSessionId,"ThreeYearAmount",
                Long.valueOf(m_textLimit.getText().toString().trim()), model.CyqMainQuarterId,"company","FyAndroid", "YOUR_APP_KEY");
        UtilModel.FetchMap(this, observable, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if(map.get("Status").equals("2"))
                {
                    m_imageLimit5.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("用户不存在！");
                }
                else if(map.get("Status").equals("1"))
                {
                    m_imageLimit5.setImageResource(R.mipmap.coin_gold2);
                    limit6();
                }
                else
                {
                    m_imageLimit5.setImageResource(R.mipmap.coin_gold3);
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                    toast("验证失败！");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                m_isClickble = true;
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Submits the claim through ApplyGold with the same amount and quarter id that were checked.
     */
    private void limit6()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<Object> observable = api.ApplyGold(MyApplication.m_szSessionId, Long.valueOf(m_textLimit.getText().toString().trim()),
                model.CyqMainQuarterId,"company","FyAndroid", "YOUR_APP_KEY");
        UtilModel.FetchMap(this, observable, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Releasing the dialog and flag before looking at Status makes every status end
                // the chain, including values not listed below; the statuses differ only in the
                // toast.
                CMTool.progressDialogDismiss();
                m_isClickble = true;
                // Status codes handled: -1 invalid amount, 0 server message taken from "Info", 1
                // success, 2 user missing, 3 yearly cap exceeded, 4 three-year cap exceeded, 5
                // quarter's packages used up, 6 package missing; any other value shows nothing.
                if (map.get("Status").equals("-1"))
                {
                    toast("申领额度有误！");
                }
                else if(map.get("Status").equals("0"))
                {
                    toast(map.get("Info"));
                }
                else if(map.get("Status").equals("1"))
                {
                    // The amount extra is read from m_textLimit before setText("") clears it, so
                    // the next screen receives the claimed amount; the images and input are then
                    // reset and the activity finishes.
                    toast("申领成功！");
                    FetchInfo();
                    Intent jump = new Intent(ApplyGoldCompanyActivity.this, ServerRecommendActivity.class);
                    jump.putExtra("money", m_textLimit.getText().toString().trim());
                    jump.putExtra("cyqMainId", m_szId);
                    jumpActivity(jump);
                    m_imageLimit1.setImageResource(R.mipmap.coin_gold1);
                    m_imageLimit2.setImageResource(R.mipmap.coin_gold1);
                    m_imageLimit3.setImageResource(R.mipmap.coin_gold1);
                    m_imageLimit4.setImageResource(R.mipmap.coin_gold1);
                    m_imageLimit5.setImageResource(R.mipmap.coin_gold1);
                    m_textLimit.setText("");
                    finish();
                }
                else if(map.get("Status").equals("2"))
                {
                    toast("用户不存在！");
                }
                else if(map.get("Status").equals("3"))
                {
                    toast("超出本年申领最大额度！");
                }
                else if(map.get("Status").equals("4"))
                {
                    toast("超出三年内年申领最大额度！");
                }
                else if(map.get("Status").equals("5"))
                {
                    toast("本季度创业金币申领包已发放完！");
                }
                else if(map.get("Status").equals("6"))
                {
                    toast("创业金币申领包不存在！");
                }
            }

            // On a network failure here no toast is shown; only the dialog and the flag are
            // released.
            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                m_isClickble = true;
            }
        });
    }

    @Override
    protected void loadData()
    {
        FetchInfo();
    }

    /**
     * Loads the quarter record for m_szId into model and the views; it runs on initial load and
     * again after a successful claim.
     */
    public void FetchInfo()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<ImsGoldEntity> observable = api.FetchInfo(MyApplication.m_szSessionId,"YOUR_APP_KEY",
                "FyAndroid",m_szId);
        UtilModel.FetchObject(this, observable, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                // Called on both success and failure, so it runs whatever the outcome of the
                // fetch.
                updateSuccessView();
                // Until this line runs once, the click handler compares the input against the
                // initial empty entity.
                model = (ImsGoldEntity) obj;
                m_textName.setText(model.CyqQuarterName);
                m_textRemainMoney.setText(model.AvailableBalance);
                MyApplication app = (MyApplication) getApplication();
                // Stores the available balance in a static field of MyApplication, where code
                // outside this activity can read it.
                MyApplication.m_szRemainMoney = model.AvailableBalance;
                m_textApplyMoney.setText(model.ApplyBalance);
                m_text2.setText("注册小于等于" + model.CompanyRegistYear + "年");
                m_textNotice.setText("重要提醒：申领的创业金币当季度有效，本季过期时间" + model.OverdueDate + ",请按需要额度进行申领。");
                // The fixed prefix 我已经认真阅读并同意 is 10 characters, so with a name "X" the text is 13
                // long and the span covers 10 to 13, i.e. 《X》.
                String ruleTxt = "我已经认真阅读并同意《"+ model.CyqRegulationsName + "》";
                // The link starts at the opening 《 of the regulations name
                SpannableString spanableInfo = new SpannableString(ruleTxt);
                spanableInfo.setSpan(new Clickable(clickListener), 10, ruleTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                m_textCheck.setText(spanableInfo);
                // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan;
                // without it the link would not respond.
                m_textCheck.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            public void onFailure(String errMsg) {
                updateSuccessView();
            }
        });
    }

    /**
     * 用户协议帮助
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        // Drops the last character of Cmd.HttpWebUrl and appends CyqRegulationsUrl; a base of
        // length n contributes its first n-1 characters. If the base ends with a separator and the
        // path starts with one, the joined URL has exactly one.
        @Override
        public void onClick(View v)
        {
            String url = Cmd.HttpWebUrl.substring(0, Cmd.HttpWebUrl.length()-1);
            url += model.CyqRegulationsUrl;
            Intent web = new Intent(ApplyGoldCompanyActivity.this,RuleActivity.class);
            web.putExtra("url", url);
            jumpActivity(web);
        }
    };

    /**
     * Sends span taps to the wrapped listener. Its updateDrawState only sets the blue color and
     * does not call super, so the link is drawn without the underline that ClickableSpan adds by
     * default.
     */
    class Clickable extends ClickableSpan
    {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l)
        {
            mListener = l;
        }
        @Override
        public void onClick(View v)
        {
            mListener.onClick(v);
        }
        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * First server step of the chain: asks how many orders are completed but not yet reviewed. A
     * count above zero stops the chain with a dialog, zero starts the checks, and an empty count
     * stops the chain silently.
     */
    public void IsApply()
    {
        IMyGold api = UtilHttpRequest.getIMyGoldUrl();
        MyApplication app = (MyApplication) getApplication();
        Call<ImsGoldEntity> observable = api.IsApply(MyApplication.m_szSessionId,"YOUR_APP_KEY",
                "FyAndroid");
        UtilModel.FetchObject(this, observable, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                ImsGoldEntity ims = (ImsGoldEntity) obj;
                if(!StringUtils.isEmpty(ims.count))
                {
                    // For example, count "0" goes on to the checks and "2" shows the prompt with a
                    // button leading to MyOrderListActivity.
                    if(Long.valueOf(ims.count) > 0)
                    {
                        CMTool.progressDialogDismiss();
                        m_isClickble = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(ApplyGoldCompanyActivity.this, 5);
                        builder.setTitle("提示：");
                        builder.setMessage("你还有已完成但未评价的订单，请先评价再申领创业金币！");
                        builder.setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent jump = new Intent(ApplyGoldCompanyActivity.this, MyOrderListActivity.class);
                                jumpActivity(jump);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create();
                        builder.show();
                    }
                    else
                    {
                        // Resets all five images first, so results from an earlier attempt are not
                        // left on screen while the new checks run.
                        m_imageLimit1.setImageResource(R.mipmap.coin_gold1);
                        m_imageLimit2.setImageResource(R.mipmap.coin_gold1);
                        m_imageLimit3.setImageResource(R.mipmap.coin_gold1);
                        m_imageLimit4.setImageResource(R.mipmap.coin_gold1);
                        m_imageLimit5.setImageResource(R.mipmap.coin_gold1);
                        m_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        limit1();
                    }
                }
                else
                {
                    CMTool.progressDialogDismiss();
                    m_isClickble = true;
                }
            }

            // A failure of this request ends the chain with no message; only the dialog and the
            // flag are released.
            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                m_isClickble = true;
            }
        });
    }
}
