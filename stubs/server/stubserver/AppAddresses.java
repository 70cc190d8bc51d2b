// Stand-in for the app's server addresses in Cmd: points them at the stand-in servers.
package stubserver;

import cn.calmelio.utils.Cmd;

/**
 * Part of the stand-in servers (see StubServer), for tests and the launcher: points every server
 * address of cn.calmelio.utils.Cmd at the running stand-ins, each at its own path prefix. Call it
 * after StubServer.start and before the app's first request (the app keeps its Retrofit objects).
 * The web services that the code names by their own hosts (the SMS gateway's SendMsgWebService.asmx)
 * are reached as a device behind a proxy reaches them: the HTTP proxy setting points at the
 * stand-in, which answers every *.asmx path; this machine's own addresses go direct.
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
        System.setProperty("http.proxyHost", Cmd.m_c2nHost);
        System.setProperty("http.proxyPort", Integer.toString(StubServer.port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }
}
