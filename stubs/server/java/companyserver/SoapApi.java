/*
 * Stands in for the company's SOAP web service (ProscanWSTest/proscanwstest, namespace
 * http://test.proscan.com/): the re-assign operations and the app-log upload. A SOAP 1.1 request
 * is read from its body; the reply is a SOAP envelope whose <return> holds the text the app reads.
 */
package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static companyserver.CompanyServer.list;
import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;

class SoapApi {

    static void register(CompanyServer s) {
        s.on("POST", "ProscanWSTest/proscanwstest", req -> {
            Element call = bodyElement(req.body);
            Map<String, String> p = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(), n.getTextContent());
                }
            }
            String method = call.getLocalName();
            return envelope(method, answer(s, method, p));
        });
    }

    private static String answer(CompanyServer s, String method, Map<String, String> p) {
        switch (method) {
            case "getReasignUser": {
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject u : list(s.data(), "users")) {
                    if (str(u, "branch").equals(p.get("branchid"))) {
                        users.add(obj("userlogin", str(u, "id"), "dispname", str(u, "name"), "status", "active",
                                "roleid", "", "userid", str(u, "id"), "branchid", str(u, "branch"), "usernm", str(u, "name")));
                    }
                }
                return CompanyServer.GSON.toJson(obj("result", "success", "data", users));
            }
            case "reasignLoadingTally":
            case "reasignUnloadingTally": {
                boolean loading = method.equals("reasignLoadingTally");
                JsonObject user = s.user(p.getOrDefault("userid", ""));
                JsonObject tally = null;
                for (String type : loading ? new String[]{"NLT", "LLT", "DLT", "ALT"} : new String[]{"BULT", "RULT", "DULT", "AULT"}) {
                    tally = tally != null ? tally : s.findTally(type, p.getOrDefault("docno", ""));
                }
                if (user == null || tally == null) {
                    return "No such " + (user == null ? "user " + p.get("userid") : "tally " + p.get("docno"));
                }
                tally.addProperty("user", str(user, "id"));
                return "success";
            }
            case "saveLogDataWS": {
                if (!s.data().has("applogs")) {
                    s.data().add("applogs", new JsonArray());
                }
                int saved = 0;
                for (String record : p.getOrDefault("data", "").split("@")) {
                    if (!record.trim().isEmpty()) {
                        s.data().getAsJsonArray("applogs").add(record.trim());
                        saved++;
                    }
                }
                return "success: " + saved + " log records saved";
            }
            default:
                throw new IllegalArgumentException("No such operation: " + method);
        }
    }

    /** The operation element inside the SOAP Body. */
    private static Element bodyElement(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        return (Element) c;
                    }
                }
            }
        }
        throw new IllegalArgumentException("No SOAP body");
    }

    private static String envelope(String method, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns2:" + method + "Response xmlns:ns2=\"http://test.proscan.com/\"><return>" + escaped + "</return></ns2:"
                + method + "Response></S:Body></S:Envelope>";
    }
}
