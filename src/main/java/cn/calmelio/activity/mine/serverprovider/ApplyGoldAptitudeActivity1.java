/*
 * Lets a provider apply for a gold-coin service qualification for the ServerGoldType passed in the
 * launching intent. The page is prefilled from that object, and loadData then fetches the service
 * amount and the list of supported pay types. The pay-type list supplies the three agreement links
 * and their titles, and the pay-type picker can replace them later. The user can also upload one
 * attachment file, whose returned URL is kept in m_imageUrlOther. submit checks the form in a
 * fixed order and then posts everything, with the chosen base id and attachment URL, to UpdateCYQ.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.authentication.LocalFileActivity;
import cn.calmelio.activity.mine.gold.RuleActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.Money;
import cn.calmelio.model.PayType;
import cn.calmelio.model.ServerGoldType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 创业金币服务机构申请页面
 */
public class ApplyGoldAptitudeActivity1 extends BaseActivity {

    /**
     * Supplies the layout that every findViewById call in initViews looks up.
     */
    @Override
    public int getMainLayout() {
        return R.layout.activity_apply_gold_aptitude;
    }

    private CheckBox mCheckbox1;
    private CheckBox mCheckbox2;
    private EditText mEdtgoldnum;
    private ImageView mIvRight;
    private ImageView mIvadd;
    private MyApplication m_application;
    private LinearLayout mLlpaytype;
    /**
     * Filled by getPayTypeList and handed to the pay-type picker; an entry whose base id equals
     * mBaseId is marked with state "1".
     */
    private ArrayList<PayType> mPayTypeList = new ArrayList<>();
    private TextView mTvZiZhiRule;
    private TextView mTvcheck1;
    private TextView mTvcheck2;
    private TextView mTvclassify;
    private TextView mTvfujian;
    private TextView mTvmoney;
    private TextView mTvname;
    private TextView mTvpaytype;
    private TextView mTvsubmit;
    private TextView mTvtype;
    /**
     * Read from the "ServerGoldType" intent extra in initVariables; initViews and both loaders
     * read it, so it must be set before they run.
     */
    private ServerGoldType mServerGoldType;

    /**
     * Starts as the object's CyqMainId and is replaced by the "baseId" returned from the pay-type
     * picker; it is the base id that submit sends.
     */
    private String mBaseId;
    /**
     * Link targets and titles for the three agreements; they stay empty strings until a pay-type
     * entry provides them.
     */
    private String mUndertakingUrl = "";
    private String mTradeProtocolUrl = "";
    private String mDescriptionUrl = "";
    private String mUndertakingName = "";
    private String mTradeProtocolName = "";
    private String mDescriptionName = "";

    //私有属性
    private Context mContext;

