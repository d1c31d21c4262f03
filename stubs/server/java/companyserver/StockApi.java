/*
 * Stands in for the company server's stock-transfer services (the stock-transfer host): the user's
 * branch (branchid), the branches it takes stock from (tobranchid), the stock of a waybill at a
 * branch (pkgs), the transfer upload (insertdata) and the request report (getstreport). Each
 * transfer is kept under stockTransfer.transfers with the request number it was given.
 */
package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;
import static companyserver.CompanyServer.list;

class StockApi {

    static final String DONE = "2";
    static final String FAILED = "1";

    static JsonObject stockTransfer(CompanyServer s) {
        return s.data().getAsJsonObject("stockTransfer");
    }

    /** The stock entry of a waybill held at a branch, or null. */
    static JsonObject stock(CompanyServer s, String waybill, String branch) {
        for (JsonObject w : list(stockTransfer(s), "stock")) {
            if (str(w, "waybillno").equals(waybill) && str(w, "branch").equals(branch)) return w;
        }
        return null;
    }

    /** Every packet a request has transferred. */
    static Set<String> transferred(CompanyServer s) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject t : list(stockTransfer(s), "transfers")) {
            for (JsonObject p : list(t, "packets")) {
                if (str(p, "status").equals(DONE)) out.add(str(p, "pktid"));
            }
        }
        return out;
    }

    static String branchName(CompanyServer s, String id) {
        JsonObject b = s.branch(id);
        return b == null ? id : str(b, "name");
    }

    static void register(CompanyServer s) {

        // FromBrRes: reseult (sic), message, error, output[] of name, masterid, branchname.
        s.on("GET", "branchid", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : list(stockTransfer(s), "branches")) {
                if (str(b, "user").equalsIgnoreCase(req.q("userid"))) {
                    out.add(obj("name", str(b, "name"), "masterid", str(b, "masterid"), "branchname", str(b, "branchname")));
                }
            }
            if (out.isEmpty()) {
                return obj("reseult", "failed", "message", "No stock transfer branch for user", "error", req.q("userid"));
            }
            return obj("reseult", "success", "message", "", "error", "", "output", out);
        });

        // ToBrRes: reseult, message, error, output[] of hubmastid, bookmastid, nm.
        s.on("GET", "tobranchid", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : list(stockTransfer(s), "tobranches")) {
                if (str(b, "from").equals(req.q("masterid"))) {
                    out.add(obj("hubmastid", str(b, "hubmastid"), "bookmastid", str(b, "bookmastid"), "nm", str(b, "nm")));
                }
            }
            if (out.isEmpty()) {
                return obj("reseult", "failed", "message", "No branch linked to", "error", req.q("masterid"));
            }
            return obj("reseult", "success", "message", "", "error", "", "output", out);
        });

        // PkgsRes: result, list[] of wbid, wb, pkgs, total, mwlc: the packets of the waybill still
        // in stock at the from-branch; a total of "0" when none are.
        s.on("GET", "pkgs", req -> {
            String wb = req.q("waybill");
            JsonObject w = stock(s, wb, req.q("frombrid"));
            List<String> left = new ArrayList<>();
            if (w != null) {
                Set<String> gone = transferred(s);
                for (JsonElement p : w.getAsJsonArray("packets")) {
                    if (!gone.contains(p.getAsString())) left.add(p.getAsString());
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (String p : left) {
                out.add(obj("wbid", str(w, "id"), "wb", wb, "pkgs", p, "total", String.valueOf(left.size()), "mwlc", str(w, "mwlc")));
            }
            if (out.isEmpty()) {
                out.add(obj("wb", wb, "total", "0"));
            }
            return obj("result", "success", "list", out);
        });

        // {"detail":[{pktid,tobr,frombr,recvdby,crby,waybill,pktcond,stockMode,se,image}]} ->
        // StockTransferUploadResponse: result, message, rstprocedure[] of waybill, remark, pktid, reqno.
        // A packet transferred before is left out of the reply.
        s.on("POST", "insertdata", req -> {
            List<JsonObject> detail = list(req.obj(), "detail");
            if (detail.isEmpty()) {
                return obj("result", "failed", "message", "No packets received");
            }
            JsonArray transfers = stockTransfer(s).getAsJsonArray("transfers");
            String reqno = String.valueOf(880001 + transfers.size());
            Set<String> gone = transferred(s);
            JsonArray packets = new JsonArray();
            List<JsonObject> reply = new ArrayList<>();
            for (JsonObject d : detail) {
                String pkt = str(d, "pktid");
                if (gone.contains(pkt)) continue;
                JsonObject w = stock(s, str(d, "waybill"), str(d, "frombr"));
                boolean inStock = w != null && w.getAsJsonArray("packets").contains(new JsonPrimitive(pkt));
                String remark = inStock ? "Successfully Updated" : "Inventory not available for this waybill at logged in branch";
                if (inStock) gone.add(pkt);
                packets.add(obj("waybillno", str(d, "waybill"), "pktid", pkt, "status", inStock ? DONE : FAILED,
                        "frombr", str(d, "frombr"), "tobr", str(d, "tobr")));
                reply.add(obj("waybill", str(d, "waybill"), "remark", remark, "pktid", pkt, "reqno", reqno));
            }
            if (packets.size() > 0) {
                transfers.add(obj("reqno", reqno, "frombr", str(detail.get(0), "frombr"), "tobr", str(detail.get(0), "tobr"),
                        "user", str(detail.get(0), "crby"), "crdate", CompanyServer.now("dd-MMM-yyyy HH:mm:ss"), "packets", packets));
            }
            return obj("result", "success", "message", "", "rstprocedure", reply);
        });

        // result; output[] of rqtno, waybillno, pktid, status ("2" done, "1" failed), frombr, tobr
        // (names); countvalue[] of reqtcount, wbcount, succuss (sic), fail. The request must
        // concern the asking branch (either end).
        s.on("GET", "getstreport", req -> {
            for (JsonObject t : list(stockTransfer(s), "transfers")) {
                String br = req.q("fromBr");
                if (!str(t, "reqno").equals(req.q("requestNo").trim()) || !(str(t, "frombr").equals(br) || str(t, "tobr").equals(br))) {
                    continue;
                }
                List<JsonObject> rows = new ArrayList<>();
                Set<String> wbs = new LinkedHashSet<>();
                int done = 0;
                for (JsonObject p : list(t, "packets")) {
                    rows.add(obj("rqtno", str(t, "reqno"), "waybillno", str(p, "waybillno"), "pktid", str(p, "pktid"),
                            "status", str(p, "status"), "frombr", branchName(s, str(p, "frombr")), "tobr", branchName(s, str(p, "tobr"))));
                    wbs.add(str(p, "waybillno"));
                    if (str(p, "status").equals(DONE)) done++;
                }
                JsonObject count = obj("reqtcount", String.valueOf(rows.size()), "wbcount", String.valueOf(wbs.size()),
                        "succuss", String.valueOf(done), "fail", String.valueOf(rows.size() - done));
                return obj("result", "success", "output", rows, "countvalue", List.of(count));
            }
            return obj("result", "failed", "message", "No stock transfer request " + req.q("requestNo"));
        });
    }
}
