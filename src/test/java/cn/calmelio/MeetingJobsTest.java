/*
 * Runs meeting scenarios as a logged-in user: a meeting's files and tickets, sign-up and SMS
 * codes, ticket sign-in by QR code or by number, the attendance chart, places, returned tickets
 * and meetings, road-show filters and collecting an action. Many tests first change rows in the
 * stub Store so the case under test exists. Most reach their screen through a home banner, and all
 * then check the text shown, toasts or the stored rows.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.calmelio.activity.mine.mymeeting.MeetingCodeSignActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.impl.SetMgr;
import stubserver.Store;

/** Meetings, my meetings, actions: a meeting's files, signing tickets in, the chart, returned tickets and meetings, collecting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class MeetingJobsTest extends UserJobs {

    /** The home banner that names the screen (MeetingDetailActivity: meeting 2). */
    private void banner(String szTarget) throws Exception {
        // The page to pick is the position of the first homead row with that target, so banner
        // pages are taken to follow the table's row order.
        int n = Store.get().table("homead").rows().indexOf(Store.get().table("homead").first("strTarget", szTarget));
        act("pick viewpager_ad " + n, "tap viewpager_ad", "wait");
    }

    /**
     * Reads the ticket row from the store on each call, so a call made after act sees what the app
     * wrote.
     */
    private Map<String, String> ticket(String szId) {
        return Store.get().table("meetingticket").first("ticketid", szId);
    }

    @Test
    public void aMeetingsFilesAreItsOwn() throws Exception {
        logIn("首页");
        banner("MeetingDetailActivity");
        act("pick viewpager_grid 1", "wait", "tap 会议资料", "wait");
        assertTrue(shows("会议议程.png"));
        assertTrue(shows("政策解读.txt"));
        // A file belonging to another meeting must not appear.
        assertFalse(shows("对接项目清单.txt"));
    }

    @Test
    public void aMeetingsTicketsAreOnlyThatMeetings() throws Exception {
        logIn("首页");
        banner("MeetingActivity");
        act("pick list_meeting 0", "wait", "tap 门票", "wait");
        assertTrue(shows("已完成"));
        assertFalse(shows("审核拒绝"));
    }

    /** A meeting whose button reads 报名结束 (isShowJoinBtn 0) opens no sign-up form. */
    @Test
    public void aMeetingWithSignUpEndedOpensNoForm() throws Exception {
        Store.get().table("meeting").put(Store.get().table("meeting").first("meetingid", "2"), "isShowJoinBtn", "0");
        logIn("首页");
        banner("MeetingDetailActivity");
        act("tap button_enter", "wait");
        assertEquals("已停止报名！", ShadowToast.getTextOfLatestToast());
    }

    /** A free meeting's ticket is passed at once: its detail shows when, not the epoch. */
    @Test
    public void aFreeTicketShowsWhenItPassed() throws Exception {
        logIn("首页");
        banner("MeetingActivity");
        // The fifth meeting in the list is the free one this test signs up for.
        act("pick list_meeting 4", "wait", "tap button_enter", "wait", "tap text_sendcode", "wait 1500", "sms", "wait 500",
                "tap 提交", "wait");
        assertTrue(shows("审核通过"));
        // The verify time must not start with the epoch year.
        assertFalse(((TextView) m_user.find("text_verify_time", false)).getText().toString().startsWith("1970"));
    }

    /** A code the SMS gateway cannot be reached for says so, and the code can be asked for again. */
    @Test
    public void aCodeThatCannotBeSentCanBeAskedForAgain() throws Exception {
        logIn("首页");
        banner("MeetingActivity");
        act("pick list_meeting 4", "wait", "tap button_enter", "wait");
        String szProxyPort = System.getProperty("http.proxyPort");
        // Binding port 0 and closing the socket again yields a local port nothing listens on, so
        // pointing the HTTP proxy there makes the code request fail to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        try {
            act("tap text_sendcode");
            // Polls up to 100 times, 100 ms apart, for the failure toast.
            for (int i = 0; i < 100 && !"发送失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
                act("wait 100");
            }
        } finally {
            // The proxy port is put back even if a step throws, so later requests use the usual
            // proxy again.
            System.setProperty("http.proxyPort", szProxyPort);
        }
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // After the failure, the send-code button must accept a tap again.
        assertTrue(m_user.find("text_sendcode", false).isClickable());
    }

    /** The QR a ticket's page draws (张明's own passed ticket to meeting 2), scanned by the organiser, signs it in at the place. */
    @Test
    public void scanningAPassedTicketSignsItInAtThePlace() throws Exception {
        // Ticket 1403 is moved to meeting 2 and marked passed, so its page draws a QR code the
        // organiser can scan.
        Store.get().table("meetingticket").put(ticket("1403"), "meetingid", "2");
        Store.get().table("meetingticket").put(ticket("1403"), "ticketstatus", "1");
        logIn("首页");
        banner("MyMeetingActivity");
        // Opening the ticket draws its QR code, which is read later from PIC_DIR as
        // ticket_1403.png.
        act("tap 会议门票", "wait", "pick list_meeting_ticket 1", "wait", "back", "wait", "back", "wait");
        act("tap 会议管理", "wait", "pick list_meeting_ticket 1", "wait", "tap btn_popicon", "wait 500",
                "camera " + new File(CMTool.PIC_DIR, "ticket_1403.png"), "wait");
        assertTrue(top() instanceof MeetingCodeSignActivity);
        assertEquals("1", ticket("1403").get("signin"));
        // The ticket is both signed in and tied to place 1400.
        assertEquals("1400", ticket("1403").get("placeid"));
    }

    @Test
    public void aWrongTicketNumberIsNotSignedInAndSaysSoOnce() throws Exception {
        logIn("首页");
        banner("MyMeetingActivity");
        act("tap 会议管理", "wait", "pick list_meeting_ticket 1", "wait", "tap btn_popicon", "wait 500", "tap 输入票号", "wait",
                "type text_ticket_no 14005830", "tap button_scan", "wait");
        assertEquals("签到失败！", ShadowToast.getTextOfLatestToast());
        // Only the sign-in failure is shown, never the network error as well, and ticket 1400
        // stays not signed in.
        assertFalse(ShadowToast.showedToast("网络请求异常，请稍后重试！"));
        assertEquals("0", ticket("1400").get("signin"));
    }

    @Test
    public void theChartCountsTheMeetingsTickets() throws Exception {
        // With ticket 1400 signed in, the chart counts one signed-in person.
        Store.get().table("meetingticket").put(ticket("1400"), "signin", "1");
        logIn("首页");
        banner("MyMeetingActivity");
        act("tap 会议管理", "wait", "pick list_meeting_ticket 1", "wait", "tap rl_chart", "wait");
        assertTrue(shows("审核通过(2)人"));
        assertTrue(shows("审核未通过(1)人"));
        assertTrue(shows("未审核(1)人"));
        assertTrue(shows("已经签到(1)人"));
    }

    @Test
    public void aPlaceWithSignedInTicketsIsNotDeleted() throws Exception {
        // Ticket 1400 is signed in at place 1400, so deleting that place must be refused.
        Store.get().table("meetingticket").put(ticket("1400"), "signin", "1");
        Store.get().table("meetingticket").put(ticket("1400"), "placeid", "1400");
        logIn("首页");
        banner("MeetingPlaceManagerActivity");
        act("tap img_delete", "tap layout_cancel", "wait");
        assertEquals("该会场存在已签到用户不可删除！", ShadowToast.getTextOfLatestToast());
        // Both places of meeting 2 remain.
        assertEquals(2, Store.get().table("meetingplace").where("meetingid", "2").size());
    }

    @Test
    public void aPlaceAddedIsKeptForTheMeeting() throws Exception {
        logIn("首页");
        banner("MeetingPlaceManagerActivity");
        // the dialog's field has no id, text or hint: the user types into it
        act("tap layout_add", "type * 分会场C厅", "tap 确定", "wait");
        assertTrue(shows("分会场C厅"));
        assertEquals(1, Store.get().table("meetingplace").where("meetingid", "2", "placename", "分会场C厅").size());
    }

    @Test
    public void aReturnedTicketSentAgainGoesBackToReview() throws Exception {
        logIn("首页");
        banner("MyMeetingActivity");
        act("tap 会议门票", "wait", "pick list_meeting_ticket 1", "wait", "tap layout_unverify_infor", "wait",
                "type edit_name 张明明", "tap button_enter", "wait");
        assertTrue(shows("等待审核"));
        // Sending the ticket again resets its status to 0 and stores the new name.
        assertEquals("0", ticket("1403").get("ticketstatus"));
        assertEquals("张明明", ticket("1403").get("ticketname"));
    }

    @Test
    public void aReturnedMeetingChangedGoesBackToReview() throws Exception {
        logIn("首页");
        banner("MyMeetingActivity");
        // Editing a returned meeting's brief and submitting it puts the meeting back to status 0
        // with the new text.
        act("tap 会议管理", "wait", "tap text_return", "wait", "tap image_more", "wait", "tap 编辑", "wait",
                "tap layout_meetingcontent", "wait", "type set_editText 知识产权保护讲座：商标注册、专利申请与维权实务，主讲人为协会专家。",
                "tap 确认", "wait", "tap 提交", "wait");
        Map<String, String> meeting = Store.get().table("meeting").first("meetingid", "1402");
        assertEquals("0", meeting.get("status"));
        assertTrue(meeting.get("brief").startsWith("知识产权保护讲座：商标注册"));
    }

    @Test
    public void roadShowsFilteredByStateShowOnlyThatState() throws Exception {
        logIn("首页");
        // Each state choice replaces the filter chosen before it.
        act("tap 会议活动", "wait", "tap text_roadshow", "wait", "tap layout_state", "wait", "tap 未开始", "wait");
        assertTrue(shows("文化创意项目路演"));
        assertFalse(shows("智能制造项目路演"));
        act("tap layout_state", "wait", "tap 直播中", "wait");
        assertTrue(shows("农业科技项目直播路演"));
        assertFalse(shows("文化创意项目路演"));
    }

    @Test
    public void roadShowsFilteredByIndustryOnTheFirstOpenShowThatIndustry() throws Exception {
        logIn("首页");
        act("tap 会议活动", "wait", "tap text_roadshow", "wait");
        SetMgr.RemoveKey("roadShowTypeList"); // the screen's own fetch of the types has not answered yet
        act("tap layout_type", "wait", "tap 农业", "wait");
        assertTrue(shows("农业科技项目直播路演"));
        assertFalse(shows("智能制造项目路演"));
    }

    @Test
    public void anActionCollectedFromItsDetailIsKeptForTheUser() throws Exception {
        logIn("首页");
        act("tap 会议活动", "wait", "pick list_action 1", "wait", "tap image_save", "wait");
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourite row ties user 101 to action 2 under the meeting-info category.
        assertEquals(1, Store.get().table("favorite").where("userid", "101", "category",
                "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo", "relId", "2").size());
    }
}