    //初始化工作--------------------------------
    @Override
    protected void initVariables() {
        // initViews and loadData read this value right away, so both depend on this method having
        // run first.
        mServerGoldType = this.getIntent().getExtras().getParcelable("ServerGoldType");
        m_application = (MyApplication) this.getApplication();
        this.mContext = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("申请创业金币服务资质");
        this.mTvsubmit = (TextView) this.findViewById(R.id.tv_submit);
        this.mTvcheck2 = (TextView) this.findViewById(R.id.tv_check2);
        this.mCheckbox2 = (CheckBox) this.findViewById(R.id.checkbox2);
        this.mTvcheck1 = (TextView) this.findViewById(R.id.tv_check1);
        this.mCheckbox1 = (CheckBox) this.findViewById(R.id.checkbox1);
        this.mLlpaytype = (LinearLayout) this.findViewById(R.id.ll_pay_type);
        this.mTvpaytype = (TextView) this.findViewById(R.id.tv_pay_type);
        this.mEdtgoldnum = (EditText) this.findViewById(R.id.edt_gold_num);
        this.mTvmoney = (TextView) this.findViewById(R.id.tv_money);
        this.mTvclassify = (TextView) this.findViewById(R.id.tv_classify);
        this.mTvtype = (TextView) this.findViewById(R.id.tv_type);
        this.mTvname = (TextView) this.findViewById(R.id.tv_name);
        this.mIvRight = (ImageView) this.findViewById(R.id.iv_right);
        this.mTvZiZhiRule = (TextView) findViewById(R.id.tv_zi_zhi_rule);
        // Only the three module codes listed below change the type label; any other code leaves
        // the layout's own text.
        String moduleType = mServerGoldType.getModuleType();
        switch (moduleType) {
            case "CpService":
                mTvtype.setText("测评服务");
                break;
            case "FwService":
                mTvtype.setText("代理服务");
                break;
            case "PxCourse":
                mTvtype.setText("在线课堂");
                break;
            default:
                break;
        }
        mTvpaytype.setText(mServerGoldType.getMainName());
        // Seeds the chosen pay type from the object itself, so submit can send a base id even if
        // the picker is never opened.
        mBaseId = mServerGoldType.getCyqMainId();
        m_layoutHide = (RelativeLayout) this.findViewById(R.id.layout_hide);
        m_textOther = (TextView) getViewById(R.id.text_other);
        m_layoutOther = (RelativeLayout) this.findViewById(R.id.layout_other);
        m_imageDelete = (ImageView) this.findViewById(R.id.image_delete);
        m_imageOther = (ImageView) this.findViewById(R.id.image_other);

        // A null or empty attachment shows the add button; any other value is treated as an
        // already uploaded file URL and shown in the row.
        if (mServerGoldType.getAttchment() == null) {
            m_layoutHide.setVisibility(View.GONE);
            m_imageOther.setVisibility(View.VISIBLE);
        } else if (mServerGoldType.getAttchment().equals("")) {
            m_layoutHide.setVisibility(View.GONE);
            m_imageOther.setVisibility(View.VISIBLE);
        } else {
            m_layoutHide.setVisibility(View.VISIBLE);
            m_imageOther.setVisibility(View.GONE);
            m_imageUrlOther = mServerGoldType.getAttchment();
            m_textOther.setText(m_imageUrlOther);
        }
        // With no key listener the text view takes no typed input, so the URL can only be changed
        // by uploading or deleting.
        m_textOther.setKeyListener(null);
        m_imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inflates a fresh action overlay and adds it to m_layoutOther. The
                // overlay keeps only one action, relabelled as delete, because the collect action
                // is hidden.
                LayoutInflater m_listContainer = LayoutInflater.from(mContext);
                m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
                // Width is the screen width less 100dp, and height is the attachment row's height
                // plus 20 px.
                m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(mContext) - CMTool.Dp2Px(mContext, 100.0F), m_layoutOther.getHeight() + 20));
                m_layoutOther.addView(m_content);
                CMTool.showTools(mContext, m_content);
                LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
                final TextView textContact = (TextView) ViewHolder.get(m_content, R.id.text_contact);
                TextView textCollect = (TextView) ViewHolder.get(m_content, R.id.text_collect);
                textCollect.setVisibility(View.GONE);
                textContact.setText("删除");
                // Tapping the empty area only hides the overlay and keeps the attachment.
                layoutNone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CMTool.hideTools(mContext, m_content);
                    }
                });
                textContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CMTool.hideTools(mContext, m_content);
                        m_layoutHide.setVisibility(View.GONE);
                        m_imageOther.setVisibility(View.VISIBLE);
                        // Clearing the URL means submit sends an empty attachment, and the add
                        // button comes back so another file can be picked.
                        m_imageUrlOther = "";
                        m_textOther.setText(m_imageUrlOther);
                    }
                });
            }
        });
        // Opens the local file picker with request code 1; onActivityResult uploads the returned
        // path.
        m_layoutOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyGoldAptitudeActivity1.this.mContext, LocalFileActivity.class);
                ApplyGoldAptitudeActivity1.this.startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        mTvname.setText(mServerGoldType.getTitle());      //服务名
        mTvclassify.setText(mServerGoldType.getServiceKind());
        mTvmoney.setText("￥" + mServerGoldType.getServiceMoney());
        String strRule1 = "我已认真阅读并同意《创业金币服务机构承诺书》";
        SpannableString spanableInfo = new SpannableString(strRule1);
        spanableInfo.setSpan(new Clickable(clickListener1), 9,
                strRule1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvcheck1.setText(spanableInfo);
        mTvcheck1.setMovementMethod(LinkMovementMethod.getInstance());
        String strRule2 = "我已认真阅读并同意《阜阳市电子创业金币服务机构承诺书》";
        SpannableString spanableInfo1 = new SpannableString(strRule2);
        spanableInfo1.setSpan(new Clickable(clickListener2), 9,
                strRule2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvcheck2.setText(spanableInfo1);
        mTvcheck2.setMovementMethod(LinkMovementMethod.getInstance());

        mTvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submit();
            }
        });

        mLlpaytype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, GoldPayTypeListActivity.class);
                // Passes the fetched list, with the current choice marked, to the picker; the
                // reply comes back under request code 2.
                intent.putParcelableArrayListExtra("mPayTypeList", mPayTypeList);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    //可点击的协议文字
    class Clickable extends ClickableSpan {
        /**
         * The listener runs when the span is tapped; the span itself does no navigation.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            // Forwards the tap to one of the clickListener fields, which read their URL field at
            // click time, so a later pay-type change alters the target.
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法，设置链接文字颜色
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour and does not call the parent method, so the link text is drawn
            // without the default underline.
            ds.setColor(getResources().getColor(
                    R.color.blue_2));
        }
    }

    //提交信息
    private void submit() {
        // Checks run in this order and only the first failure is reported: coin amount, pay type,
        // then each agreement box. The agreement messages use the titles from the pay-type data,
        // which are empty until that data arrives.
        if (StringUtils.isEmpty(mEdtgoldnum)) {
            toast("请填写该服务的金币!");
        } else if (StringUtils.isEmpty(mTvpaytype)) {
            toast("请选择支持的金币类型!");
        } else if (!mCheckbox1.isChecked()) {
            toast("请认真阅读并同意《" + mUndertakingName + "》");
        } else if (!mCheckbox2.isChecked()) {
            toast("认真阅读并同意《" + mTradeProtocolName + "》");
        } else {
            // The dialog cannot be cancelled, so both callbacks below must dismiss it.
            CMTool.progressDialogShow(this.mContext, "提交中...",false);
            IMyGold iCYQ = UtilHttpRequest.getIMyGold();

            MyApplication application = (MyApplication) getApplication();

            // Sends the title, relation id, attachment URL (empty when none), module type, entered
            // coin amount, chosen base id and authentication id.
            Call<Object> call = iCYQ.UpdateCYQ(MyApplication.m_szSessionId, mServerGoldType.getTitle(), mServerGoldType.getRelId(),
                    m_imageUrlOther, mServerGoldType.getModuleType(),
                    StringUtils.getEditText(mEdtgoldnum), mBaseId, mServerGoldType.getAuthenticationId());
            UtilModel.FetchMap(ApplyGoldAptitudeActivity1.this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    CMTool.progressDialogDismiss();
                    // Only "ret" decides the outcome. For example, {"ret":"exist"} keeps the page
                    // open with a duplicate notice, while {"ret":"ok"} returns RESULT_OK to the
                    // caller and closes. A null map only dismisses the dialog.
                    if (map != null) {
                        String result = map.get("ret");
                        String s = map.get("error");
                        // A missing "ret" key falls through to the failure message.
                        if ("ok".equals(result)) {
                            toast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else if ("exist".equals(result)) {
                            toast("该申请已存在! ");
                        } else {
                            toast("提交失败");
                        }
                    }
                }

                @Override
                public void onFailure(String string) {
                    CMTool.progressDialogDismiss();

                }
            });
        }
    }

    /**
     * Starts both requests at once. Each one calls updateSuccessView when it succeeds, and
     * getPayTypeList calls it on failure too.
     */
    @Override
    protected void loadData() {
        getMoney();
        getPayTypeList();
    }

    //获取支持的金额类型列表
    private void getPayTypeList() {

        IMyGold payTypeService = UtilHttpRequest.getIMyGoldUrl();

        // Requests the pay types that are valid for this service's relation id, using the current
        // session id.
        Call<List<PayType>> call = payTypeService.FetchPayType("YOUR_API_KEY",
                MyApplication.m_szSessionId, "FyAndroid", mServerGoldType.getRelId());
        UtilModel.FetchList(ApplyGoldAptitudeActivity1.this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                // Clears the list and refills it, so a repeated load does not leave duplicate
                // entries.
                mPayTypeList.clear();
                List<PayType> list = (List<PayType>) jsonArray;
                mPayTypeList.addAll(list);
                // Marks every entry whose base id matches the current choice, so the picker can
                // show it as selected.
                for (int i = 0; i < mPayTypeList.size(); i++) {
                    if (mPayTypeList.get(i).getBaseId().equals(mBaseId)) {
                        mPayTypeList.get(i).setState("1");
                    }
                }
                // Titles and URLs come from the first entry only, and only when its undertaking
                // title is present; otherwise the placeholder texts from initViews remain.
                if (!mPayTypeList.isEmpty() && mPayTypeList.get(0).getUndertakingName() != null) {
                    mUndertakingUrl = mPayTypeList.get(0).getUndertakingUrl();
                    mTradeProtocolUrl = mPayTypeList.get(0).getTradeProtocolUrl();
                    mDescriptionUrl = mPayTypeList.get(0).getDescriptionUrl();
                    mUndertakingName = mPayTypeList.get(0).getUndertakingName();
                    mTradeProtocolName = mPayTypeList.get(0).getTradeProtocolName();
                    mDescriptionName = mPayTypeList.get(0).getDescriptionName();
                    String strRule1 = "我已认真阅读并同意《" + mUndertakingName + "》";
                    SpannableString spanableInfo = new SpannableString(strRule1);
                    spanableInfo.setSpan(new Clickable(clickListener1), 9,
                            strRule1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvcheck1.setText(spanableInfo);
                    mTvcheck1.setMovementMethod(LinkMovementMethod.getInstance());

                    String strRule2 = "我已认真阅读并同意《" + mTradeProtocolName + "》";
                    SpannableString spanableInfo1 = new SpannableString(strRule2);
                    spanableInfo1.setSpan(new Clickable(clickListener2), 9,
                            strRule2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvcheck2.setText(spanableInfo1);
                    mTvcheck2.setMovementMethod(LinkMovementMethod.getInstance());

                    String strRule3 = "所传附件详见《" + mDescriptionName + "》";
                    SpannableString spanableInfo2 = new SpannableString(strRule3);
                    // Offset 6 points at the opening bracket, because the prefix here is six
                    // characters long.
                    spanableInfo2.setSpan(new Clickable(clickListener3), 6,
                            strRule3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvZiZhiRule.setText(spanableInfo2);
                    mTvZiZhiRule.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // Runs whether or not the list was empty, so the page leaves its loading state
                // once the data is back.
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
            }

        });
    }

    //获取服务金额
    private void getMoney() {

        // Fetches the fixed amount for this service by relation id; the result is used only when
        // the success status is 1.
        IMyGold serviceMoney = UtilHttpRequest.getIMyGold();
        Call<Money> call = serviceMoney.FetchServerMoney(mServerGoldType.getRelId());
        UtilModel.FetchObject(ApplyGoldAptitudeActivity1.this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                Money money = (Money) obj;
                // Status 0 leaves the amount editable with the arrow shown. Status 1 fills in the
                // fetched amount, for example 50 becomes "50", and locks the field. Any other
                // status leaves the field as it is.
                switch (mServerGoldType.getSuccessStatus()) {
                    case 0:
                        mEdtgoldnum.setEnabled(true);
                        mIvRight.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mEdtgoldnum.setText(money.getMoney() + "");
                        mEdtgoldnum.setEnabled(false);
                        mIvRight.setVisibility(View.INVISIBLE);
                        break;
                }
                // No view update happens on failure, so the amount field keeps its layout state.
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the pay-type picker. Its "name" becomes the label, and its "baseId"
        // selects which entry's agreement URLs and titles apply.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            mBaseId = data.getStringExtra("baseId");
            mTvpaytype.setText(name);
            // The loop does not stop at a match, so with duplicate base ids the last matching
            // entry wins. With no match, the previous values stay.
            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (mPayTypeList.get(i).getBaseId().equals(mBaseId)) {
                    mUndertakingUrl = mPayTypeList.get(i).getUndertakingUrl();
                    mTradeProtocolUrl = mPayTypeList.get(i).getTradeProtocolUrl();
                    mDescriptionUrl = mPayTypeList.get(i).getDescriptionUrl();
                    mUndertakingName = mPayTypeList.get(i).getUndertakingName();
                    mTradeProtocolName = mPayTypeList.get(i).getTradeProtocolName();
                    mDescriptionName = mPayTypeList.get(i).getDescriptionName();
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Request code 1 is the file picker. Its "path" is uploaded, and the URL the server
            // returns becomes the attachment.
            String path = data.getStringExtra("path");
            UploadFileUtil.UploadDotNetImage(path, "auth", "file", new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    try {
                        // The value is turned into a string before comparison: a Boolean true or
                        // the text "true" succeeds, while a missing key becomes "null" and shows
                        // ErrorMsg instead.
                        if ("true".equals("" + map.get("IsSucess"))) {
                            m_layoutHide.setVisibility(View.VISIBLE);
                            m_imageOther.setVisibility(View.GONE);
                            m_imageUrlOther = map.get("NetFile") + "";
                            m_textOther.setText(m_imageUrlOther);
                        } else {
                            toast("" + map.get("ErrorMsg"));
                        }
                    } catch (Exception e) {
                        // Also catches a null map, since reading from it throws before any view is
                        // touched.
                        toast("上传失败");
                    }
                }

                @Override
                public void onFailure(String string) {
                    toast("上传失败");
                }
            });
        }
    }

    //认真阅读并同意 响应事件
    private View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the undertaking document in RuleActivity; the URL is read at tap time and may
            // still be empty before the pay types load.
            Intent intent = new Intent(mContext, RuleActivity.class);
            intent.putExtra("url", mUndertakingUrl);
            jumpActivity(intent);
        }
    };

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the trade protocol document, the second agreement that submit requires to be
            // ticked.
            Intent intent = new Intent(mContext, RuleActivity.class);
            intent.putExtra("url", mTradeProtocolUrl);
            jumpActivity(intent);
        }
    };
    //所传附件详见 响应事件
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the description of the attachments, linked from the rule text built in
            // getPayTypeList.
            Intent intent = new Intent(mContext, RuleActivity.class);
            intent.putExtra("url", mDescriptionUrl);
            jumpActivity(intent);
        }
    };
    // *************************************附件*********************************************
    //私有属性
    private RelativeLayout m_layoutHide;
    private ImageView m_imageDelete;
    private RelativeLayout m_layoutOther;
    private ImageView m_imageOther;
    private TextView m_textOther;
    /**
     * Uploaded attachment URL sent by submit: empty when there is no attachment, set by the
     * prefill or an upload, and cleared by delete.
     */
    private String m_imageUrlOther = "";
    /**
     * Holds the most recently inflated overlay so the hide calls in its listeners can reach it.
     */
    private View m_content;
}
