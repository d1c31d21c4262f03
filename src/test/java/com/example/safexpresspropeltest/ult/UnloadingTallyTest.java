/*
 * Runs the unloading tally flows against the local server across each model's scan screens. Each
 * test starts the server for a model, logs in and reaches a booking or route list through
 * openList. It follows most screens with AppRun.next, but opens scan screens with open, which
 * keeps the ActivityController. After scanning, the flow passes through the received waybills,
 * excess, no-mark and upload screens, and the route flow also passes through the header and
 * transit pass screens. Tests then read the JSON bodies the server received. spoken,
 * successDialog, remark and takePhoto stand in for a device's speech engine, the result dialog
 * search, a row's remark spinner and the camera app.
 */
package com.example.safexpresspropeltest.ult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.barcode.BarCodeManager;
import android.content.Intent;
import android.device.ScanManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.driver_dtls.DriverDetailsActivity;
import com.example.safexpresspropeltest.driver_dtls.VehicleQuestionsActivity;
import com.example.safexpresspropeltest.gateno.C4050GateNoActivity;
import com.example.safexpresspropeltest.gateno.C72EGateNoActivity;
import com.example.safexpresspropeltest.gateno.GateNoScanByNormanDeviceActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.proscan_unloading.ExcessPackageActivity;
import com.example.safexpresspropeltest.proscan_unloading.Excess_Nomark;
import com.example.safexpresspropeltest.proscan_unloading.TULTScanningActivity;
import com.example.safexpresspropeltest.proscan_unloading.Tp;
import com.example.safexpresspropeltest.proscan_unloading.UltHeader;
import com.example.safexpresspropeltest.proscan_unloading.UnloadingBookingListActivity;
import com.example.safexpresspropeltest.proscan_unloading.UnloadingRouteListActivity;
import com.example.safexpresspropeltest.proscan_unloading.UnloadingTypeActivity;
import com.example.safexpresspropeltest.proscan_unloading.UploadUnloadingTallyData;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.proscan_unloading_device.ChainwayUnLoadingC4050Activity;
import com.example.safexpresspropeltest.proscan_unloading_device.GT500UnloadingActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.proscan_unloading_device.TC25UnloadingActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.UrovoUnloaidngActivity;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

import companyserver.CompanyServer;

