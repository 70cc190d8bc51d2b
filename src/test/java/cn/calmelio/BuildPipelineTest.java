/*
 * Checks that the build runs. A CmdPacket written out with GetString and read back with SetString
 * must keep its command, its attribute and the from-UID given as the third constructor argument.
 * The app_name string resource must also resolve. A plain android.app.Application is configured in
 * place of the app's own application class.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.calmelio.utils.cmdpacket.CmdPacket;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildPipelineTest {

    @Test
    public void packetRoundTripsAndResourcesResolve() {
        CmdPacket packet = new CmdPacket("im", "LOGIN", 7, 0);
        packet.PutAttrib("username", "zhang");
        CmdPacket back = new CmdPacket();
        back.SetString(packet.GetString());
        assertEquals("LOGIN", back.GetCmd());
        assertEquals("zhang", back.GetAttrib("username"));
        assertEquals(7, back.GetFromUID());

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Calmelio", context.getString(R.string.app_name));
    }
}
