package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calmelio.activity.mine.gold.BuySuccessfulActivity;
import cn.calmelio.activity.mine.gold.RuleActivity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.impl.SetMgr;
import stubserver.Store;

/** Gold and orders: the pay password, applying for gold, paying an order with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class GoldJobsTest extends UserJobs {

    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    /** 张明 sets a pay password and pays his unpaid order CYQ20180125002 with his personal gold. */
    @Test
    public void anOrderPaidWithGoldIsDebitedFromTheBill() throws Exception {
        logIn("我的");
        // The order screen first asks for a pay password, typed twice; the same 123456 then
        // confirms the payment with gold.
        act("tap 创业金币", "wait", "tap layout_server_order", "wait", "type edit_pwd 123456", "type edit_pwd_cofirm 123456",
                "tap text_base_right1", "wait", "tap layout_need_no", "wait", "tap text_pay", "wait",
                "tap 个人创业金币", "tap btn_pay", "wait", "type edit_content 123456", "tap button_confirm", "wait");
        assertEquals(BuySuccessfulActivity.class, top().getClass());
        // The order is marked paid (status 1), and one spending row (expenseType 2) of 50 is
        // billed against order id 2.
        assertEquals("1", Store.get().table("cyqorder").first("orderNumber", "CYQ20180125002").get("orderStatus"));
        List<Map<String, String>> spent = Store.get().table("cyqbill").where("userId", "101", "cyqOrderID", "2", "expenseType", "2");
        assertEquals("50", spent.get(0).get("money"));
    }

    /** The gold the pay screen offers must pay for the product: the company gold 张明 does not hold is refused. */
    @Test
    public void goldNotHeldCannotBeChosen() throws Exception {
        logIn("我的");
        act("tap 创业金币", "wait", "tap layout_need_no", "wait", "tap text_pay", "wait", "tap 企业创业金币");
        assertEquals("无法使用该创业金币！", ShadowToast.getTextOfLatestToast());
    }

    /** Applying takes the amount from the pack into the user's bill, up to what is left of the quarter's allowance (5000 less 3000). */
    @Test
    public void appliedGoldComesFromThePackIntoTheBill() throws Exception {
        // The pay password is put in the user's row before the app logs in, so these actions need
        // not set one.
        Store.get().userById("101").put("paypassword", MD5_123456);
        logIn("我的");
        // 2500 is more than the 2000 left of the quarter (5000 less 3000), so it is refused. The
        // box is checked before applying.
        act("tap layout_apply", "wait", "pick list_bill 0", "wait", "type text_limit 2500", "tap check", "tap button_apply", "wait 500");
        assertEquals("申领额度超过可申领额度！", ShadowToast.getTextOfLatestToast());
        act("type text_limit 2000", "tap button_apply", "wait");
        assertTrue(shows("您已成功申请2000金币，可在我的账单中查看明细。"));
        // The pack's balance falls by exactly the 2000 granted, e.g. 100000 − 2000 = 98000.
        assertEquals("98000", Store.get().table("cyqmain").first("BaseId", "1").get("AvailableBalance"));
        assertEquals(1, Store.get().table("cyqbill").where("userId", "101", "expenseType", "1", "money", "2000").size());
    }

    /** The rule link of the apply screen opens the pack's rules (its CyqRegulationsUrl) on the stand-in's web site. */
    @Test
    public void theRuleLinkOpensThePacksRules() throws Exception {
        logIn("我的");
        act("tap layout_apply", "wait", "pick list_bill 0", "wait");
        // The rule link is a ClickableSpan in text_check, and its first span is clicked directly,
        // as LinkMovementMethod would on a tap.
        TextView check = (TextView) top().findViewById(R.id.text_check);
        ((Spanned) check.getText()).getSpans(0, check.length(), ClickableSpan.class)[0].onClick(check);
        act("wait");
        assertEquals(RuleActivity.class, top().getClass());
        WebView web = (WebView) top().findViewById(R.id.web_content);
        assertEquals(Cmd.HttpWebUrl + "rule/cyq.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A company registered longer ago than the pack allows (3 years before 2018) fails that check and gets nothing. */
    @Test
    public void aCompanyTooOldIsRefused() throws Exception {
        // Only this company's founding date changes, so the refusal comes from its age alone.
        Store.get().table("authentication").first("userid", "2201").put("orgDateEstablish", "2010-03-01");
        logInAs("13800002201");
        act("tap layout_apply", "wait", "pick list_bill 0", "wait", "type text_limit 8000", "tap check", "tap button_apply", "wait");
        assertEquals("验证失败！", ShadowToast.getTextOfLatestToast());
        // A refusal bills nothing to this user.
        assertTrue(Store.get().table("cyqbill").where("userId", "2201").isEmpty());
    }

    /** A forgotten pay password is set anew with the code texted to the user's phone. */
    @Test
    public void aForgottenPayPasswordIsResetWithTheTextedCode() throws Exception {
        Store.get().userById("101").put("paypassword", MD5_123456);
        logIn("我的");
        act("tap 创业金币", "wait", "tap layout_server_order", "wait", "tap dialog_forget", "wait", "tap text_sendcode", "wait");
        List<Map<String, String>> texts = Store.get().table("sms").where("mobile", "13800000001");
        // The code is taken as the first 4 characters of the newest text sent to that phone.
        String szCode = texts.get(texts.size() - 1).get("message").substring(0, 4);
        act("type edit_code " + szCode, "type edit_pwd 654321", "type edit_pwd_cofirm 654321", "tap text_base_right1", "wait");
        // The server's row and the app's own setting must both hold the new password in the form
        // Store.md5 gives.
        assertEquals(Store.md5("654321"), Store.get().userById("101").get("paypassword"));
        assertEquals(Store.md5("654321"), SetMgr.GetString("pay_password", ""));
    }

    /** Ordering a service again while an order of it is still to pay points to that order. */
    @Test
    public void anOrderStillToPayIsNamedWhenOrderingAgain() throws Exception {
        logIn("首页");
        // The first order is left unpaid by backing out, so ordering the same service again must
        // name that order.
        act("tap 双创服务", "wait", "pick list_server 2", "wait", "tap button_order", "wait", "tap check", "tap layout_order", "wait",
                "back", "wait", "tap button_order", "wait", "tap check", "tap layout_order", "wait");
        String szNumber = Store.get().table("cyqorder").where("buyerid", "101", "serviceId", "3").get(0).get("orderNumber");
        assertTrue(shows("您有该服务的订单尚未付款（订单号：" + szNumber + "），请先付款"));
        // The same order number is in sysorder, with pay status still 1.
        assertEquals("1", Store.get().table("sysorder").first("orderNo", szNumber).get("payStatus"));
    }

    /** A seeded user (password 123456), who has seen the guide pages, logs in and stays on 我的. */
    private void logInAs(String szPhone) throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        // 我的 is tapped again after login, so the actions that follow start on that tab.
        act("wait", "tap 我的", "tap 登录", "type edit_username " + szPhone, "type edit_password 123456", "tap button_login", "wait",
                "tap 我的", "wait 1000");
    }
}
