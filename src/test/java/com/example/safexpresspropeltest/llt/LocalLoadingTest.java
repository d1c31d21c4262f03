/*
 * Robolectric tests drive local loading (LLT) tally LLT101-0201 through the menu's Loading Tally
 * tile, the Local Loading type, the scan screen picked by device model, and the upload screen. The
 * first test scans four of five packets, gives the short waybill an offload reason and uploads. It
 * then checks the nlt request, the server's stored data and the local database. The second test
 * switches Build.MODEL between picks of the same tally, so each screen continues the count left by
 * the one before. The third checks refused scans and a blocked upload. Helpers navigate by grid
 * and list positions and always wait for asynchronous loads before acting.
 */
package com.example.safexpresspropeltest.llt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.local_loading.GT500LocalLoadingActivity;
import com.example.safexpresspropeltest.local_loading.LLTScanningActivity;
import com.example.safexpresspropeltest.local_loading.LocalLoadingList;
import com.example.safexpresspropeltest.local_loading.LocaldataTally_ScanC4050;
import com.example.safexpresspropeltest.local_loading.TC25LocalLoadingActivity;
import com.example.safexpresspropeltest.local_loading.UploadLocalDatatally;
import com.example.safexpresspropeltest.local_loading.UrovoLLTScanActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.normal_loading.LoadingTypeActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.barcode.BarCodeManager;
import android.device.ScanManager;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import companyserver.CompanyServer;

