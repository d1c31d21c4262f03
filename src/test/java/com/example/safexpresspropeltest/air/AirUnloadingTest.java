/*
 * Robolectric tests drive air unloading from the AIR tile to the upload against a CompanyServer,
 * checking counters, dialogs and the uploadunloading JSON. openTallyList reaches the two-tally
 * list, and openTally taps a tally by number and returns the model's scan screen once its five
 * packets have loaded. toUpload then walks the waybill, excess and no-mark screens to the upload
 * screen. The first scan's confirmation keeps the same screen, so the activity from openTally
 * stays in use, and no suretoscan request is sent. Server start and the success-dialog wait come
 * from AirLoadingTest.
 */
package com.example.safexpresspropeltest.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;
import com.example.safexpresspropeltest.proscan_air.AirTypeActivity;
import com.example.safexpresspropeltest.proscan_air_unloading.AULTScanningActivity;
import com.example.safexpresspropeltest.proscan_air_unloading.AirListData;
import com.example.safexpresspropeltest.proscan_air_unloading.AirUnloadingC4050Activity;
import com.example.safexpresspropeltest.proscan_air_unloading.AirUnloadingGT500Activity;
import com.example.safexpresspropeltest.proscan_air_unloading.AirUnloadingList;
import com.example.safexpresspropeltest.proscan_air_unloading.ReportData;
import com.example.safexpresspropeltest.proscan_air_unloading.TC25AirUnloadingTally;
import com.example.safexpresspropeltest.proscan_air_unloading.UploadAirUnloadingData;
import com.example.safexpresspropeltest.proscan_air_unloading.UrovoAULTScanActivity;
import com.example.safexpresspropeltest.proscan_unloading.ExcessPackageActivity;
import com.example.safexpresspropeltest.proscan_unloading.Excess_Nomark;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import companyserver.CompanyServer;

