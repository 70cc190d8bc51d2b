/*
 * Lets a service provider apply to accept gold coins for a service: it shows the service passed in
 * the launching intent, takes a coin amount, a chosen pay type, two agreement checkboxes and an
 * optional uploaded attachment, then sends one application request. loadData fetches the service's
 * coin amount and the pay types; the first pay type supplies default agreement names and URLs, and
 * picking another type in GoldPayTypeListActivity replaces them. The three link texts open
 * RuleActivity with whichever URL the fields hold at click time. The attachment is chosen in
 * LocalFileActivity, uploaded, and its returned URL is kept for submit.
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
import android.util.Log;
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
import cn.calmelio.model.ServerListEntity;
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
 * 类描述：申请创业金币服务资质
 */
public class ApplyGoldAptitudeActivity extends BaseActivity {

    private Context mContext;

    private TextView mTvfujian;
    private EditText mEdtgoldnum;
    private TextView mTvmoney;
    private TextView mTvclassify;
    private TextView mTvtype;
    private TextView mTvname;
    private CheckBox mCheckbox1;
    private TextView mTvcheck1;
    private CheckBox mCheckbox2;
    private TextView mTvcheck2;
    private LinearLayout mLlpaytype;
    private TextView mTvpaytype;
    private ImageView mIvadd;
    /**
     * Service being applied for, read from the intent extra "item"; its name, uid, module type and
     * authentication id all go into the submit request.
     */
    private ServerListEntity mItem;
    private TextView mTvZiZhiRule;
    private TextView mTvsubmit;
    private ImageView mIvRight;

    /**
     * Id of the chosen pay type from GoldPayTypeListActivity; it stays null until the user picks
     * one and is sent as is by submit.
     */
    private String mBaseId;
    /**
     * Pay types from the server, refilled on each successful fetch and passed whole to the picker
     * so its rows match the baseId matching in onActivityResult.
     */
    private ArrayList<PayType> mPayTypeList = new ArrayList<>();
    /**
     * Agreement URLs and names start empty, are filled from the first pay type on load and
     * replaced when a type is picked; the click listeners and submit's messages read them live.
     */
    private String mUndertakingUrl="";
    private String mTradeProtocolUrl="";
    private String mDescriptionUrl="";

    private String mUndertakingName="";
    private String mTradeProtocolName="";
    private String mDescriptionName;
    private MyApplication m_application;
    private RelativeLayout m_layoutHide;
    private TextView m_textOther;
    private RelativeLayout m_layoutOther;
    private ImageView m_imageDelete;
    private ImageView m_imageOther;
    /**
     * URL of the uploaded attachment; an empty string means none, and that value is what submit
     * sends when nothing was uploaded or it was deleted.
     */
    private String m_imageUrlOther = "";
    /**
     * Overlay menu view inflated by the latest delete click, kept so its own click handlers can
     * hide it.
     */
    private View m_content;

    @Override
    public int getMainLayout() {
        return R.layout.activity_apply_gold_aptitude;
    }