/**
 * Booking (BULT) and route (RULT) unloading from the menu's "Unloading Tally" tile: list, arrival
 * check, (checklist and gate number), scanning on each model, excess, header and transit pass,
 * upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a handheld's screen: the scan list gets room below the scan field
public class UnloadingTallyTest {

    @Test
    public void bookingTallyIsUnloadedFromTheTileToTheSuccessDialog() {
        CompanyServer server = AppRun.start("C72");
        MainMenu menu = AppRun.login();
        // Type 0 is booking unloading.
        UnloadingBookingListActivity list = openList(menu, 0, UnloadingBookingListActivity.class);
        ListView rows = list.findViewById(R.id.list_item);
        // The adapter is null until the list call has answered.
        AppRun.waitFor("booking tallies", () -> rows.getAdapter() != null);
        // AppRun.texts flattens the whole list: tally, date and vehicle for each of the two rows.
        assertEquals(List.of("BULT101-0301", "10-Jun-2025", "DL1LX3301", "BULT101-0302", "11-Jun-2025", "DL1LX3302"),
                AppRun.texts(rows));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // open keeps the controller, so the screen is read through scan.get() from here on.
        ActivityController<TULTScanningActivity> scan = open(list, TULTScanningActivity.class);
        // The count must read 0/5 before the trigger fires, so the five packets are loaded first.
        // The trigger is retried until the reader opens. The first scan asks to start scanning and
        // counts only after Yes.
        AppRun.waitFor("packets and reader", () -> AppRun.count(scan.get()).equals("0/5") && Barcode2DWithSoft.trigger("503001010001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("first packet", () -> AppRun.count(scan.get()).equals("1/5"));
        // The first suretoscan body records the start with the tally's type, id and gate.
        JsonObject start = server.received("POST suretoscan").get(0).obj();
        assertEquals("BULT", start.get("tallytype").getAsString());
        assertEquals("1301", start.get("tallyid").getAsString());
        assertEquals("G-03", start.get("aigateno").getAsString());
        // The first packet's route and gateway appear in the custom toast, and its gateway is
        // spoken.
        assertEquals("Dlv. Route : DEL\nGateway : DEL", AppRun.customToast());
        assertEquals("DEL", spoken());

        // The reader has to be ready again after the start prompt, so this scan is retried as
        // well.
        AppRun.waitFor("reader reopened", () -> Barcode2DWithSoft.trigger("503001020001"));
        AppRun.waitFor("second packet", () -> AppRun.count(scan.get()).equals("2/5"));
        // The second waybill has a different gateway from the first.
        assertEquals("Dlv. Route : DEL\nGateway : DEL-PNQ", AppRun.customToast());
        // The Damage remark chosen on this row shows up later in the upload's detail entry for the
        // packet.
        remark(scan.get(), "503001020001", "Damage");

        // The track dialog's non-scan list is opened.
        AppRun.click(scan.get(), R.id.trackBtn);
        AppRun.latestDialog().findViewById(R.id.btnNonScan).performClick();
        // Idling lets the dialog fill its non-scan list before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Total :3 is the five packets less the two scanned.
        assertTrue(AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("Tally : BULT101-0301 Total :3"));
        AppRun.latestDialog().dismiss();

        AppRun.click(scan.get(), R.id.nextloading);
        WaybillReceived received = AppRun.next(scan.get(), WaybillReceived.class);
        // Both waybills that had a scanned packet are listed.
        assertTrue(AppRun.texts(received.findViewById(R.id.listViewmanifest)).containsAll(List.of("50300101", "50300102")));
        AppRun.click(received, R.id.nextSceen);
        ExcessPackageActivity excess = AppRun.next(received, ExcessPackageActivity.class);
        // No packet outside the tally was scanned, so the excess list is empty.
        assertEquals("Excess Package List ( Total : 0 )", ((TextView) excess.findViewById(R.id.exPkgsListTv)).getText().toString());
        AppRun.click(excess, R.id.exnxtBtn);
        Excess_Nomark noMark = AppRun.next(excess, Excess_Nomark.class);
        AppRun.click(noMark, R.id.remark);
        UploadUnloadingTallyData upload = AppRun.next(noMark, UploadUnloadingTallyData.class);
        // The report list's adapter is set once the tally data has loaded.
        AppRun.waitFor("report", () -> ((ListView) upload.findViewById(R.id.list_itemunloading)).getAdapter() != null);

        AppRun.click(upload, R.id.upload);
        // Upload first shows the packets still short. The "1/3" is one scanned packet of waybill
        // 50300101's three.
        Dialog shortPackets = AppRun.latestDialog();
        assertTrue(AppRun.texts(shortPackets.getWindow().getDecorView()).containsAll(List.of("50300101", "1/3", "50300102")));
        // btnUpload in the short-packet dialog goes on to the upload prompt.
        shortPackets.findViewById(R.id.btnUpload).performClick();
        AppRun.press(AppRun.waitForDialog("Are you sure to upload data?"), AlertDialog.BUTTON_POSITIVE);
        // successDialog looks for the dialog by its "OK, Thanks" text, since other dialogs may be
        // newer.
        AlertDialog success = successDialog();
        assertTrue(AppRun.texts(success.getWindow().getDecorView()).contains("Tally #: BULT101-0301"));

        JsonObject body = server.received("POST uploadunloading").get(0).obj();
        assertEquals("Booking", body.get("type").getAsString());
        // A booking upload carries no transit pass entries.
        assertEquals(0, body.getAsJsonArray("tp").size());
        assertEquals("54", body.getAsJsonArray("header").get(0).getAsJsonObject().get("sealstatuslid").getAsString());
        // One detail entry per scanned packet, and the damaged packet's entry comes first.
        assertEquals(2, body.getAsJsonArray("detail").size());
        JsonObject damaged = body.getAsJsonArray("detail").get(0).getAsJsonObject();
        assertEquals("503001020001", damaged.get("packetid").getAsString());
        assertEquals("Damage", damaged.get("remark").getAsString());
        // Device info is posted separately from the upload, so it is awaited.
        AppRun.waitFor("device info", () -> !server.received("POST deviceinfo").isEmpty());
        assertEquals("BULT", server.received("POST deviceinfo").get(0).obj().get("doctype").getAsString());
        // After the upload the server no longer finds the tally.
        assertNull(server.findTally("BULT", "BULT101-0301"));

        AppRun.press(success, AlertDialog.BUTTON_POSITIVE);
        // OK on the success dialog returns to the main menu.
        AppRun.next(upload, MainMenu.class);
    }

    @Test
    public void routeTallyGoesThroughChecklistGateNumberHeaderAndTransitPass() throws Exception {
        CompanyServer server = AppRun.start("C4050");
        // The test mail server from AppRun.mail is read at the end for the photo mail.
        GreenMail mail = AppRun.mail();
        // EMP201's list holds a route tally that has a gate number.
        MainMenu menu = AppRun.login("EMP201", "Anil@201");
        UnloadingRouteListActivity list = openList(menu, 1, UnloadingRouteListActivity.class);
        ListView rows = list.findViewById(R.id.list_item);
        AppRun.waitFor("route tallies", () -> rows.getAdapter() != null);
        assertEquals(List.of("RULT205-0403", "12-Jun-2025", "GJ05AT7310", "G-07"), AppRun.texts(rows));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DriverDetailsActivity driver = AppRun.next(list, DriverDetailsActivity.class);
        // The row click validates the tally for the logged-in user before the driver screen opens.
        assertEquals("EMP201", server.received("GET tallyvalidation").get(0).q("userid"));
        AppRun.type(driver, R.id.etDriverName, "Ramesh Yadav");
        AppRun.type(driver, R.id.etDriverContact, "9820012345");
        AppRun.type(driver, R.id.etDriverContact2, "9820054321");
        AppRun.type(driver, R.id.etLicenceNo, "MH0320190012345");
        // btnImgNext leads from the driver details to the checklist.
        AppRun.click(driver, R.id.btnImgNext);
        VehicleQuestionsActivity questions = AppRun.next(driver, VehicleQuestionsActivity.class);
        TextView question = questions.findViewById(R.id.tvQuestion);
        // The questions load after the screen opens, so the wait lasts until the first one has
        // text.
        AppRun.waitFor("unloading checklist", () -> question.getText().length() > 0);
        assertEquals("Was the seal intact on arrival?", question.getText().toString());
        // Yes is ticked before each Next. After the last Next a remark dialog opens.
        for (int i = 0; i < 4; i++) {
            ((RadioButton) questions.findViewById(R.id.rbYes)).setChecked(true);
            AppRun.click(questions, R.id.btnNext);
        }
        Dialog remark = AppRun.latestDialog();
        ((EditText) remark.findViewById(R.id.etRemark)).setText("Vehicle fine");
        // btnCallNext in the remark dialog goes on to the gate number screen for this model.
        remark.findViewById(R.id.btnCallNext).performClick();

        C4050GateNoActivity gate = AppRun.next(questions, C4050GateNoActivity.class);
        // The scanned gate must match the G-07 shown in the list.
        AppRun.waitFor("gate reader", () -> Barcode2DWithSoft.trigger("G-07"));
        AppRun.click(gate, R.id.btnGateNoNext);
        ChainwayUnLoadingC4050Activity scan = AppRun.next(gate, ChainwayUnLoadingC4050Activity.class);
        // The route tally has three packets. Its first scan also asks to start scanning.
        AppRun.waitFor("packets and reader", () -> AppRun.count(scan).equals("0/3") && Barcode2DWithSoft.trigger("504003010001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("first packet", () -> AppRun.count(scan).equals("1/3"));
        JsonObject start = server.received("POST suretoscan").get(0).obj();
        assertEquals("RULT", start.get("tallytype").getAsString());
        // The gate typed or scanned on the gate screen is sent as manualgateno.
        assertEquals("G-07", start.get("manualgateno").getAsString());
        assertEquals("Dlv. Route : BOM\nGateway : BOM", AppRun.customToast());

        AppRun.click(scan, R.id.nextloading);
        WaybillReceived received = AppRun.next(scan, WaybillReceived.class);
        AppRun.click(received, R.id.nextSceen);
        ExcessPackageActivity excess = AppRun.next(received, ExcessPackageActivity.class);
        AppRun.click(excess, R.id.exnxtBtn);
        // In the route flow the header screen comes after excess, which the booking flow skips.
        UltHeader header = AppRun.next(excess, UltHeader.class);
        AppRun.type(header, R.id.editsealno, "SL990101");
        ((Spinner) header.findViewById(R.id.ultspinnerloading)).setSelection(1);
        // takePhoto returns a bitmap as the camera result.
        takePhoto(header, R.id.cameraImg);
        AppRun.click(header, R.id.ultheaderNext);
        Tp tp = AppRun.next(header, Tp.class);
        AppRun.type(tp, R.id.editTexttpno, "TP778899");
        AppRun.type(tp, R.id.edittpremark, "Checked at gate");
        ((Spinner) tp.findViewById(R.id.ultspinnerstate)).setSelection(21);
        AppRun.click(tp, R.id.save);
        Excess_Nomark noMark = AppRun.next(tp, Excess_Nomark.class);
        AppRun.click(noMark, R.id.remark);
        UploadUnloadingTallyData upload = AppRun.next(noMark, UploadUnloadingTallyData.class);
        AppRun.waitFor("report", () -> ((ListView) upload.findViewById(R.id.list_itemunloading)).getAdapter() != null);

        AppRun.click(upload, R.id.upload);
        // btnUpload in the short-packet dialog goes on to the upload prompt.
        AppRun.latestDialog().findViewById(R.id.btnUpload).performClick();
        AppRun.press(AppRun.waitForDialog("Are you sure to upload data?"), AlertDialog.BUTTON_POSITIVE);
        successDialog();

        JsonObject body = server.received("POST uploadunloading").get(0).obj();
        assertEquals("Route", body.get("type").getAsString());
        JsonObject pass = body.getAsJsonArray("tp").get(0).getAsJsonObject();
        assertEquals("TP778899", pass.get("tpno").getAsString());
        assertEquals("21", pass.get("stunmastid").getAsString());
        JsonObject head = body.getAsJsonArray("header").get(0).getAsJsonObject();
        assertEquals("55", head.get("sealstatuslid").getAsString());
        assertEquals("SL990101", head.get("sealno").getAsString());
        // The checklist is posted on its own after the upload, so it is awaited.
        AppRun.waitFor("checklist upload", () -> !server.received("POST uploadquestions").isEmpty());
        JsonObject checklist = server.received("POST uploadquestions").get(0).obj();
        assertEquals("Ramesh Yadav", checklist.getAsJsonObject("driverdata").get("drivername").getAsString());
        assertEquals("Vehicle fine", checklist.getAsJsonObject("driverdata").get("remark").getAsString());
        // Three checklist answers are sent.
        assertEquals(3, checklist.getAsJsonArray("list").size());
        assertEquals("RULT", server.received("POST deviceinfo").get(0).obj().get("doctype").getAsString());
        // The photo mail is sent after the upload, and its dialog confirms the send.
        AppRun.waitForDialog("Email Send Successfully");
        String photoMailTo = "";
        // The last message whose subject contains "Images" wins, and only its first recipient is
        // kept.
        for (MimeMessage m : mail.getReceivedMessages()) {
            if (m.getSubject().contains("Images")) photoMailTo = m.getAllRecipients()[0].toString();
        }
        assertEquals("tally.reports@mail.example", photoMailTo);
    }

    @Test
    public void eachOtherModelsScreenTakesAScan() {
        AppRun.start("GT-500");
        // The GT-500 screen takes its reader from the "barcode" system service, so a
        // BarCodeManager is registered first.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        MainMenu menu = AppRun.login();
        UnloadingBookingListActivity list = openList(menu, 0, UnloadingBookingListActivity.class);
        ListView rows = list.findViewById(R.id.list_item);
        AppRun.waitFor("booking tallies", () -> rows.getAdapter() != null);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ActivityController<GT500UnloadingActivity> gt500 = open(list, GT500UnloadingActivity.class);
        AppRun.waitFor("packets", () -> AppRun.count(gt500.get()).equals("0/5"));
        // The packets are already loaded, so trigger is asserted true at once instead of being
        // retried.
        assertTrue(BarCodeManager.trigger(gt500.get(), "503001010001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("GT-500 scan", () -> AppRun.count(gt500.get()).equals("1/5"));

        // The same row now opens another model's screen. Its count continues from the scan stored
        // before, and no start prompt is answered.
        ShadowBuild.setModel("SQ51C");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ActivityController<UrovoUnloaidngActivity> urovo = open(list, UrovoUnloaidngActivity.class);
        assertTrue(ScanManager.trigger(urovo.get(), "503001010002"));
        AppRun.waitFor("Urovo scan", () -> AppRun.count(urovo.get()).equals("2/5"));

        ShadowBuild.setModel("TC25");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ActivityController<TC25UnloadingActivity> tc25 = open(list, TC25UnloadingActivity.class);
        // On this model the code is typed into ultEditTex rather than delivered by a reader
        // trigger.
        AppRun.type(tc25.get(), R.id.ultEditTex, "503001010003");
        AppRun.waitFor("TC25 scan", () -> AppRun.count(tc25.get()).equals("3/5"));
        // The route and gateway toast shows on this model too.
        assertEquals("Dlv. Route : DEL\nGateway : DEL", AppRun.customToast());

        ShadowBuild.setModel("Pixel 7");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // A model with no screen of its own opens NormalAndroidDevices, which offers only
        // navigation buttons.
        NormalAndroidDevices other = AppRun.next(list, NormalAndroidDevices.class);
        assertTrue(AppRun.texts(other.getWindow().getDecorView()).containsAll(List.of("Back", "Menu", "Logout")));
    }

    @Test
    public void gateNumberScreensOfTheOtherModelsTakeTheGate() {
        AppRun.start("C72");
        // EMP201's booking tally has gate G-04.
        MainMenu menu = AppRun.login("EMP201", "Anil@201");
        UnloadingBookingListActivity list = openList(menu, 0, UnloadingBookingListActivity.class);
        ListView rows = list.findViewById(R.id.list_item);
        AppRun.waitFor("booking tallies", () -> rows.getAdapter() != null);
        assertEquals(List.of("BULT205-0303", "12-Jun-2025", "MH12QW4410", "G-04"), AppRun.texts(rows));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // With this tally, the row click on the C72 model goes to the gate number screen before
        // scanning.
        C72EGateNoActivity c72 = AppRun.next(list, C72EGateNoActivity.class);
        AppRun.waitFor("gate reader", () -> Barcode2DWithSoft.trigger("G-04"));
        // The scanned gate is written into etGateNo.
        assertEquals("G-04", ((EditText) c72.findViewById(R.id.etGateNo)).getText().toString());
        AppRun.click(c72, R.id.btnGateNoNext);
        AppRun.next(c72, TULTScanningActivity.class);

        ShadowBuild.setModel("TC25");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        GateNoScanByNormanDeviceActivity typed = AppRun.next(list, GateNoScanByNormanDeviceActivity.class);
        EditText gateNo = typed.findViewById(R.id.etGateNo);
        // The field is filled with the gate that was given for this tally on the C72 screen.
        assertEquals("the gate given for this tally before", "G-04", gateNo.getText().toString());
        gateNo.setText("");
        AppRun.click(typed, R.id.btnGateNoNext);
        // An empty gate is refused with a dialog and the screen stays open.
        assertEquals("Please enter/scan gate number for parked vehicle.", AppRun.dialogMessage());
        gateNo.setText("G-09");
        AppRun.click(typed, R.id.btnGateNoNext);
        // Any typed gate lets the flow continue to this model's unloading screen.
        AppRun.next(typed, TC25UnloadingActivity.class);
    }

    @Test
    public void arrivalDuplicateAndExcessRules() {
        CompanyServer server = AppRun.start("C4050");
        MainMenu menu = AppRun.login();
        UnloadingBookingListActivity list = openList(menu, 0, UnloadingBookingListActivity.class);
        ListView rows = list.findViewById(R.id.list_item);
        AppRun.waitFor("booking tallies", () -> rows.getAdapter() != null);
        // Refresh fetches the list again, so the server sees a second GET.
        AppRun.click(list, R.id.refreshBtn);
        AppRun.waitFor("list fetched again", () -> server.received("GET getULTBookingList").size() == 2);

        // Vehicle of BULT101-0302 not reported as arrived: no scanning.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        AppRun.waitForDialog("Please update vehicle arrival status.");
        // Nothing is started for the refused tally.
        assertNull(shadowOf(list).peekNextStartedActivity());
        AppRun.latestDialog().dismiss();

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Under this model the tally opens ChainwayUnLoadingC4050Activity directly.
        ChainwayUnLoadingC4050Activity scan = AppRun.next(list, ChainwayUnLoadingC4050Activity.class);
        AppRun.waitFor("packets and reader", () -> AppRun.count(scan).equals("0/5") && Barcode2DWithSoft.trigger("503001010001"));
        AppRun.press(AppRun.waitForDialog("Sure to start scan ?"), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitFor("first packet", () -> AppRun.count(scan).equals("1/5"));

        // The same packet again: its gateway is shown, "DUPLICATE" is spoken, nothing is stored.
        Barcode2DWithSoft.trigger("503001010001");
        assertEquals("Gateway : DEL", AppRun.customToast());
        assertEquals("DUPLICATE", spoken());
        assertEquals("1/5", AppRun.count(scan));

        // A packet not in the tally is stored as excess.
        Barcode2DWithSoft.trigger("503009990001");
        // Excess counts in the scanned total: 1/5 becomes 2/5 while the tally still has five
        // packets.
        assertEquals("2/5", AppRun.count(scan));
        // A code of a length the branch does not list ("12,13") is refused, not stored as excess.
        Barcode2DWithSoft.trigger("123");
        assertEquals("2/5", AppRun.count(scan));
        AppRun.click(scan, R.id.nextloading);
        WaybillReceived received = AppRun.next(scan, WaybillReceived.class);
        AppRun.click(received, R.id.nextSceen);
        ExcessPackageActivity excess = AppRun.next(received, ExcessPackageActivity.class);
        // The excess screen lists only the foreign packet, not the duplicate or the refused code.
        assertEquals(List.of("Excess Package List ( Total : 1 )", "503009990001", "Next"),
                AppRun.texts(excess.getWindow().getDecorView()));
    }

    // ---- helpers ----

    /** Menu tile "Unloading Tally", then "Booking Unloading" (0) or "Route Unloading" (1). */
    private static <T extends Activity> T openList(MainMenu menu, int type, Class<T> listClass) {
        GridView tiles = menu.findViewById(R.id.gridView1);
        // Position 1 of the menu grid is the Unloading Tally tile.
        tiles.performItemClick(tiles.getChildAt(1), 1, 0);
        UnloadingTypeActivity types = AppRun.next(menu, UnloadingTypeActivity.class);
        GridView typeTiles = types.findViewById(R.id.gridView1);
        // type selects the position in the unloading type grid.
        typeTiles.performItemClick(typeTiles.getChildAt(type), type, 0);
        return AppRun.next(types, listClass);
    }

    /** Like AppRun.next, keeping the controller: the screen recreates itself once scanning starts. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        // The wait lasts until the previous screen has queued a start, which some screens do after
        // a server reply.
        AppRun.waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        // get, unlike peek, removes the intent, so a later wait sees only newer starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names fails early if the model opened a different screen.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible, using
        // the intent that was actually sent.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** What the newest speech engine says once it is ready, as on a device. */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reporting SUCCESS to the newest engine's listener lets the screen speak, and the last
        // spoken text is then read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    /** The upload's result dialog ("OK, Thanks"); the photo mail's dialogs can open over it. */
    private static AlertDialog successDialog() {
        // A one-element array lets the lambda store the dialog it finds.
        AlertDialog[] found = new AlertDialog[1];
        AppRun.waitFor("success dialog", () -> {
            // Every shown dialog is checked, and the last one still showing with "OK, Thanks" is
            // kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains("OK, Thanks")) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks a remark in the spinner of the scanned packet's row. */
    private static void remark(Activity scan, String packet, String remark) {
        ListView lv = scan.findViewById(R.id.listViewloadingscan);
        // Lets the next frame lay out the rows of the refreshed list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only laid-out rows are searched, which is why the idle above comes first.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textViewpkt)).getText().toString().equals(packet)) {
                Spinner sp = row.findViewById(R.id.spinnerloading);
                for (int p = 0; p < sp.getCount(); p++) {
                    // The matching entry is selected, and if several match, the last one wins.
                    if (sp.getItemAtPosition(p).toString().equals(remark)) sp.setSelection(p);
                }
                // Idling delivers the spinner's selection callback before the method returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists every text in the list, so a missing row shows what was there.
        throw new AssertionError("no row for " + packet + " in " + AppRun.texts(lv));
    }

    /** Taps the camera icon and returns a photo as the camera app would. */
    private static void takePhoto(Activity a, int cameraView) {
        AppRun.click(a, cameraView);
        // The camera intent is taken from the queue of activities started for a result, and
        // receiveResult matches the reply back to its request.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // An 8 by 8 bitmap under the "data" extra, the key a camera capture uses for its
        // thumbnail.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, photo);
    }
}
