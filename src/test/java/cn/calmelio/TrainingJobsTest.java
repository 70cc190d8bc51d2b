/*
 * Runs training jobs on top of UserJobs: each test logs in as user 101, opens a tab, walks the
 * training screens, then checks what is shown or what the Store holds. Several tests seed rows
 * first. They copy a stored row, drop its key and insert the copy with "baseid" as the key, so the
 * Store gives it a new one. Where no tap can show the state, tests reach into list views, adapters
 * and private fields by reflection.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import cn.calmelio.activity.homePage.training.MyOnlineTrainingEvaluateActivity;
import cn.calmelio.activity.homePage.training.OnlineTrainingActivity;
import cn.calmelio.activity.homePage.training.OnlineTrainingDetailsActivity;
import cn.calmelio.activity.homePage.training.OnlineTrainingOrderActivity;
import cn.calmelio.activity.homePage.training.PDFViewActivity;
import cn.calmelio.activity.mine.gold.BuySuccessfulActivity;
import cn.calmelio.model.OnlineTrainingListEntity;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Training: offline courses, tickets and their review; online courses, orders, gold, handouts, evaluations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class TrainingJobsTest extends UserJobs {

    @Test
    public void offlineCourseDetailShowsPlaceAndSignUps() throws Exception {
        logIn("首页");
        // Opens the first offline course; its details show the place and the sign-up count.
        act("tap 创业培训", "wait", "pick list_offline 0", "wait");
        assertTrue(shows("安徽省阜阳市颍东区新华路电商产业园"));
        assertTrue(shows("已报名1人"));
        // another user's training: no review of its sign-ups
        assertFalse(shows("报名审核"));
    }

    @Test
    public void myTrainingsShowTheirReviewState() throws Exception {
        logIn("我的");
        act("tap 我的培训", "wait", "tap 我参加的线下培训", "wait");
        assertTrue(shows("审核中"));
        assertTrue(shows("审核成功"));
    }

    @Test
    public void thePosterReturnsOneSignUpAndPassesTheOther() throws Exception {
        logIn("我的");
        // In the poster's ticket list, 报名审核 opens the review; one sign-up is returned with
        // text_return and the other passed with text_pass.
        act("tap 我的培训", "wait", "tap 我发布的线下培训", "wait", "pick list_meeting_ticket 0", "wait",
                "tap 报名审核", "wait", "tap text_return", "wait", "tap text_pass", "wait");
        // The two results end as auditStatus "2" on ticket 1702 and "1" on ticket 1701.
        assertEquals("2", Store.get().table("pxtrainingticket").first("baseid", "1702").get("auditStatus"));
        assertEquals("1", Store.get().table("pxtrainingticket").first("baseid", "1701").get("auditStatus"));
    }

    @Test
    public void aCourseOrderStillToPayIsPaidWithGold() throws Exception {
        logIn("首页");
        // the handout of a course not bought leads to the order; an order of it is still to pay
        act("tap 创业培训", "wait", "pick list_online 0", "wait", "tap text_outline", "wait", "tap 讲义", "wait");
        assertTrue(top() instanceof OnlineTrainingOrderActivity);
        // Opens the unpaid order, picks gold as the payment, sets the pay password twice and saves
        // it, pays again, then types the password into edit_content and confirms.
        act("tap layout_order", "wait", "tap 去支付", "wait", "tap 个人创业金币", "tap btn_pay", "wait",
                "type edit_pwd 123456", "type edit_pwd_cofirm 123456", "tap text_base_right1", "wait",
                "tap btn_pay", "wait", "type edit_content 123456", "tap button_confirm", "wait");
        assertTrue(top() instanceof BuySuccessfulActivity);
        // Any orderStatus other than "0" counts as paid for order 2.
        assertNotEquals("0", Store.get().table("cyqorder").first("baseId", "2").get("orderStatus"));
    }

    @Test
    public void aBoughtCourseOpensTheHandoutOfItsChapter() throws Exception {
        logIn("首页");
        // The course at row 2 of list_online is bought, so its handout opens in PDFViewActivity
        // with at least one page.
        act("tap 创业培训", "wait", "pick list_online 2", "wait", "tap text_outline", "wait", "tap 讲义", "wait");
        assertTrue(top() instanceof PDFViewActivity);
        assertTrue(shows("1.1 股权融资"));
        assertTrue(((PDFView) top().findViewById(R.id.pdfView)).getPageCount() > 0);
    }

    @Test
    public void aBoughtChapterPlaysAndResumesWhereTheServerKeptIt() throws Exception {
        logIn("首页");
        // "pick listview 2" opens chapter 1.2; the 24000 ms wait lets playback run well past the
        // point where the place is saved.
        act("tap 创业培训", "wait", "pick list_online 2", "wait", "tap text_outline", "wait", "pick listview 2", "wait",
                "tap Resume", "wait 24000");
        // chapter 1.2 (1703) played past 20 s: its place (seconds) reached the store
        int nKept = Integer.parseInt(Store.get().table("pxvideorecord").first("chapter", "1703").get("curtime"));
        // Allows some slack: at least 15 s must be kept.
        assertTrue(nKept >= 15);
        // Goes back and reopens the same chapter; 1500 ms lets the player seek before its time is
        // read.
        act("back", "wait", "pick list_online 2", "wait", "tap text_outline", "wait", "pick listview 2", "wait 1500");
        // reopened, it plays on from there: the player's time (mm:ss)
        String[] szAt = ((TextView) top().findViewById(cn.jzvd.R.id.current)).getText().toString().split(":");
        // Converts "mm:ss" to seconds, for example "00:21" gives 0 * 60 + 21 = 21.
        int nAt = Integer.parseInt(szAt[0]) * 60 + Integer.parseInt(szAt[1]);
        // The player may run up to 3 s before the read; the message shows both numbers when this
        // fails.
        assertTrue(nAt + " after " + nKept, nAt >= nKept && nAt <= nKept + 3);
    }

    @Test
    public void anEvaluationNeedsBothComments() throws Exception {
        logIn("我的");
        // Submitting with both comments empty leaves the evaluate screen open and commentStatus at
        // "0".
        act("tap 我的培训", "wait", "tap 我的在线培训", "wait", "pick list_view 1", "wait", "tap 评价订单", "wait", "tap layout_submit");
        assertTrue(top() instanceof MyOnlineTrainingEvaluateActivity);
        assertEquals("0", Store.get().table("sysorder").first("baseid", "1702").get("commentStatus"));
        act("type edit_server_comment 讲得清楚", "type edit_platform_comment 购买顺畅", "tap layout_submit", "wait");
        assertEquals("1", Store.get().table("sysorder").first("baseid", "1702").get("commentStatus"));
    }

    /** The teacher trainings of the district chosen under 地域 are the only ones listed. */
    @Test
    public void teacherTrainingsFollowTheChosenDistrict() throws Exception {
        logIn("首页");
        // District is chosen through layout_area, then city 阜阳市 and district 颍东区, then m_submit.
        act("tap 创业培训", "wait", "tap text_train_teacher", "wait", "tap layout_area", "wait",
                "tap layout_city", "wait", "tap 阜阳市", "wait", "tap layout_district", "wait", "tap 颍东区", "wait", "tap m_submit", "wait");
        assertListsOnly("电商实训导师能力提升班");
    }

    /** The recruitments of the district chosen under 地域 are the only ones listed. */
    @Test
    public void recruitmentsFollowTheChosenDistrict() throws Exception {
        logIn("首页");
        act("tap 创业培训", "wait", "tap text_train_teacher", "wait", "tap text_recruit", "wait", "tap layout_area", "wait",
                "tap layout_city", "wait", "tap 阜阳市", "wait", "tap layout_district", "wait", "tap 颍东区", "wait", "tap m_submit", "wait");
        assertListsOnly("电商实训导师");
    }

    /** The teacher screen's list shows one row, with that name. */
    private void assertListsOnly(String szName) {
        // The data rows are the adapter count minus the header and footer views.
        ListView list = ((PullRefreshListView) m_user.find("list_news", false)).getListView();
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Child indexes include the headers, so the first data row is the child at the header
        // count; this holds while the list is at its top.
        assertEquals(szName, ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.text_name)).getText().toString());
    }

    /** A searched key is marked once in each title, also after the next page loads. */
    @Test
    public void aSearchedKeyStaysMarkedOnceAfterTheNextPage() throws Exception {
        // Adds ten copies of course 1 titled 创业课程0 to 创业课程9, all matching the key 创业, so the
        // search has a second page.
        for (int i = 0; i < 10; i++) {
            Map<String, String> row = new HashMap<String, String>(Store.get().table("pxcource").first("baseid", "1"));
            row.remove("baseid");
            row.put("title", "创业课程" + i);
            Store.get().table("pxcource").insert(row, "baseid");
        }
        logIn("首页");
        // OnlineTrainingActivity is opened directly with the extra "key" set to 创业.
        m_user.open(new Intent(RuntimeEnvironment.getApplication(), OnlineTrainingActivity.class).putExtra("key", "创业"), null, -1);
        act("wait");
        PullRefreshListView list = (PullRefreshListView) top().findViewById(R.id.list_training);
        pullUp(list);
        Field data = OnlineTrainingActivity.class.getDeclaredField("m_listOnlineData");
        data.setAccessible(true);
        List<OnlineTrainingListEntity> rows = (List<OnlineTrainingListEntity>) data.get(top());
        // After the second page the list holds 12 rows.
        assertEquals(12, rows.size());
        // split with -1 keeps trailing empty pieces, so pieces minus one counts "<font" marks; for
        // example "<font>创业</font>课程" splits into 2 pieces, giving 1, while a key marked again
        // after the reload gives 2.
        assertEquals(1, rows.get(0).m_szTitle.split("<font", -1).length - 1);
    }

    @Test
    public void aRecycledRecruitmentRowLeavesTheCheckedOneChecked() throws Exception {
        // A copy of favorite 1703 pointing at recruitment 1 gives the user a second kept
        // recruitment.
        Map<String, String> kept = new HashMap<String, String>(Store.get().table("favorite").first("baseid", "1703"));
        kept.remove("baseid");
        kept.put("relId", "1");
        Store.get().table("favorite").insert(kept, "baseid");
        logIn("我的");
        // image_base_right1 turns on delete mode and row 0's cb_delete is ticked.
        act("tap 我的培训", "wait", "tap 我的收藏", "wait", "tap text_teacher", "wait", "tap image_base_right1", "tap cb_delete in list_view 0");
        ListView list = (ListView) LaunchApp.listIn(m_user.find("list_view", false));
        // the first row's view shows the second recruitment, as scrolling reuses it
        list.getAdapter().getView(LaunchApp.position(list, 1), m_user.row("list_view", 0), list);
        // A fresh view for position 0 must still show it ticked after its old view was reused.
        View first = list.getAdapter().getView(LaunchApp.position(list, 0), null, list);
        assertTrue(((CheckBox) first.findViewById(R.id.cb_delete)).isChecked());
    }

    /** Two kept recruitments cancelled before the first reply comes both leave the list; the third stays. */
    @Test
    public void twoRecruitmentsCancelledAtOnceLeaveTheThirdListed() throws Exception {
        Map<String, String> third = new HashMap<String, String>(Store.get().table("pxrecruitment").first("baseid", "1"));
        third.remove("baseid");
        third.put("title", "招聘创业导师");
        // insert returns the stored row with its new baseid; recruitment 1 and the new one each
        // get a favorite copied from 1703.
        for (String szRelId : new String[] { "1", Store.get().table("pxrecruitment").insert(third, "baseid").get("baseid") }) {
            Map<String, String> kept = new HashMap<String, String>(Store.get().table("favorite").first("baseid", "1703"));
            kept.remove("baseid");
            kept.put("relId", szRelId);
            Store.get().table("favorite").insert(kept, "baseid");
        }
        logIn("我的");
        act("tap 我的培训", "wait", "tap 我的收藏", "wait", "tap text_teacher", "wait");
        // Both rows are cancelled by direct clicks with no wait between them, so the second cancel
        // goes out before the first reply arrives. Each row is looked up again before each click.
        for (int i = 0; i < 2; i++) {
            m_user.row("list_view", i).findViewById(R.id.image_more).performClick();
            m_user.row("list_view", i).findViewById(R.id.text_collect).performClick();
        }
        // One wait covers both replies.
        act("wait");
        ListView list = (ListView) LaunchApp.listIn(m_user.find("list_view", false));
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Of the three listed, only the new recruitment, at row 2 before the cancels, is left.
        assertEquals("招聘创业导师", ((TextView) m_user.row("list_view", 0).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void courseDetailsOutlineListsTheChaptersWithTheirHandout() throws Exception {
        logIn("首页");
        // Opens the details of course 1701 directly by its "id" extra.
        m_user.open(new Intent(RuntimeEnvironment.getApplication(), OnlineTrainingDetailsActivity.class).putExtra("id", "1701"), null, -1);
        // layout_outline shows the chapter list; 讲义 then opens a chapter's handout.
        act("wait", "tap layout_outline", "wait");
        assertTrue(shows("1.2 创业担保贷款"));
        act("tap 讲义", "wait");
        assertTrue(top() instanceof PDFViewActivity);
    }
}
