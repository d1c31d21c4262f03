/*
 * Robolectric tests drive the air-loading screens from login to upload against a CompanyServer,
 * checking on-screen counters, dialogs, toasts and the JSON the app posts. Each test calls start
 * first, which picks the device model and sends a sticky battery broadcast at level 80 of 100. It
 * then calls openTallyList to reach the two-tally list. startScan handles a tally's first scan;
 * the start confirmation makes the scan screen recreate itself, so later steps must use the
 * activity it returns. start and successDialog are also called by the air unloading tests.
 */
package com.example.safexpresspropeltest.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.proscan_air.AirTypeActivity;
import com.example.safexpresspropeltest.proscan_airloading.ALTScanningActivity;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingC4050Activity;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingGT500Activity;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingList;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingMotherBagActivity;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingOprs;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingUploadActivity;
import com.example.safexpresspropeltest.proscan_airloading.TC25AirLoadingTally;
import com.example.safexpresspropeltest.proscan_airloading.UrovoALTScanActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import companyserver.CompanyServer;

/** Air loading (ALT): AIR tile, tally list, the model's scan screen, mother bag, upload. */
@RunWith(RobolectricTestRunner.class)
public class AirLoadingTest {

    /**
     * The first tally's five packets are scanned, a mother bag is typed and the upload confirmed;
     * the posted nlt body must carry type air, the bag, tally type "4", five detail rows and no
     * offload rows.
     */
    @Test
    public void airLoadingTallyFromTheAirTileToTheSuccessDialog() {
        CompanyServer server = start("C4050");
        AirLoadingList list = openTallyList();
        List<String> shown = AppRun.texts(list.getWindow().getDecorView());
        // Both tally numbers must be on screen; the collected texts become the failure message.
        assertTrue(shown.toString(), shown.contains("ALT101-0701") && shown.contains("ALT101-0702"));

        ((ListView) list.findViewById(R.id.airListlt)).performItemClick(null, 0, 0);
        // The counter reads "0/5" only after the tally's five packets have been loaded for the
        // screen.
        Activity first = AppRun.next(list, AirLoadingC4050Activity.class);
        AppRun.waitFor("the packets", () -> "0/5".equals(counter(first)));
        // The first packet starts the tally; from here on the recreated screen returned by
        // startScan is the one to use, not first.
        Activity scan = startScan(server, "507001010001");
        assertEquals("1/5", counter(scan));
        // trigger returns true when the reader took the code; each of these four packets raises
        // the counter by one, from 1/5 to 5/5.
        for (String packet : new String[]{"507001010002", "507001010003", "507001020001", "507001020002"}) {
            assertTrue(Barcode2DWithSoft.trigger(packet));
        }
        assertEquals("5/5", counter(scan));

        AppRun.click(scan, R.id.btnAirLoadingPkgsNext);
        AirLoadingMotherBagActivity bag = AppRun.next(scan, AirLoadingMotherBagActivity.class);
        AppRun.type(bag, R.id.etMotherBag, "MB7001");
        AppRun.click(bag, R.id.btnDmgNext);
        AirLoadingUploadActivity upload = AppRun.next(bag, AirLoadingUploadActivity.class);
        AppRun.waitFor("the report", () -> ((ListView) upload.findViewById(R.id.lvAltUploadReport)).getAdapter() != null);
        AppRun.click(upload, R.id.btnAltUpload);
        // The confirmation shows the scanned count against the expected one, here all five.
        AlertDialog confirm = AppRun.waitForDialog("Sure To Upload Data?");
        assertTrue(AppRun.dialogMessage(), AppRun.dialogMessage().contains("Total Pkts : 5/5"));
        AppRun.press(confirm, AlertDialog.BUTTON_POSITIVE);

        // Waiting for the success dialog first ensures the upload request has reached the server
        // before its requests are read.
        AlertDialog done = successDialog("ALT101-0701");
        JsonObject sent = server.received("POST nlt").get(0).obj();
        assertEquals("air", sent.get("type").getAsString());
        assertEquals("MB7001", sent.get("motherbag").getAsString());
        assertEquals("4", sent.getAsJsonArray("header").get(0).getAsJsonObject().get("tallytype").getAsString());
        assertEquals(5, sent.getAsJsonArray("detail").size());
        assertEquals(0, sent.getAsJsonArray("offload").size());
        assertEquals("ALT", server.received("POST deviceinfo").get(0).field("doctype"));
        // After the upload the tally is no longer found on the server.
        assertNull(server.findTally("ALT", "ALT101-0701"));
        AppRun.press(done, AlertDialog.BUTTON_POSITIVE);
        // OK on the success dialog returns to the main menu.
        AppRun.next(upload, MainMenu.class);
    }

