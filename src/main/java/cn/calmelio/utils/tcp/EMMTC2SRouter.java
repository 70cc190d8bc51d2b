/*
 * Holds the lasting link to a c2s server: after connecting it posts OnC2SConnect with the
 * "ip:port" string, and every whole packet ReadPackets returns is posted to OnC2SReceivedPacket on
 * the main thread. Outgoing packets go through AsynSendCmdPacket to the shared framing in
 * SendPacket. close() sets m_bClosed first, and onHandleError checks the flag both when posting
 * and when the post runs, so a router shut down on purpose raises no OnC2SConnectError.
 */
package cn.calmelio.utils.tcp;

import cn.calmelio.interfaces.IC2SNotify;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * 与c2s服务器建立连接的本地网络路由: connects to the address c2n gave, calls OnC2SConnect, sends
 * packets and hands each received one to OnC2SReceivedPacket.
 */
public class EMMTC2SRouter extends CmdPacketClient {

    private IC2SNotify m_notify;

    /**
     * Set only by close(); once true it stays true and silences error reports.
     */
    private boolean m_bClosed = false;

    public EMMTC2SRouter(IC2SNotify notify, String hostIp, int hostPort) {
        super(hostIp, hostPort);
        m_notify = notify;
    }

    public void AsynSendCmdPacket(CmdPacket InCmdPacket) {
        SendPacket(InCmdPacket);
    }

    @Override
    public void close() {
        // Set before super.close() so an error raised while the socket shuts is already
        // suppressed.
        m_bClosed = true;
        super.close();
    }

    @Override
    protected boolean onHandleConnect(SocketChannel socketChannel) {
        final String szAddr = m_hostIp + ":" + m_hostPort;
        OnMainThread(new Runnable() {
            @Override
            public void run() {
                m_notify.OnC2SConnect(szAddr);
            }
        });
        return true;
    }

    @Override
    protected boolean onReceivedData(SocketChannel socketChannel) {
        try {
            List<CmdPacket> list = ReadPackets(socketChannel);
            if (list == null) {
                // null means the peer closed with no whole packet pending.
                return onHandleError(null);
            }
            for (final CmdPacket cmdPacket : list) {
                OnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        m_notify.OnC2SReceivedPacket(cmdPacket);
                    }
                });
            }
            return true;
        } catch (Exception e) {
            return onHandleError(e);
        }
    }

    @Override
    protected boolean onHandleError(Exception e) {
        // a closed router reports nothing
        if (!m_bClosed) {
            OnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because close() may run between the post and this Runnable.
                    if (!m_bClosed) {
                        m_notify.OnC2SConnectError();
                    }
                }
            });
        }
        return false;
    }
}
