/*
 * Second withdrawal step: it collects the bank type from a popup list, plus the holder name, card
 * number and mobile number. After validating these fields it submits them with the amount and the
 * balance remaining after withdrawal. A reply whose "ret" is "ok" triggers several steps in turn.
 * The first screen is closed through EncashmentActivity.m_instance, and the remaining balance is
 * posted as a MyWealth event on EventBus. Finally the success screen opens and this activity
 * finishes.
 */
package cn.calmelio.activity.mine.wealth;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.MyWealth;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class EncashmentBankActivity extends BaseActivity {
    private RelativeLayout m_layoutSelectBank;  //选择银行下拉列表按钮（整个布局）
    private Button m_enchashmentNextBtn;        //完成按钮
    private TextView m_textSelectBank;          //选择银行类型名称
    private PopupWindow m_popupBank;            //选择银行类型popup

    private EditText m_editBankAccount; //银行卡开户姓名输入框
    private EditText m_editBankNumber;  //银行卡账号输入框
    private EditText m_editMobile;      //手机号码输入框

    private MyAdapter m_adapterBank;    //银行类型popup列表适配类
    /**
     * After initViews this holds the balance left once the withdrawal is taken out, not the
     * incoming balance.
     */
    private double m_dMyMoney;          //我的可提现余额
    private double m_dEncashmentMoney;  //用户输入的提现金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("填写银行卡信息");

        m_enchashmentNextBtn = findViewById(R.id.enchashment_next_btn);
        m_layoutSelectBank = findViewById(R.id.layout_select_bank);
        m_textSelectBank = findViewById(R.id.text_select_bank);
        m_editBankAccount = findViewById(R.id.edit_bank_account);
        m_editBankNumber = findViewById(R.id.edit_bank_number);
        m_editMobile = findViewById(R.id.edit_moblie);

        m_dMyMoney = getIntent().getDoubleExtra("mymoney", 0);
        m_dEncashmentMoney = getIntent().getDoubleExtra("encashmentmoney", 0);  //获取用户输入的提现金额

        // For example, a balance of 100 with a withdrawal of 30 leaves 70. That value is sent as
        // the amount and later posted as the new wealth.
        m_dMyMoney = m_dMyMoney - m_dEncashmentMoney;

        m_adapterBank = new MyAdapter();

        /*提交信息按钮点击事件，判断用户的银行卡及个人信息.*/
        m_enchashmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strBankName = m_textSelectBank.getText().toString().trim();
                String strBankAccount = m_editBankAccount.getText().toString().trim();
                String strBankNumber = m_editBankNumber.getText().toString().trim();
                String strBankMobile = m_editMobile.getText().toString().trim();

                // The label still reading the placeholder "请选择" means no bank was picked. Checks
                // stop at the first failure, and the card number is checked only for a length of
                // at least 16 characters, not for digits.
                if (strBankName.equals("请选择")){
                    toast("银行卡类型不能为空，请输入。。");
                }else if (strBankAccount.equals("")){
                    toast("持卡人姓名不能为空，请输入。。");
                }else if (strBankNumber.equals("")){
                    toast("银行卡号不能为空，请输入。。");
                }else if (strBankNumber.length() < 16){
                    toast("银行卡号不能少于16位，请确认卡号是否正确。");
                }else if (strBankMobile.equals("")){
                    toast("手机号码不能为空，请输入。。");
                }else {

                    // The request is sent only when CMTool accepts the mobile number format.
                    boolean isMobile = CMTool.getIsMobile(strBankMobile);
                    if (isMobile){
                        MyApplication application = (MyApplication) getApplication();
                        // Arguments are the withdrawal amount, holder, card number, bank name,
                        // mobile, remaining balance and a fixed remark.
                        AddEncashmentInfo(application.m_szSessionId, m_dEncashmentMoney, strBankAccount, strBankNumber, strBankName, strBankMobile, m_dMyMoney, "Android客户端提现记录");
                    }else {
                        toast("手机号码格式不正确，请输入。。");
                    }
                }
            }
        });

        /*选择银行卡类型按钮点击事件，弹出选择层.*/
        m_layoutSelectBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is built once, on the first tap, and then reused. The bank list is
                // loaded and the selection reset to 0 only at that point, so later opens keep the
                // last highlighted choice.
                if (m_popupBank == null) {
                    View viewMenu = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
                    m_popupBank = new PopupWindow(viewMenu,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The background drawable, together with setOutsideTouchable, lets a touch
                    // outside the popup close it.
                    m_popupBank.setBackgroundDrawable(new BitmapDrawable());
                    m_popupBank.setOutsideTouchable(true);
                    m_popupBank.setAnimationStyle(R.style.popup_style);

                    ListView listOptions = viewMenu.findViewById(R.id.list_options);
                    m_adapterBank.setBank();
                    listOptions.setAdapter(m_adapterBank);

                    listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The chosen position is stored so that getView highlights that row
                            // when the list is next drawn. An empty entry does not change the
                            // label.
                            m_adapterBank.setSelectedPos(position);
                            String szBank = (String) m_adapterBank.getItem(position);
                            if (!szBank.equals("")) {
                                m_textSelectBank.setText(szBank);  //设置选择的结果
                            }
                            m_popupBank.dismiss();  //关闭popup
                        }
                    });
                }

                // Tapping the bank row again while the popup is open closes it instead of
                // reopening it.
                if (m_popupBank.isShowing()) {
                    m_popupBank.dismiss();
                } else {
                    m_popupBank.setFocusable(true);
                    // The popup is centred on the screen, anchored to m_layoutTitle, which is
                    // inherited from BaseActivity.
                    m_popupBank.showAtLocation(m_layoutTitle, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_encashment_bank;
    }

    /**
     * 添加现金提现信息
     */
    private void AddEncashmentInfo(String szSSID, double nGetMoney, String strBankAccountHolder, String strBankNumber, String strBankName,
                                   String strMobile, double dAmount, String strRemark) {
        // Doubles become strings by concatenation, so 30 is sent as "30.0". The request order
        // differs from this method's parameter order: amount, remaining balance and remark come
        // before the bank fields.
        Call<Object> call = UtilHttpRequest.getIMyWealth().AddEncashmentInfo(szSSID, "" + nGetMoney, "" + dAmount, strRemark, strBankAccountHolder, strBankNumber, strBankName, strMobile);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Only "ok" counts as success, and any other value shows the retry toast.
                // onFailure shows nothing.
                if (map.get("ret").equals("ok")){
                    if (EncashmentActivity.m_instance != null){  //如果EncashmentActivity界面没有被关闭，则关闭该Activity
                        EncashmentActivity.m_instance.finish();
                        EncashmentActivity.m_instance = null;
                    }
                    //存储-我的财富
                    MyWealth model = new MyWealth();
                    // The remaining balance, not the withdrawn amount, is posted so that
                    // subscribers can show the new wealth.
                    model.wealth = dAmount;
                    EventBus.getDefault().post(model);
                    Intent intent = new Intent(EncashmentBankActivity.this, EncashmentSuccessActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else {
                    toast("提现失败！请稍后重试");
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity with the reverse slide animation, then still passes the key
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /*银行类型popup列表适配类*/
    private class MyAdapter extends BaseAdapter {
        /**
         * Bank names from CMTool.getBankList. The list is null until setBank runs, and getCount
         * returns 0 in that case.
         */
        private List<String>	listTechnology;
        /**
         * Starts at 0, so the first bank is highlighted before the user picks one.
         */
        private int nSelectedPos = 0;

        public void setBank() {
            listTechnology = CMTool.getBankList();
            nSelectedPos = 0;
        }

        public void setSelectedPos(int nPos){
            nSelectedPos = nPos;
        }

        @Override
        public int getCount() {
            return listTechnology == null ? 0 : listTechnology.size();
        }

        @Override
        public Object getItem(int position) {
            return listTechnology.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled: a new row is inflated only when convertView is null, and the
            // holder is kept as its tag.
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.index_news_place_list, null);
                holder.textBank = convertView.findViewById(R.id.text_place);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textBank.setText(listTechnology.get(position));
            // Both branches set the background and text colour, so a recycled row never keeps the
            // highlight of the row it last showed.
            if (position == nSelectedPos){
                holder.textBank.setBackgroundResource(R.color.red);
                holder.textBank.setTextColor(getResources().getColor(R.color.white));
            }else{
                holder.textBank.setBackgroundResource(R.color.white);
                holder.textBank.setTextColor(getResources().getColor(R.color.tvc3));
            }

            return convertView;
        }

        public final class ViewHolder {
            public TextView textBank;

        }
    }
}
