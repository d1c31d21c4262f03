/*
 * Robolectric tests run delivery loading tallies from the Delivery tile against a CompanyServer on
 * several device models. A Scanner value feeds a barcode to a screen the way that model's reader
 * does. The job steps openList, startScan, scanAll, addMore and stopScanning take a Scanner, so
 * one flow runs on every model. go starts each next activity by hand through Robolectric, after
 * pausing the current one, and settled waits until progress dialogs close. Steps return the
 * activity to use next, and callers reassign their variable because the scan screen recreates
 * itself after a start or an add-more.
 */
package com.example.safexpresspropeltest.delivery;

import static companyserver.CompanyServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.barcode.BarCodeManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.device.ScanManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.normal_loading.DeliveryActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.AddMoreGT500;
import com.example.safexpresspropeltest.proscan_delivery_loading.AddMorepackageC4050;
import com.example.safexpresspropeltest.proscan_delivery_loading.DLTAddMoreScanningActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.DLTScanningActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.DeliveryLoadingListActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.GT500DeliveryLoadingActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.ScanDeliveryLoadingC4050New;
import com.example.safexpresspropeltest.proscan_delivery_loading.TC25AddMoreActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.TC25DeliveryLoadingActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.UploadDeliveryLoading;
import com.example.safexpresspropeltest.proscan_delivery_loading.UrovoAddMoreActivity;
import com.example.safexpresspropeltest.proscan_delivery_loading.UrovoDLTScanActivity;
import com.google.gson.JsonObject;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import companyserver.CompanyServer;

