/*
 * Robolectric UI tests for contacts, chat notices and red bags, driven through act steps against a
 * stub store. The helpers set up data and side channels: logInAs signs in a given account from the
 * launcher, and banner opens a screen through the home page's ad pager. groupRedBag seeds a paid
 * group bag, and kefuSends speaks the IM framing over raw sockets so a message arrives as if sent
 * by user 102. Each test then checks the top activity, the text shown, the posted notifications or
 * the stored rows.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calmelio.activity.contacts.add.SearchGroupInfosActivity;
import cn.calmelio.activity.contacts.group.GroupInfosActivity;
import cn.calmelio.activity.contacts.user.ChatHistoryActivity;
import cn.calmelio.activity.contacts.ConversationActivity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.impl.SetMgr;
import stubserver.Store;

/** Contacts: a friend's and a group's info, the group's card, chat notices, red bags paid and caught. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LaunchApp.TabChildren.class, LaunchApp.PostedNotifications.class})
public class ContactsMoreJobsTest extends UserJobs {

    // Sets firstboot to false before the launcher opens; the login steps then run from the 我的 tab.
    private void logInAs(String szUser, String szPassword) throws Exception {
        SetMgr.PutBoolean("firstboot", false);
        m_user.openLauncher();
        act("wait", "tap 我的", "tap 登录", "type edit_username " + szUser, "type edit_password " + szPassword, "tap button_login", "wait");
    }

    /** The home page's banner that names this screen. */
    private void banner(String szTarget) throws Exception {
        // The index i of each ad row whose strTarget matches is the pager page selected before
        // tapping. With no match nothing is tapped, and with several matches each one is opened in
        // turn.
        List<Map<String, String>> rows = Store.get().table("homead").rows();
        for (int i = 0; i < rows.size(); i++)
            if (szTarget.equals(rows.get(i).get("strTarget")))
                act("tap 首页", "wait", "pick viewpager_ad " + i, "tap viewpager_ad", "wait");
    }

    /** A red bag 张明 paid for 颍州创业交流群: 10 元 in two. */
    private static void groupRedBag() {
        // The LinkedHashMap keeps the fields in the order given. Money is in cents: 1000 split
        // over count 2 gives the 500 cents that the catch tests expect to see as 5.00. groupid 201
        // is the group those tests use.
        Map<String, String> bag = new LinkedHashMap<String, String>();
        for (String[] field : new String[][]{{"id", "1801"}, {"senderid", "101"}, {"friendid", "0"}, {"groupid", "201"},
                {"money", "1000"}, {"count", "2"}, {"title", "周五路演"}, {"time", "1796947200"}, {"state", "paid"}})
            bag.put(field[0], field[1]);
        Store.get().table("redbag").insert(bag, "id");
    }

    /** 在线客服 (102) sends a text to a user or a group through the IM stand-in, as another phone does. */
    private static void kefuSends(String szType, String szTarget, String szText) throws Exception {
        // The message takes two hops. The navigation socket answers MOBILECONNECT with a reply
        // holding a port tag, and the chat connection then opens on that port of the same host.
        try (Socket navi = new Socket(Cmd.m_c2nHost, Cmd.m_c2nPort)) {
            write(navi, "<xns=XNS_C2N><cmd=MOBILECONNECT>");
            String szC2S = new String(read(navi), StandardCharsets.UTF_8);
            // The regex keeps only the digits of the port tag, so a reply ending in <port=9000>
            // gives 9000. If there is no such tag, the reply is left unchanged and parseInt
            // throws.
            try (Socket c2s = new Socket(Cmd.m_c2nHost, Integer.parseInt(szC2S.replaceAll(".*<port=(\\d+)>.*", "$1")))) {
                write(c2s, "<xns=XNS_RC><cmd=CONNECT><token=" + Store.get().userById("102").get("token") + ">");
                // Each read waits for the server's reply. As a result, CONNECT is answered before
                // MESSAGE is sent, and the message is answered before the sockets close.
                read(c2s);
                write(c2s, "<xns=XNS_RC><cmd=MESSAGE><type=" + szType + "><targetid=" + szTarget + "><objectname=RC:TxtMsg><content=" + szText + "><localid=1>");
                read(c2s);
            }
        }
    }

    // Frames one packet as a big-endian four-byte length, then the UTF-8 bytes, then a zero length
    // for an empty second part. For example, the 32-byte MOBILECONNECT packet goes out as 00 00 00
    // 20, its bytes, then 00 00 00 00.
    private static void write(Socket socket, String szPacket) throws Exception {
        byte[] data = szPacket.getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(data.length);
        out.write(data);
        out.writeInt(0);
    }

    // Mirrors write: it returns the length-prefixed first part, then reads and drops the second
    // length-prefixed part so the stream is left at the next packet.
    private static byte[] read(Socket socket) throws Exception {
        java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        in.readFully(new byte[in.readInt()]);
        return data;
    }

    // String.valueOf turns a missing title into the text "null" instead of throwing.
    private static boolean notified(String szTitle) {
        for (Notification notification : LaunchApp.PostedNotifications.s_posted.values())
            if (szTitle.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE))))
                return true;
        return false;
    }

    @Test
    public void aFriendsInfoOpensFromTheConversationAndItsHistoryIsSearched() throws Exception {
        logIn("联系人");
        act("tap 好友", "pick list_friend 0", "wait 300", "tap 在线客服", "wait", "type 输入消息 你好，在吗", "tap 发送",
                "type 输入消息 想问创业补贴", "tap 发送", "wait", "tap image_base_right1", "wait", "tap layout_showlog", "wait",
                "type edit_search_history 补贴", "wait");
        assertTrue(top() instanceof ChatHistoryActivity);
        assertTrue(shows("想问创业补贴"));
        assertFalse(shows("你好，在吗"));
    }

    @Test
    public void aGroupFoundBySearchShowsItsCreatorAndDate() throws Exception {
        logIn("联系人");
        act("tap image_base_right1", "tap 添加联系人", "wait", "tap layout_add_search", "wait", "type edit_search 科技", "wait",
                "pick list_search 1", "wait", "pick list_result 0", "wait");
        assertTrue(top() instanceof SearchGroupInfosActivity);
        assertTrue(shows("在线客服"));
        assertTrue(shows("2017年3月1日"));
    }

    @Test
    public void aGroupsThemeIsChangedFromItsInfo() throws Exception {
        logIn("联系人");
        act("tap 群组", "pick list_group 0", "wait", "tap image_base_right1", "wait", "tap layout_group_theme", "wait",
                "type set_editText 创业路演", "tap text_base_right1", "wait");
        assertTrue(top() instanceof GroupInfosActivity);
        assertTrue(shows("创业路演"));
        assertEquals("创业路演", Store.get().table("group").first("groupid", "201").get("grouptheme"));
    }

    @Test
    public void aMessageReceivedOutsideItsChatIsNotifiedAndTheNoticeOpensTheChat() throws Exception {
        logIn("联系人");
        kefuSends("private", "101", "明天见");
        act("wait");
        assertTrue(notified("在线客服"));
        act("notification", "wait");
        assertTrue(top() instanceof ConversationActivity);
        assertTrue(shows("明天见"));
    }

    @Test
    public void theOpenChatIsNotNotifiedButAnotherIs() throws Exception {
        logIn("联系人");
        act("tap 好友", "pick list_friend 0", "wait 300", "tap 在线客服", "wait");
        kefuSends("private", "101", "明天见");
        kefuSends("group", "201", "周五路演");
        act("wait");
        assertFalse(notified("在线客服"));
        assertTrue(notified("颍州创业交流群"));
        assertTrue(shows("明天见"));
    }

    @Test
    public void aRedBagPaidFromTheBalance() throws Exception {
        logIn("联系人");
        act("tap 好友", "pick list_friend 0", "wait 300", "tap 在线客服", "wait", "tap 红包", "wait",
                "type edit_total_money 5", "tap btn_give_red", "wait", "tap btn_pay", "wait");
        assertEquals("paid", Store.get().table("redbag").where("senderid", "101", "friendid", "102").get(0).get("state"));
        assertEquals("195.00", Store.get().userById("101").get("remainingmoney"));
    }

    @Test
    public void aRedBagOf1999PaysAllItsCents() throws Exception {
        logIn("联系人");
        act("tap 好友", "pick list_friend 0", "wait 300", "tap 在线客服", "wait", "tap 红包", "wait",
                "type edit_total_money 19.99", "tap btn_give_red", "wait", "tap btn_pay", "wait");
        assertEquals("180.01", Store.get().userById("101").get("remainingmoney"));
    }

    @Test
    public void aBalanceTooSmallPaysNothing() throws Exception {
        // The balance is set to 3, below the 5 to be paid, so no bag row may be written and the
        // balance must stay at 3.
        Store.get().table("user").put(Store.get().userById("101"), "remainingmoney", "3");
        logIn("联系人");
        act("tap 好友", "pick list_friend 0", "wait 300", "tap 在线客服", "wait", "tap 红包", "wait",
                "type edit_total_money 5", "tap btn_give_red", "wait", "tap btn_pay", "wait");
        assertTrue(Store.get().table("redbag").rows().isEmpty());
        assertEquals("3", Store.get().userById("101").get("remainingmoney"));
    }

    @Test
    public void aGroupsMemberCatchesHalfOfItsRedBagOnce() throws Exception {
        groupRedBag();
        logInAs("kefu", "kefu2017");
        banner("RedbaglistActivity");
        act("pick list_redbag 0", "wait", "tap img_delete", "pick list_redbag 0", "wait");
        assertTrue(shows("5.00 元"));
        assertEquals("5.00", Store.get().userById("102").get("remainingmoney"));
        assertEquals(1, Store.get().table("redbagcatch").where("redenvelopeId", "1801").size());
        // its details draw who caught it and when
        act("tap text_check", "wait");
        // A nonzero width shows that the name and time views were laid out with room for their
        // content.
        assertTrue(m_user.find("text_name", false).getWidth() > 0);
        assertTrue(m_user.find("text_time", false).getWidth() > 0);
    }

    @Test
    public void someoneOutsideTheGroupCatchesNothing() throws Exception {
        groupRedBag();
        logInAs("13800000003", "abcdef");
        banner("RedbaglistActivity");
        act("pick list_redbag 0", "wait");
        assertTrue(Store.get().table("redbagcatch").rows().isEmpty());
        assertFalse(shows("5.00 元"));
    }
}
