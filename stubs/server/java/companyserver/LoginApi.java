/*
 * Stands in for the company server's login, branch-details and version-check services
 * (userloginpost, proscan_rest/branch, versioncheck on the data project).
 */
package companyserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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

        // BranchResponse: result, message, data[0] = BranchBean.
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
                    "versionname", str(br, "versionname"), "serverdt", CompanyServer.now("dd-MMM-yyyy hh:mm:ss a"),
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
}
