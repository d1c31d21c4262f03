/*
 * Stands in for the company server's local loading tally (LLT) services: the tally list of a
 * branch (getlocalLoadingList) and the packet download of a tally (getlocalLoadingPackets). The
 * upload goes through the shared loading upload (nlt, type "local") in TallyApi.
 */
package companyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static companyserver.CompanyServer.list;
import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;

class LocalLoadingApi {

    static void register(CompanyServer s) {

        // LLTListRes: status, message, data[] of mfstdate, frombr, user, tobr, id, vehicleno, tallyno.
        s.on("GET", "getlocalLoadingList", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.tallies("LLT")) {
                if (str(t, "branch").equals(req.q("branchid")) && !CompanyServer.bool(t, "cancelled")) {
                    out.add(obj("mfstdate", manifestDate(t), "frombr", str(t, "frombr"), "user", str(t, "user"),
                            "tobr", str(t, "tobr"), "id", str(t, "id"), "vehicleno", str(t, "vehicle"),
                            "tallyno", str(t, "tallyno")));
                }
            }
            if (out.isEmpty()) {
                return obj("status", "failed", "message", "No local loading tally available for branch " + req.q("branchid"));
            }
            return obj("status", "success", "message", "", "data", out);
        });

        // LLTPkgsRequest: tallyno. LLTPkgsRes: status, message, error, data[] of packageid,
        // deliverybr, wbid, waybill, bookingbr, pickdate.
        s.on("POST", "getlocalLoadingPackets", req -> {
            JsonObject t = s.findTally("LLT", req.field("tallyno"));
            if (t == null || CompanyServer.bool(t, "cancelled")) {
                return obj("status", "failed", "message", "No packets found for tally", "error", req.field("tallyno"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject wb : list(t, "waybills")) {
                for (JsonElement p : wb.getAsJsonArray("packets")) {
                    out.add(obj("packageid", p.getAsString(), "deliverybr", str(wb, "deliverygty"), "wbid", str(wb, "id"),
                            "waybill", str(wb, "waybillno"), "bookingbr", str(wb, "bookingbr"),
                            "pickdate", manifestDate(t)));
                }
            }
            return obj("status", "success", "message", "", "error", "", "data", out);
        });
    }

    /** The tally's creation time as yyyy-MM-dd HH:mm:ss, which the app's list parses. */
    static String manifestDate(JsonObject tally) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).parse(str(tally, "crdt")));
    }
}
