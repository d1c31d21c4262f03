/*
 * Robolectric tests that drive the app's normal loading flow against the CompanyServer returned by
 * AppRun.start, which records each request and can be told how to answer. Each test starts the app
 * for a device model string and logs in. It then walks the menu, the loading type screen, the
 * tally list, the driver details and the checklist to the model's scan screen. It checks screen
 * text, toasts, dialogs and the server's recorded requests. The static helpers at the end share
 * that walk. openScanScreen also keeps the tally list in the static tallyList, so a test reads
 * that field only after calling openScanScreen.
 */
package com.example.safexpresspropeltest.nlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.barcode.BarCodeManager;
import android.content.Context;
import android.device.ScanManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.driver_dtls.DriverDetailsActivity;
import com.example.safexpresspropeltest.driver_dtls.VehicleQuestionsActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.model.DriverDataPojo;
import com.example.safexpresspropeltest.normal_loading.LoadingTypeActivity;
import com.example.safexpresspropeltest.normal_loading.ManageLoadingTally;
import com.example.safexpresspropeltest.normal_loading.NLTScanningActivity;
import com.example.safexpresspropeltest.proscan_images.ImgDbImageOprs;
import com.example.safexpresspropeltest.proscan_loading_device.ChainwayLoadingC4050Activity;
import com.example.safexpresspropeltest.proscan_loading_device.GT500LoadingActivity;
import com.example.safexpresspropeltest.proscan_loading_device.TC25NormalLoadingActivity;
import com.example.safexpresspropeltest.proscan_loading_device.UrovoNLTLoadingActivity;
import com.example.safexpresspropeltest.proscan_tracking.TrackingActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import jakarta.mail.internet.MimeMessage;

import companyserver.CompanyServer;

