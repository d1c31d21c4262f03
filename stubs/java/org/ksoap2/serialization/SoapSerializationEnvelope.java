/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of the ksoap2 SOAP client.
 * Writes a SOAP 1.1 envelope whose body holds the operation element (in its namespace) with one
 * unqualified child element per parameter, and reads the reply: getResponse() gives the text of
 * the first child of the response element (the "return" value), or throws on a SOAP fault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds the SOAP 1.1 request from the SoapObject given to setOutputSoapObject and, after parse,
 * holds the reply for getResponse. Unlike ksoap2, where getResponse gives a SoapPrimitive or
 * SoapObject and a fault is thrown as a SoapFault, this stub returns the text of the response
 * element's first child as a String. That value is null when the Body or the response element is
 * empty. A fault is thrown as a plain IOException carrying the faultstring.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private Object bodyOut = null;
    private Object response = null;
    private String fault = null;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        this.bodyOut = soapObject;
    }

    public Object getResponse() throws IOException {
        if (fault != null) {
            throw new IOException(fault);
        }
        return response;
    }

    @Override
    public byte[] write() throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV)
                .append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\">");
        xml.append("<soap:Body>");
        xml.append("<n0:").append(request.name).append(" xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String name = request.propertyNames.get(i);
            Object value = request.propertyValues.get(i);
            if (value == null) {
                xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
            } else {
                xml.append('<').append(name).append(" xsi:type=\"xsd:string\">")
                        .append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        xml.append("</n0:").append(request.name).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
        if (body == null) {
            throw new IOException("SOAP reply has no Body");
        }
        response = null;
        fault = null;
        Element first = firstChildElement(body);
        if (first == null) {
            return;
        }
        if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            Element faultString = (Element) first.getElementsByTagName("faultstring").item(0);
            fault = faultString != null ? faultString.getTextContent() : "SOAP fault";
            return;
        }
        Element value = firstChildElement(first);
        if (value != null) {
            response = value.getTextContent();
        }
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
