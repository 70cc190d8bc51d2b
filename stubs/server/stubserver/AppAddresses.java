// Stand-in for the app's server addresses in Cmd: points them at the stand-in servers.
package stubserver;

import cn.calmelio.utils.Cmd;

/**
 * Part of the stand-in servers (see StubServer), for tests and the launcher: points every server
 * address of cn.calmelio.utils.Cmd at the running stand-ins, each at its own path prefix. Call it
 * after StubServer.start and before the app's first request (the app keeps its Retrofit objects).
 */
public final class AppAddresses {

    private AppAddresses() {
    }

    public static void use() {
        String szBase = StubServer.base();
        String szRoot = szBase.substring(0, szBase.length() - 1);
        Cmd.m_c2nHost = szBase.substring("http://".length(), szBase.lastIndexOf(':'));
        Cmd.HttpUrl = szRoot + StubServer.REST;
        Cmd.HttpBaseUrl = szBase;
        Cmd.m_serviceUrl = szRoot + StubServer.SOAP;
        Cmd.HttpWebUrl = szRoot + StubServer.WEB;
        Cmd.HttpPostFileUrl = szRoot + StubServer.FILES;
        Cmd.HttpMeetingUrl = szRoot + StubServer.MEETING;
        Cmd.HttpMeetingActivity = Cmd.HttpMeetingUrl + "Meeting/Activity/Applist/";
        Cmd.HttpMeetingVote = Cmd.HttpMeetingUrl + "Question/MobileQuestionList.aspx";
    }
}
