/*
 * Feeds hand-built packet strings, each a run of "<key=value>" pairs, through three
 * CmdPacketToModel parsers and checks the fields of the models they return. A single ticket string
 * yields both the ticket's own fields and a nested meeting read from the same string. Two alert
 * strings yield two alerts, and the second is parsed even though it lacks most keys. A two-string
 * meeting detail comes back as a map whose "meeting" and "userinfo" entries are cast to their
 * model types.
 */
package cn.calmelio.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.model.ImsNewsAlert;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;

/**
 * The packet strings of a REST reply become the models the screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmdPacketToModelTest
{
    @Test
    public void packetStringsBecomeModels()
    {
        // Ticket keys and meeting keys share one string; name and starttime are read back from the
        // nested m_imsMeeting, not from the ticket itself.
        List<ImsMeetingTicket> tickets = CmdPacketToModel.onFetchMeetingTicket(new ArrayList<>(Arrays.asList(
                "<ticketid=5><meetingid=9><ticketname=张三><mobile=13800000000><ticketstatus=1><name=创业沙龙><starttime=1700000000>")));
        assertEquals(5, tickets.get(0).m_ulTicketID);
        assertEquals("张三", tickets.get(0).m_szTicketName);
        assertEquals(1, tickets.get(0).m_ulTicketStatus);
        assertEquals("创业沙龙", tickets.get(0).m_imsMeeting.m_szName);
        assertEquals(1700000000L, tickets.get(0).m_imsMeeting.m_ulStartTime);

        List<ImsNewsAlert> alerts = CmdPacketToModel.onFetchNewsAlert(new ArrayList<>(Arrays.asList(
                "<alertid=3><type=政策><province=安徽省><city=阜阳市><matchnum=4>", "<alertid=4><type=资讯>")));
        // Both strings become alerts, so a packet missing province, city and matchnum is still
        // kept rather than dropped.
        assertEquals(2, alerts.size());
        assertEquals("阜阳市", alerts.get(0).m_strCity);
        assertEquals(4, alerts.get(0).m_ulMatchNum);
        assertEquals("资讯", alerts.get(1).m_strType);

        // the second element is the meeting, the others the user who posted it
        Map<String, Object> detail = CmdPacketToModel.onFetchMeetingDetail(new ArrayList<>(Arrays.asList(
                "<userid=7><nickname=李四>", "<meetingid=9><name=创业沙龙><quota=50>")));
        assertEquals("创业沙龙", ((ImsMeeting) detail.get("meeting")).m_szName);
        assertEquals(50, ((ImsMeeting) detail.get("meeting")).m_ulQuota);
        assertEquals("李四", ((ImsUserInfo) detail.get("userinfo")).m_szNickName);
    }
}
