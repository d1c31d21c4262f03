/*
 * Robolectric tests drive delivery unloading (DULT) tallies through the app's screens against a
 * CompanyServer that AppRun.start brings up for a device model. The model also decides which scan
 * screen a tally opens. openList reaches the tally list through menu tile 3 and then Delivery tile
 * 1, and waits for rows to arrive. Each test then picks a tally and scans packets with helpers
 * shared from DeliveryLoadingTest. It checks both what the screens show and the requests the
 * server recorded. AppRun.start comes before AppRun.login in both tests, and the second test
 * depends on the order of its unloadOn calls.
 */
package com.example.safexpresspropeltest.delivery;

import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.CHAINWAY;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.GT500;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.TC25;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.UROVO;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.countIs;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.go;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.scanAll;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.startScan;
import static com.example.safexpresspropeltest.delivery.DeliveryLoadingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
import android.widget.GridView;
import android.widget.ListView;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.normal_loading.DeliveryActivity;
import com.example.safexpresspropeltest.proscan_delivery_unloading.DULTScanningActivity;
import com.example.safexpresspropeltest.proscan_delivery_unloading.DeliveryUnloadingListActivity;
import com.example.safexpresspropeltest.proscan_delivery_unloading.GT500DeliveryUnLoadingActivity;
import com.example.safexpresspropeltest.proscan_delivery_unloading.ScanUnDeliveryloadingC4050;
import com.example.safexpresspropeltest.proscan_delivery_unloading.TC25DeliveryUnloadingActivity;
import com.example.safexpresspropeltest.proscan_delivery_unloading.UploadDeliveryUnloading;
import com.example.safexpresspropeltest.proscan_delivery_unloading.UrovoDULTScanActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import companyserver.CompanyServer;

