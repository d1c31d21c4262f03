/*
 * Stands in for the company server's delivery services: the delivery loading tally (DLT) list,
 * its cancel and reassign check (dlt_tally_status), its packet download, the add-more waybill
 * lookup (addMorePackageVarification) and check (validateAddMoreWaybills), and the delivery
 * unloading tally (DULT) list and packet download. Waybills waiting at a branch that no tally
 * holds yet are the "deliveryWaybills" of the data; a waybill on an open DLT is engaged with it.
 */
package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static companyserver.CompanyServer.list;
import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;

class DeliveryApi {

    static void register(CompanyServer s) {

        // DLTListRes: status, message, data[] of DLTListBean.
        s.on("GET", "getDeliveryLoadingList", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.openTallies("DLT", req.q("branchid"), req.q("userid"))) {
                out.add(obj("vendorname", str(t, "vendorname"), "route", str(t, "route"), "vehicleno", str(t, "vehicle"),
                        "asgnuser", str(t, "user"), "crdt", listDate(str(t, "crdt")), "ldtallyid", str(t, "tallyno"),
                        "provltid", str(t, "id"), "gtybrmastid", str(t, "gtybrmastid")));
            }
            if (out.isEmpty()) {
                return obj("status", "failed", "message", "No delivery loading tally available for user " + req.q("userid"));
            }
            return obj("status", "success", "message", "", "data", out);
        });

        // SuccessRes: result, status ("91" = cancelled), user (the assigned user).
        s.on("GET", "dlt_tally_status", req -> s.tallyStatus("DLT", req));

        // DLTPkgsRequest: tally (the tally number), branch. DLTPkgsRes: status, message, data[] of DLTPkgsBean.
        s.on("POST", "getDeliveryLoadingPackets", req -> {
            JsonObject t = s.findTally("DLT", req.field("tally"));
            if (t == null || !str(t, "branch").equals(req.field("branch"))) {
                return obj("status", "failed", "message", "No packets found for tally " + req.field("tally"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject wb : list(t, "waybills")) {
                for (JsonObject p : packets(wb)) {
                    out.add(obj("deliverygty", str(wb, "deliverygty"), "noofpkgs", p.get("noofpkgs").getAsString(),
                            "provltid", str(t, "id"), "wbid", str(wb, "id"), "brnm", str(wb, "bookingbr"),
                            "waybillno", str(wb, "waybillno"), "pktid", p.get("pktid").getAsString(),
                            "deliverystatus", str(wb, "deliverystatus")));
                }
            }
            return obj("status", "success", "message", "", "data", out);
        });

        // Query branch, waybill (comma separated), user, tallyid. A bare array of DLTAddMorePkgsRes:
        // status ("ok" when found), waybill, details {status, data[] of DLTAddMorePkgBean}.
        s.on("GET", "addMorePackageVarification", req -> {
            JsonArray out = new JsonArray();
            for (String no : req.q("waybill").split(",")) {
                if (no.trim().isEmpty()) continue;
                JsonObject wb = findWaybill(s, req.q("branch"), no.trim());
                if (wb == null) {
                    out.add(obj("status", "Waybill " + no.trim() + " not found at branch", "waybill", no.trim()));
                    continue;
                }
                List<JsonObject> data = new ArrayList<>();
                for (JsonObject p : packets(wb)) {
                    data.add(obj("waybillno", str(wb, "waybillno"), "waybillid", str(wb, "id"),
                            "pktid", p.get("pktid").getAsString(), "brnm", str(wb, "bookingbr"),
                            "noofpkgs", p.get("noofpkgs").getAsString(), "dlvrygty", str(wb, "deliverygty"),
                            "deliverystatus", str(wb, "deliverystatus")));
                }
                out.add(obj("status", "ok", "waybill", str(wb, "waybillno"), "details", obj("status", "success", "data", data)));
            }
            return out;
        });

        // AddMoreValidateReq: list[] of tallyid, user, waybill, wbid. Raw text: "updated" when every
        // waybill joins the tally, else the waybills engaged with another tally.
        s.on("POST", "validateAddMoreWaybills", req -> {
            List<JsonObject> entries = list(req.obj(), "list");
            if (entries.isEmpty()) {
                return "No waybill to validate";
            }
            JsonObject tally = s.findTally("DLT", str(entries.get(0), "tallyid"));
            if (tally == null) {
                return "Tally " + str(entries.get(0), "tallyid") + " not found";
            }
            List<String> engaged = new ArrayList<>();
            for (JsonObject e : entries) {
                for (JsonObject t : s.tallies("DLT")) {
                    if (t != tally && waybillOf(t, str(e, "waybill")) != null) {
                        engaged.add(str(e, "waybill"));
                    }
                }
            }
            if (!engaged.isEmpty()) {
                return String.join(",", engaged);
            }
            JsonArray free = s.data().getAsJsonArray("deliveryWaybills");
            for (JsonObject e : entries) {
                JsonObject wb = null;
                for (JsonObject w : list(s.data(), "deliveryWaybills")) {
                    if (str(w, "waybillno").equals(str(e, "waybill"))) wb = w;
                }
                if (wb != null) {
                    free.remove(wb);
                    wb.remove("branch");
                    tally.getAsJsonArray("waybills").add(wb);
                }
            }
            return "updated";
        });

        // DULTListRes: status, message, data[] of DULTListBean.
        s.on("GET", "getDeliveryUnloadingList", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.openTallies("DULT", req.q("branchid"), req.q("userid"))) {
                out.add(obj("preparedt", str(t, "crdt"), "route", str(t, "route"), "asgnusr", str(t, "user"),
                        "tripsheetno", str(t, "tripsheetno"), "vehicle", str(t, "vehicle"),
                        "gtybrmastid", str(t, "gtybrmastid"), "unltid", str(t, "id"), "untallyno", str(t, "tallyno"),
                        "vendorname", str(t, "vendorname"), "ecode", str(t, "ecode")));
            }
            if (out.isEmpty()) {
                return obj("status", "failed", "message", "No delivery unloading tally available for user " + req.q("userid"));
            }
            return obj("status", "success", "message", "", "data", out);
        });

        // DULTPkgsRequest: tallyid, branch. DULTPkgsRes: status, message, error, data[] of DULTPkgsBean.
        s.on("POST", "getDeliveryUnloadingPacketsDownload", req -> {
            JsonObject t = s.findTally("DULT", req.field("tallyid"));
            if (t == null || !str(t, "branch").equals(req.field("branch"))) {
                return obj("status", "failed", "message", "No packets found for tally", "error", req.field("tallyid"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject wb : list(t, "waybills")) {
                for (JsonObject p : packets(wb)) {
                    out.add(obj("wbid", str(wb, "id"), "dlvflg", str(wb, "dlvflg"), "dlvsts", str(wb, "dlvsts"),
                            "pultid", str(t, "id"), "wbno", str(wb, "waybillno"), "pktid", p.get("pktid").getAsString(),
                            "pkgld", p.get("noofpkgs").getAsString()));
                }
            }
            return obj("status", "success", "message", "", "error", "", "data", out);
        });
    }

    /** The DLT list sends the creation date as "yyyy-MM-dd hh:mm:ss" (the list screen parses that form). */
    static String listDate(String crdt) throws ParseException {
        Date d = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).parse(crdt);
        return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH).format(d);
    }

    /** The packets of a waybill, each with the waybill's packet count. */
    static List<JsonObject> packets(JsonObject wb) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray packets = wb.getAsJsonArray("packets");
        for (JsonElement p : packets) {
            out.add(obj("pktid", p.getAsString(), "noofpkgs", String.valueOf(packets.size())));
        }
        return out;
    }

    static JsonObject waybillOf(JsonObject tally, String waybillNo) {
        for (JsonObject wb : list(tally, "waybills")) {
            if (str(wb, "waybillno").equals(waybillNo)) return wb;
        }
        return null;
    }

    /** A waybill at the branch: waiting for a tally, or on one of the branch's open DLTs. */
    static JsonObject findWaybill(CompanyServer s, String branch, String waybillNo) {
        for (JsonObject w : list(s.data(), "deliveryWaybills")) {
            if (str(w, "branch").equals(branch) && str(w, "waybillno").equals(waybillNo)) return w;
        }
        for (JsonObject t : s.tallies("DLT")) {
            JsonObject wb = str(t, "branch").equals(branch) ? waybillOf(t, waybillNo) : null;
            if (wb != null) return wb;
        }
        return null;
    }
}
