/*
 * Callbacks for a connection error and for a received CmdPacket.
 */
package cn.calmelio.interfaces;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 中心服务器通知接口
 */

public interface IC2NNotify {
    void OnC2NConnectError();
    void OnC2NReceivedPacket(CmdPacket cmd);
}