/**
 * Normal loading (NLT) from the menu's "Loading Tally" tile: tally list, driver details and
 * checklist, then the scan screen of the device model, its first-scan start confirmation, the
 * scan rules and the in-scan help popup.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalLoadingTest {

    /** The tally list the last openScanScreen went through. */
    private static ManageLoadingTally tallyList;

    /**
     * Walks the whole path by hand, without the helpers, so each server call along the way can be
     * checked. The path runs from the first menu tile to two scanned packets, and the checks
     * include the query values sent for branch, user, vehicle and tally.
     */
    @Test
    public void menuTileToAScannedTallyOnC4050() {
        CompanyServer server = AppRun.start("C4050");
        // openScanScreen also resets the reader before each walk; this test does so itself because
        // it skips the helper.
        AppRun.resetReader();
        MainMenu menu = AppRun.login();
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        LoadingTypeActivity type = AppRun.next(menu, LoadingTypeActivity.class);
        assertTrue(AppRun.texts(type.getWindow().getDecorView()).contains("Normal Loading"));
        ((GridView) type.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);

        // The user's open tallies of the branch, from the server; Refresh fetches them again.
        ManageLoadingTally list = AppRun.next(type, ManageLoadingTally.class);
        ListView rows = list.findViewById(R.id.list_item);
        // The adapter is checked for null first because the list gets its adapter only once the
        // server answers; calling getCount before then would throw.
        AppRun.waitFor("the tally list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        List<String> tallies = AppRun.texts(rows);
        assertTrue(tallies.toString(), tallies.contains("NLT101-0101") && tallies.contains("NLT101-0102"));
        AppRun.click(list, R.id.refreshBtn);
        // received returns the requests in arrival order, so index 1 is the Refresh request and
        // index 0 is the screen's first load.
        AppRun.waitFor("the list again", () -> server.received("GET loadingTallyList").size() == 2
                && rows.getAdapter().getCount() == 2);
        assertEquals("101", server.received("GET loadingTallyList").get(1).q("branchid"));

        rows.performItemClick(null, 0, 0);
        DriverDetailsActivity driver = AppRun.next(list, DriverDetailsActivity.class);
        // Choosing a row makes the app validate the tally for the logged-in user before the driver
        // screen fills in.
        assertEquals("EMP101", server.received("GET tallyvalidation").get(0).q("userid"));
        // The vehicle's driver as the server knows it; the details are saved for the tally.
        EditText name = driver.findViewById(R.id.etDriverName);
        AppRun.waitFor("driver details", () -> name.length() > 0);
        assertEquals("Mohan Lal", name.getText().toString());
        assertEquals("DL01GC4521", server.received("GET vehicledtls").get(0).q("vehicle"));
        // Pressing Next with both contacts filled saves the driver record locally; the image
        // database is opened, read and closed around the lookup so that it is not left open.
        AppRun.click(driver, R.id.btnImgNext);
        ImgDbImageOprs imageDb = new ImgDbImageOprs(driver);
        imageDb.openDb();
        DriverDataPojo stored = imageDb.getDriverInfo("NLT101-0101");
        imageDb.closeDb();
        assertEquals("9810054321", stored.getMobile2());

        // The checklist, answered as the vehicle's earlier answers say, then the remark.
        VehicleQuestionsActivity questions = AppRun.next(driver, VehicleQuestionsActivity.class);
        TextView question = questions.findViewById(R.id.tvQuestion);
        AppRun.waitFor("the checklist", () -> question.length() > 0);
        assertEquals("Is the vehicle body free of holes and leaks?", question.getText().toString());
        // Three Next presses step through the first three questions; the fourth press, on the next
        // line, brings up the remark dialog instead of another question.
        for (int i = 0; i < 3; i++) {
            AppRun.click(questions, R.id.btnNext);
        }
        AppRun.click(questions, R.id.btnNext);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.etRemark)).setText("Door lock loose");
        remark.findViewById(R.id.btnCallNext).performClick();

        ChainwayLoadingC4050Activity scan = AppRun.next(questions, ChainwayLoadingC4050Activity.class);
        List<String> shown = AppRun.texts(scan.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Tally# : NLT101-0101") && shown.contains("Vehicle# : DL01GC4521"));
        TextView count = scan.findViewById(R.id.textViewnum);
        // The counter reads scanned over total, so 0/5 means the tally's five packets were
        // downloaded and none is scanned yet.
        AppRun.waitFor("the tally's packets", () -> count.getText().toString().equals("0/5"));
        assertEquals("{\"branch\":\"101\",\"tally\":\"NLT101-0101\",\"user\":\"EMP101\"}",
                server.received("POST getLoadingTallyPackets").get(0).body);

        // The first scan checks the tally's status and asks to start.
        AppRun.waitFor("the reader", () -> Barcode2DWithSoft.trigger("501001010001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("the first packet", () -> count.getText().toString().equals("1/5"));
        // The status check uses the server's tally id 1101, not the tally number shown on screen,
        // and it comes before the start request.
        assertEquals("1101", server.received("GET nlt_tally_status").get(0).q("tallyid"));
        JsonObject start = server.received("POST suretoscan").get(0).obj();
        assertEquals("NLT", start.get("tallytype").getAsString());
        assertEquals("1101", start.get("tallyid").getAsString());
        assertEquals("101", start.get("brid").getAsString());
        assertEquals("EMP101", start.get("userid").getAsString());
        assertEquals("Start scanning", AppRun.toast());
        // After the confirmation the server marks the tally as started by this user; the next test
        // relies on this to block picking a second tally.
        assertEquals("EMP101", CompanyServer.str(server.findTally("NLT", "1101"), "started_by"));

        // The reader is ready by now, so a single trigger must succeed.
        assertTrue(Barcode2DWithSoft.trigger("501001020002"));
        AppRun.waitFor("the second packet", () -> count.getText().toString().equals("2/5"));
        ListView packets = scan.findViewById(R.id.listViewloadingscan);
        assertEquals(2, packets.getAdapter().getCount());
        // Newest first.
        assertEquals("501001020002", ((LoadingScanItem) packets.getAdapter().getItem(0)).getPakets());
        assertEquals("501001010001", ((LoadingScanItem) packets.getAdapter().getItem(1)).getPakets());
        // Only the first scan asks to start; the second scan sends no further start request.
        assertEquals(1, server.received("POST suretoscan").size());
    }

    /**
     * Starts one tally, then feeds codes the screen must refuse. None of the refused codes moves
     * the counter. It ends by trying to pick a second tally from the list that is still open
     * underneath.
     */
    @Test
    public void scanRulesDuplicateMismatchLengthAndCountAndAStartedTallyBlocksAnother() {
        AppRun.start("C4050");
        ChainwayLoadingC4050Activity scan = openScanScreen(AppRun.login(), ChainwayLoadingC4050Activity.class, 0);
        TextView count = scan.findViewById(R.id.textViewnum);
        AppRun.waitFor("the tally's packets", () -> count.getText().toString().equals("0/5"));
        AppRun.waitFor("the reader", () -> Barcode2DWithSoft.trigger("501001020001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("the first packet", () -> count.getText().toString().equals("1/5"));

        // The same code scanned twice is refused as a duplicate.
        Barcode2DWithSoft.trigger("501001020001");
        assertEquals("Duplicate package scan", AppRun.customToast());
        // A code that is not among the tally's packets is refused as a mismatch.
        Barcode2DWithSoft.trigger("501009990001");
        assertEquals("Mismatch Packet", AppRun.customToast());
        // This ten-character code is two characters shorter than the others, and the screen
        // rejects it with a plain toast rather than the custom one.
        Barcode2DWithSoft.trigger("5010010200");
        assertEquals("Wrong package scanned, please scan again...", AppRun.toast());
        assertEquals("1/5", count.getText().toString());

        // A waybill takes no more packets than it has.
        Barcode2DWithSoft.trigger("501001020002");
        assertEquals("2/5", count.getText().toString());
        // The third code in this run is refused with a dialog that names the limit 2, and the
        // counter stays at 2/5.
        Barcode2DWithSoft.trigger("501001020003");
        assertEquals("You can not scan more than actual package : 2", AppRun.dialogMessage());
        assertEquals("2/5", count.getText().toString());

        // Back on the list, another tally can't be picked while this one is being scanned.
        ListView rows = tallyList.findViewById(R.id.list_item);
        rows.performItemClick(null, 1, 0);
        AppRun.waitForDialog("Scan process already begins of Tally No (NLT101-0101) by user (EMP101). "
                + "Please update or cancel this tally before select other tally");
        // No activity was started from the list, so the blocking dialog is the only result of the
        // click.
        assertEquals(null, shadowOf(tallyList).getNextStartedActivity());
    }

    /**
     * Changes the server's copy of the tally between two first scans, so that the status check
     * fails in two different ways and scanning never starts.
     */
    @Test
    public void aTallyReassignedOrCancelledOnTheServerIsNotStarted() {
        CompanyServer server = AppRun.start("C4050");
        ChainwayLoadingC4050Activity scan = openScanScreen(AppRun.login(), ChainwayLoadingC4050Activity.class, 0);
        TextView count = scan.findViewById(R.id.textViewnum);
        AppRun.waitFor("the tally's packets", () -> count.getText().toString().equals("0/5"));
        JsonObject tally = server.findTally("NLT", "1101");

        // The test edits the object from findTally and expects the server's next status reply to
        // report the new user.
        tally.addProperty("user", "EMP102");
        AppRun.waitFor("the reader", () -> Barcode2DWithSoft.trigger("501001010001"));
        AlertDialog reassigned = AppRun.waitForDialog("This tally is not assigned to you. \nAssigned to EMP102");
        AppRun.press(reassigned, AlertDialog.BUTTON_POSITIVE);

        // The user is set back so that this time only the cancelled flag causes the refusal.
        tally.addProperty("user", "EMP101");
        tally.addProperty("cancelled", true);
        Barcode2DWithSoft.trigger("501001010001");
        AlertDialog cancelled = AppRun.waitForDialog("This tally is cancelled, you can not start scan.(NLT101-0101)");
        AppRun.press(cancelled, AlertDialog.BUTTON_POSITIVE);
        // Confirming the cancelled dialog sends the user back to the main menu.
        assertEquals(MainMenu.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // Two status checks ran, one per scan, yet no start request was sent and no packet was
        // counted.
        assertEquals("0/5", count.getText().toString());
        assertEquals(2, server.received("GET nlt_tally_status").size());
        assertEquals(0, server.received("POST suretoscan").size());
    }

    /**
     * Replaces the server's packet download handler twice. A plain text reply ends in the generic
     * network toast. A JSON reply that has only a message shows that message.
     */
    @Test
    public void packetDownloadsTheServerCannotServeEndWithAMessage() {
        CompanyServer server = AppRun.start("C4050");
        // The reply is not JSON, so the app is expected to treat it as a failed call.
        server.on("POST", "getLoadingTallyPackets", req -> "Service unavailable");
        ChainwayLoadingC4050Activity scan = openScanScreen(AppRun.login(), ChainwayLoadingC4050Activity.class, 0);
        AppRun.waitFor("the failed download", () -> "Api or Network issue, please try again...".equals(AppRun.toast()));
        // The progress dialog of the download is closed after the failure rather than left on
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.on("POST", "getLoadingTallyPackets", req -> CompanyServer.obj("message", "Tally is being updated"));
        // Calls the screen's reload method directly rather than through a button, so the second
        // handler is used.
        scan.reloadTallyPackets(null);
        AppRun.waitFor("the reply without a result", () -> "Tally is being updated".equals(AppRun.toast()));
    }

    /**
     * Runs the first scans on each model's screen in one test. Between models, nextModel clears
     * the device data and restarts the server under the next model string, while the same menu
     * screen is kept.
     */
    @Test
    public void eachOtherModelsScreenTakesAScanThroughItsStandIn() {
        AppRun.start("GT-500");
        // The GT-500's reader service (see the BarCodeManager stand-in).
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        MainMenu menu = AppRun.login();

        GT500LoadingActivity gt500 = openScanScreen(menu, GT500LoadingActivity.class, 0);
        startScanning(gt500, () -> BarCodeManager.trigger(gt500, "501001010001"));
        BarCodeManager.trigger(gt500, "501001010002");
        assertEquals("2/5", AppRun.count(gt500));

        // The C72 family and Urovo screens save the first packet and reopen themselves.
        nextModel(menu, "C72");
        NLTScanningActivity c72 = openScanScreen(menu, NLTScanningActivity.class, 0);
        startScanning(c72, () -> Barcode2DWithSoft.trigger("501001010001"));
        // This screen restarts after the first saved packet, so the resumed instance is fetched;
        // the reference from openScanScreen would point at the closed one.
        NLTScanningActivity c72Again = AppRun.resumed(NLTScanningActivity.class);
        // The reopened screen sets up its reader again, so this scan is retried until it is taken.
        AppRun.waitFor("the C72 reader", () -> Barcode2DWithSoft.trigger("501001010002"));
        assertEquals("2/5", AppRun.count(c72Again));

        nextModel(menu, "SQ51C");
        UrovoNLTLoadingActivity urovo = openScanScreen(menu, UrovoNLTLoadingActivity.class, 0);
        startScanning(urovo, () -> ScanManager.trigger(urovo, "501001010001"));
        UrovoNLTLoadingActivity urovoAgain = AppRun.resumed(UrovoNLTLoadingActivity.class);
        ScanManager.trigger(urovoAgain, "501001010002");
        // Here the counter is polled for the expected value instead of being read once right after
        // the scan.
        AppRun.waitFor("the Urovo scan", () -> AppRun.count(urovoAgain).equals("2/5"));

        // The TC25 types what it scans into the screen's field.
        nextModel(menu, "TC25");
        TC25NormalLoadingActivity tc25 = openScanScreen(menu, TC25NormalLoadingActivity.class, 0);
        startScanning(tc25, () -> {
            // AppRun.type returns nothing, so the lambda returns true and the wait ends after one
            // attempt.
            AppRun.type(tc25, R.id.ltEditText, "501001010001");
            return true;
        });
        AppRun.type(tc25, R.id.ltEditText, "501001010002");
        assertEquals("2/5", AppRun.count(tc25));

        nextModel(menu, "Pixel 7");
        NormalAndroidDevices other = openScanScreen(menu, NormalAndroidDevices.class, 0);
        // A model string the app has no scanner screen for opens a screen whose window shows only
        // these three labels.
        assertEquals(List.of("Back", "Menu", "Logout"), AppRun.texts(other.getWindow().getDecorView()));
    }

    /**
     * Stops scanning from the help popup after one packet. It then checks the stop request, the
     * cleared started_by on the server, the menu that opens and that the device holds no packets.
     */
    @Test
    public void helpPopupStopScanningReleasesTheTallyAndGoesBackToTheMenu() {
        CompanyServer server = AppRun.start("C4050");
        ChainwayLoadingC4050Activity scan = openScanScreen(AppRun.login(), ChainwayLoadingC4050Activity.class, 0);
        startScanning(scan, () -> Barcode2DWithSoft.trigger("501001010001"));

        AppRun.click(scan, R.id.trackBtn);
        Dialog help = ShadowDialog.getLatestDialog();
        // Only the first six texts of the popup are compared, in on-screen order.
        assertEquals(List.of("Waybill List", "Waybill Tracking", "Non Scanned Packets", "Clean Data", "Email Data", "Stop Scanning"),
                AppRun.texts(help.findViewById(R.id.mainTallyDtls)).subList(0, 6));
        help.findViewById(R.id.btnStopScanning).performClick();
        AlertDialog sure = AppRun.waitForDialog("Are you sure to stop scanning for selected tally. scan data will be lost?");
        AppRun.press(sure, AlertDialog.BUTTON_POSITIVE);

        // The menu is started only after the stop request finishes, so the test waits for a
        // started activity before reading it.
        AppRun.waitFor("the menu", () -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals(MainMenu.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("scanning stopped", AppRun.toast());
        // The stop request names the tally by its server id with type 2 and mode L, not by tally
        // number.
        assertEquals("{\"tallyid\":\"1101\",\"tallytype\":\"2\",\"tallymode\":\"L\"}", server.received("POST stopscan").get(0).body);
        assertEquals("", CompanyServer.str(server.findTally("NLT", "1101"), "started_by"));
        // The scanned packets are gone from the device.
        scan.countScanPackages();
        assertEquals("0/0", AppRun.count(scan));
    }

    @Test
    public void helpPopupOnAGpsBranchListsTracksAndMailsTheScanPositions() throws Exception {
        CompanyServer server = AppRun.start("C4050");
        GreenMail mail = AppRun.mail();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.0901);
        here.setLongitude(72.8662);
        here.setTime(System.currentTimeMillis());
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).simulateLocation(here);

        ChainwayLoadingC4050Activity scan = openScanScreen(AppRun.login("EMP201", "Anil@201"), ChainwayLoadingC4050Activity.class, 0);
        // A GPS branch asks the tracking host where the vehicle is.
        AppRun.waitFor("the vehicle position", () -> "Latitude : 19.0899 Longitude : 72.8660".equals(AppRun.toast()));
        assertEquals("MH04GT1122", server.received("GET latlong").get(0).q("vehicle"));
        startScanning(scan, () -> Barcode2DWithSoft.trigger("501005010001"));
        Barcode2DWithSoft.trigger("501005020001");
        // Two of the tally's three packets are scanned, which gives the two waybills in the list
        // title and the one non-scanned packet below.
        assertEquals("2/3", AppRun.count(scan));

        // help opens a new popup each time; the later buttons are pressed on fresh popups rather
        // than on this one.
        Dialog help = help(scan);
        help.findViewById(R.id.btnWbList).performClick();
        AlertDialog waybills = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tally : NLT205-0105 \nTotal WB: 2", shadowOf(waybills).getTitle().toString());
        waybills.dismiss();

        help(scan).findViewById(R.id.btnNonScan).performClick();
        assertEquals("Tally : NLT205-0105 Total :1",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvNonScan)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        help(scan).findViewById(R.id.btnWbTracking).performClick();
        // Waybill Tracking opens the tracking screen instead of a dialog.
        assertEquals(TrackingActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // Email data: the scans' device and vehicle positions as a CSV attachment.
        help(scan).findViewById(R.id.btnEmailData).performClick();
        AppRun.waitFor("the lat/long mail", () -> mail.getReceivedMessages().length > 0);
        MimeMessage sent = mail.getReceivedMessages()[0];
        String body = GreenMailUtil.getWholeMessage(sent);
        assertTrue(body, body.contains("LatLong_NLT205-0105_data.csv"));
        // The mail must hold both scanned codes and the latitude from the server, so the server's
        // position is saved with each scan.
        assertTrue(body, body.contains("501005010001") && body.contains("501005020001") && body.contains("19.0899"));

        // Clean data empties the tally on the device; the screen reopens and downloads it again.
        help(scan).findViewById(R.id.btnCleanData).performClick();
        AppRun.press(AppRun.waitForDialog("Your all proscan data will be clear."), AlertDialog.BUTTON_POSITIVE);
        // After clearing, the screen reopens, so the resumed instance is read until its counter
        // shows the tally's three packets again.
        AppRun.waitFor("the packets again", () -> AppRun.count(AppRun.resumed(ChainwayLoadingC4050Activity.class)).equals("0/3"));
        // The second download request comes from the reopened screen after Clean Data.
        assertEquals(2, server.received("POST getLoadingTallyPackets").size());
    }

    /**
     * Row 1's vehicle has only one driver contact on the server, so Next is refused twice before
     * it is accepted. The first refusal is for the missing field. The second is for a five-digit
     * number. A ten-digit number gets the checklist to open.
     */
    @Test
    public void driverDetailsNeedBothTenDigitContacts() {
        AppRun.start("C4050");
        ManageLoadingTally list = openTallyList(AppRun.login());
        ListView rows = list.findViewById(R.id.list_item);
        AppRun.waitFor("the tally list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // The server knows one contact of this vehicle's driver.
        rows.performItemClick(null, 1, 0);
        DriverDetailsActivity driver = AppRun.next(list, DriverDetailsActivity.class);
        AppRun.waitFor("driver details", () -> ((EditText) driver.findViewById(R.id.etDriverName)).length() > 0);

        AppRun.click(driver, R.id.btnImgNext);
        assertEquals("Please enter all information", AppRun.dialogMessage());
        AppRun.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AppRun.type(driver, R.id.etDriverContact2, "98111");
        AppRun.click(driver, R.id.btnImgNext);
        assertEquals("Enter correct contact no", AppRun.dialogMessage());
        AppRun.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AppRun.type(driver, R.id.etDriverContact2, "9811144455");
        AppRun.click(driver, R.id.btnImgNext);
        AppRun.next(driver, VehicleQuestionsActivity.class);
    }

    // ---- job helpers ----

    /**
     * From the menu's "Loading Tally" tile: "Normal Loading", the tally in the given row, the
     * driver details as the server fills them, the checklist as answered before and a remark;
     * returns the scan screen that opens for the model.
     */
    public static <T extends Activity> T openScanScreen(MainMenu menu, Class<T> screen, int row) {
        // Each walk starts with the reader reset, so a trigger from an earlier screen cannot carry
        // over.
        AppRun.resetReader();
        // Stored in the static field so that a test can return to this list after scanning.
        tallyList = openTallyList(menu);
        ListView rows = tallyList.findViewById(R.id.list_item);
        // The wait needs more rows than the index, so row 1 waits for at least two rows to load.
        AppRun.waitFor("the tally list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > row);
        rows.performItemClick(null, row, 0);
        DriverDetailsActivity driver = AppRun.next(tallyList, DriverDetailsActivity.class);
        AppRun.waitFor("driver details", () -> ((EditText) driver.findViewById(R.id.etDriverName)).length() > 0);
        AppRun.click(driver, R.id.btnImgNext);
        VehicleQuestionsActivity questions = AppRun.next(driver, VehicleQuestionsActivity.class);
        AppRun.waitFor("the checklist", () -> ((TextView) questions.findViewById(R.id.tvQuestion)).length() > 0);
        // The checklist takes four Next presses, the last of which opens the remark dialog; the
        // answers are the ones already on screen.
        for (int i = 0; i < 4; i++) {
            AppRun.click(questions, R.id.btnNext);
        }
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.etRemark)).setText("ok");
        remark.findViewById(R.id.btnCallNext).performClick();
        // AppRun.next is given the expected screen class, so a model that opens a different screen
        // shows up here.
        return AppRun.next(questions, screen);
    }

    /** From the menu's "Loading Tally" tile through "Normal Loading" to the tally list. */
    public static ManageLoadingTally openTallyList(MainMenu menu) {
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        // The first tile of the loading type screen is Normal Loading, the one the tally list
        // comes from.
        LoadingTypeActivity type = AppRun.next(menu, LoadingTypeActivity.class);
        ((GridView) type.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        return AppRun.next(type, ManageLoadingTally.class);
    }

    /** Waits for the packets, scans the first one through the stand-in and confirms the start. */
    public static void startScanning(Activity scan, BooleanSupplier firstScan) {
        // The pattern needs a nonzero total and nothing scanned: 0/5 matches, while 0/0 and 0/05
        // do not.
        AppRun.waitFor("the tally's packets", () -> AppRun.count(scan).matches("0/[1-9][0-9]*"));
        AppRun.waitFor("the reader", firstScan);
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        // The counter is read from the resumed instance of the same class, because some screens
        // reopen themselves after saving the first packet.
        AppRun.waitFor("the first packet", () -> AppRun.count(AppRun.resumed(scan.getClass())).startsWith("1/"));
    }

    /** The next model: the device's data cleared and the server reset, still logged in. */
    public static void nextModel(MainMenu menu, String model) {
        // The device data is cleared through the old menu before the server restarts for the new
        // model, so no tally or scan from the previous model is left.
        new CommonMethods(menu).clearDeviceData();
        AppRun.start(model);
    }

    /**
     * Opens the help popup with the scan screen's track button and returns the last dialog
     * Robolectric saw shown, which is that popup.
     */
    public static Dialog help(Activity scan) {
        AppRun.click(scan, R.id.trackBtn);
        return ShadowDialog.getLatestDialog();
    }

}
