/*
 * Runs a short exchange with the c2n server: once connected it sends one MOBILECONNECT request
 * tagged client=android, then hands each reply packet to the IC2NNotify through posts to the main
 * looper. Reading goes through the shared framing in ReadPackets. A closed peer and a thrown
 * exception both go to onHandleError, which posts OnC2NConnectError and returns false.
 */
package cn.calmelio.utils.tcp;

import cn.calmelio.interfaces.IC2NNotify;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * 与c2n服务器的连接: asks the central server for a C2S address (MOBILECONNECT) and reports the
 * reply (ip, port, errcode) to OnC2NReceivedPacket.
 */
public class C2NSession extends CmdPacketClient {

    private IC2NNotify m_notify;

    public C2NSession(IC2NNotify notify, String hostIp, int hostPort) {
        super(hostIp, hostPort);
        m_notify = notify;
    }

    @Override
    protected boolean onHandleConnect(SocketChannel socketChannel) {
        CmdPacket OutCmdPacket = new CmdPacket("XNS_C2N", "MOBILECONNECT", 0, 0);
        OutCmdPacket.PutAttrib("client", "android");
        // SendPacket does nothing while m_socketChannel is null, so the request goes out only once
        // the base class has set the channel.
        SendPacket(OutCmdPacket);
        return true;
    }

    @Override
    protected boolean onReceivedData(SocketChannel socketChannel) {
        try {
            List<CmdPacket> list = ReadPackets(socketChannel);
            if (list == null) {
                // null means the peer closed with no whole packet left, which is reported the same
                // way as a connect failure.
                return onHandleError(null);
            }
            for (final CmdPacket cmdPacket : list) {
                // Each packet gets its own post to the main-thread Handler, so the callbacks run
                // in arrival order.
                OnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        m_notify.OnC2NReceivedPacket(cmdPacket);
                    }
                });
            }
            // c2n只回答一次, the loop ends after the answer
            return list.size() == 0;
        } catch (Exception e) {
            return onHandleError(e);
        }
    }

    @Override
    protected boolean onHandleError(Exception e) {
        // e is not used: a plain close and any exception reach the listener as the same
        // OnC2NConnectError.
        OnMainThread(new Runnable() {
            @Override
            public void run() {
                m_notify.OnC2NConnectError();
            }
        });
        return false;
    }
}