/**
 * Air unloading (AULT): AIR tile, tally list, the model's scan screen, waybills received, excess
 * packages, no-mark excess, upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AirUnloadingTest {

    /**
     * Scans all five packets of AULT101-0802 and uploads them; the body must be of type AIR, with
     * header provultid 1802, five packages unloaded, five detail rows and no excess, and the
     * device store must hold none of the tally's packets afterwards.
     */
    @Test
    public void airUnloadingTallyFromTheAirTileToTheSuccessDialog() {
        CompanyServer server = AirLoadingTest.start("C4050");
        AirUnloadingList list = openTallyList();
        List<String> shown = AppRun.texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("AULT101-0801") && shown.contains("AULT101-0802"));

        Activity scan = openTally(list, "AULT101-0802", AirUnloadingC4050Activity.class);
        // Opening the tally downloads its packets for branch 101 and tally id 1802.
        CompanyServer.Request download = server.received("POST airunloading/airpackage").get(0);
        assertEquals("101/1802", download.field("branchId") + "/" + download.field("tallyId"));
        // trigger returns false until the screen's reader is open, so the first packet is retried
        // until it is taken.
        AppRun.waitFor("the reader", () -> Barcode2DWithSoft.trigger("508002010001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1/5", AppRun.count(scan));
        for (String packet : new String[]{"508002010002", "508002010003", "508002020001", "508002020002"}) {
            assertTrue(Barcode2DWithSoft.trigger(packet));
        }
        assertEquals("5/5", AppRun.count(scan));
        // Starting an unloading tally sends no suretoscan request.
        assertTrue(server.received("POST suretoscan").isEmpty());

        // No excess packet was scanned, and the empty strings leave the no-mark fields blank.
        UploadAirUnloadingData upload = toUpload(scan, "Excess Package List ( Total : 0 )", "", "");
        AppRun.click(upload, R.id.airUploadBtn);
        AppRun.press(AppRun.waitForDialog("Are you sure to upload data?"), AlertDialog.BUTTON_POSITIVE);

        AlertDialog done = AirLoadingTest.successDialog("AULT101-0802");
        JsonObject sent = server.received("POST uploadunloading").get(0).obj();
        assertEquals("AIR", sent.get("type").getAsString());
        JsonObject header = sent.getAsJsonArray("header").get(0).getAsJsonObject();
        assertEquals("1802/5/AIR", header.get("provultid").getAsString() + "/" + header.get("ttlpkgsunld").getAsString()
                + "/" + header.get("type").getAsString());
        assertEquals(5, sent.getAsJsonArray("detail").size());
        assertEquals(0, sent.getAsJsonArray("excess").size());
        assertEquals("AULT", server.received("POST deviceinfo").get(0).field("doctype"));
        assertNull(server.findTally("AULT", "AULT101-0802"));
        // countTotalPkgs_AULT gives "0" once the upload has cleared the tally from the device
        // store.
        assertEquals("0", storedPackets(upload, "AULT101-0802"));
        AppRun.press(done, AlertDialog.BUTTON_POSITIVE);
        AppRun.next(upload, MainMenu.class);
    }

    /**
     * A packet of AULT101-0801 is taken as excess, a repeated packet is counted once, and no-mark
     * excess of 2 packages with a remark travels in the upload.
     */
    @Test
    public void excessPackagesAndNoMarkExcessAreUploaded() {
        CompanyServer server = AirLoadingTest.start("C4050");
        AirUnloadingList list = openTallyList();
        Activity scan = openTally(list, "AULT101-0802", AirUnloadingC4050Activity.class);
        // A packet of another tally: first the start, then the excess question.
        AppRun.waitFor("the reader", () -> Barcode2DWithSoft.trigger("508001010001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        // Confirming the excess adds it to the total: 1 scanned of 5 expected plus 1 excess gives
        // 1/6.
        AppRun.press(AppRun.waitForDialog("Your are receiving this package as excess..."), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1/6", AppRun.count(scan));
        assertTrue(Barcode2DWithSoft.trigger("508002010001"));
        // The second trigger of the same packet leaves the count at 2/6 rather than 3/6.
        assertTrue(Barcode2DWithSoft.trigger("508002010001"));
        assertEquals("2/6", AppRun.count(scan));

        UploadAirUnloadingData upload = toUpload(scan, "Excess Package List ( Total : 1 )", "2", "two loose cartons");
        ListView report = upload.findViewById(R.id.airListUltUpload);
        // The no-mark row is the report's last item and shows the typed 2 as both scanned and
        // available packages.
        ReportData noMark = (ReportData) report.getAdapter().getItem(report.getAdapter().getCount() - 1);
        assertEquals("No Marka Pkg 2/2", noMark.getWb() + " " + noMark.getScanPkgs() + "/" + noMark.getAvlPkgs());
        AppRun.click(upload, R.id.airUploadBtn);
        AppRun.press(AppRun.waitForDialog("Are you sure to upload data?"), AlertDialog.BUTTON_POSITIVE);

        AirLoadingTest.successDialog("AULT101-0802");
        JsonObject sent = server.received("POST uploadunloading").get(0).obj();
        String excessFlags = "";
        // Builds "packetid=se" pairs so that one assertion can check that the excess packet
        // carries SE and the tally's own packet carries NA.
        for (JsonElement d : sent.getAsJsonArray("detail")) {
            excessFlags += d.getAsJsonObject().get("packetid").getAsString() + "=" + d.getAsJsonObject().get("se").getAsString() + " ";
        }
        assertTrue(excessFlags, excessFlags.contains("508001010001=SE") && excessFlags.contains("508002010001=NA"));
        JsonArray excess = sent.getAsJsonArray("excess");
        assertEquals("2/two loose cartons", excess.get(0).getAsJsonObject().get("noofpaks").getAsString() + "/"
                + excess.get(0).getAsJsonObject().get("remarks").getAsString());
    }

    /**
     * Each other model's screen opens for the same tally and takes one packet, and Next starts
     * WaybillReceived with the tally number in the "tallyno" extra; a model outside the list opens
     * NormalAndroidDevices.
     */
    @Test
    public void eachOtherModelsScanScreenTakesAScan() {
        CompanyServer server = AirLoadingTest.start("C4050");
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        AirUnloadingList list = openTallyList();
        String[] models = {"GT-500", "C72", "SQ51C", "TC25"};
        Class<?>[] screens = {AirUnloadingGT500Activity.class, AULTScanningActivity.class, UrovoAULTScanActivity.class,
                TC25AirUnloadingTally.class};
        String[] packets = {"508002010001", "508002010002", "508002010003", "508002020001"};
        for (int i = 0; i < models.length; i++) {
            ShadowBuild.setModel(models[i]);
            @SuppressWarnings("unchecked")
            Activity scan = openTally(list, "AULT101-0802", (Class<Activity>) screens[i]);
            // Each round keeps one more packet of the same tally, so round i opens at i/5 and
            // leaves (i+1)/5.
            assertEquals(models[i], i + "/5", AppRun.count(scan));
            AppRun.scan(models[i], scan, R.id.ultEditTex, packets[i]);
            // Only the tally's first scan asks to start scanning.
            if (i == 0) {
                AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
            }
            assertEquals(models[i], (i + 1) + "/5", AppRun.count(scan));
            AppRun.click(scan, R.id.nextloading);
            Intent next = shadowOf(scan).getNextStartedActivity();
            assertEquals(WaybillReceived.class.getName() + " AULT101-0802",
                    next.getComponent().getClassName() + " " + next.getStringExtra("tallyno"));
            // Finishing the screen lets the next round open the tally from the list again.
            scan.finish();
        }
        ShadowBuild.setModel("Pixel 7");
        ((ListView) list.findViewById(R.id.airListUlt)).performItemClick(null, 0, 0);
        AppRun.next(list, NormalAndroidDevices.class);
    }

    // ---- steps ----

    /** Login, the menu's "AIR" tile, then "Air Unloading"; waits for the two tallies of the data. */
    static AirUnloadingList openTallyList() {
        // Menu tile 4 is AIR and air tile 1 is Air Unloading; the wait ends only when the adapter
        // holds exactly two rows.
        MainMenu menu = AppRun.login();
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 4, 0);
        AirTypeActivity air = AppRun.next(menu, AirTypeActivity.class);
        ((GridView) air.findViewById(R.id.gridView1)).performItemClick(null, 1, 0);
        AirUnloadingList list = AppRun.next(air, AirUnloadingList.class);
        ListView lv = list.findViewById(R.id.airListUlt);
        AppRun.waitFor("the tally list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        return list;
    }

    /** Taps the tally's row; returns the scan screen once its packets are stored. */
    static <T extends Activity> T openTally(AirUnloadingList list, String tally, Class<T> screen) {
        ListView lv = list.findViewById(R.id.airListUlt);
        int row = 0;
        // A linear search by tally number; the loop has no bound, so the tally must be in the
        // list.
        while (!((AirListData) lv.getAdapter().getItem(row)).getTallyNo().equals(tally)) {
            row++;
        }
        lv.performItemClick(null, row, 0);
        T scan = AppRun.next(list, screen);
        // The wait expects a five-packet tally, and the total shows 5 only after the packets are
        // stored.
        AppRun.waitFor("the packets", () -> AppRun.count(scan).endsWith("/5"));
        return scan;
    }

    /** Next through Waybill Received, the excess package list and the no-mark excess screen. */
    static UploadAirUnloadingData toUpload(Activity scan, String excessTitle, String noMarkPkgs, String noMarkRemark) {
        AppRun.click(scan, R.id.nextloading);
        WaybillReceived received = AppRun.next(scan, WaybillReceived.class);
        List<String> waybills = AppRun.texts(received.getWindow().getDecorView());
        // The received screen must list both waybills of the tally.
        assertTrue(waybills.toString(), waybills.contains("50800201") && waybills.contains("50800202"));
        AppRun.click(received, R.id.nextSceen);
        ExcessPackageActivity excess = AppRun.next(received, ExcessPackageActivity.class);
        // excessTitle carries the expected number of excess packets, for example "Total : 1" after
        // one excess scan.
        assertEquals(excessTitle, ((TextView) excess.findViewById(R.id.exPkgsListTv)).getText().toString());
        AppRun.click(excess, R.id.exnxtBtn);
        Excess_Nomark noMark = AppRun.next(excess, Excess_Nomark.class);
        AppRun.type(noMark, R.id.editTextnofpkt, noMarkPkgs);
        AppRun.type(noMark, R.id.editTextexremark, noMarkRemark);
        // The remark button confirms the no-mark entries and moves on to the upload screen.
        AppRun.click(noMark, R.id.remark);
        return AppRun.next(noMark, UploadAirUnloadingData.class);
    }

    /** Packets of the tally left in the air store (airdb) on the device. */
    static String storedPackets(Activity a, String tally) {
        // Opens the air store, counts the tally's packets for AppRun.USER and closes the store
        // again; the count is returned as text.
        AirDBOperations airdb = new AirDBOperations(a);
        airdb.openDb();
        String count = airdb.countTotalPkgs_AULT(tally, AppRun.USER);
        airdb.closeDb();
        return count;
    }
}
