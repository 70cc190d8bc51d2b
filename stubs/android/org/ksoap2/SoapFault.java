// Stand-in for ksoap2's SoapFault (org.ksoap2): a Fault the service answered with.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // getMessage gives "faultcode: faultstring" here, while ksoap2's gives the faultstring
        // alone.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
