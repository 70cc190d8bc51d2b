/*
 * Drives the app as seeded users through the services market, service orders, the expert list and
 * the provider's gold screens, then checks either what the top screen shows or the rows changed in
 * the Store tables. Each test logs in first, either through logIn or through the local logInAs
 * with a seeded phone, and the buyer's order tests start from openBoughtOrders, which itself calls
 * logInAs. Some tests edit Store rows before logging in, so the screens load the changed data. The
 * two pull-up tests insert extra rows so that a list needs a second page.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.activity.homePage.server.MyServerIssueServerActivity;
import cn.calmelio.activity.homePage.server.ServerOrgCaseFragment;
import cn.calmelio.activity.mine.serverprovider.GoldApplyDetailActivity;
import cn.calmelio.activity.homePage.server.ServerOrderDetailActivity;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import stubserver.Store;

/** Services market, service orders, technology experts and the service provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class ServiceJobsTest extends UserJobs {

    /**
     * Opens the row at index 2 of the 双创服务 list and expects its detail screen to show this
     * evaluation text.
     */
    @Test
    public void serviceDetailShowsItsNewestEvaluation() throws Exception {
        logIn("首页");
        act("tap 双创服务", "wait", "pick list_server 2", "wait");
        assertTrue(shows("详细评价：撰写专业，申请顺利受理。"));
    }

    /** A service with no picture (no logo packet) still opens its order screen. */
    @Test
    public void aServiceWithoutPicturesCanBeOrdered() throws Exception {
        // Blanking pics on the uid 3 service before login makes the screens load it with no
        // picture, and the test only checks that the order screen is still reached.
        Store.get().table("fwservice").first("uid", "3").put("pics", "");
        logIn("首页");
        act("tap 双创服务", "wait", "pick list_server 2", "wait", "tap button_order", "wait");
        assertEquals(ServerOrderDetailActivity.class, top().getClass());
    }

    /** A wrong pay password, then closing the dialog, leaves the pay button usable. */
    @Test
    public void aWrongPayPasswordLetsTheBuyerPayAgain() throws Exception {
        openBoughtOrders();
        act("tap 立即付款", "wait");
        // The stored pay password is set to the MD5 of 123456 after the pay screen opens, so the
        // 654321 typed into the dialog does not match it; back then closes the dialog before the
        // pay button is checked.
        SetMgr.PutString("pay_password", Store.md5("123456"));
        act("tap 个人创业金币", "tap btn_pay", "wait", "type edit_content 654321", "tap button_confirm", "back", "wait");
        assertTrue(top().findViewById(R.id.btn_pay).isClickable());
    }

    /**
     * Banner page 3 is picked and tapped, and its right-hand menu leads to 我的需求; the first need's
     * detail must show a days-left text ending in 天后截止 and also the 申请的服务 part.
     */
    @Test
    public void ownNeedCountsTheDaysToItsClosingDay() throws Exception {
        logIn("首页");
        act("pick viewpager_ad 3", "tap viewpager_ad", "wait", "tap image_base_right1", "tap 我的需求", "wait",
                "pick list_view 0", "wait");
        assertTrue(shows("天后截止"));
        assertTrue(shows("申请的服务"));
    }

    /**
     * One evaluation changes three tables: sysorder baseid 2 gets commentStatus 1, cyqorder 1602
     * gets orderStatus 2, and the comment row of that order keeps the typed service comment.
     */
    @Test
    public void evaluatingAnOrderFinishesIt() throws Exception {
        openBoughtOrders();
        act("tap layout_evaluate", "wait", "tap 评价订单", "wait", "tap layout_m_s1",
                "type edit_server_comment 服务专业。", "type edit_platform_comment 平台方便。", "tap layout_submit", "wait");
        assertEquals("1", Store.get().table("sysorder").first("baseid", "2").get("commentStatus"));
        assertEquals("2", Store.get().table("cyqorder").first("baseId", "1602").get("orderStatus"));
        assertEquals("服务专业。", Store.get().table("cyqordercomment").first("orderNo", "FW20260102002").get("note"));
    }

    /**
     * The order whose 立即付款 is tapped must show its sum on the pay screen as 1000金币.
     */
    @Test
    public void thePayScreenShowsTheOrdersSumInGold() throws Exception {
        openBoughtOrders();
        act("tap 立即付款", "wait");
        assertTrue(shows("1000金币"));
    }

    /**
     * Confirming the cancel with 确定 changes two rows: sysorder baseid 1 goes to orderStatus 4 and
     * cyqorder 1601 goes to orderStatus 3.
     */
    @Test
    public void cancellingAnOrderClosesItsGoldOrder() throws Exception {
        openBoughtOrders();
        act("tap 取消订单", "wait", "tap 确定", "wait");
        assertEquals("4", Store.get().table("sysorder").first("baseid", "1").get("orderStatus"));
        assertEquals("3", Store.get().table("cyqorder").first("baseId", "1601").get("orderStatus"));
    }

    /**
     * 管理咨询 lists 刘洋 but not 周建国; switching to 法律财税 must drop 刘洋 as well, so the previous kind's
     * rows do not stay when the new kind brings no expert.
     */
    @Test
    public void anExpertKindWithNoExpertEmptiesTheList() throws Exception {
        logIn("首页");
        act("tap 双创服务", "wait", "tap text_expert_more", "wait", "tap layout_type", "wait", "tap 管理咨询", "wait");
        assertTrue(shows("刘洋"));
        assertFalse(shows("周建国"));
        act("tap layout_type", "wait", "tap 法律财税", "wait");
        assertFalse(shows("刘洋"));
    }

    /**
     * The seeded provider 13800001601 accepts the order through 接受服务 on the 创业金币 order screen,
     * after which cyqorder 1604 must hold orderStatus 4.
     */
    @Test
    public void theProviderTakesAPaidOrder() throws Exception {
        logInAs("13800001601");
        act("tap 创业金币", "wait", "tap rl_order_get", "wait", "tap 接受服务", "wait");
        assertEquals("4", Store.get().table("cyqorder").first("baseId", "1604").get("orderStatus"));
    }

    /** The login marks a service user, whose 服务通 menu offers 我的服务 and 发布服务. */
    @Test
    public void aServiceUsersMenuPublishesServices() throws Exception {
        // The 首页 tap is needed because logInAs ends on the 我的 tab; banner page 3 then opens the
        // screen whose right-hand menu is checked.
        logInAs("13800001601");
        act("tap 首页", "wait", "pick viewpager_ad 3", "tap viewpager_ad", "wait", "tap image_base_right1");
        assertTrue(shows("我的服务"));
        act("tap 发布服务", "wait");
        assertEquals(MyServerIssueServerActivity.class, top().getClass());
    }

    @Test
    public void cashingNeedsABoundBankCard() throws Exception {
        // Deleting the provider's bank card row (idCreator 1601) before login makes the cash
        // request stop at the toast, and cyqorder 1605 must keep cashStatus 0.
        Store.get().table("cyqcashbank").delete(Store.get().table("cyqcashbank").first("idCreator", "1601"));
        logInAs("13800001601");
        act("tap 创业金币", "wait", "tap rl_exchange_manage", "wait", "tap layout_order", "tap tv_submit", "wait");
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Store.get().table("cyqorder").first("baseId", "1605").get("cashStatus"));
    }

    /** A changed service keeps the place it was published with when the provider does not pick it again. */
    @Test
    public void anEditedServiceKeepsItsPlace() throws Exception {
        // Only the price is edited, to 2200, and no place is picked, so the saved row must hold
        // the new price together with the old area 颍州区.
        logInAs("13800001601");
        act("tap 我的服务", "wait", "tap layout_server_no", "wait", "tap image_more", "tap 修改", "wait", "tap layout_price",
                "type set_editText 2200", "tap text_base_right1", "tap layout_post", "wait");
        assertEquals("2200", Store.get().table("fwservice").first("uid", "1603").get("price"));
        assertEquals("颍州区", Store.get().table("fwservice").first("uid", "1603").get("area"));
    }

    /** A row of a service's gold kinds opens that application's detail. */
    @Test
    public void aGoldKindsRowOpensItsApplication() throws Exception {
        // The first row of the rl_gold_type list must open GoldApplyDetailActivity showing that
        // application's service name.
        logInAs("13800001601");
        act("tap 创业金币", "wait", "tap rl_gold_server", "wait", "tap rl_gold_type", "wait", "pick list_view 0", "wait");
        assertEquals(GoldApplyDetailActivity.class, top().getClass());
        assertTrue(shows("科技项目申报辅导"));
    }

    /** An organisation's eleven cases: pulling up after the first ten brings the eleventh and ends the list. */
    @Test
    public void pullingUpAnOrganisationsCasesLoadsTheNextPage() throws Exception {
        // Each copy drops uid, which is passed to insert as the key column, and gets its own
        // createtime one millisecond apart: i=0 gives base minus 1 and i=9 gives base minus 10.
        for (int i = 0; i < 10; i++) {
            Map<String, String> row = new HashMap<String, String>(Store.get().table("fwcase").first("uid", "3"));
            row.remove("uid");
            row.put("createtime", Long.toString(1767398400000L - i - 1));
            Store.get().table("fwcase").insert(row, "uid");
        }
        logIn("首页");
        act("pick viewpager_ad 3", "tap viewpager_ad", "wait", "tap 皖北财税代理", "wait", "tap layout_case", "wait");
        // The case list sits inside a ServerOrgCaseFragment, not in the activity's own layout, so
        // the attached fragments are searched; list stays null if no such fragment is found.
        PullRefreshListView list = null;
        for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments())
            if (fragment instanceof ServerOrgCaseFragment)
                list = (PullRefreshListView) fragment.getView().findViewById(R.id.list_view);
        pullUp(list);
        // m_textFooter is private, so it is read by reflection to check the end-of-list text after
        // the pull-up.
        Field footer = PullRefreshListView.class.getDeclaredField("m_textFooter");
        footer.setAccessible(true);
        ListView rows = list.getListView();
        // Header and footer views are subtracted so that only data rows count: one seeded case
        // plus ten copies gives 11.
        assertEquals(11, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals("没有更多数据了", ((TextView) footer.get(list)).getText().toString());
    }

    /** A service's twelve gold kinds: pulling up after the first ten adds the other two, not the ten again. */
    @Test
    public void pullingUpAServicesGoldKindsAddsTheNextPage() throws Exception {
        // Ten copies of gold kind 1603 are inserted under new baseId keys; together with the
        // service's other two rows this makes twelve.
        for (int i = 0; i < 10; i++) {
            Map<String, String> row = new HashMap<String, String>(Store.get().table("cyqservice").first("baseId", "1603"));
            row.remove("baseId");
            Store.get().table("cyqservice").insert(row, "baseId");
        }
        logInAs("13800001601");
        act("tap 创业金币", "wait", "tap rl_gold_server", "wait", "tap rl_gold_type", "wait");
        pullUp((PullRefreshListView) top().findViewById(R.id.list_view));
        ListView rows = ((PullRefreshListView) top().findViewById(R.id.list_view)).getListView();
        // Counting only data rows, the ten from the first load plus the two from the pull-up give
        // 12.
        assertEquals(12, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    /** The seeded buyer 赵宁 opens 服务通 (the home banner) -> 我的订单 -> 我订购的服务订单. */
    private void openBoughtOrders() throws Exception {
        // Logs in as the buyer 13800001602; the order tests above all start from the list this
        // path opens.
        logInAs("13800001602");
        act("tap 首页", "wait", "pick viewpager_ad 3", "tap viewpager_ad", "wait", "tap image_base_right1", "tap 我的订单", "wait",
                "tap layout_server_order", "wait");
    }

    /** A seeded user (password 123456) logs in and stays on the mine tab. */
    private void logInAs(String szPhone) throws Exception {
        // firstboot is stored before openLauncher so that the launch reads it.
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        // The last 我的 tap and the 1000 ms wait leave the mine tab loaded after the login returns.
        act("wait", "tap 我的", "tap 登录", "type edit_username " + szPhone, "type edit_password 123456", "tap button_login",
                "wait", "tap 我的", "wait 1000");
    }
}
