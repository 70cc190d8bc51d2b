/*
 * Runs the real MyApplication against StubServer, with AppAddresses.use pointing the app at it,
 * and checks login, the friend list and an incoming chat message. login calls app.Login and waits
 * until both a session id and a local user id are set. OtherClient plays a second user over a raw
 * socket: it first asks C2N for the C2S port, then exchanges length-prefixed packets, and ask
 * skips any reply until one contains the wanted text. await polls a condition for up to 10 seconds
 * while idling the main looper, so that work the app posts there gets to run.
 */
package cn.calmelio.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calmelio.MyApplication;
import cn.calmelio.model.ImsUserItem;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.activity.contacts.ConversationActivity;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.AppAddresses;
import stubserver.StubServer;
import stubserver.Store;

/**
 * The app logs in over C2N and C2S as MyApplication runs it (a wrong password is refused), gets its
 * friends from the server, and
 * through the IM stand-in hears of a friend added on the server (the other user accepts its
 * request) and receives another user's message into the conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImAppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // The stub servers start first, and only then are the app's addresses pointed at them.
        StubServer.startOnOwnAddress();
        AppAddresses.use();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
        // Clears the address property so that a later class does not pick up this run's address.
        System.clearProperty(StubServer.ADDRESS_PROPERTY);
    }

    private static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds. On timeout the method returns without failing, and the
        // caller's assertion reports the problem.
        long ulEnd = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < ulEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without a failure.
                return;
            }
        }
        // One last idle runs callbacks queued just as the condition became true, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another user's client, speaking the stand-in servers' protocol (4-byte length, "<k=v>...", 4-byte data length, data). */
    private static class OtherClient implements AutoCloseable {
        final Socket m_socket;

        OtherClient() throws Exception {
            String szC2S;
            // The navigation connection is used only to learn the C2S port and is closed straight
            // after.
            try (Socket navi = new Socket(Cmd.m_c2nHost, Cmd.m_c2nPort)) {
                write(navi, "<xns=XNS_C2N><cmd=MOBILECONNECT>");
                szC2S = read(navi);
            }
            // Takes N from "<port=N>" in the reply; the C2S socket goes to the same host as C2N.
            m_socket = new Socket(Cmd.m_c2nHost, Integer.parseInt(szC2S.replaceAll(".*<port=(\\d+)>.*", "$1")));
            // The 10-second read timeout makes ask throw instead of blocking forever when the
            // wanted reply never comes.
            m_socket.setSoTimeout(10000);
        }

        /** Sends the packet (if any) and returns the first reply that contains szWanted. */
        String ask(String szPacket, String szWanted) throws Exception {
            // A null packet means read only, which is used to wait for something the server
            // pushes.
            if (szPacket != null)
                write(m_socket, szPacket);
            String szReply;
            // Non-matching replies are discarded, so other packets arriving in between do not
            // confuse the caller.
            do {
                szReply = read(m_socket);
            } while (!szReply.contains(szWanted));
            return szReply;
        }

        private static void write(Socket socket, String szPacket) throws Exception {
            byte[] data = szPacket.getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(data.length);
            out.write(data);
            // Every packet ends with an empty data section: a length of 0 and no bytes.
            out.writeInt(0);
            out.flush();
        }

        private static String read(Socket socket) throws Exception {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            // The data section is read and thrown away so that the stream stays aligned on the
            // next packet.
            in.readFully(new byte[in.readInt()]);
            return new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public void close() throws Exception {
            m_socket.close();
        }
    }

    private static MyApplication login(String szUser, String szPassword) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.Login(szUser, szPassword, "1.0");
        // Returns once the login has produced both a session id and a non-zero user id, or after
        // the 10-second limit.
        await(() -> MyApplication.m_szSessionId.length() > 0 && app.GetLocalUserID() != 0);
        return app;
    }

    @Test
    public void wrongPasswordIsRefusedOverC2S() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        List<CmdPacket> listLogin = new ArrayList<CmdPacket>();
        // Listens for the raw LOGIN reply because a refused login never sets a user id to wait on.
        app.AddPacketNotifyListener(cmdPacket -> {
            if (cmdPacket.GetCmd().equals("LOGIN"))
                listLogin.add(cmdPacket);
        });
        app.Login("13800000001", "654321", "1.0");
        await(() -> listLogin.size() > 0);
        // The server answers this wrong password with ret 4, and the local user id stays 0.
        assertEquals(4, listLogin.get(0).GetAttribUS("ret"));
        assertEquals(0, app.GetLocalUserID());
    }

    @Test
    public void friendsComeFromTheServerAndOneAddedThereShowsInTheLists() throws Exception {
        MyApplication app = login("13800000001", "123456");
        assertEquals(101, app.GetLocalUserID());
        // The friend list arrives after login, so the test waits for user 102 before checking
        // either friend.
        await(() -> app.m_IMCImpl.IsMyFriend(102));
        assertTrue(app.m_IMCImpl.IsMyFriend(102));
        assertFalse(app.m_IMCImpl.IsMyFriend(103));

        // 101 asks 103; 103, on another client, accepts
        try (OtherClient other = new OtherClient()) {
            // 103 logs in first so that it is online when the request is sent.
            other.ask("<xns=XNS_IM><cmd=LOGIN><username=13800000003><userpass=abcdef>", "<cmd=LOGIN>");
            app.m_IMCImpl.AddFriend(103, "我是张明");
            // Waits for the server to push the request to 103, so that the accept cannot arrive
            // ahead of it.
            other.ask(null, "<cmd=FETCH_BULLETIN>");
            // The USER_ITEM reply shows that the server has processed the accept.
            other.ask("<xns=XNS_IM><cmd=ACCEPT_FRIEND><userid=101>", "<cmd=USER_ITEM>");
        }
        await(() -> app.m_IMCImpl.IsMyFriend(103));
        boolean bListed = false;
        // Scans the list from GetUserItem(0) for user 103 carrying the nickname the server holds.
        for (ImsUserItem item : app.GetUserItem(0))
            bListed |= item.m_ImsUserInfo.m_ulUserID == 103 && item.m_ImsUserInfo.m_szNickName.equals("李华");
        assertTrue(bListed);
    }

    @Test
    public void messageOfAnotherUserReachesTheConversation() throws Exception {
        // a phone plays the notice's sound (the message arrives while its conversation is closed)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        MyApplication app = login("13800000001", "123456");
        // Waiting until the IM client's current user id is 101 ensures the message from 102 is
        // received by this user.
        await(() -> "101".equals(RongIMClient.getInstance().getCurrentUserId()));
        try (OtherClient other = new OtherClient()) {
            // The other client authenticates its IM connection with user 102's token from the
            // shared Store.
            other.ask("<xns=XNS_RC><cmd=CONNECT><token=" + Store.get().userById("102").get("token") + ">", "<errcode=ok>");
            other.ask("<xns=XNS_RC><cmd=MESSAGE><type=private><targetid=101><objectname=RC:TxtMsg><content=明天见><localid=1>", "<cmd=SENT>");
        }
        // The message is awaited in the client's local store before the screen opens, so the
        // screen can find it during setup.
        await(() -> RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "102").size() > 0);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.calmelio/conversation/private?targetId=102&title=在线客服"));
        // Opens 102's private conversation through a rong URI carried by the intent.
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        ListView list = findList(activity.getWindow().getDecorView());
        // Exactly one item is expected: the message just sent.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((UIMessage) list.getAdapter().getItem(0)).getContent() instanceof TextMessage);
        assertEquals("明天见", ((TextMessage) ((UIMessage) list.getAdapter().getItem(0)).getContent()).getContent());
    }

    /**
     * Searches the view tree depth-first and returns the first ListView found, or null if there is
     * none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }
}
