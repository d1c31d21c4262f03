/*
 * Stands in for the company server's vehicle services: driver details and earlier checklist
 * answers (vehicledtls), the loading and unloading checklists (loadingquestions,
 * unloadingquestions), the checklist upload (uploadquestions) and the vehicle-tracking position
 * service (latlong on the VehicleLatLong host).
 */
package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static companyserver.CompanyServer.obj;
import static companyserver.CompanyServer.str;
import static companyserver.CompanyServer.list;

class VehicleApi {

    static JsonObject vehicle(CompanyServer s, String no) {
        for (JsonObject v : list(s.data(), "vehicles")) {
            if (str(v, "vehicle").equalsIgnoreCase(no)) return v;
        }
        return null;
    }

    static void register(CompanyServer s) {

        // Re-read by the app as {"driver":{id,drivername,mobile1,mobile2,licenceno,sealno},"questions":[{id,status,date}]}.
        s.on("GET", "vehicledtls", req -> {
            JsonObject v = vehicle(s, req.q("vehicle"));
            if (v == null) {
                return obj("driver", obj("id", 0), "questions", new JsonArray());
            }
            return obj("driver", v.get("driver"), "questions", v.get("answers"));
        });

        // Bare arrays of QuestionData: id, questions.
        s.on("GET", "loadingquestions", req -> s.data().getAsJsonObject("questions").get("loading"));
        s.on("GET", "unloadingquestions", req -> s.data().getAsJsonObject("questions").get("unloading"));

        // {"driverdata":{docid,doctype,brid,crdt,vehicle,drivername,driverlicno,mobile1,mobile2,crby,sealno,remark},
        //  "list":[{id,question,answer,crdt,crby,isSelected}]}. The app only looks for "success" in the reply.
        s.on("POST", "uploadquestions", req -> {
            JsonObject d = req.obj().getAsJsonObject("driverdata");
            if (d == null || str(d, "vehicle").isEmpty()) {
                return obj("result", "failed", "message", "Vehicle missing");
            }
            JsonObject v = vehicle(s, str(d, "vehicle"));
            if (v == null) {
                v = obj("vehicle", str(d, "vehicle"), "driver", obj("id", 300 + list(s.data(), "vehicles").size() + 1));
                s.data().getAsJsonArray("vehicles").add(v);
            }
            JsonObject driver = v.getAsJsonObject("driver");
            driver.addProperty("drivername", str(d, "drivername"));
            driver.addProperty("mobile1", str(d, "mobile1"));
            driver.addProperty("mobile2", str(d, "mobile2"));
            driver.addProperty("licenceno", str(d, "driverlicno"));
            driver.addProperty("sealno", str(d, "sealno"));
            JsonArray answers = new JsonArray();
            for (JsonObject q : list(req.obj(), "list")) {
                answers.add(obj("id", q.get("id"), "status", str(q, "answer").startsWith("y") ? "y" : "n", "date", str(q, "crdt")));
            }
            v.add("answers", answers);
            v.addProperty("remark", str(d, "remark"));
            return obj("result", "success", "message", "Vehicle details updated");
        });

        // VehicleGPSData: result, message, latitude, longitude.
        s.on("GET", "latlong", req -> {
            JsonObject v = vehicle(s, req.q("vehicle"));
            if (v == null || str(v, "latitude").isEmpty()) {
                return obj("result", "failed", "message", "No GPS data for vehicle " + req.q("vehicle"));
            }
            return obj("result", "success", "message", "", "latitude", str(v, "latitude"), "longitude", str(v, "longitude"));
        });
    }
}
