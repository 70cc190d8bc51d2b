// Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport): POSTs the envelope to the service
// URL over HttpURLConnection (SOAP 1.2: application/soap+xml with the action; SOAP 1.1: text/xml
// with a SOAPAction header) and reads the reply, a Fault's too, into the envelope's bodyIn.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final int TIMEOUT = 20000;

    private final String m_szUrl;
    public boolean debug;

    public HttpTransportSE(String url) {
        m_szUrl = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // Only a SoapSerializationEnvelope is accepted, where ksoap2 can send any SoapEnvelope.
        if (!(envelope instanceof SoapSerializationEnvelope))
            throw new IllegalArgumentException("a SoapSerializationEnvelope is needed");
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] request = soap.write();
        // With debug set, the request is printed to standard output, where ksoap2 keeps it in
        // requestDump.
        if (debug)
            System.out.println("SOAP request to " + m_szUrl + ": " + new String(request, "UTF-8"));

        HttpURLConnection connection = (HttpURLConnection) new URL(m_szUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type",
                        "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null)
                throw new IOException("HTTP request failed, HTTP status: " + status);
            try {
                soap.parse(in);
            } catch (IOException e) {
                // The error is a plain IOException here, where ksoap2 reports a failed HTTP status
                // as an HttpResponseException that carries the status code.
                if (status >= 300)
                    throw new IOException("HTTP request failed, HTTP status: " + status, e);
                throw e;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
