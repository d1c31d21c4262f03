/*
 * Stand-in for org.ksoap2.SoapEnvelope of the ksoap2 SOAP client (not on Maven Central): the SOAP
 * version constant and what the transport needs from an envelope.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    // The request document, UTF-8.
    public abstract byte[] write() throws IOException;

    // Reads the reply document.
    public abstract void parse(InputStream in) throws IOException;
}
