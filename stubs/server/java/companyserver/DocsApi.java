/*
 * Stands in for the company's document service (adminservice docurl and the files it names) and
 * the waybill tracking service (getTracking on the data project).
 */
package companyserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static companyserver.CompanyServer.list;
import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;

class DocsApi {

    static final String FILES = "http://app-server.example:8081/docs/";

    static void register(CompanyServer s) {
        // DocRes: output[] of {doc_name, url}, the documents of the requested set.
        s.on("GET", "docurl", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : list(s.data(), "documents")) {
                if (str(d, "set").equals(req.q("id"))) {
                    out.add(obj("doc_name", str(d, "doc_name"), "url", FILES + str(d, "file")));
                }
            }
            return obj("output", out);
        });
        // The files themselves; the names come from the data file.
        for (JsonObject d : list(s.data(), "documents")) {
            String file = str(d, "file");
            s.on("GET", "docs/" + file, req -> {
                for (JsonObject doc : list(s.data(), "documents")) {
                    if (str(doc, "file").equals(file)) return str(doc, "content");
                }
                throw new IllegalArgumentException("No such document: " + file);
            });
        }

        // TrackingRes: result, message, tracking[] of TrackingData; the booked events of the data
        // and one event for each uploaded tally that carried the waybill.
        s.on("GET", "getTracking", req -> {
            String wb = req.q("waybill").trim();
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject e : list(s.data(), "tracking")) {
                if (str(e, "waybill").equals(wb)) {
                    events.add(event(wb, str(e, "eventremark"), str(e, "eventcd"), str(e, "qty"), str(e, "branchname"),
                            str(e, "eventdate"), str(e, "eventdesc"), str(e, "user")));
                }
            }
            for (JsonObject up : list(s.data(), "uploaded")) {
                JsonObject tally = up.getAsJsonObject("tally");
                for (JsonObject w : list(tally, "waybills")) {
                    if (str(w, "waybillno").equals(wb)) {
                        JsonObject br = s.branch(str(tally, "branch"));
                        events.add(event(wb, "Tally " + str(tally, "tallyno") + " uploaded", str(up, "type"),
                                String.valueOf(w.getAsJsonArray("packets").size()), br == null ? "" : str(br, "name"),
                                str(up, "uploadedAt"), "Scanned on " + str(up, "type") + " tally", str(tally, "user")));
                    }
                }
            }
            if (events.isEmpty()) {
                return obj("result", "failed", "message", "No tracking found for waybill " + wb);
            }
            return obj("result", "success", "message", "", "tracking", events);
        });
    }

    private static JsonObject event(String docno, String remark, String code, String qty, String branch,
                                    String date, String desc, String user) {
        return obj("docno", docno, "eventremark", remark, "eventcd", code, "qty", qty, "branchname", branch,
                "eventdate", date, "eventdesc", desc, "user", user);
    }
}
