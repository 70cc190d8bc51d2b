/*
 * Callback contract that hands a received CmdPacket to its implementor.
 */
package cn.calmelio.interfaces;

import cn.calmelio.utils.cmdpacket.CmdPacket;

public interface IPacketNotify {
    public void OnC2SReceivedPacket(CmdPacket pBuf);
}
