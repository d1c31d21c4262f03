/*
 * Runs the stock transfer screens against the local server. Each test starts the server for a
 * model, logs in and reaches StockMainActivity through stockMenu. It then opens a model's scan
 * screen with open, which also picks the from-branch through pickJaipur. Scans are fired through
 * the reader shadows and confirmed by counted, which waits for the "Scan Total: n" label. upload
 * walks Next, Confirm and Yes to the result dialog and returns the menu it opens. The decoder
 * singleton is the one piece of state kept across tests, which is why the @Before method resets
 * it.
 */
package com.example.safexpresspropeltest.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.barcode.BarCodeManager;
import android.content.SharedPreferences;
import android.device.ScanManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.example.safexpresspropeltest.stock_transfer_scanner.GetRequestNoReport;
import com.example.safexpresspropeltest.stock_transfer_scanner.Gt500OrigionActivity;
import com.example.safexpresspropeltest.stock_transfer_scanner.RecievedBy_Acitivity;
import com.example.safexpresspropeltest.stock_transfer_scanner.StockMainActivity;
import com.example.safexpresspropeltest.stock_transfer_scanner.StockTransfer72EActivity;
import com.example.safexpresspropeltest.stock_transfer_scanner.StockTransferOriginC4050Activity;
import com.example.safexpresspropeltest.stock_transfer_scanner.TC25StockTransferActivity;
import com.example.safexpresspropeltest.stock_transfer_scanner.UrovoSTScanActivity;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import companyserver.CompanyServer;

