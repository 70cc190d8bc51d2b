// Stand-in for the Ping++ payment SDK's PingppLog (com.pingplusplus.android): the debug switch.
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = false;
}