    /**
     * The second tally: a repeated packet and a packet of the first tally are refused without
     * moving the counter, the mother bag is required, damage adds a photo and remark, and both
     * short waybills need offload reasons before the upload.
     */
    @Test
    public void wrongAndDuplicatePacketsMotherBagDamagePhotoAndOffloadReasons() {
        CompanyServer server = start("C4050");
        AirLoadingList list = openTallyList();
        ((ListView) list.findViewById(R.id.airListlt)).performItemClick(null, 1, 0);
        Activity first = AppRun.next(list, AirLoadingC4050Activity.class);
        AppRun.waitFor("the packets", () -> "0/5".equals(counter(first)));
        Activity scan = startScan(server, "507002010001");
        // Rescanning the packet already taken gives the duplicate toast, and a packet of
        // ALT101-0701 gives the wrong-package toast; the counter stays at 1/5 through both.
        Barcode2DWithSoft.trigger("507002010001");
        assertEquals("Duplicate package scan", AppRun.toast());
        Barcode2DWithSoft.trigger("507001010001");
        assertEquals("Wrong package scanned, please scan again...", AppRun.toast());
        assertEquals("1/5", counter(scan));

        AppRun.click(scan, R.id.btnAirLoadingPkgsNext);
        AirLoadingMotherBagActivity bag = AppRun.next(scan, AirLoadingMotherBagActivity.class);
        AppRun.click(bag, R.id.btnDmgNext);
        // Next with an empty mother bag field shows this dialog and starts no activity.
        AppRun.waitForDialog("Mother bag is required");
        assertNull(shadowOf(bag).peekNextStartedActivity());
        // Damage "Yes" opens the camera; its photo is shown on the screen.
        shadowOf(bag.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // With the camera feature reported, the damage Yes option fires an image-capture intent;
        // the test answers it with an 8 by 8 bitmap in the "data" extra, which must then appear in
        // the damage image view.
        AppRun.click(bag, R.id.radio_yes);
        Intent camera = shadowOf(bag).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(bag).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(((android.widget.ImageView) bag.findViewById(R.id.ivDMGCamera)).getDrawable() != null);
        AppRun.type(bag, R.id.etMotherBag, "MB7002");
        AppRun.type(bag, R.id.etDmgRemark, "torn bag");
        AppRun.click(bag, R.id.btnDmgNext);
        AirLoadingUploadActivity upload = AppRun.next(bag, AirLoadingUploadActivity.class);
        ListView report = upload.findViewById(R.id.lvAltUploadReport);
        AppRun.waitFor("the report", () -> report.getAdapter() != null);

        // Both waybills are short: each needs an offload reason before the upload.
        AppRun.click(upload, R.id.btnAltUpload);
        // The dialog lists every short waybill on its own line; only 1 of the 5 packets was
        // scanned, so both waybills are short.
        AppRun.waitForDialog("Need to Set Off load Reason For Waybills: \n50700201\n50700202");
        ((Spinner) report.getChildAt(0).findViewById(R.id.offLoadSpinner)).setSelection(1);
        ((Spinner) report.getChildAt(1).findViewById(R.id.offLoadSpinner)).setSelection(5);
        // Idling the main looper lets the spinner selection listeners run and store the reasons;
        // AirLoadingOprs then reads them back from the device store for tally ALT101-0702 and user
        // EMP101.
        shadowOf(Looper.getMainLooper()).idle();
        AirLoadingOprs reasons = new AirLoadingOprs(upload);
        reasons.openDb();
        assertEquals("EMP101", reasons.getOffloadList("ALT101-0702", "EMP101").get(0).getCrby());
        reasons.closeDb();
        AppRun.click(upload, R.id.btnAltUpload);
        AppRun.press(AppRun.waitForDialog("Sure To Upload Data?"), AlertDialog.BUTTON_POSITIVE);

        successDialog("ALT101-0702");
        JsonObject sent = server.received("POST nlt").get(0).obj();
        assertEquals("MB7002", sent.get("motherbag").getAsString());
        JsonObject header = sent.getAsJsonArray("header").get(0).getAsJsonObject();
        // The photo and the remark mark the uploaded header with dmgcntr "Y".
        assertEquals("Y", header.get("dmgcntr").getAsString());
        assertEquals("torn bag", header.get("dmgremark").getAsString());
        JsonArray offload = sent.getAsJsonArray("offload");
        // There is one offload row per short waybill; the test expects spinner position 1 to send
        // reason 699 for waybill 707021, and position 5 to send 712 for 707022.
        assertEquals(2, offload.size());
        assertEquals("707021/699", offload.get(0).getAsJsonObject().get("waybillid").getAsString() + "/"
                + offload.get(0).getAsJsonObject().get("offlrsn").getAsString());
        assertEquals("707022/712", offload.get(1).getAsJsonObject().get("waybillid").getAsString() + "/"
                + offload.get(1).getAsJsonObject().get("offlrsn").getAsString());
    }

    /**
     * Each other device model reaches its own scan screen for the same tally and takes one packet;
     * a model outside the list opens NormalAndroidDevices instead.
     */
    @Test
    public void eachOtherModelsScanScreenTakesAScan() {
        CompanyServer server = start("C4050");
        // Registered before any screen opens, so a screen that asks for the "barcode" system
        // service gets a BarCodeManager.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        AirLoadingList list = openTallyList();
        ListView tallies = list.findViewById(R.id.airListlt);
        // models, screens and packets are matched by index.
        String[] models = {"GT-500", "C72", "SQ51C", "TC25"};
        Class<?>[] screens = {AirLoadingGT500Activity.class, ALTScanningActivity.class, UrovoALTScanActivity.class,
                TC25AirLoadingTally.class};
        String[] packets = {"507001010001", "507001010002", "507001010003", "507001020001"};
        for (int i = 0; i < models.length; i++) {
            // The device model decides which screen a tap on the tally row opens.
            ShadowBuild.setModel(models[i]);
            tallies.performItemClick(null, 0, 0);
            @SuppressWarnings("unchecked")
            Activity screen = AppRun.next(list, (Class<Activity>) screens[i]);
            // Each round stores one more packet of the same tally, so round i opens at i/5 and
            // leaves (i+1)/5; for example GT-500 goes from 0/5 to 1/5, and TC25 from 3/5 to 4/5.
            String before = i + "/5";
            AppRun.waitFor(models[i] + " packets", () -> before.equals(counter(screen)));
            // Only the first round starts the tally; later rounds find it started, scan without
            // the question and keep the same screen.
            Activity scan = i == 0 ? startScan(server, models[i], screen, packets[i]) : scan(models[i], screen, packets[i]);
            assertEquals(models[i], (i + 1) + "/5", counter(scan));
            AppRun.click(scan, R.id.btnAirLoadingPkgsNext);
            // Next must start the mother bag screen; only the intent is checked, and the scan
            // screen is then finished so the next round starts again from the list.
            assertEquals(AirLoadingMotherBagActivity.class.getName(),
                    shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
            scan.finish();
        }
        // A model none of the four names falls through to NormalAndroidDevices.
        ShadowBuild.setModel("Pixel 7");
        tallies.performItemClick(null, 0, 0);
        AppRun.next(list, NormalAndroidDevices.class);
    }

    // ---- steps ----

    static CompanyServer start(String model) {
        // AppRun.start takes the device model and returns the server the tests read from.
        CompanyServer server = AppRun.start(model);
        // A charged battery, as on a device in use (a low one brings a warning on each scan screen).
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        return server;
    }

    /** Login, the menu's "AIR" tile, then "Air Loading"; waits for the two tallies of the data. */
    static AirLoadingList openTallyList() {
        // Menu tile 4 is AIR and air tile 0 is Air Loading; the wait ends only when the adapter
        // holds exactly two rows.
        MainMenu menu = AppRun.login();
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 4, 0);
        AirTypeActivity air = AppRun.next(menu, AirTypeActivity.class);
        ((GridView) air.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        AirLoadingList list = AppRun.next(air, AirLoadingList.class);
        ListView lv = list.findViewById(R.id.airListlt);
        AppRun.waitFor("the tally list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        return list;
    }

    /**
     * Reads the scan screen's package counter, shown as "scanned/total".
     */
    static String counter(Activity scan) {
        return ((TextView) scan.findViewById(R.id.tvAirPkgsCount)).getText().toString();
    }

    /**
     * This is the C4050 form with no screen passed, so the returned activity is simply whichever
     * one is resumed after the start.
     */
    static Activity startScan(CompanyServer server, String packet) {
        return startScan(server, "C4050", null, packet);
    }

    /**
     * The first scan of a tally: "Sure to start scan ?", Yes, suretoscan, and the screen recreates
     * itself; returns the new screen.
     */
    static Activity startScan(CompanyServer server, String model, Activity screen, String packet) {
        // Counting the earlier suretoscan requests picks out the one this scan sends, even when
        // other tallies were started on the same server.
        int before = server.received("POST suretoscan").size();
        scan(model, screen, packet);
        AlertDialog start = AppRun.waitForDialog("Sure to start scan ?");
        // The first scan waits for the answer: no failure toast beside the question.
        assertNotEquals("Problem to update barcode", AppRun.toast());
        AppRun.press(start, AlertDialog.BUTTON_POSITIVE);
        // Yes sends suretoscan, and the "Start scanning" toast signals that its answer arrived.
        AppRun.waitFor("start scanning", () -> "Start scanning".equals(AppRun.toast()));
        CompanyServer.Request sure = server.received("POST suretoscan").get(before);
        assertEquals("alt", sure.field("tallytype"));
        // The last resumed activity in the lifecycle registry is taken as the recreated screen; it
        // must differ from the one passed in, which, when that is null, only means some activity
        // resumed.
        Activity now = null;
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            now = a;
        }
        assertTrue(now != screen);
        return now;
    }

    /** A scan through the model's reader stand-in (TC25: the text the scanner types). */
    static Activity scan(String model, Activity screen, String packet) {
        // AppRun.scan feeds the code through the model's reader, or for TC25 types it into
        // etAirpkgs; the same screen is returned because no recreation follows.
        AppRun.scan(model, screen, R.id.etAirpkgs, packet);
        return screen;
    }

    /** The upload's success dialog for the tally. */
    static AlertDialog successDialog(String tally) {
        // Polls until the latest alert dialog is showing with the title "Tally #: " plus the tally
        // number, then checks its body for the success text.
        AppRun.waitFor("the success dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && ("Tally #: " + tally).equals(String.valueOf(shadowOf(d).getTitle()));
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRun.texts(d.getWindow().getDecorView()).contains("Data uploaded successfully."));
        return d;
    }
}
