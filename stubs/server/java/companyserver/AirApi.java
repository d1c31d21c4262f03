/*
 * Stands in for the company server's air services: the air loading tally list and packet download
 * (air_loading_list, air_loading_pkgs) and the air unloading tally list and packet download
 * (airunloading/airlist, airunloading/airpackage). Their uploads go through TallyApi (nlt type
 * "air", uploadunloading type "AIR").
 */
package companyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;
import static companyserver.CompanyServer.list;

class AirApi {

    /** The id of the branch with the given code or name, "" when there is none. */
    static String branchId(CompanyServer s, String codeOrName) {
        for (JsonObject b : list(s.data(), "branches")) {
            if (str(b, "code").equalsIgnoreCase(codeOrName) || str(b, "name").equalsIgnoreCase(codeOrName)) {
                return str(b, "id");
            }
        }
        return "";
    }

    static void register(CompanyServer s) {

        // ALTListRes: result, message, list[] of tallytype, tallyno, crdt, id, vhlno.
        s.on("GET", "air_loading_list", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.openTallies("ALT", req.q("branch"), req.q("user"))) {
                out.add(obj("tallytype", "ALT", "tallyno", str(t, "tallyno"), "crdt", str(t, "crdt"),
                        "id", str(t, "id"), "vhlno", str(t, "vehicle")));
            }
            if (out.isEmpty()) {
                return obj("result", "failed", "message", "No air loading tally available for user " + req.q("user"));
            }
            return obj("result", "success", "message", "", "list", out);
        });

        // ALTPkgsRes: result, message, list[] of one packet each (pkgs), with avlpkgs = packets of its waybill.
        s.on("GET", "air_loading_pkgs", req -> {
            JsonObject t = s.findTally("ALT", req.q("tallyno"));
            if (t == null || !str(t, "branch").equals(req.q("branch"))) {
                return obj("result", "failed", "message", "No packets found for tally " + req.q("tallyno"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject wb : list(t, "waybills")) {
                int avl = wb.getAsJsonArray("packets").size();
                for (JsonElement p : wb.getAsJsonArray("packets")) {
                    out.add(obj("bookingbr", str(wb, "bookingbr"), "deliverygty", str(wb, "deliverygty"),
                            "avlpkgs", String.valueOf(avl), "pkgs", p.getAsString(), "waybill", str(wb, "waybillno"),
                            "is_scan", "no", "scandate", "", "scanby", "", "branch", str(t, "branch"), "wbid", str(wb, "id")));
                }
            }
            return obj("result", "success", "message", "", "list", out);
        });

        // AULTListRes: result, message, error, data[] of AULTListBean.
        s.on("GET", "airunloading/airlist", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.openTallies("AULT", req.q("branchid"), req.q("userid"))) {
                out.add(obj("tally", str(t, "tallyno"), "unloadtime", str(t, "unloadtime"), "crdt", str(t, "crdt"),
                        "id", str(t, "id"), "brid", branchId(s, str(t, "frombr")), "brname", str(t, "frombr"),
                        "manifestid", str(t, "manifestid"), "upddt", str(t, "crdt"), "lid", str(t, "statuslid"),
                        "crby", str(t, "user"), "updby", str(t, "user"), "manifestno", str(t, "manifestno")));
            }
            if (out.isEmpty()) {
                return obj("result", "failed", "message", "No air unloading tally available", "error", "for user " + req.q("userid"));
            }
            return obj("result", "success", "message", "", "error", "", "data", out);
        });

        // AULTPkgsRequest: branchId, tallyId. AULTPkgsRes: result, message, error, data[] of one
        // packet each (wbpkgnum), with pkgs = packets of its waybill.
        s.on("POST", "airunloading/airpackage", req -> {
            JsonObject t = s.findTally("AULT", req.field("tallyId"));
            if (t == null || !str(t, "branch").equals(req.field("branchId"))) {
                return obj("result", "failed", "message", "No packets found for tally", "error", req.field("tallyId"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject wb : list(t, "waybills")) {
                int noOfPkgs = wb.getAsJsonArray("packets").size();
                String[] gateways = str(wb, "deliverygty").split("-");
                for (JsonElement p : wb.getAsJsonArray("packets")) {
                    out.add(obj("pkgs", String.valueOf(noOfPkgs), "deliverygty", str(wb, "deliverygty"),
                            "bookingbr", str(wb, "bookingbr"), "id", str(wb, "id"), "waybill", str(wb, "waybillno"),
                            "wbpkgnum", p.getAsString(), "mwlcbr", str(wb, "mwlcbr"),
                            "dlvrybrid", branchId(s, gateways[gateways.length - 1])));
                }
            }
            return obj("result", "success", "message", "", "error", "", "data", out);
        });
    }
}