    @Override
    protected void initVariables() {
        // Must run before initViews, which reads mItem right away; the launching intent is
        // expected to carry a ServerListEntity under "item".
        mItem = (ServerListEntity) getIntent().getExtras().getParcelable("item");
        mContext = this;
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        this.setTitle("申请创业金币服务资质");
        mTvsubmit = (TextView) findViewById(R.id.tv_submit);
        mTvcheck2 = (TextView) findViewById(R.id.tv_check2);
        mCheckbox2 = (CheckBox) findViewById(R.id.checkbox2);
        mTvcheck1 = (TextView) findViewById(R.id.tv_check1);
        mCheckbox1 = (CheckBox) findViewById(R.id.checkbox1);
        mLlpaytype = (LinearLayout) findViewById(R.id.ll_pay_type);
        mTvpaytype = (TextView) findViewById(R.id.tv_pay_type);
        mEdtgoldnum = (EditText) findViewById(R.id.edt_gold_num);
        mTvmoney = (TextView) findViewById(R.id.tv_money);
        mTvclassify = (TextView) findViewById(R.id.tv_classify);
        mTvtype = (TextView) findViewById(R.id.tv_type);
        mTvname = (TextView) findViewById(R.id.tv_name);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvZiZhiRule = (TextView) findViewById(R.id.tv_zi_zhi_rule);
        String moduleType = mItem.m_szModuleType;
        // Maps the module type to a display label; any other value leaves tv_type with its layout
        // text.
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
        }
        m_layoutHide = (RelativeLayout) findViewById(R.id.layout_hide);
        m_textOther = (TextView) getViewById(R.id.text_other);
        m_layoutOther = (RelativeLayout) findViewById(R.id.layout_other);
        m_imageDelete = (ImageView) findViewById(R.id.image_delete);
        m_imageOther = (ImageView) findViewById(R.id.image_other);
        // With no key listener the field takes no typed input, so only the upload and delete paths
        // change the attachment text.
        m_textOther.setKeyListener(null);
        // Hidden until an upload succeeds; the add image is shown in its place.
        m_layoutHide.setVisibility(View.GONE);
        m_imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater m_listContainer = LayoutInflater.from(mContext);
                m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
                // Sizes the overlay to the screen width minus 100dp and 20px taller than the
                // attachment row so it covers that row.
                m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(mContext) - CMTool.Dp2Px(mContext, 100), m_layoutOther.getHeight() + 20));
                m_layoutOther.addView(m_content);
                CMTool.showTools(mContext, m_content);
                LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
                TextView textContact = (TextView) ViewHolder.get(m_content, R.id.text_contact);
                TextView textCollect = (TextView) ViewHolder.get(m_content, R.id.text_collect);
                textCollect.setVisibility(View.GONE);
                // The menu is reused from another layout: its contact entry is relabelled "delete"
                // and the collect entry is hidden.
                textContact.setText("删除");
                // Tapping outside the menu only closes it, keeping the attachment.
                layoutNone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CMTool.hideTools(mContext, m_content);
                    }
                });
                // Deleting resets the row to the empty state and clears m_imageUrlOther, so a
                // later submit sends no attachment.
                textContact.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CMTool.hideTools(mContext, m_content);
                        m_layoutHide.setVisibility(View.GONE);
                        m_imageOther.setVisibility(View.VISIBLE);
                        m_imageUrlOther = "";
                        m_textOther.setText(m_imageUrlOther);
                    }
                });
            }
        });
        m_layoutOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LocalFileActivity.class);
                // Request code 1 is handled in onActivityResult, which uploads the file whose path
                // comes back.
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });

        mTvname.setText(mItem.m_szName);
        mTvclassify.setText(mItem.m_szKind1);
        // Shows the service price with a yuan sign, e.g. a price of 50 displays as ￥50.
        mTvmoney.setText("￥" + mItem.m_szPrice);

        String strRule3 = "所传附件详见《使用创业金币支付资质所需附件说明》";
        SpannableString spanableInfo2 = new SpannableString(strRule3);
        // Index 6 is the opening 《 in this string, so the span covers the bracketed title through
        // the end; it opens mDescriptionUrl, which stays empty until pay types load.
        spanableInfo2.setSpan(new Clickable(clickListener3), 6, strRule3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvZiZhiRule.setText(spanableInfo2);
        mTvZiZhiRule.setMovementMethod(LinkMovementMethod.getInstance());

        //我已认真阅读并同意《创业金币服务机构承诺书》
        SpannableString spanableInfo = new SpannableString("我已认真阅读并同意《创业金币服务机构承诺书》");
        // Offsets 9 to 22 cover 《 plus the 11-character title plus 》, i.e. the whole title link;
        // this text is replaced once the server's names arrive.
        spanableInfo.setSpan(new Clickable(clickListener1), 9, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvcheck1.setText(spanableInfo);
        mTvcheck1.setMovementMethod(LinkMovementMethod.getInstance());

        //阜阳市电子创业金币服务机构承诺书》
        SpannableString spanableInfo1 = new SpannableString("我已认真阅读并同意《阜阳市电子创业金币服务机构承诺书》");
        // Same layout with a 16-character title: 9 + 18 = 27 ends just after 》.
        spanableInfo1.setSpan(new Clickable(clickListener2), 9, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                intent.putParcelableArrayListExtra("mPayTypeList", mPayTypeList);
                // Request code 2 returns the chosen "name" and "baseId", which onActivityResult
                // uses to switch the agreement texts and URLs.
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     * Checks the fields in order and shows only the first failing message: coin amount, pay type,
     * then each agreement box. The agreement messages use the current names, which may still be
     * empty if pay types have not loaded.
     */
    private void submit() {
        if (StringUtils.isEmpty(mEdtgoldnum)) {
            toast("请填写该服务的金币!");
        } else if (StringUtils.isEmpty(mTvpaytype)) {
            toast("请选择支持的金币类型!");
        } else if (!mCheckbox1.isChecked()) {
            toast("请认真阅读并同意《" + mUndertakingName + "》");
        } else if (!mCheckbox2.isChecked()) {
            toast("认真阅读并同意《" + mTradeProtocolName + "》");
        } else {
            // The dialog is not cancelable and is dismissed in both callbacks, blocking double
            // submits while the request runs.
            CMTool.progressDialogShow(mContext, "提交中...", false);
            IMyGold iMyGold = UtilHttpRequest.getIMyGold();
            MyApplication application = (MyApplication) getApplication();
            Call<Object> call = iMyGold.ApplyCYQ(MyApplication.m_szSessionId, mItem.m_szName, mItem.m_szUid, m_imageUrlOther
                    , mItem.m_szModuleType, StringUtils.getEditText(mEdtgoldnum), mBaseId, mItem.m_szAuthenticationId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onFailure(String string) {
                    CMTool.progressDialogDismiss();
                }

                @Override
                public void onSuccess(Map<String, String> map) {
                    CMTool.progressDialogDismiss();
                    // A null map only dismisses the dialog, with no message shown.
                    if (map != null) {
                        String result = map.get("ret");
                        String error = map.get("error");
                        // "ok" closes the screen; "exist" means an application for this service is
                        // already on record; any other ret value counts as failure.
                        if ("ok".equals(result)) {
                            toast("提交成功");
                            finish();
                        } else if ("exist".equals(result)) {
                            toast("该申请已存在! ");
                        } else {
                            toast("提交失败");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // Both requests start together; getPayTypeList calls updateSuccessView on either outcome,
        // getMoney only on failure.
        getMoney();
        getPayTypeList();
    }

    private void getPayTypeList() {
        IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
        MyApplication application = m_application;
        Call<List<PayType>> call = iMyGoldUrl.FetchPayType("YOUR_APP_KEY", MyApplication.m_szSessionId, "FyAndroid", mItem.m_szUid);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onFailure(String string) {
                updateSuccessView();
            }

            @Override
            public void onSuccess(ArrayList jsonArray) {
                mPayTypeList.clear();
                List<PayType> list = jsonArray;
                mPayTypeList.addAll(list);
                // Only the first entry supplies defaults, and only when it has an undertaking
                // name; otherwise the hardcoded texts from initViews and the empty URLs stay.
                if (!mPayTypeList.isEmpty() && mPayTypeList.get(0).getUndertakingName() != null) {
                    mUndertakingUrl = mPayTypeList.get(0).getUndertakingUrl();
                    mTradeProtocolUrl = mPayTypeList.get(0).getTradeProtocolUrl();
                    mDescriptionUrl = mPayTypeList.get(0).getDescriptionUrl();

                    mUndertakingName = mPayTypeList.get(0).getUndertakingName();
                    mTradeProtocolName = mPayTypeList.get(0).getTradeProtocolName();
                    mDescriptionName = mPayTypeList.get(0).getDescriptionName();

                    //我已认真阅读并同意《创业金币服务机构承诺书》
                    String strRule1 = "我已认真阅读并同意《" + mPayTypeList.get(0).getUndertakingName() + "》";
                    SpannableString spanableInfo = new SpannableString(strRule1);
                    spanableInfo.setSpan(new Clickable(clickListener1), 9, strRule1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvcheck1.setText(spanableInfo);
                    mTvcheck1.setMovementMethod(LinkMovementMethod.getInstance());

                    //阜阳市电子创业金币服务机构承诺书》
                    String strRule2 = "我已认真阅读并同意《" + mPayTypeList.get(0).getTradeProtocolName() + "》";
                    SpannableString spanableInfo1 = new SpannableString(strRule2);
                    spanableInfo1.setSpan(new Clickable(clickListener2), 9, strRule2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvcheck2.setText(spanableInfo1);
                    mTvcheck2.setMovementMethod(LinkMovementMethod.getInstance());

                    // Index 6 is the 《 here, so the link again covers the bracketed title to the
                    // end.
                    String strRule3 = "所传附件详见《" + mDescriptionName + "》";
                    SpannableString spanableInfo2 = new SpannableString(strRule3);
                    spanableInfo2.setSpan(new Clickable(clickListener3), 6, strRule3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvZiZhiRule.setText(spanableInfo2);
                    mTvZiZhiRule.setMovementMethod(LinkMovementMethod.getInstance());
                }
                updateSuccessView();
            }
        });
    }

    private void getMoney() {
        // Asks the server whether this service already has a coin amount set.
        Call<Money> call = UtilHttpRequest.getIMyGold().FetchServerMoney(mItem.m_szUid);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onFailure(String string) {
                Log.d("OkHttp", "onFailure: " + string);
                updateSuccessView();
            }

            @Override
            public void onSuccess(Object obj) {
                Money money = (Money) obj;
                // "unexist" means no amount yet, so the field stays editable and the arrow shows;
                // otherwise the server amount is shown and locked, e.g. 100 appears as "100" in a
                // disabled field.
                if (money.getRet() != null && money.getRet().equals("unexist")) {
                    mEdtgoldnum.setEnabled(true);
                    mIvRight.setVisibility(View.VISIBLE);
                } else {
                    mEdtgoldnum.setText("" + money.getMoney());
                    mEdtgoldnum.setEnabled(false);
                    mIvRight.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picking a pay type replaces the agreement names and URLs with those of the matching
        // entry. If several entries share the baseId, the last one wins. If none match, the
        // previous values stay. The link texts on screen are rebuilt from the matching entry too,
        // along with the names in submit's messages and the URLs the links open.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            mBaseId = data.getStringExtra("baseId");
            mTvpaytype.setText(name);

            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (mPayTypeList.get(i).getBaseId().equals(mBaseId)) {
                    mUndertakingUrl = mPayTypeList.get(i).getUndertakingUrl();
                    mTradeProtocolUrl = mPayTypeList.get(i).getTradeProtocolUrl();
                    mDescriptionUrl = mPayTypeList.get(i).getDescriptionUrl();

                    mUndertakingName = mPayTypeList.get(i).getUndertakingName();
                    mTradeProtocolName = mPayTypeList.get(i).getTradeProtocolName();
                    mDescriptionName = mPayTypeList.get(i).getDescriptionName();

                    String strRule1 = "我已认真阅读并同意《" + mUndertakingName + "》";
                    SpannableString spanableInfo = new SpannableString(strRule1);
                    spanableInfo.setSpan(new Clickable(clickListener1), 9, strRule1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // setMovementMethod from initViews persists across setText, so only the text
                    // is replaced here.
                    mTvcheck1.setText(spanableInfo);

                    String strRule2 = "我已认真阅读并同意《" + mTradeProtocolName + "》";
                    SpannableString spanableInfo1 = new SpannableString(strRule2);
                    spanableInfo1.setSpan(new Clickable(clickListener2), 9, strRule2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvcheck2.setText(spanableInfo1);

                    String strRule3 = "所传附件详见《" + mDescriptionName + "》";
                    SpannableString spanableInfo2 = new SpannableString(strRule3);
                    spanableInfo2.setSpan(new Clickable(clickListener3), 6, strRule3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvZiZhiRule.setText(spanableInfo2);
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("path");
                // Uploads the chosen local file with "auth" and "file" as parameters; the callback
                // decides whether the attachment row changes.
                UploadFileUtil.UploadDotNetImage(path,"auth", "file", new ResultMapCallBack() {
                    @Override
                    public void onFailure(String string) {
                        toast("上传失败");
                    }

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        try {
                            // Compares as a string, so a Boolean true or the text "true" both
                            // count as success.
                            if ("true".equals("" + map.get("IsSucess"))) {
                                m_layoutHide.setVisibility(View.VISIBLE);
                                m_imageOther.setVisibility(View.GONE);
                                // The returned NetFile value becomes the attachment URL sent by
                                // submit and is shown in the read-only field.
                                m_imageUrlOther = "" + map.get("NetFile");
                                m_textOther.setText(m_imageUrlOther);
                            } else {
                                toast("" + map.get("ErrorMsg"));
                            }
                        } catch (Exception e) {
                            toast("上传失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Each listener reads its URL field when clicked, not when the span was built, so links open
     * the URL of the pay type picked last.
     */
    private View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RuleActivity.class);
            intent.putExtra("url", mUndertakingUrl);
            jumpActivity(intent);
        }

    };

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RuleActivity.class);
            intent.putExtra("url", mTradeProtocolUrl);
            jumpActivity(intent);
        }
    };

    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RuleActivity.class);
            intent.putExtra("url", mDescriptionUrl);
            jumpActivity(intent);
        }
    };

    /**
     * Routes a span click to a shared listener, letting the three link texts reuse the URL-opening
     * listeners above.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * Sets only the colour and skips the superclass call, so the link is drawn in blue_2
         * without the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {//设置属性
            ds.setColor(getResources().getColor(R.color.blue_2));
        }
    }

}
