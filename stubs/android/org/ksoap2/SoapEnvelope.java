// Stand-in for ksoap2's SoapEnvelope (org.ksoap2): the SOAP version and the bodies going out and
// coming in.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The envelope namespace of this version. */
    public String env() {
        return version == VER12 ? ENV12 : ENV11;
    }
}