/** Delivery unloading tallies (DULT) from the menu's Delivery tile: scanning and the upload. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryUnloadingTest {

    /**
     * End-to-end run on the C4050 model: five packets are expected, only three are scanned, and
     * the upload still goes through to the success dialog.
     */
    @Test
    public void unloadsATallyFromTheDeliveryTileToTheSuccessDialog() {
        // The returned server keeps every request, so later assertions can read the fields the app
        // actually sent.
        CompanyServer server = AppRun.start("C4050");
        MainMenu menu = AppRun.login();
        DeliveryUnloadingListActivity list = openList(menu);
        ListView tallies = list.findViewById(R.id.list);
        // Robolectric does not lay out list rows by itself, so populateItems creates the item
        // views that AppRun.texts reads.
        shadowOf(tallies).populateItems();
        List<String> rows = AppRun.texts(tallies);
        assertTrue(rows.toString(), rows.containsAll(List.of("DULT101-0601", "DL01GD0012", "10-Jun-2025", "DULT101-0602")));

        // Position 0 is tally DULT101-0601, the first row checked above.
        tallies.performItemClick(null, 0, 0);
        ScanUnDeliveryloadingC4050 scan = go(list, ScanUnDeliveryloadingC4050.class);
        assertEquals("Tally# : DULT101-0601", text(scan, R.id.textViewtally));
        // The count reads scanned/total; 0/5 means the tally's five packets have loaded before any
        // scan is fired.
        AppRun.waitFor("packets", countIs(scan, "0/5"));
        // startScan may hand back a new screen instance, so scan is reassigned. The first scan is
        // what sends the suretoscan request read below.
        scan = startScan(scan, CHAINWAY, "506001010001");
        assertEquals("1/5", AppRun.count(scan));
        // The start request identifies the tally by its numeric id 1601 and type DULT, not by the
        // tally number shown on screen.
        CompanyServer.Request start = server.received("POST suretoscan").get(0);
        assertEquals("DULT 1601", start.field("tallytype") + " " + start.field("tallyid"));
        scanAll(scan, CHAINWAY, "506001010002", "506001020001");
        assertEquals("3/5", AppRun.count(scan));

        AppRun.click(scan, R.id.nextloading);
        UploadDeliveryUnloading upload = go(scan, UploadDeliveryUnloading.class);
        ListView waybills = upload.findViewById(R.id.unlistpktcount);
        shadowOf(waybills).populateItems();
        List<String> counts = AppRun.texts(waybills);
        // A waybill is the first eight digits of a packet number. 506001010001 and 506001010002
        // give 50600101 at 2/3, and 506001020001 gives 50600102 at 1/2, so 3 of the 5 packets are
        // scanned.
        assertTrue(counts.toString(), counts.containsAll(List.of("50600101", "2/3", "50600102", "1/2")));
        AppRun.click(upload, R.id.unupload);
        // Nothing is uploaded until this question is answered Yes.
        AlertDialog sure = AppRun.waitForDialog("Sure to upload data ?");
        AppRun.press(sure, AlertDialog.BUTTON_POSITIVE);
        // The upload runs asynchronously, so the test polls until the latest dialog carries the
        // tally title instead of checking it at once.
        AppRun.waitFor("success dialog", () -> "Tally #: DULT101-0601".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tally #: DULT101-0601", shadowOf(done).getTitle().toString());
        assertTrue(AppRun.texts(done.getWindow().getDecorView()).contains("OK, Thanks"));

        CompanyServer.Request sent = server.received("POST uploadunloading").get(0);
        assertEquals("delivery", sent.field("type"));
        assertEquals("DULT101-0601", sent.field("tally"));
        assertEquals("Delivery", CompanyServer.str(sent.obj().getAsJsonArray("header").get(0).getAsJsonObject(), "type"));
        // Every packet gets a detail row, and only scanned ones are marked S; exactly three must
        // match the three scans.
        int scanned = 0;
        for (com.google.gson.JsonElement e : sent.obj().getAsJsonArray("detail")) {
            scanned += CompanyServer.str(e.getAsJsonObject(), "pkgscantype").equals("S") ? 1 : 0;
        }
        assertEquals(3, scanned);
        assertEquals("DULT", server.received("POST deviceinfo").get(0).field("doctype"));
        // After the upload the server no longer returns tally 1601 as a DULT tally.
        assertNull(server.findTally("DULT", "1601"));

        // OK on the success dialog leads back to the main menu.
        AppRun.press(done, AlertDialog.BUTTON_POSITIVE);
        go(upload, MainMenu.class);
    }

    @Test
    public void eachOtherModelsScreenTakesAScanOneTallyAtATime() {
        // The GT-500 screen needs a "barcode" system service, so a BarCodeManager is registered
        // before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        AppRun.start("GT-500");
        MainMenu menu = AppRun.login();
        // The order matters. GT-500 runs first, when no tally is started, so it gets no question.
        // The positions then alternate 0, 1, 0, 1, so each later model picks the tally the
        // previous call did not start and is told to finish that one first.
        unloadOn(menu, "GT-500", 0, GT500DeliveryUnLoadingActivity.class, GT500);
        unloadOn(menu, "C72", 1, DULTScanningActivity.class, CHAINWAY);
        unloadOn(menu, "SQ51C", 0, UrovoDULTScanActivity.class, UROVO);
        unloadOn(menu, "TC25", 1, TC25DeliveryUnloadingActivity.class, TC25);
    }

    /**
     * On the model: the tally at the list position opens its scan screen (after the model
     * before, the one-tally-at-a-time question, answered Yes) and its first scan starts it.
     */
    private <S extends Activity> void unloadOn(MainMenu menu, String model, int position, Class<S> scanScreen,
                                               DeliveryLoadingTest.Scanner scanner) {
        // Starting again with the new model switches which scan screen the list opens; the server
        // returned here is the one queried at the end.
        CompanyServer server = AppRun.start(model);
        DeliveryUnloadingListActivity list = openList(menu);
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, position, 0);
        // Position 0 is DULT101-0601 and position 1 is DULT101-0602, in the order the list shows
        // them.
        String tally = position == 0 ? "DULT101-0601" : "DULT101-0602";
        // Only GT-500 is exempt, because in the test's sequence it runs before any tally has been
        // started.
        if (!model.equals("GT-500")) {
            String other = position == 0 ? "DULT101-0602" : "DULT101-0601";
            AlertDialog one = AppRun.waitForDialog("Sorry, You can not scan multiple tally at a time. \n\nPlease complete your last scan tally : " + other);
            AppRun.press(one, AlertDialog.BUTTON_POSITIVE);
        }
        S scan = go(list, scanScreen);
        assertEquals(model, "Tally# : " + tally, text(scan, R.id.textViewtally));
        AppRun.waitFor(model + " packets", countIs(scan, "0/5"));
        // Packets of tally 0601 start with 50600101 and those of 0602 with 50600201, so the scan
        // belongs to the tally just opened.
        String packet = position == 0 ? "506001010001" : "506002010001";
        scan = startScan(scan, scanner, packet);
        assertEquals(model, "1/5", AppRun.count(scan));
        // The first scan records the logged-in employee, EMP101, as the one who started the tally.
        JsonObject started = server.findTally("DULT", tally);
        assertEquals(model, "EMP101", CompanyServer.str(started, "started_by"));
    }

    /**
     * Tallies load asynchronously, so the helper returns only once the list adapter holds at least
     * one row. Callers can then click positions without racing the load.
     */
    static DeliveryUnloadingListActivity openList(MainMenu menu) {
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 3, 0);
        DeliveryActivity delivery = go(menu, DeliveryActivity.class);
        ((GridView) delivery.findViewById(R.id.gridView1)).performItemClick(null, 1, 0);
        DeliveryUnloadingListActivity list = go(delivery, DeliveryUnloadingListActivity.class);
        ListView tallies = list.findViewById(R.id.list);
        AppRun.waitFor("tallies", () -> tallies.getAdapter() != null && tallies.getAdapter().getCount() > 0);
        return list;
    }
}