/**
 * Stock transfer to the user's branch (menu "Stock Transfer", "to location") and the request
 * report ("gstr"). EMP101's branch DELHI HUB (101) takes stock from JAIPUR HUB (310), which holds
 * waybills 59000001 (3 packets) and 59000002; PUNE HUB holds 59000003.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTransferTest {

    /** The decoder is one per device and outlives a test: start each with it closed, as after a boot. */
    @Before
    public void closedReader() {
        // The callback is dropped before close, so a trigger in this test cannot reach a screen
        // left over from an earlier one.
        Barcode2DWithSoft.getInstance().setScanCallback(null);
        Barcode2DWithSoft.getInstance().close();
    }

    @Test
    public void transferFromTheTileToTheResultList() {
        CompanyServer server = AppRun.start("C4050");
        StockMainActivity main = stockMenu(AppRun.login());
        AppRun.click(main, R.id.st_toLocation);
        StockTransferOriginC4050Activity scan = AppRun.next(main, StockTransferOriginC4050Activity.class);
        // pickJaipur returns the spinner, so its other entries can be checked below.
        Spinner spin = pickJaipur(scan);
        List<String> shown = AppRun.texts(scan.getWindow().getDecorView());
        // The whole text list is the assertion message, so a failure shows what the screen did
        // display.
        assertTrue(shown.toString(), shown.contains("Name: Ravi Kumar") && shown.contains("To Branch: DELHI HUB"));
        // Position 2 of the spinner: position 0 is the placeholder and position 1 is JAIPUR HUB,
        // the entry pickJaipur selects.
        assertEquals("PUNE HUB", AppRun.texts(spin.getAdapter().getView(2, null, spin)).get(0));

        // trigger returns false until the screen has opened the reader, so waitFor keeps retrying.
        // The packet id starts with waybill 59000001.
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("590000010001"));
        counted(scan, 1);
        // The toast is a custom view, so its texts are read from the view rather than from the
        // toast's message.
        assertEquals("[Next Hub : DEL]", AppRun.texts(ShadowToast.getLatestToast().getView()).toString());
        // The speech engine reports it is ready, as a device's would; the hub is then spoken.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("DEL", speech.getLastSpokenText());
        // A second packet of the same waybill. The pkgs check below expects no second stock
        // request for it.
        Barcode2DWithSoft.trigger("590000010002");
        counted(scan, 2);
        ListView list = scan.findViewById(R.id.list);
        // One row per waybill: after two scans of 59000001 it shows 2 next to the 3 packets the
        // class notes give that waybill.
        assertEquals("[1, 59000001, 2, 3]", AppRun.texts(list.getAdapter().getView(0, null, list)).toString());
        // The first packet of the waybill fetched its stock; the second was checked locally.
        List<CompanyServer.Request> pkgs = server.received("GET pkgs");
        assertEquals(1, pkgs.size());
        // tobrid comes from the user's branch 101 and frombrid from JAIPUR HUB, 310, which was
        // picked in the spinner.
        assertEquals("{tobrid=101, frombrid=310, waybill=59000001}", pkgs.get(0).query.toString());

        AppRun.click(scan, R.id.btnext);
        RecievedBy_Acitivity recv = AppRun.next(scan, RecievedBy_Acitivity.class);
        shown = AppRun.texts(recv.getWindow().getDecorView());
        // The received-by screen repeats both branches and the user before anything is sent.
        assertTrue(shown.toString(), shown.containsAll(List.of("Received Branch", "DELHI HUB", "Transfer From", "JAIPUR HUB", "EMP101")));
        AppRun.click(recv, R.id.bt_confirm);
        // press answers Yes once waitForDialog has found the prompt by its message.
        AppRun.press(AppRun.waitForDialog("Sure to upload data ?"), AlertDialog.BUTTON_POSITIVE);
        Dialog result = resultList();
        assertEquals("Stock Transfer from JAIPUR HUB to DELHI HUB, Recv. by EMP101 Stock transfer No. 880001",
                ((TextView) result.findViewById(R.id.txtheader)).getText().toString());
        // One row per scanned packet, giving waybill, packet and the server's status.
        assertEquals("[[59000001, 590000010001, Success], [59000001, 590000010002, Success]]", rows(result).toString());
        String sent = server.received("POST insertdata").get(0).body;
        // This is a substring match, so it also fixes the field order in the sent JSON: packet,
        // to-branch, from-branch, received-by, created-by.
        assertTrue(sent, sent.contains("\"pktid\":\"590000010002\",\"tobr\":\"101\",\"frombr\":\"310\",\"recvdby\":\"EMP101\",\"crby\":\"EMP101\""));

        // OK on the result dialog returns to the main menu.
        result.findViewById(R.id.remak_done).performClick();
        AppRun.next(recv, MainMenu.class);
        // No scanned rows remain in the local table once the upload is done.
        assertEquals(0, scannedRows(recv));
    }

    @Test
    public void eachOtherModelsScreenTakesAScan() {
        AppRun.start("GT-500");
        // The screen for this model gets its reader as the "barcode" system service, so a
        // BarCodeManager is registered before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        StockMainActivity main = stockMenu(AppRun.login());

        Gt500OrigionActivity gt500 = open(main, Gt500OrigionActivity.class);
        // The lambda returns whether the scan was delivered, so scanned keeps retrying until the
        // screen's reader is ready.
        scanned(gt500, () -> BarCodeManager.trigger(gt500, "590000010001"));
        assertEquals("[Next Hub : DEL]", AppRun.texts(ShadowToast.getLatestToast().getView()).toString());
        // deleteScans clears the scans and finishes the screen, so the next model's screen starts
        // from zero.
        deleteScans(gt500);

        // After the model changes, the same to-location button opens a different screen class.
        ShadowBuild.setModel("C72");
        StockTransfer72EActivity c72 = open(main, StockTransfer72EActivity.class);
        scanned(c72, () -> Barcode2DWithSoft.trigger("590000010001"));
        deleteScans(c72);

        ShadowBuild.setModel("TC25");
        TC25StockTransferActivity tc25 = open(main, TC25StockTransferActivity.class);
        EditText field = tc25.findViewById(R.id.editscan);
        scanned(tc25, () -> {
            // The TC25 scan key (103) after the reader typed the barcode into the field.
            field.setText("590000010001");
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 103));
            // Returns true so that waitFor stops after one attempt. The field already holds the
            // code when the key arrives.
            return true;
        });
        deleteScans(tc25);

        ShadowBuild.setModel("SQ51C");
        UrovoSTScanActivity urovo = open(main, UrovoSTScanActivity.class);
        scanned(urovo, () -> ScanManager.trigger(urovo, "590000010001"));
        // Short typed codes are refused or sent whole, and the screen stays.
        EditText typed = urovo.findViewById(R.id.editscan);
        typed.setText("12345");
        typed.performClick();
        // The five-digit code is sent whole. The wait ends on any toast that names it, whatever
        // the server answers.
        AppRun.waitFor("short code reply", () -> AppRun.toast() != null && AppRun.toast().contains("12345"));
        typed.setText("123");
        typed.performClick();
        // The three-digit code is refused before performClick returns, so no wait is needed.
        assertEquals("wrong barcode scanned, please scann again...", AppRun.toast());
        // Neither typed code changed the total left by the scan above.
        counted(urovo, 1);

        ShadowBuild.setModel("Pixel 7");
        // Under a model that has no screen of its own, to-location opens NormalAndroidDevices.
        AppRun.click(main, R.id.st_toLocation);
        AppRun.next(main, NormalAndroidDevices.class);
    }

    @Test
    public void noStockWaybillAndAlreadyTransferredPacket() {
        CompanyServer server = AppRun.start("C4050");
        StockTransferOriginC4050Activity first = open(stockMenu(AppRun.login()), StockTransferOriginC4050Activity.class);
        // The class notes put waybill 59000003 at PUNE HUB, not at the picked JAIPUR HUB, so there
        // is no stock for it.
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("590000030001"));
        AppRun.waitFor("no stock", () -> "No stock available for waybill : 59000003".equals(AppRun.toast()));
        // The refused packet is not counted.
        assertEquals("Scan Total: 0", ((TextView) first.findViewById(R.id.listcount)).getText().toString());
        Barcode2DWithSoft.trigger("590000010001");
        counted(first, 1);
        // upload returns the menu that the next open starts from. This first upload gets transfer
        // number 880001.
        MainMenu menu = upload(first, "[[59000001, 590000010001, Success]]", "Stock transfer No. 880001");

        // The same packet again: the stock now lists the waybill's other packets, the scan is kept
        // as excess and the server leaves it out of its reply.
        StockTransferOriginC4050Activity again = open(stockMenu(menu), StockTransferOriginC4050Activity.class);
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("590000010001"));
        counted(again, 1);
        // The header ends right after "No. ", so no transfer number comes back when the only
        // packet fails.
        upload(again, "[[59000001, 590000010001, Fail]]", "Stock transfer No. ");
        // Both uploads reached the server, but only the first became a stored transfer.
        assertEquals(2, server.received("POST insertdata").size());
        assertEquals(1, server.data().getAsJsonObject("stockTransfer").getAsJsonArray("transfers").size());
    }

    @Test
    public void reportOfAMadeTransferAndOfAnUnknownNumber() {
        CompanyServer server = AppRun.start("C4050");
        StockTransferOriginC4050Activity scan = open(stockMenu(AppRun.login()), StockTransferOriginC4050Activity.class);
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("590000010001"));
        counted(scan, 1);
        MainMenu menu = upload(scan, "[[59000001, 590000010001, Success]]", "Stock transfer No. 880001");

        // EMP101 holds a second stock branch; the report opens once, for the first.
        server.data().getAsJsonObject("stockTransfer").getAsJsonArray("branches").add(CompanyServer.obj(
                "user", "EMP101", "masterid", "310", "name", "Ravi Kumar", "branchname", "JAIPUR HUB"));
        StockMainActivity main = stockMenu(menu);
        // gstr_bt fetches the user's branch and then opens the request report.
        AppRun.click(main, R.id.gstr_bt);
        GetRequestNoReport report = AppRun.next(main, GetRequestNoReport.class);
        // No second start is queued behind the one that AppRun.next followed.
        assertNull(shadowOf(main).getNextStartedActivity());
        AppRun.type(report, R.id.edtRqtNo, "880001");
        AppRun.click(report, R.id.submit);
        // isShown is true only while the view and all its ancestors are visible and attached.
        AppRun.waitFor("report", () -> report.findViewById(R.id.lldetail).isShown());
        List<String> shown = AppRun.texts(report.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Req No: 1", "Waybill: 1", "Success: 1", "Fail: 0",
                "From Br : DELHI HUB", "To Br : DELHI HUB")));
        ListView list = report.findViewById(R.id.listgetstReport);
        // One row for the single packet in transfer 880001.
        assertEquals(1, list.getAdapter().getCount());
        List<String> row = AppRun.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.containsAll(List.of("1", "59000001", "590000010001", "Success", "880001")));

        AppRun.type(report, R.id.edtRqtNo, "880009");
        AppRun.click(report, R.id.submit);
        AppRun.waitForDialog("Data not Found");
        // After an unknown number the detail area is hidden again.
        assertTrue(!report.findViewById(R.id.lldetail).isShown());

        // A success that names no branch opens nothing.
        server.on("GET", "branchid", req -> CompanyServer.obj("reseult", "success", "message", "", "error", ""));
        StockMainActivity again = stockMenu(menu);
        AppRun.click(again, R.id.gstr_bt);
        AppRun.waitFor("the empty reply", () -> "Api or Network issue, please try again...".equals(AppRun.toast()));
        // The error toast replaces the report screen: nothing is started.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---- steps ----

    private static StockMainActivity stockMenu(MainMenu menu) {
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 5, 0);
        // Position 5 of the menu grid opens the stock menu. The view is null and the id is 0.
        return AppRun.next(menu, StockMainActivity.class);
    }

    /** Opens the model's screen from "to location" and picks JAIPUR HUB as the from-branch. */
    private static <T extends Activity> T open(StockMainActivity main, Class<T> screen) {
        AppRun.click(main, R.id.st_toLocation);
        T scan = AppRun.next(main, screen);
        pickJaipur(scan);
        return scan;
    }

    /** Waits for the branch lists, then picks JAIPUR HUB (after the placeholder). */
    private static Spinner pickJaipur(Activity scan) {
        Spinner spin = scan.findViewById(R.id.spinnertobranck);
        // A count of 3 means the placeholder and both branches are loaded.
        AppRun.waitFor("branches", () -> spin.getAdapter() != null && spin.getAdapter().getCount() == 3);
        // The screen stores its choice under "frombrid"; cleared first so the wait sees this one.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(scan);
        // commit writes the removal at once, before the selection can store a new value.
        prefs.edit().remove("frombrid").commit();
        spin.setSelection(1);
        // 310 is JAIPUR HUB's branch id, as the pkgs query in the first test shows.
        AppRun.waitFor("from-branch", () -> "310".equals(prefs.getString("frombrid", "")));
        return spin;
    }

    /** Plays the scan once the reader is ready and waits for the packet to be counted. */
    private static void scanned(Activity scan, BooleanSupplier trigger) {
        // The activity's class name labels the wait, so a timeout names the model's screen.
        AppRun.waitFor(scan.getClass().getSimpleName() + " reader", trigger);
        counted(scan, 1);
    }

    private static void counted(Activity scan, int n) {
        TextView total = scan.findViewById(R.id.listcount);
        // The match is exact, so "Scan Total: 10" does not satisfy n = 1.
        AppRun.waitFor(scan.getClass().getSimpleName() + " total " + n, () -> total.getText().toString().equals("Scan Total: " + n));
    }

    private static void deleteScans(Activity scan) {
        AppRun.click(scan, R.id.btnDelete);
        // Yes in the remove prompt deletes every scan on the screen.
        AppRun.press(AppRun.waitForDialog("Sure to remove data ?"), AlertDialog.BUTTON_POSITIVE);
        // With no scans left the from-branch may be chosen again.
        assertTrue(scan.findViewById(R.id.spinnertobranck).isEnabled());
        // The screen is finished, so the next click on to-location starts its screen from the
        // stock menu.
        scan.finish();
    }

    /** Next, Confirm, Yes: checks the result rows and header, presses OK and returns the menu it opens. */
    private static MainMenu upload(Activity scan, String rows, String headerEnd) {
        AppRun.click(scan, R.id.btnext);
        RecievedBy_Acitivity recv = AppRun.next(scan, RecievedBy_Acitivity.class);
        AppRun.click(recv, R.id.bt_confirm);
        AppRun.press(AppRun.waitForDialog("Sure to upload data ?"), AlertDialog.BUTTON_POSITIVE);
        Dialog result = resultList();
        assertEquals(rows, rows(result).toString());
        String header = ((TextView) result.findViewById(R.id.txtheader)).getText().toString();
        // endsWith is used because the header opens with branch names and the user before the
        // transfer number.
        assertTrue(header, header.endsWith(headerEnd));
        result.findViewById(R.id.remak_done).performClick();
        return AppRun.next(recv, MainMenu.class);
    }

    private static Dialog resultList() {
        // The confirm prompt is a dialog too. Requiring txtheader tells the result list apart from
        // it, and isShowing skips dialogs that have closed.
        AppRun.waitFor("result list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtheader) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static List<List<String>> rows(Dialog result) {
        ListView lv = result.findViewById(R.id.listRemark);
        List<List<String>> out = new ArrayList<>();
        // Each row's view is built from the adapter, so rows off screen are read as well.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(AppRun.texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    private static int scannedRows(Activity any) {
        // Opens the app's stock transfer database from the test itself: openDb comes before the
        // count and closeDb after it.
        StockTransferOprs oprs = new StockTransferOprs(any);
        oprs.openDb();
        int n = oprs.getTotalStockTransferScannedCount("tobr");
        oprs.closeDb();
        return n;
    }
}
