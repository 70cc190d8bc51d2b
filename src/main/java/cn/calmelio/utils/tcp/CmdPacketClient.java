package cn.calmelio.utils.tcp;

import android.os.Handler;
import android.os.Looper;

import cn.calmelio.listener.TCPClient;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * TCP link that carries CmdPackets. Framing on the wire (the servers use the same): a 4-byte
 * big-endian length, then that many bytes of the packet's string form (GetString) in UTF-8, then a
 * 4-byte length of its data section (GetAttribDT; 0: none) and those bytes.
 * Packets and errors are handed on on the main thread.
 */
public abstract class CmdPacketClient extends TCPClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ByteArrayOutputStream m_bufRecv = new ByteArrayOutputStream();

    protected Handler m_handler = new Handler(Looper.getMainLooper());

    public CmdPacketClient(String hostIp, int hostPort) {
        super(hostIp, hostPort);
    }

    /** One packet as it goes on the wire, in write mode, sized exactly (sendRawData flips it). */
    public static ByteBuffer Pack(CmdPacket InCmdPacket) {
        byte[] data = InCmdPacket.GetString().getBytes(UTF8);
        ByteBuffer bfData = InCmdPacket.GetAttribDT() == null ? ByteBuffer.allocate(0) : InCmdPacket.GetAttribDT().duplicate();
        ByteBuffer buffer = ByteBuffer.allocate(8 + data.length + bfData.remaining());
        buffer.putInt(data.length);
        buffer.put(data);
        buffer.putInt(bfData.remaining());
        buffer.put(bfData);
        return buffer;
    }

    protected void SendPacket(CmdPacket InCmdPacket) {
        if (m_socketChannel != null) {
            sendRawData(Pack(InCmdPacket));
        }
    }

    /**
     * Reads what the channel has; returns the whole packets received, or null when the peer closed
     * with none left to hand on (a close that comes with packets shows on the next read).
     */
    protected List<CmdPacket> ReadPackets(SocketChannel socketChannel) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        int nRead;
        // Reads until read returns 0 (nothing more for now) or -1 (peer closed). nRead keeps that
        // last value for the check on return.
        while ((nRead = socketChannel.read(buffer)) > 0) {
            m_bufRecv.write(buffer.array(), 0, nRead);
            buffer.clear();
        }
        List<CmdPacket> list = new ArrayList<CmdPacket>();
        byte[] data = m_bufRecv.toByteArray();
        int nPos = 0;
        // Each packet needs both 4-byte length fields, 8 bytes in all. A packet not yet complete
        // stops the loop and waits for the next call.
        while (data.length - nPos >= 8) {
            int nLen = ByteBuffer.wrap(data, nPos, 4).getInt();
            // This check leaves room for the second length field before it is read.
            if (data.length - nPos - 8 < nLen) {
                break;
            }
            int nDataLen = ByteBuffer.wrap(data, nPos + 4 + nLen, 4).getInt();
            if (data.length - nPos - 8 - nLen < nDataLen) {
                break;
            }
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(new String(data, nPos + 4, nLen, UTF8));
            if (nDataLen > 0) {
                // PutAttribDT flips the buffer, so GetAttribDT reads the data from position 0
                cmdPacket.PutAttribDT(ByteBuffer.allocate(nDataLen).put(data, nPos + 8 + nLen, nDataLen));
            }
            list.add(cmdPacket);
            nPos += 8 + nLen + nDataLen;
        }
        // Only the unconsumed tail stays buffered. Bytes handed on as packets are never read
        // twice.
        m_bufRecv.reset();
        m_bufRecv.write(data, nPos, data.length - nPos);
        return nRead < 0 && list.isEmpty() ? null : list;
    }

    protected void OnMainThread(Runnable runnable) {
        m_handler.post(runnable);
    }
}
