/*
 * Logs two users in through the real C2NSession and EMMTC2SRouter, then checks that a MESSAGE
 * packet sent by one reaches the other through the stub C2S server. Each Client starts a C2N
 * session in its constructor. An ok MOBILECONNECT reply creates a router to the returned address
 * and connects it, and the router's connect callback sends LOGIN. Every C2S packet a client
 * receives is stored in a list that find scans in arrival order.
 */
package cn.calmelio.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calmelio.interfaces.IC2NNotify;
import cn.calmelio.interfaces.IC2SNotify;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.tcp.C2NSession;
import cn.calmelio.utils.tcp.EMMTC2SRouter;
import stubserver.StubServer;

/**
 * A chat message carried by C2S from one logged-in user to another (each logged in over C2N and C2S
 * as MyApplication does it: C2N's MOBILECONNECT gives the C2S address, the router logs in on connect).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImConnectionTest {

    /** One app's side of the link: c2n, then the router, as MyApplication's notify methods do. */
    private static class Client implements IC2NNotify, IC2SNotify {
        final String m_szUser;
        final String m_szPassword;
        /**
         * Stays null until the MOBILECONNECT reply arrives, so it is used only after awaitLogin.
         */
        EMMTC2SRouter m_router;
        /**
         * CopyOnWriteArrayList lets packets be added while the test thread iterates the list in
         * find.
         */
        final List<CmdPacket> m_listReceived = new CopyOnWriteArrayList<CmdPacket>();

        Client(String szUser, String szPassword) {
            m_szUser = szUser;
            m_szPassword = szPassword;
            new C2NSession(this, Cmd.m_c2nHost, Cmd.m_c2nPort).connect();
        }

        @Override
        public void OnC2NConnectError() {
        }

        @Override
        public void OnC2NReceivedPacket(CmdPacket cmd) {
            // Any other reply, or an errcode other than ok, leaves the router unset, and the
            // client never logs in.
            if (cmd.GetCmd().equals("MOBILECONNECT") && cmd.GetAttrib("errcode").equals("ok")) {
                // The port is read as an unsigned long and narrowed to int.
                m_router = new EMMTC2SRouter(this, cmd.GetAttrib("ip"), (int) cmd.GetAttribUL("port"));
                m_router.connect();
            }
        }

        @Override
        public void OnC2SConnect(String addr) {
            // Both ids are 0 here because no user id is known before login; the MESSAGE below puts
            // 101 and 103 in the same positions.
            CmdPacket OutCmdPacket = new CmdPacket("XNS_IM", "LOGIN", 0, 0);
            OutCmdPacket.PutAttrib("username", m_szUser);
            OutCmdPacket.PutAttrib("userpass", m_szPassword);
            m_router.AsynSendCmdPacket(OutCmdPacket);
        }

        @Override
        public void OnC2SReceivedPacket(CmdPacket cmd) {
            m_listReceived.add(cmd);
        }

        @Override
        public void OnC2SConnectError() {
        }

        CmdPacket find(String szCmd) {
            // Returns the earliest packet with that command.
            for (CmdPacket cmdPacket : m_listReceived)
                if (cmdPacket.GetCmd().equals(szCmd))
                    return cmdPacket;
            return null;
        }

        CmdPacket awaitLogin() {
            // Gives null if no LOGIN reply arrives within the 10-second wait.
            await(() -> find("LOGIN") != null);
            return find("LOGIN");
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.startOnOwnAddress();
        Cmd.m_c2nHost = StubServer.base().replaceAll("http://(.*):\\d+/", "$1");
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
        System.clearProperty(StubServer.ADDRESS_PROPERTY);
    }

    private static void await(BooleanSupplier condition) {
        long ulEnd = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < ulEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageReachesTheOtherLoggedInUser() {
        Client sender = new Client("13800000001", "123456");
        Client receiver = new Client("13800000003", "abcdef");
        // Both logins must finish before sending, so the receiver is logged in when the message
        // arrives.
        sender.awaitLogin();
        receiver.awaitLogin();

        CmdPacket message = new CmdPacket("XNS_IM", "MESSAGE", 101, 103);
        // The angle brackets in the value check that the packet encoding carries them intact, even
        // though the format uses them as delimiters.
        message.PutAttrib("message", "你好 <李华>");
        sender.m_router.AsynSendCmdPacket(message);

        await(() -> receiver.find("MESSAGE") != null);
        CmdPacket received = receiver.find("MESSAGE");
        assertEquals("你好 <李华>", received.GetAttrib("message"));
        // The from id is the 101 the packet was built with.
        assertEquals(101, received.GetFromUID());
    }
}
