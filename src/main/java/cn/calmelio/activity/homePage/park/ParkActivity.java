/*
 * Shows a park screen whose four images each open a full-screen popup holding a fixed policy
 * paragraph, and whose apply row sends the user either to the apply screen or to login. initViews
 * binds the views and wires the listeners. initVariables stores the application object that the
 * apply listener later reads. InitPopupWindow picks the text by a type code from 1 to 4, then
 * builds the popup, shows it and makes its text copyable.
 */
package cn.calmelio.activity.homePage.park;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

public class ParkActivity extends BaseActivity {

    private ImageView m_imageHeader;
    private ImageView m_ImageSubsidy;
    private ImageView m_ImagePreferential;
    private ImageView m_ImageInsurance;
    private ImageView m_ImageFinancingHelp;

    private LinearLayout m_layoutApply;

    private PopupWindow m_popupWindow;
    private MyApplication m_application;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("智慧园区");
        m_imageHeader = (ImageView) getViewById(R.id.image_banner);
        m_ImageSubsidy = (ImageView) getViewById(R.id.image_subsidy);
        m_ImagePreferential = (ImageView) getViewById(R.id.image_preferential);
        m_ImageInsurance = (ImageView) getViewById(R.id.image_insurance);
        m_ImageFinancingHelp = (ImageView) getViewById(R.id.image_financing_help);
        m_layoutApply = (LinearLayout) getViewById(R.id.layout_apply);

        // Codes 1 to 4 passed below select which paragraph InitPopupWindow shows. Any other code
        // leaves the text empty.
        m_ImageSubsidy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPopupWindow(1);
            }
        });
        m_ImagePreferential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPopupWindow(2);
            }
        });
        m_ImageInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPopupWindow(3);
            }
        });
        m_ImageFinancingHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPopupWindow(4);
            }
        });
        m_layoutApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m_application is set only in initVariables, so that call must come before this
                // tap. Otherwise it is still null here.
                if (m_application.IsLogin()) {
                    jumpActivity(new Intent(ParkActivity.this, ParkApplyActivity.class));
                } else {
                    jumpActivity(new Intent(ParkActivity.this, LoginActvity.class));
                }
            }
        });

        CMTool.setHeightLinearLayout(this, m_imageHeader, CMTool.dip2px(330.0F), CMTool.dip2px(150.0F), 1.0F, 0.0F);
    }

    /**
     * Builds a new popup on each call and stores it in m_popupWindow, replacing the earlier
     * reference. The dismiss listener set at the end reads that field, so it always acts on the
     * most recently built window.
     */
    private void InitPopupWindow(int type) {
        String text = "";
        if (type == 1) {
            text = "属地政府（含阜阳经济技术开发区、阜合现代产业园区管委会，下同）应统筹创新创业、产业发展和招商引资等各类资金，支持农民工等人员返乡（就地）创业，降低初始创业成本支出。对符合条件的初始创业者，按有关规定减免各项行政事业性收费。会计、审计、法务、检测等经营性收费通过“阜创汇”手机APP发放“电子创业券”的方式据实给予补贴。入驻返乡（就地）创业园区或孵化基地的，房租、物业前两年全免，第三年减半收取。水电费按实际发生费用的30%予以补贴，宽带网络、公共软件等按实际发生的费用据实予以补贴。上述补贴期限最长不超过3年，单户补贴标准最高不超过每年3万元。经返乡（就地）创业园孵化出园并落户本市工业园区或开发区的，由属地财政给予10万元一次性搬迁补偿。";
        } else if (type == 2) {
            text = "全面落实扶持小微企业发展和重点群体创业就业的各项税收优惠政策，符合条件的按规定享受企业所得税、增值税、城建税、教育费附加、地方教育费附加、水利建设基金、文化事业建设费、残疾人就业保障金等税费减免优惠和降低失业保险费政策。除享受国家规定的税收优惠政策外，创业企业按规定履行纳税义务，前3年所缴纳税收地方留成部分，由属地财政给予等额奖励用于企业发展。";
        } else if (type == 3) {
            text = "招用就业困难人员（含农村建档立卡贫困劳动者）、毕业年度高校毕业生并缴纳社会保险费的，按其为就业困难人员实际缴纳的五项社会保险费给予补贴（不包括就业困难人员个人应缴纳的部分），补贴期限最长不超过3年。招用其他人员就业并缴纳社会保险的，在3年期限内分别给予实际缴纳社会保险费的50%、40%和30%等额补贴。工商登记满1年不满3年的企业注销后，其法定代表人或主要出资人登记失业并以个人身份续缴社会保险费6个月以上的初次创业者，按企业纳税总额的50%（最高不超过1万元），给予一次性社会保险补贴。";
        } else if (type == 4) {
            text = "落实创业担保贷款并按规定给予贴息。符合条件的个人贷款最高额度为10万元，期限不超过3年。小微企业贷款最高额度为200万元，期限不超过2年；进一步完善信用评价机制，扩大抵押物范围，鼓励银行业金融机构开发符合农民工等人员返乡（就地）创业需求的金融产品和金融服务；加强政府引导，运用创业投资类基金，吸引社会资本加大对返乡（就地）创业初创期、早中期的支持力度；探索发行专项中小微企业集合债券、公司债券，扩大直接融资规模。";
        }
        // The layout is inflated with no parent. The popup is then sized to fill the screen
        // through its own width and height arguments rather than layout params.
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        View m_View = inflater.inflate(R.layout.popupwindow_park, null);
        TextView content = (TextView) m_View.findViewById(R.id.text_content);
        content.setText(text);
        // The long-click listener is an anonymous class, so it needs a final copy of the text,
        // which is reassigned in the branches above.
        final String finalText = text;
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The service object is cast to the older android.text.ClipboardManager. This
                // works because the platform's android.content.ClipboardManager extends that
                // class.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(finalText);
                toast("已复制至剪贴板");
                // Returning true marks the long press as handled, so the view does not treat it as
                // a normal click.
                return true;
            }
        });
        m_popupWindow = new PopupWindow(m_View, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // A background drawable is set together with outside-touchable so that touches outside the
        // content can dismiss the window. Some platform versions ignore outside touches when no
        // background is set.
        m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        m_popupWindow.setOutsideTouchable(true);
        m_popupWindow.setAnimationStyle(R.style.popup_style);
        if (m_popupWindow.isShowing()) {
            m_popupWindow.dismiss();
        } else {
            m_popupWindow.setFocusable(true);
            m_popupWindow.showAtLocation(m_View, Gravity.CENTER, 0, 0);
        }

        // Tapping the inflated root view dismisses the popup, giving a way to close it besides
        // touching outside.
        m_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void initVariables() {
        // The cast assumes the manifest declares MyApplication as the application class. Otherwise
        // it throws ClassCastException.
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        // Supplies the layout resource that defines every view id looked up in initViews.
        return R.layout.activity_park;
    }
}
