/*
 * Runs contacts scenarios after logging in on the contacts tab: opening friend and group chats,
 * searching friends, a cancelled red-bag payment and a scanned group QR code. Each test drives the
 * screens with act scripts, then checks the top screen, the text shown or rows in the stub
 * server's Store.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.calmelio.activity.contacts.add.SearchGroupInfosActivity;
import cn.calmelio.activity.contacts.ConversationActivity;
import stubserver.Store;

/** Contacts: searching friends, a friend's and a group's chat, a red bag, scanning a group's QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchApp.TabChildren.class)
public class ContactsJobsTest extends UserJobs {

    @Test
    public void aFriendOpensTheirConversation() throws Exception {
        logIn("联系人");
        act("tap 好友", "pick list_friend 0", "wait 300", "tap 在线客服", "wait");
        assertTrue(top() instanceof ConversationActivity);
        assertTrue(shows("在线客服"));
    }

    @Test
    public void searchingFriendsFindsTheServersUser() throws Exception {
        logIn("联系人");
        act("tap 搜索", "type edit_search 客服", "pick list_search 0", "wait");
        assertTrue(shows("在线客服(kefu)"));
    }

    @Test
    public void aNameTypedInTheFriendSearchFindsThatFriend() throws Exception {
        logIn("联系人");
        // The second search replaces the first: the new friend shows and the earlier result is
        // gone.
        act("tap 搜索", "type edit_search 客服", "pick list_search 0", "wait", "type edit_search 孙悦", "wait");
        assertTrue(shows("孙悦(13800001801)"));
        assertFalse(shows("在线客服(kefu)"));
    }

    @Test
    public void aGroupOpensItsConversation() throws Exception {
        logIn("联系人");
        act("tap 群组", "pick list_group 0", "wait");
        assertTrue(top() instanceof ConversationActivity);
        assertTrue(shows("颍州创业交流群"));
    }

    @Test
    public void aRedBagPaidByWechatIsCancelledAndStaysUnpaid() throws Exception {
        logIn("联系人");
        act("tap 好友", "pick list_friend 0", "wait 300", "tap 在线客服", "wait", "tap 红包", "wait",
                "type edit_total_money 1", "tap btn_give_red", "wait", "tap 微信支付", "tap btn_pay", "wait");
        assertTrue(shows("取消支付"));
        // Cancelling the WeChat payment leaves the stored red bag from user 101 to user 102
        // unpaid.
        assertEquals("unpaid", Store.get().table("redbag").where("senderid", "101", "friendid", "102").get(0).get("state"));
    }

    @Test
    public void scanningAGroupsQrCodeShowsTheGroup() throws Exception {
        logIn("联系人");
        // The camera step feeds a QR image from the test resources to the scanner.
        act("tap image_base_right1", "tap 扫一扫", "wait 500", "camera src/test/resources/qr/group202.png", "wait");
        assertTrue(top() instanceof SearchGroupInfosActivity);
        assertTrue(shows("科技服务群"));
    }

    @Test
    public void thePhonesContactsJoinTheListOnTheMainThread() throws Exception {
        logIn("联系人");
        act("tap image_base_right1", "tap 添加联系人", "wait");
        List<Runnable> reads = new ArrayList<Runnable>();
        // From here on, background AsyncTasks are queued in reads instead of running, so the test
        // decides when they run and on which thread.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        act("tap layout_add_phone");
        // Passing null restores the normal executor before the queued work runs.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // the phone's contacts are read in the background while the main thread shows the list
        Thread reader = new Thread(() -> reads.forEach(Runnable::run));
        reader.start();
        reader.join();
        ListView list = (ListView) top().findViewById(R.id.listView);
        // After the read has finished, the list is still empty, because its rows only arrive
        // through the main looper.
        assertEquals(0, list.getAdapter().getCount());
        act("wait");
        // Once the main looper runs, the four phone contacts show.
        assertEquals(4, list.getAdapter().getCount());
    }
}
