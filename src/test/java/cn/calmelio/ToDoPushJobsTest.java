/*
 * Runs to-do, notice, push and guide jobs on top of UserJobs, which supplies the servers, the
 * Store reset, logIn, act, shows and top. The PostedNotifications shadow collects the
 * notifications the app posts in s_posted. newestNotification reads the newest title from it, and
 * the "notification" act opens it. keptFor reads a user's sysmsg rows still marked delivered "0".
 * Those rows show what the server holds for a user until the app takes it.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.calmelio.activity.contacts.ConversationActivity;
import cn.calmelio.activity.toDo.SysMsgListActivity;
import cn.calmelio.activity.toDo.ToDoActivity;
import cn.calmelio.activity.toDo.mysubscribe.MySubscibeActivity;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.utils.impl.SetMgr;
import stubserver.Store;

/** To-do, sent notices, pushed messages and their notifications, the founder's guide. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LaunchApp.TabChildren.class, LaunchApp.PostedNotifications.class})
public class ToDoPushJobsTest extends UserJobs {

    private void logInAs(String szUser) throws Exception {
        // s_posted is static and outlives earlier tests, so it is cleared before this login posts
        // anything.
        LaunchApp.PostedNotifications.s_posted.clear();
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录", "type edit_username " + szUser, "type edit_password 123456", "tap button_login", "wait");
    }

    private static String newestNotification() {
        List<Notification> posted = new ArrayList<Notification>(LaunchApp.PostedNotifications.s_posted.values());
        // The last value in s_posted's iteration order counts as the newest. An empty string when
        // nothing was posted lets assertEquals fail with a readable message rather than an index
        // error.
        return posted.isEmpty() ? "" : String.valueOf(posted.get(posted.size() - 1).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static List<Map<String, String>> keptFor(String szUserId) {
        // Arguments come as field-value pairs: touid equal to the id and delivered equal to "0".
        return Store.get().table("sysmsg").where("touid", szUserId, "delivered", "0");
    }

    @Test
    public void aToDoIsDeletedByALongPress() throws Exception {
        logInAs("13800001901");
        // "hold list_todo 1" long-presses the second row and 确认 confirms the delete. The other
        // to-do stays listed, and no bulletin row with uid 1902 remains.
        act("tap 待办", "wait", "hold list_todo 1", "tap 确认", "wait");
        assertTrue(shows("关于开展创客空间年度评估的通知"));
        assertFalse(shows("咨询工位租用"));
        assertTrue(Store.get().table("bulletin").where("uid", "1902").isEmpty());
    }

    @Test
    public void aNoticeToDepartmentMembersWaitsForThemOffline() throws Exception {
        logInAs("13800001901");
        // Departments at rows 1, 2 and 3 of list_depart are picked, the choice is confirmed, then
        // the title and text are typed and sent.
        act("tap 首页", "wait", "tap layout_send", "wait", "tap btn_department", "wait", "pick list_depart 1", "wait",
                "pick list_depart 2", "pick list_depart 3", "tap button_next", "wait 500", "tap 确认", "wait",
                "type text_notice_title 创客空间开放日", "type text_notice_context 周四下午开放参观", "tap button_send", "wait");
        List<Map<String, String>> kept = keptFor("1902");
        // The new notice is the last undelivered row kept for 1902; user 103's first kept row
        // carries senduser 周婷.
        assertEquals("创客空间开放日", kept.get(kept.size() - 1).get("title"));
        assertEquals("周婷", keptFor("103").get(0).get("senduser"));
    }

    @Test
    public void aClosedToDoTabHearsNoMorePackets() throws Exception {
        logInAs("13800001901");
        act("tap 待办", "wait", "restart", "wait");
        List<IPacketNotify> listeners = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "m_listener");
        for (IPacketNotify notify : listeners) {
            assertFalse(notify instanceof ToDoActivity && ((ToDoActivity) notify).isDestroyed());
        }
    }

    @Test
    public void aUserWithoutToDosSeesNoneOfTheLastUsers() throws Exception {
        logInAs("13800001901");
        // Logs out and back in as 13800001902 in the same app run, so any to-do list left from the
        // first user would still be showing.
        act("tap 待办", "wait", "tap 我的", "tap 设置", "tap 退出登录", "wait",
                "type edit_username 13800001902", "type edit_password 123456", "tap button_login", "wait", "tap 待办", "wait");
        assertFalse(shows("咨询工位租用"));
        assertFalse(shows("关于开展创客空间年度评估的通知"));
    }

    @Test
    public void keptNewsAlertsNotifyAndTheTapOpensTheSubscriptions() throws Exception {
        logInAs("13800001902");
        // The login alone posts 订阅更新 from the messages the server kept for this user.
        assertEquals("订阅更新", newestNotification());
        act("notification", "wait");
        assertTrue(top() instanceof MySubscibeActivity);
        assertTrue(shows("阜阳市发布创业担保贷款新政"));
        // Opening the notification leaves no undelivered sysmsg row for 1902.
        assertTrue(keptFor("1902").isEmpty());
    }

    @Test
    public void aNoticeToMyselfComesBackAndItsTapListsIt() throws Exception {
        logInAs("13800001901");
        // Picks the first two friends, confirms, ticks cb_select, types and sends the notice, then
        // confirms the dialog that follows.
        act("tap 首页", "wait", "tap layout_send", "wait", "pick list_friend 0", "pick list_friend 1", "tap button_next", "wait 500", "tap 确认", "wait",
                "tap cb_select", "type text_notice_title 开放日", "type text_notice_context 周四下午开放参观", "tap button_send", "wait",
                "tap 确认", "wait");
        assertEquals("电子公告", newestNotification());
        act("notification", "wait");
        assertTrue(top() instanceof SysMsgListActivity);
        assertTrue(shows("周四下午开放参观"));
        // The row at index 2 of 1902's undelivered rows carries the sent title.
        assertEquals("开放日", keptFor("1902").get(2).get("title"));
    }

    @Test
    public void aChatNotificationsTapOpensTheConversation() throws Exception {
        logInAs("13800001201");
        // This user's login posts a notification; opening it shows the conversation with 陈刚.
        act("notification", "wait");
        assertTrue(top() instanceof ConversationActivity);
        assertTrue(shows("陈刚"));
    }

    @Test
    public void theGuideSubmittedUnchangedKeepsEveryIndustry() throws Exception {
        // UserJobs.logIn logs in user 101 and opens 我的; the guide is then committed without
        // changing anything.
        logIn("我的");
        act("tap 设置", "tap text_setting_guide", "wait", "tap btn_commit", "wait");
        Map<String, String> saved = Store.get().table("userinterest").where("userid", "101").get(0);
        // industury, spelled as stored, and moduleCode are saved as JSON arrays.
        assertEquals("[\"I1\",\"I2\"]", saved.get("industury"));
        assertEquals("[\"N1\"]", saved.get("moduleCode"));
    }
}
