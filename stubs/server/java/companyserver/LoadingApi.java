/*
 * Stands in for the company server's normal loading tally (NLT) services: the tally list
 * (loadingTallyList), the cancel and reassign check (nlt_tally_status) and the packet download
 * (getLoadingTallyPackets).
 */
package companyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;
import static companyserver.CompanyServer.list;

class LoadingApi {

    static void register(CompanyServer s) {

        // NLT_List_Response: result, message, output[] of type, tallyno, crdt, vhlno, id.
        s.on("GET", "loadingTallyList", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.openTallies("NLT", req.q("branchid"), req.q("userid"))) {
                out.add(obj("type", "NLT", "tallyno", str(t, "tallyno"), "crdt", str(t, "crdt"),
                        "vhlno", str(t, "vehicle"), "id", str(t, "id")));
            }
            if (out.isEmpty()) {
                return obj("result", "failed", "message", "No loading tally available for user " + req.q("userid"));
            }
            return obj("result", "success", "message", "", "output", out);
        });

        // CancelStatus: result, status ("91" = cancelled), user (the assigned user).
        s.on("GET", "nlt_tally_status", req -> s.tallyStatus("NLT", req));

        // NLTPkgsRequest: branch, tally, user. NLTPkgsResponse: result, message, output[] of NLTPkgsModel.
        s.on("POST", "getLoadingTallyPackets", req -> {
            JsonObject t = s.findTally("NLT", req.field("tally"));
            if (t == null || !str(t, "branch").equals(req.field("branch"))) {
                return obj("result", "failed", "message", "No packets found for tally " + req.field("tally"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject wb : list(t, "waybills")) {
                int noOfPkgs = wb.getAsJsonArray("packets").size();
                for (JsonElement p : wb.getAsJsonArray("packets")) {
                    out.add(obj("waybillid", str(wb, "id"), "wbpkgno", p.getAsString(), "bookingbr", str(wb, "bookingbr"),
                            "deliverygty", str(wb, "deliverygty"), "noofpkgs", String.valueOf(noOfPkgs),
                            "waybillno", str(wb, "waybillno")));
                }
            }
            return obj("result", "success", "message", "", "output", out);
        });
    }
}
