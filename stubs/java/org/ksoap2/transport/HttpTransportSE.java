/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE of the ksoap2 SOAP client: POSTs the envelope
 * to the service URL with the SOAPAction header and lets the envelope read the reply.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.write();
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            con.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = con.getOutputStream()) {
                out.write(request);
            }
            int status = con.getResponseCode();
            // A SOAP fault comes with status 500 and is read like any reply.
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try {
                envelope.parse(in);
            } catch (IOException e) {
                if (status >= 400) {
                    throw new IOException("HTTP " + status + " from " + url, e);
                }
                throw e;
            } finally {
                in.close();
            }
        } finally {
            con.disconnect();
        }
    }
}