/**
 * Local loading (LLT): the local tally list, the scan screen of each model, the offload reasons
 * and the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLoadingTest {

    /**
     * Packet numbers of this tally start with 502001; packets starting 502002 belong to
     * LLT101-0202.
     */
    private static final String TALLY = "LLT101-0201";

    /**
     * On C4050, packets are scanned through the Barcode2DWithSoft reader, and the one unscanned
     * packet of waybill 50200102 needs an offload reason before upload.
     */
    @Test
    public void localTallyIsScannedAndUploadedFromTheLoadingTile() {
        CompanyServer server = AppRun.start("C4050");
        LocalLoadingList list = openLocalLoading(AppRun.login());
        List<String> shown = AppRun.texts(list.findViewById(R.id.ListfirstLoading));
        // The list must show both local tallies and the vehicle row text before a tally is picked.
        assertTrue(shown.toString(), shown.contains(TALLY) && shown.contains("LLT101-0202") && shown.contains("RJ14GB2210"));

        LocaldataTally_ScanC4050 scan = pick(list, TALLY, LocaldataTally_ScanC4050.class);
        TextView count = scan.findViewById(R.id.textViewnum);
        AppRun.waitFor("packets", () -> count.getText().toString().equals("0/5"));
        // Opening the scan screen fetches its packets from the server by tally number.
        assertEquals(TALLY, server.received("POST getlocalLoadingPackets").get(0).field("tallyno"));
        // The reader becomes ready asynchronously, so the first trigger is retried until it
        // reports taking the scan. The next three are fired directly.
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("502001010001"));
        Barcode2DWithSoft.trigger("502001010002");
        Barcode2DWithSoft.trigger("502001010003");
        Barcode2DWithSoft.trigger("502001020001");
        // Four of five packets are scanned, leaving 502001020002 as the only one missing.
        assertEquals("4/5", count.getText().toString());
        AppRun.waitFor("scanned list", () -> AppRun.texts(scan.findViewById(R.id.listViewloadingscan)).contains("502001020001"));

        // Help: the packet not yet scanned.
        AppRun.click(scan, R.id.trackBtn);
        // The help dialog's non-scanned button lists the missing packets: a total of 1 here,
        // followed by the packet and a Back button.
        AppRun.latestDialog().findViewById(R.id.btnNonScan).performClick();
        AppRun.waitFor("non-scanned packets", () -> AppRun.texts(AppRun.latestDialog().getWindow().getDecorView())
                .equals(List.of("Tally : " + TALLY + " Total :1", "502001020002", "Back")));
        AppRun.latestDialog().dismiss();

        AppRun.click(scan, R.id.nextloading);
        UploadLocalDatatally upload = AppRun.next(scan, UploadLocalDatatally.class);
        ListView counts = upload.findViewById(R.id.listpktcount);
        // Each row shows the waybill and its scanned/total, then one more value. Only the short
        // waybill, 50200102 at 1/2, gets a Select spinner for its offload reason.
        assertEquals("[50200101, 3/3, 1, 50200102, 1/2, 2, Select]", AppRun.texts(counts).toString());
        // Row 1 is waybill 50200102, the only row with a spinner.
        chooseReason(counts, 1, "Not Found");
        AppRun.click(upload, R.id.upload);
        AlertDialog confirm = AppRun.waitForDialog(AppMessages.UPLOAD);
        AppRun.press(confirm, AlertDialog.BUTTON_POSITIVE);
        // The success dialog is titled with the tally number once the upload returns.
        AlertDialog done = waitForTitle("Tally #: " + TALLY);

        JsonObject sent = server.received("POST nlt").get(0).obj();
        assertEquals("local", sent.get("type").getAsString());
        assertEquals(TALLY, sent.get("tally").getAsString());
        JsonObject header = sent.getAsJsonArray("header").get(0).getAsJsonObject();
        assertEquals("1201", header.get("provltid").getAsString());
        assertEquals("2", header.get("tallytype").getAsString());
        // One detail row per scanned packet: four scans, four rows.
        assertEquals(4, sent.getAsJsonArray("detail").size());
        JsonArray offload = sent.getAsJsonArray("offload");
        assertEquals(1, offload.size());
        // The offload entry names the waybill by the server's id 702012, and the chosen reason
        // "Not Found" is sent as code 699.
        assertEquals("702012", offload.get(0).getAsJsonObject().get("waybillid").getAsString());
        assertEquals("699", offload.get(0).getAsJsonObject().get("offlrsn").getAsString());
        // The deviceinfo post can arrive after the success dialog, so it is awaited separately.
        AppRun.waitFor("device info", () -> server.received("POST deviceinfo").size() == 1);
        assertEquals("LLT", server.received("POST deviceinfo").get(0).field("doctype"));
        // After the upload the server no longer returns the tally as an LLT tally.
        assertNull(server.findTally("LLT", TALLY));
        JsonArray uploaded = server.data().getAsJsonArray("uploaded");
        // The server appends each upload to its "uploaded" data; the last entry's body must equal
        // the request just sent.
        assertEquals(sent, uploaded.get(uploaded.size() - 1).getAsJsonObject().get("body"));
        // The upload also clears the tally's scanned rows from the local database.
        assertEquals(0, scannedRows());

        AppRun.press(done, AlertDialog.BUTTON_POSITIVE);
        MainMenu menu = AppRun.next(upload, MainMenu.class);
        shown = AppRun.texts(openLocalLoading(menu).findViewById(R.id.ListfirstLoading));
        // The uploaded tally drops off the local list while the other one stays.
        assertFalse(shown.toString(), shown.contains(TALLY));
        assertTrue(shown.toString(), shown.contains("LLT101-0202"));
    }

    /**
     * The same tally is picked from one LoadingTypeActivity under four models in turn. Each screen
     * keeps the count the previous one reached, so the expected count rises 1/5, 2/5, 3/5, 4/5.
     */
    @Test
    public void eachModelOpensItsScanScreenWhichTakesAScan() {
        AppRun.start("GT-500");
        // The GT-500 screen needs a "barcode" system service, so a BarCodeManager is registered
        // before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("barcode", new BarCodeManager());
        LoadingTypeActivity types = openTypes(AppRun.login());

        GT500LocalLoadingActivity gt500 = pick(openList(types), TALLY, GT500LocalLoadingActivity.class);
        waitForCount(gt500, "0/5");
        // BarCodeManager.trigger returns true once the GT-500 screen has taken the scan.
        assertTrue(BarCodeManager.trigger(gt500, "502001010001"));
        assertEquals("1/5", AppRun.count(gt500));

        // Changing Build.MODEL is enough for the next pick to route to the C72 screen; no restart
        // is needed.
        ShadowBuild.setModel("C72");
        LLTScanningActivity c72 = pick(openList(types), TALLY, LLTScanningActivity.class);
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("502001010002"));
        waitForCount(c72, "2/5");

        ShadowBuild.setModel("SQ51C");
        UrovoLLTScanActivity urovo = pick(openList(types), TALLY, UrovoLLTScanActivity.class);
        assertTrue(ScanManager.trigger(urovo, "502001010003"));
        waitForCount(urovo, "3/5");

        ShadowBuild.setModel("TC25");
        TC25LocalLoadingActivity tc25 = pick(openList(types), TALLY, TC25LocalLoadingActivity.class);
        // The TC25 scanner types the packet key by key; no shorter prefix is taken as a packet.
        EditText typed = tc25.findViewById(R.id.ltEditText);
        // Characters are appended one by one, as the scanner would type them. The count is checked
        // only after the full twelve digits.
        for (char key : "502001020001".toCharArray()) {
            typed.append(String.valueOf(key));
        }
        waitForCount(tc25, "4/5");

        // A model with no known scanner routes to NormalAndroidDevices.
        ShadowBuild.setModel("Pixel 7");
        pick(openList(types), TALLY, NormalAndroidDevices.class);
    }

    /**
     * On C4050, bad and repeated scans leave the count at 1/5, and the upload is blocked until
     * short waybills have reasons.
     */
    @Test
    public void wrongAndDuplicatePacketsAreRefusedAndShortWaybillsNeedAReason() {
        CompanyServer server = AppRun.start("C4050");
        LocaldataTally_ScanC4050 scan = pick(openLocalLoading(AppRun.login()), TALLY, LocaldataTally_ScanC4050.class);
        waitForCount(scan, "0/5");
        AppRun.waitFor("reader", () -> Barcode2DWithSoft.trigger("502001010001"));
        assertEquals("1/5", AppRun.count(scan));

        // A packet of another tally.
        Barcode2DWithSoft.trigger("502002010001");
        // 502002010001 belongs to LLT101-0202, so it is refused as a mismatch.
        assertEquals("Miss match Package Id.", toastShown());
        assertEquals("1/5", AppRun.count(scan));

        // Scanning the first packet a second time is refused as a duplicate.
        Barcode2DWithSoft.trigger("502001010001");
        assertEquals(AppMessages.DUPLICATE, toastShown());
        assertEquals("1/5", AppRun.count(scan));

        AppRun.click(scan, R.id.nextloading);
        UploadLocalDatatally upload = AppRun.next(scan, UploadLocalDatatally.class);
        AppRun.click(upload, R.id.upload);
        // Both waybills are short: 50200101 has 1 of 3 packets scanned and 50200102 has 0 of 2.
        // Neither has a reason, so the dialog names both.
        String message = AppRun.dialogMessage();
        assertTrue(message, message.startsWith("Need to set offload reason for bellow waybill"));
        assertTrue(message, message.contains("50200101") && message.contains("50200102"));
        // A refused upload never reaches the server.
        assertTrue(server.received("POST nlt").isEmpty());
    }

    // ---- helpers of these tests ----

    /** Menu tile "Loading Tally", then "Local Loading". */
    private static LocalLoadingList openLocalLoading(MainMenu menu) {
        return openList(openTypes(menu));
    }

    /**
     * Loading Tally is the first menu tile; the clicked child view is passed along with position
     * 0.
     */
    private static LoadingTypeActivity openTypes(MainMenu menu) {
        GridView grid = menu.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return AppRun.next(menu, LoadingTypeActivity.class);
    }

    /**
     * Local Loading is the second tile. The helper waits until the local tallies have loaded into
     * the list.
     */
    private static LocalLoadingList openList(LoadingTypeActivity types) {
        GridView grid = types.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        LocalLoadingList list = AppRun.next(types, LocalLoadingList.class);
        ListView lv = list.findViewById(R.id.ListfirstLoading);
        AppRun.waitFor("local tallies", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the row of the tally and returns the screen it opens. */
    private static <T extends Activity> T pick(LocalLoadingList list, String tally, Class<T> screen) {
        // Only the rows currently laid out as children are searched. A tally outside them fails
        // with an AssertionError that lists all row texts.
        ListView lv = list.findViewById(R.id.ListfirstLoading);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (AppRun.texts(lv.getChildAt(i)).contains(tally)) {
                lv.performItemClick(lv.getChildAt(i), i, i);
                return AppRun.next(list, screen);
            }
        }
        throw new AssertionError(tally + " not in " + AppRun.texts(lv));
    }

    /**
     * Counts update asynchronously, so this polls until the screen's count equals the expected
     * scanned/total text.
     */
    private static void waitForCount(Activity scan, String expected) {
        AppRun.waitFor("count " + expected, () -> AppRun.count(scan).equals(expected));
    }

    /** Picks an offload reason in the spinner of a waybill row of the upload screen. */
    private static void chooseReason(ListView counts, int row, String reason) {
        // Every item equal to the reason is selected, so with duplicates the last one wins. If
        // none matches, nothing changes and no error is raised.
        Spinner spinner = counts.getChildAt(row).findViewById(R.id.spinLLT);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(reason)) {
                spinner.setSelection(i);
            }
        }
        // Idling the main looper lets the spinner's posted selection callback run before the
        // upload is pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog waitForTitle(String title) {
        // Only a dialog that is still showing and carries exactly this title ends the wait.
        AppRun.waitFor("dialog " + title, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text of the latest toast, also when the screen shows it in its own view. */
    private static String toastShown() {
        // A toast with a custom view has its text read from that view's TextViews, joined by
        // spaces; otherwise the plain toast text is used.
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            return String.join(" ", AppRun.texts(t.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The local database is opened on the test application to count TALLY's scanned LLT rows for
     * AppRun.USER. The count is read from column 0 of the first row, and the cursor is closed
     * before the DAO.
     */
    private static int scannedRows() {
        MyDao dao = new MyDao(RuntimeEnvironment.getApplication());
        dao.open();
        Cursor c = dao.countTotalScannedPackage_LLT(TALLY, AppRun.USER);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        dao.close();
        return n;
    }
}