/**
 * Delivery loading tallies (DLT) from the menu's Delivery tile: scanning, add-more waybills,
 * offload reasons and the upload; the cancelled tally, the engaged waybill and stop scanning.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryLoadingTest {

    /** How a model's screen takes a barcode: its scanner stand-in, or typed text on the TC25. */
    interface Scanner {
        /**
         * Returns whether the code was taken; callers poll it through AppRun.waitFor, so false
         * means the screen was not ready yet.
         */
        boolean scan(Activity screen, String code);
    }

    /**
     * The Chainway reader ignores the screen; the GT-500 trigger is given the screen.
     */
    static final Scanner CHAINWAY = (screen, code) -> Barcode2DWithSoft.trigger(code);
    static final Scanner GT500 = (screen, code) -> BarCodeManager.trigger(screen, code);
    /** The decode broadcast reaches the screen when the main looper runs. */
    static final Scanner UROVO = (screen, code) -> {
        boolean sent = ScanManager.trigger(screen, code);
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    };
    /** The TC25 types the barcode into the scan field; the add-more field takes it on a tap. */
    static final Scanner TC25 = (screen, code) -> {
        // Only the add-more screen has amltEditText, and only that field needs a click after the
        // typing; the scan screen takes ltEditText as typed.
        int field = screen.findViewById(R.id.amltEditText) != null ? R.id.amltEditText : R.id.ltEditText;
        AppRun.type(screen, field, code);
        if (field == R.id.amltEditText) {
            screen.findViewById(field).performClick();
        }
        return true;
    };

    /**
     * Scans three of the five packets, adds waybill 50500901 through Add More, scans its two
     * packets, sets an offload reason for the short waybill and uploads the tally.
     */
    @Test
    public void loadsATallyFromTheDeliveryTileWithAddMoreWaybillsAndUploadsIt() {
        CompanyServer server = AppRun.start("C4050");
        MainMenu menu = AppRun.login();
        DeliveryLoadingListActivity list = openList(menu);
        ListView tallies = list.findViewById(R.id.list);
        // populateItems lays out the list's rows so that their texts can be read.
        shadowOf(tallies).populateItems();
        List<String> rows = AppRun.texts(tallies);
        assertTrue(rows.toString(), rows.containsAll(List.of("DLT101-0501", "DL1LY4410", "10-06-2025", "DLT101-0502")));

        tallies.performItemClick(null, 0, 0);
        ScanDeliveryLoadingC4050New scan = go(list, ScanDeliveryLoadingC4050New.class);
        assertEquals("Tally# : DLT101-0501", text(scan, R.id.textViewtally));
        AppRun.waitFor("packets", countIs(scan, "0/5"));
        scan = startScan(scan, CHAINWAY, "505001010001");
        assertEquals("1/5", AppRun.count(scan));
        assertEquals("DLT", server.received("POST suretoscan").get(0).field("tallytype"));
        // Starting the tally records the user as started_by on the server's tally 1501.
        assertEquals("EMP101", str(server.findTally("DLT", "1501"), "started_by"));
        scanAll(scan, CHAINWAY, "505001010002", "505001010003");
        assertEquals("3/5", AppRun.count(scan));

        // Add more: a waybill waiting at the branch joins the tally.
        AppRun.click(scan, R.id.addmore);
        AddMorepackageC4050 add = go(scan, AddMorepackageC4050.class);
        // Add More with waybill 50500901 returns a fresh scan screen, which replaces the old
        // reference.
        scan = addMore(add, CHAINWAY, "50500901", ScanDeliveryLoadingC4050New.class);
        assertEquals("50500901", server.received("GET addMorePackageVarification").get(0).q("waybill"));
        // The added waybill's two packets raise the total from 5 to 7 while the scanned count
        // stays at 3.
        AppRun.waitFor("3/7", countIs(scan, "3/7"));
        JsonObject tally = server.findTally("DLT", "1501");
        // The server's tally now has three waybills: its two, plus the added one.
        assertEquals(3, tally.getAsJsonArray("waybills").size());
        scanAll(scan, CHAINWAY, "505009010001", "505009010002");
        assertEquals("5/7", AppRun.count(scan));

        AppRun.click(scan, R.id.nextloading);
        UploadDeliveryLoading upload = go(scan, UploadDeliveryLoading.class);
        ListView waybills = upload.findViewById(R.id.listpktcount);
        shadowOf(waybills).populateItems();
        List<String> counts = AppRun.texts(waybills);
        // Each waybill row shows scanned/total: 50500101 3/3, 50500901 2/2, and 50500102 0/2 with
        // its reason still on Select.
        assertTrue(counts.toString(), counts.containsAll(List.of("50500101", "3/3", "50500901", "2/2", "50500102", "0/2", "Select")));
        // The short waybill needs an offload reason.
        AppRun.click(upload, R.id.upload);
        // The upload is refused while a short waybill has no reason, and nothing is posted to nlt.
        AlertDialog reason = AppRun.waitForDialog("Please select offload reason for below wb \n50500102");
        AppRun.press(reason, AlertDialog.BUTTON_POSITIVE);
        assertTrue(server.received("POST nlt").isEmpty());
        // Finds the row of 50500102 among the rows on screen and picks spinner position 3 there.
        for (int i = 0; i < waybills.getChildCount(); i++) {
            if (text(waybills.getChildAt(i), R.id.pkt).equals("50500102")) {
                // "Part Dispatch"
                ((Spinner) waybills.getChildAt(i).findViewById(R.id.spinnerupload)).setSelection(3);
            }
        }
        // Idling the main looper delivers the spinner selection before the upload is tried again.
        shadowOf(Looper.getMainLooper()).idle();

        AppRun.click(upload, R.id.upload);
        AlertDialog sure = AppRun.waitForDialog("Sure to upload data ?");
        AppRun.press(sure, AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("success dialog", () -> "Tally #: DLT101-0501".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tally #: DLT101-0501", shadowOf(done).getTitle().toString());
        assertTrue(AppRun.texts(done.getWindow().getDecorView()).contains("OK, Thanks"));

        CompanyServer.Request nlt = server.received("POST nlt").get(0);
        assertEquals("delivery", nlt.field("type"));
        assertEquals("DLT101-0501", nlt.field("tally"));
        assertEquals(5, nlt.obj().getAsJsonArray("detail").size());
        JsonObject offload = nlt.obj().getAsJsonArray("offload").get(0).getAsJsonObject();
        // The test expects spinner position 3 to send reason 701 for waybill 705012, with tally
        // type 3.
        assertEquals("705012 701 3", str(offload, "waybillid") + " " + str(offload, "offlrsn") + " " + str(offload, "tallytype"));
        assertEquals("DLT", server.received("POST deviceinfo").get(0).field("doctype"));
        // After the upload the tally is gone from the server's open tallies and appears first
        // among its uploaded ones.
        assertNull(server.findTally("DLT", "1501"));
        assertEquals("DLT", str(server.data().getAsJsonArray("uploaded").get(0).getAsJsonObject(), "type"));

        AppRun.press(done, AlertDialog.BUTTON_POSITIVE);
        go(upload, MainMenu.class);
    }

    @Test
    public void eachOtherModelsScreensTakeScansAndAddMoreReturnsToThem() {
        // The BarCodeManager is registered once, and the same menu then serves the four models in
        // turn.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        AppRun.start("GT-500");
        MainMenu menu = AppRun.login();
        loadOn(menu, "GT-500", GT500DeliveryLoadingActivity.class, AddMoreGT500.class, GT500);
        loadOn(menu, "C72", DLTScanningActivity.class, DLTAddMoreScanningActivity.class, CHAINWAY);
        loadOn(menu, "SQ51C", UrovoDLTScanActivity.class, UrovoAddMoreActivity.class, UROVO);
        loadOn(menu, "TC25", TC25DeliveryLoadingActivity.class, TC25AddMoreActivity.class, TC25);
    }

    /**
     * On the model: the tally's first scan starts it, Add More brings a waybill, the model's scan
     * screen comes back with its packets, and Help's Stop Scanning ends the tally.
     */
    private <S extends Activity, A extends Activity> void loadOn(MainMenu menu, String model, Class<S> scanScreen,
                                                                 Class<A> addScreen, Scanner scanner) {
        // Each model calls AppRun.start again with that model; this model's checks read the server
        // it returns.
        CompanyServer server = AppRun.start(model);
        DeliveryLoadingListActivity list = openList(menu);
        ListView tallies = list.findViewById(R.id.list);
        tallies.performItemClick(null, 0, 0);
        S scan = go(list, scanScreen);
        AppRun.waitFor(model + " packets", countIs(scan, "0/5"));
        scan = startScan(scan, scanner, "505001010001");
        assertEquals(model, "1/5", AppRun.count(scan));
        // Reads the device's deliveryloading database directly; the first packet must be stored
        // with scantype "S".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(scan.getDatabasePath("deliveryloading").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor type = db.rawQuery("select scantype from dloadingdatasecond where packageid=?", new String[]{"505001010001"});
        type.moveToFirst();
        assertEquals(model, "S", type.getString(0));
        db.close();

        AppRun.click(scan, R.id.addmore);
        A add = go(scan, addScreen);
        // Waybill 50500902 adds one packet to the total, so 1/5 becomes 1/6.
        scan = addMore(add, scanner, "50500902", scanScreen);
        AppRun.waitFor(model + " 1/6", countIs(scan, "1/6"));
        scanAll(scan, scanner, "505009020001");
        assertEquals(model, "2/6", AppRun.count(scan));

        stopScanning(scan);
        // Stopping sends tally type "3" and clears started_by on the server's tally, then the
        // screen returns to the menu.
        assertEquals(model, "3", server.received("POST stopscan").get(0).field("tallytype"));
        assertEquals(model, "", str(server.findTally("DLT", "1501"), "started_by"));
        go(scan, MainMenu.class);
    }

    @Test
    public void refusesACancelledTallyAWaybillEngagedElsewhereAndAddMoreBeforeScanning() {
        CompanyServer server = AppRun.start("C4050");
        MainMenu menu = AppRun.login();

        // Cancelled after the list came: the first scan asks the server and goes back to the menu.
        DeliveryLoadingListActivity list = openList(menu);
        // The cancel flag is set on the server after the list has loaded, so only the first scan's
        // status check can see it.
        server.findTally("DLT", "1502").addProperty("cancelled", true);
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 1, 0);
        ScanDeliveryLoadingC4050New scan = go(list, ScanDeliveryLoadingC4050New.class);
        AppRun.waitFor("packets", countIs(scan, "0/5"));
        // Add More before the first scan is refused with a dialog.
        AppRun.click(scan, R.id.addmore);
        AppRun.press(AppRun.waitForDialog("please initiate scanning first, then try for add more waybill."),
                AlertDialog.BUTTON_POSITIVE);
        // The first scan asks dlt_tally_status about the tally and shows the cancelled dialog; no
        // suretoscan is sent and the count stays at 0/5.
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("505002010001"));
        AlertDialog cancelled = AppRun.waitForDialog("This tally is cancelled, you can not start scan.(DLT101-0502)");
        assertEquals("DLT101-0502", server.received("GET dlt_tally_status").get(0).q("tallyno"));
        assertTrue(server.received("POST suretoscan").isEmpty());
        assertEquals("0/5", AppRun.count(scan));
        AppRun.press(cancelled, AlertDialog.BUTTON_POSITIVE);
        go(scan, MainMenu.class);

        // A waybill of tally DLT101-0502 cannot join DLT101-0501.
        server.findTally("DLT", "1502").addProperty("cancelled", false);
        // With the flag cleared, tally DLT101-0501 is opened and started normally.
        list = openList(menu);
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);
        scan = go(list, ScanDeliveryLoadingC4050New.class);
        AppRun.waitFor("packets", countIs(scan, "0/5"));
        scan = startScan(scan, CHAINWAY, "505001010001");
        AppRun.click(scan, R.id.addmore);
        AddMorepackageC4050 add = go(scan, AddMorepackageC4050.class);
        // Waybill 50500201 belongs to tally DLT101-0502.
        AppRun.waitFor("reader", () -> CHAINWAY.scan(add, "50500201"));
        AppRun.click(add, R.id.submit);
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.btok).performClick();
        Dialog details = waitForNewDialog(sure);
        details.findViewById(R.id.btnValidate).performClick();
        // Validation is refused: the message starts with the waybill, no screen starts, and the
        // server's tally keeps its two waybills.
        AlertDialog engaged = AppRun.waitForDialog("already engaged with other tally, remove from list and validate again");
        assertTrue(AppRun.dialogMessage(), AppRun.dialogMessage().startsWith("50500201"));
        assertNull(shadowOf(add).peekNextStartedActivity());
        assertEquals(2, server.findTally("DLT", "1501").getAsJsonArray("waybills").size());
        AppRun.press(engaged, AlertDialog.BUTTON_POSITIVE);
    }

    // ---- steps of the job ----

    static DeliveryLoadingListActivity openList(MainMenu menu) {
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 3, 0);
        // Menu tile 3 is Delivery and delivery tile 0 is the loading list; the wait ends once at
        // least one tally row has loaded.
        DeliveryActivity delivery = go(menu, DeliveryActivity.class);
        ((GridView) delivery.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        DeliveryLoadingListActivity list = go(delivery, DeliveryLoadingListActivity.class);
        ListView tallies = list.findViewById(R.id.list);
        AppRun.waitFor("tallies", () -> tallies.getAdapter() != null && tallies.getAdapter().getCount() > 0);
        return list;
    }

    /** The tally's first scan: "Sure to start scan ?", Yes, and the screen reloads itself. */
    static <S extends Activity> S startScan(S scan, Scanner scanner, String packet) {
        // After Yes the screen recreates itself, and the activity held by its shadow's controller,
        // read by reflection, changes. The new activity is returned once progress dialogs have
        // closed.
        AppRun.waitFor("scanner", () -> scanner.scan(scan, packet));
        AlertDialog sure = AppRun.waitForDialog("Sure to start scan ?");
        AppRun.press(sure, AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("Start scanning", () -> "Start scanning".equals(AppRun.toast()));
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(scan), "controller");
        AppRun.waitFor("the screen to reload", () -> controller.get() != scan);
        @SuppressWarnings("unchecked")
        S reloaded = (S) controller.get();
        settled();
        return reloaded;
    }

    /**
     * Each packet must be taken and must then change the counter text; the wait does not end while
     * the counter text stays the same.
     */
    static void scanAll(Activity scan, Scanner scanner, String... packets) {
        for (String p : packets) {
            String before = AppRun.count(scan);
            AppRun.waitFor("scan " + p, () -> scanner.scan(scan, p));
            AppRun.waitFor("count after " + p, () -> !AppRun.count(scan).equals(before));
        }
    }

    /** Add More: the waybill, Submit, OK, the details popup, Validate; returns the scan screen. */
    static <S extends Activity> S addMore(Activity add, Scanner scanner, String waybill, Class<S> scanScreen) {
        // Submit opens a dialog whose text starts with "Are you sure". OK leads to a details
        // dialog that must show its title, the waybill and "found", and Validate then starts the
        // scan screen again.
        AppRun.waitFor("scanner", () -> scanner.scan(add, waybill));
        AppRun.click(add, R.id.submit);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(text(sure, R.id.textalert), text(sure, R.id.textalert).startsWith("Are you sure"));
        sure.findViewById(R.id.btok).performClick();
        Dialog details = waitForNewDialog(sure);
        assertTrue(AppRun.texts(details.getWindow().getDecorView()).containsAll(List.of("Add More WB Details", waybill, "found")));
        details.findViewById(R.id.btnValidate).performClick();
        return go(add, scanScreen);
    }

    static void stopScanning(Activity scan) {
        // Help opens a dialog with a Stop Scanning button; its confirmation ends with the
        // "scanning stopped" toast.
        AppRun.click(scan, R.id.helpBtnDlv_LT);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStopScanning).performClick();
        AlertDialog sure = AppRun.waitForDialog("Are you sure to stop scanning for selected tally");
        AppRun.press(sure, AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("scanning stopped", () -> "scanning stopped".equals(AppRun.toast()));
    }

    // ---- helpers ----

    /**
     * Starts the activity the given one started, as the system would: the given one pauses
     * first (so its scanner lets go; one that finished also ends), then the new one is created
     * and resumed.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T go(Activity from, Class<T> expected) {
        // Waits for an intent the current activity started and checks that it targets the expected
        // class.
        AppRun.waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The controller is read from the shadow by reflection and can be null; only an activity
        // that is resumed right now is paused.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(from), "controller");
        if (controller != null && resumedNow(from)) {
            controller.pause();
            if (from.isFinishing()) {
                controller.stop().destroy();
            }
        }
        // setup creates, starts and resumes the new activity with the intent it was started with.
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        settled();
        return next;
    }

    /** Waits until no progress dialog shows (a scanner opening, a download). */
    static void settled() {
        // The check passes only when no ProgressDialog among the shown dialogs is still showing.
        AppRun.waitFor("progress dialogs to close", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static boolean resumedNow(Activity a) {
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).contains(a);
    }

    static Dialog waitForNewDialog(Dialog old) {
        // A dialog counts as new only if it is not the old one, is showing and is not a progress
        // dialog.
        AppRun.waitFor("a new dialog", () -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returned as a supplier so that AppRun.waitFor can poll the counter until it matches.
     */
    static java.util.function.BooleanSupplier countIs(Activity scan, String expected) {
        return () -> AppRun.count(scan).equals(expected);
    }

    /**
     * The three text overloads read a TextView by id from an activity, a list row or a dialog.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
