/*
 * Stands in for the company server's login, branch-details and version-check services
 * (userloginpost, proscan_rest/branch, versioncheck on the data project).
 */
package companyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;
import static companyserver.CompanyServer.list;

class LoginApi {

    static void register(CompanyServer s) {

        // LoginResponse: result, notifysts, notifymsg, notifychnges, releasedate, wbLength, pkgsLength.
        s.on("POST", "userloginpost", req -> {
            JsonObject user = s.user(req.field("userid"));
            if (user == null || !str(user, "password").equals(req.field("password"))) {
                return obj("result", "Invalid User ID or Password");
            }
            JsonObject br = s.branch(str(user, "branch"));
            JsonObject n = s.data().getAsJsonObject("notification");
            return obj("result", "success", "notifysts", str(n, "notifysts"), "notifymsg", str(n, "notifymsg"),
                    "notifychnges", str(n, "notifychnges"), "releasedate", str(n, "releasedate"),
                    "wbLength", str(br, "wbLength"), "pkgsLength", str(br, "pkgsLength"));
        });

        // BranchResponse: result, message, data[0] = BranchBean. The server's clock runs
        // clockOffsetMinutes (state, default 0) away from this machine's.
        s.on("GET", "proscan_rest/branch", req -> {
            JsonObject user = s.user(req.q("user"));
            if (user == null) {
                return obj("result", "failed", "message", "User " + req.q("user") + " not found");
            }
            JsonObject br = s.branch(str(user, "branch"));
            List<String> gateBranches = new ArrayList<>();
            for (JsonObject b : list(s.data(), "branches")) {
                if (CompanyServer.bool(b, "gatenobranch")) gateBranches.add(str(b, "id"));
            }
            JsonObject bean = obj("brname", str(br, "name"), "branchstop", str(br, "branchstop"),
                    "username", str(user, "name"), "apkversion", str(br, "apkversion"),
                    "versionname", str(br, "versionname"), "serverdt", serverTime(s),
                    "brmastid", str(br, "id"), "gpsradius", br.get("gpsradius"), "isgpsbranch", br.get("isgpsbranch"),
                    "gps_interval", br.get("gps_interval"), "gate_no_branches", String.join(",", gateBranches));
            return obj("result", "success", "message", "", "data", List.of(bean));
        });

        // SuccessRes.res: "success" when the version is the one the branches expect.
        s.on("GET", "versioncheck", req -> {
            String expected = "";
            for (JsonObject b : list(s.data(), "branches")) {
                if (str(b, "apkversion").isEmpty()) continue;
                if (str(b, "apkversion").equals(req.q("version")) && str(b, "versionname").equalsIgnoreCase(req.q("version_name"))) {
                    return obj("res", "success");
                }
                expected = str(b, "versionname");
            }
            return obj("res", "Please update the app to version " + expected);
        });
    }

    /** The server's current time as the branch reply gives it, shifted by the state's clockOffsetMinutes. */
    private static String serverTime(CompanyServer s) {
        JsonElement offset = s.data().get("clockOffsetMinutes");
        long minutes = offset == null || offset.isJsonNull() ? 0 : offset.getAsLong();
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }
}
