/*
 * Callbacks for a connection with its address string, a received CmdPacket, and errors.
 */
package cn.calmelio.interfaces;

import cn.calmelio.utils.cmdpacket.CmdPacket;

public interface IC2SNotify {
    void OnC2SConnect(String addr);
    void OnC2SReceivedPacket(CmdPacket cmd);
    void OnC2SConnectError();
}
