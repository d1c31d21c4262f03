/*
 * Stands in for the company server's services shared by every tally type: start and stop of
 * scanning (suretoscan, stopscan), the started-tally check (tallyvalidation), the loading and
 * unloading tally uploads (nlt, uploadunloading), the device-info record (deviceinfo) and the
 * loading vehicle volume (volume_api).
 */
package companyserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;

class TallyApi {

    /** Upload "type" of the loading upload (nlt) to tally type. */
    static final Map<String, String> LOADING_TYPES = Map.of("normal", "NLT", "local", "LLT", "delivery", "DLT", "air", "ALT");
    /** Upload "type" of the unloading upload (uploadunloading) to tally type. */
    static final Map<String, String> UNLOADING_TYPES = Map.of("booking", "BULT", "route", "RULT", "delivery", "DULT", "air", "AULT");

    static void register(CompanyServer s) {

        // ScanConfirmationRequest: tallytype, tallyid, brid, imei, userid, aigateno, manualgateno.
        s.on("POST", "suretoscan", req -> {
            String user = req.field("userid");
            JsonObject tally = s.findTally(req.field("tallytype"), req.field("tallyid"));
            if (tally == null) tally = s.findTally(null, req.field("tallyid"));
            if (tally == null) {
                return obj("result", "failed", "message", "Tally " + req.field("tallyid") + " not found");
            }
            if (CompanyServer.bool(tally, "cancelled")) {
                return obj("result", "failed", "message", "Tally " + str(tally, "tallyno") + " is cancelled");
            }
            String startedBy = str(tally, "started_by");
            if (!startedBy.isEmpty() && !startedBy.equalsIgnoreCase(user)) {
                return obj("result", "failed", "message", "Tally " + str(tally, "tallyno") + " already started by " + startedBy);
            }
            tally.addProperty("started_by", user);
            tally.addProperty("started_at", CompanyServer.now("dd-MMM-yyyy hh:mm:ss a"));
            tally.addProperty("imei", req.field("imei"));
            if (req.obj().has("aigateno")) tally.addProperty("aigateno", req.field("aigateno"));
            if (req.obj().has("manualgateno")) tally.addProperty("manualgateno", req.field("manualgateno"));
            return obj("result", "success", "message", "Scanning started for " + str(tally, "tallyno"));
        });

        // StopScanRequest / DLTStopScanRequest: tallyid, tallytype, tallymode. Reply SuccessRes.result.
        s.on("POST", "stopscan", req -> {
            JsonObject tally = s.findTally(null, req.field("tallyid"));
            if (tally == null) {
                return obj("result", "Tally " + req.field("tallyid") + " not found");
            }
            if (str(tally, "started_by").isEmpty()) {
                return obj("result", "failed", "message", "Scanning not started");
            }
            tally.addProperty("started_by", "");
            tally.addProperty("started_at", "");
            return obj("result", "success", "message", "Scanning stopped for " + str(tally, "tallyno"));
        });

        // NLT_ValidationResponse / TallyValidationRes: count, tally, tallyid, datetime.
        s.on("GET", "tallyvalidation", req -> {
            int count = 0;
            JsonObject started = null;
            for (String t : CompanyServer.TALLY_TYPES) {
                for (JsonObject tally : s.tallies(t)) {
                    if (!str(tally, "started_by").isEmpty() && str(tally, "started_by").equalsIgnoreCase(req.q("userid"))) {
                        count++;
                        if (started == null) started = tally;
                    }
                }
            }
            if (started == null) {
                return obj("count", 0);
            }
            return obj("count", count, "tally", str(started, "tallyno"), "tallyid", str(started, "id"),
                    "datetime", str(started, "started_at"));
        });

        // LoadingTallyRequest (type normal/local/delivery/air). Reply SuccessRes: result, message.
        s.on("POST", "nlt", req -> upload(s, req, LOADING_TYPES.get(req.field("type").toLowerCase())));

        // ULTUploadRequest (type Booking/Route/delivery/AIR). Reply SuccessRes: result, message, error.
        s.on("POST", "uploadunloading", req -> upload(s, req, UNLOADING_TYPES.get(req.field("type").toLowerCase())));

        // DeviceInfoBean. Reply SuccessRes: result, message.
        s.on("POST", "deviceinfo", req -> {
            if (req.field("tallyno").isEmpty()) {
                return obj("result", "failed", "message", "Tally number missing ");
            }
            s.data().getAsJsonArray("deviceinfo").add(req.obj());
            return obj("result", "success", "message", "Device info saved");
        });

        // Vehicle_Volume: deviceName, base64String, vehicleNo, userInput, tallyNo, serialNo, createdBy,
        // createdOn, branch_id. Kept on the tally, open or uploaded. Reply Vehicle_Volume_Resp: status.
        s.on("POST", "volume_api", req -> {
            JsonObject tally = s.findTally(null, req.field("tallyNo"));
            for (JsonObject up : CompanyServer.list(s.data(), "uploaded")) {
                if (tally == null && str(up.getAsJsonObject("tally"), "tallyno").equalsIgnoreCase(req.field("tallyNo"))) {
                    tally = up.getAsJsonObject("tally");
                }
            }
            if (tally == null) {
                return obj("status", "failed");
            }
            tally.add("volume", req.obj());
            return obj("status", "success");
        });
    }

    static JsonObject upload(CompanyServer s, CompanyServer.Request req, String type) {
        String tallyNo = req.field("tally");
        if (type == null) {
            return obj("result", "failed", "message", "Unknown tally type " + req.field("type"), "error", "");
        }
        JsonObject tally = s.findTally(type, tallyNo);
        if (tally == null) {
            return obj("result", "failed", "message", "Tally " + tallyNo + " not found or already uploaded", "error", "");
        }
        if (CompanyServer.bool(tally, "cancelled")) {
            return obj("result", "failed", "message", "Tally " + tallyNo + " is cancelled", "error", "");
        }
        s.markUploaded(type, tally, req.json);
        return obj("result", "success", "message", "Tally " + tallyNo + " uploaded");
    }
}
