/*
 * Stands in for the company server's booking (BULT) and route (RULT) unloading tally services: the
 * tally lists (getULTBookingList, getULTRouteList), the vehicle arrival check
 * (vehiclearrived/status) and the packet downloads (getUnloadingTallyBookingPackets,
 * getUnloadingTallyRoutePackets).
 */
package companyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;
import static companyserver.CompanyServer.list;

class UnloadingApi {

    static void register(CompanyServer s) {

        // BULTListRes: result, message, output[] of vhlno, tallyno, crdt, id, type, vhlgateno{gateNo}.
        s.on("GET", "getULTBookingList", req -> tallyList(s, req, "BULT"));
        s.on("GET", "getULTRouteList", req -> tallyList(s, req, "RULT"));

        // SuccessRes: result "success" once the vehicle's arrival is reported for the tally.
        s.on("GET", "vehiclearrived/status", req -> {
            JsonObject t = s.findTally("BULT", req.q("tallyno"));
            if (t == null) t = s.findTally("RULT", req.q("tallyno"));
            if (t == null || !str(t, "branch").equals(req.q("branchid"))) {
                return obj("result", "failed", "message", "Tally " + req.q("tallyno") + " not found");
            }
            if (!CompanyServer.bool(t, "arrived")) {
                return obj("result", "pending", "message", "Vehicle arrival of " + str(t, "vehicle") + " not reported");
            }
            return obj("result", "success", "message", "Vehicle " + str(t, "vehicle") + " arrived");
        });

        // BULTPkgsRequest: branch, tally, user. BULTPkgsRes: result, message, error, total, output[] of BULTPkgBean.
        s.on("POST", "getUnloadingTallyBookingPackets", req -> packets(s, req, "BULT"));
        s.on("POST", "getUnloadingTallyRoutePackets", req -> packets(s, req, "RULT"));
    }

    static JsonObject tallyList(CompanyServer s, CompanyServer.Request req, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.openTallies(type, req.q("branchid"), req.q("userid"))) {
            out.add(obj("type", type, "tallyno", str(t, "tallyno"), "crdt", str(t, "crdt"), "vhlno", str(t, "vehicle"),
                    "id", str(t, "id"), "vhlgateno", str(t, "gateno").isEmpty() ? null : obj("gateNo", str(t, "gateno"))));
        }
        if (out.isEmpty()) {
            return obj("result", "failed", "message", "No unloading tally available for user " + req.q("userid"));
        }
        return obj("result", "success", "message", "", "output", out);
    }

    static JsonObject packets(CompanyServer s, CompanyServer.Request req, String type) {
        JsonObject t = s.findTally(type, req.field("tally"));
        if (t == null || !str(t, "branch").equals(req.field("branch"))) {
            return obj("result", "failed", "message", "No packets found for tally " + req.field("tally"),
                    "error", "Tally not open at branch " + req.field("branch"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject wb : list(t, "waybills")) {
            String noOfPkgs = String.valueOf(wb.getAsJsonArray("packets").size());
            for (JsonElement p : wb.getAsJsonArray("packets")) {
                out.add(obj("waybillid", str(wb, "id"), "wnpkgno", p.getAsString(), "waybillno", str(wb, "waybillno"),
                        "bookingbr", str(wb, "bookingbr"), "deliverygty", str(wb, "deliverygty"), "mwlcbr", str(wb, "mwlcbr"),
                        "noofpkgs", noOfPkgs, "bookingpkgs", noOfPkgs));
            }
        }
        return obj("result", "success", "message", "", "error", "", "total", str(t, "total"), "output", out);
    }
}
