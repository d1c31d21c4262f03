/*
 * Robolectric tests of the second half of normal loading: from a scan screen with four of the
 * tally's five packets scanned, through the additional-manifest, damage and upload screens, to the
 * server's answer. scannedTally builds the scan state, and uploadScreen passes the manifest and
 * damage screens unchanged. Pressing upload opens the confirm dialog and also starts the driver
 * details screen; driverAndChecklistAgain and answerChecklist walk through that screen and the
 * checklist while the dialog waits. reason and choose set offload reasons in the waybill rows.
 * Assertions read the requests the test server recorded and its "uploaded" and "deviceinfo"
 * arrays.
 */
package com.example.safexpresspropeltest.nlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.driver_dtls.DriverDetailsActivity;
import com.example.safexpresspropeltest.driver_dtls.VehicleQuestionsActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.normal_loading.AddManifiest;
import com.example.safexpresspropeltest.normal_loading.Dmg;
import com.example.safexpresspropeltest.normal_loading.ManageLoadingTally;
import com.example.safexpresspropeltest.normal_loading.ManageUploadingTally;
import com.example.safexpresspropeltest.orm_room_config.DataBaseClient;
import com.example.safexpresspropeltest.orm_room_dao.VolumeDao;
import com.example.safexpresspropeltest.orm_room_entity.VolumeEntity;
import com.example.safexpresspropeltest.proscan_loading_device.ChainwayLoadingC4050Activity;
import com.example.safexpresspropeltest.volume.VolumeCustomCameraActivity;
import com.google.gson.JsonObject;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import companyserver.CompanyServer;

/**
 * Normal loading, second half: from Next on the scan screen through the additional manifest,
 * the damage screen and the upload screen (offload reasons, driver details and checklist again,
 * upload with the volume photo of the Capture button, success or failure).
 */
@RunWith(RobolectricTestRunner.class)
public class NltUploadTest {

    /**
     * First open tally of the test data; its volume row, damage images and server records are all
     * looked up by this number.
     */
    private static final String TALLY = "NLT101-0101";
    // Tally NLT101-0101 of the data file: waybill 50100101 has three packets, 50100102 two.
    private static final String[] ALL_BUT_ONE = {"501001010001", "501001010002", "501001010003", "501001020001"};

    @Test
    public void scannedTallyIsUploadedWithManifestDamageAndReasonThenTheMenuComesBack() throws IOException {
        CompanyServer server = AppRun.start("C4050");
        ChainwayLoadingC4050Activity scan = scannedTally(ALL_BUT_ONE);

        AppRun.click(scan, R.id.nextloading);
        AddManifiest manifest = AppRun.next(scan, AddManifiest.class);
        ListView waybills = manifest.findViewById(R.id.listViewmanifest);
        // Three texts per row: waybill, scanned/total packets, label. The first waybill is
        // complete and the second short.
        assertEquals(List.of("50100101", "3/3", "Additional manifest", "50100102", "1/2", "Additional manifest"),
                AppRun.texts(waybills));
        // No to the first waybill's additional manifest leaves its box as it was.
        ((CheckBox) waybills.getChildAt(0).findViewById(R.id.checkboxwaybill)).setChecked(true);
        // Ticking a box asks about that waybill; No unticks it again.
        AppRun.press(AppRun.waitForDialog("50100101"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(((CheckBox) waybills.getChildAt(0).findViewById(R.id.checkboxwaybill)).isChecked());
        ((CheckBox) waybills.getChildAt(1).findViewById(R.id.checkboxwaybill)).setChecked(true);
        AlertDialog confirm = AppRun.waitForDialog("50100102");
        assertTrue(AppRun.dialogMessage().startsWith("Are you sure to create additional manifest for waybill"));
        // Yes keeps 50100102 marked, which later shows as addlmfst "Y" on its packet.
        AppRun.press(confirm, AlertDialog.BUTTON_POSITIVE);
        AppRun.click(manifest, R.id.nextSceen);

        Dmg dmg = AppRun.next(manifest, Dmg.class);
        ((RadioButton) dmg.findViewById(R.id.radio_yes)).setChecked(true);
        // Choosing Yes launches the camera for a result.
        Intent camera = shadowOf(dmg).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(dmg).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(1, damagePhotos());
        AppRun.type(dmg, R.id.editDrivername, "Mohan Lal");
        AppRun.type(dmg, R.id.editdmgremark, "Rear door dented");
        AppRun.click(dmg, R.id.nextloadingdmg);

        ManageUploadingTally upload = AppRun.next(dmg, ManageUploadingTally.class);
        ListView rows = upload.findViewById(R.id.list_itemunloading);
        // Rows fill in asynchronously, so the test waits until both exist.
        AppRun.waitFor("the waybill rows", () -> rows.getChildCount() == 2);
        assertEquals(List.of("1", "50100101", "3/3", "2", "50100102", "1/2", "Select"), AppRun.texts(rows));
        // Only the short waybill needs a reason. Position 3 is sent in the offload array as the
        // code from the server's reason list.
        choose(rows, "50100102", 3);   // Part Dispatch

        AppRun.click(upload, R.id.btCapture);
        Intent volume = shadowOf(upload).getNextStartedActivity();
        assertEquals(VolumeCustomCameraActivity.class.getName(), volume.getComponent().getClassName());
        // Base64 text of the captured photo, later compared with what the volume upload sent.
        String photo = captureVolumePhoto(volume);

        AppRun.click(upload, R.id.upload);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        // 4/5 is the scanned packet count over the tally's total.
        assertEquals("Sure To Upload Data?\n\nTally No : " + TALLY + "\n\nTotal Pkts : 4/5", shadowOf(sure).getMessage());
        // The upload click also started the driver details screen; the confirm dialog stays up
        // until that trip ends, and nothing is posted yet.
        driverAndChecklistAgain(upload);
        assertTrue(sure.isShowing());
        assertTrue(server.received("POST nlt").isEmpty());
        AppRun.press(sure, AlertDialog.BUTTON_POSITIVE);

        // The result dialog is told apart from the confirm dialog by its "Tally #: " title.
        AlertDialog success = resultDialog();
        assertEquals("Tally #: " + TALLY, shadowOf(success).getTitle().toString());
        assertEquals(List.of("Data uploaded successfully."), AppRun.texts(shadowOf(success).getView()));
        assertEquals("OK, Thanks", success.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The checklist answers are uploaded after the tally, and this toast marks that they are
        // done.
        AppRun.waitFor("the checklist upload", () -> "vehicle details update".equals(AppRun.toast()));

        JsonObject sent = server.received("POST nlt").get(0).obj();
        assertEquals("normal", sent.get("type").getAsString());
        JsonObject header = sent.getAsJsonArray("header").get(0).getAsJsonObject();
        assertEquals("1101", header.get("provltid").getAsString());
        assertEquals("Y", header.get("dmgcntr").getAsString());
        assertEquals("Rear door dented", header.get("dmgremark").getAsString());
        assertEquals("Mohan Lal", header.get("drivername").getAsString());
        // One detail entry per scanned packet: 4.
        assertEquals(4, sent.getAsJsonArray("detail").size());
        assertEquals("{\"waybillno\":\"50100102\",\"packetid\":\"501001020001\",\"addlmfst\":\"Y\"}",
                pick(sent.getAsJsonArray("detail").get(0).getAsJsonObject(), "waybillno", "packetid", "addlmfst"));
        assertEquals("[{\"tallytype\":\"1\",\"provltid\":\"1101\",\"waybillid\":\"701012\",\"offlrsn\":\"701\",\"crby\":\"EMP101\"}]",
                sent.getAsJsonArray("offload").toString());
        JsonObject device = server.received("POST deviceinfo").get(0).obj();
        assertEquals(TALLY + " NLT 4 C4050", device.get("tallyno").getAsString() + " " + device.get("doctype").getAsString()
                + " " + device.get("ttlpkgs").getAsString() + " " + device.get("name").getAsString());
        JsonObject answers = server.received("POST uploadquestions").get(0).obj();
        assertEquals("DL01GC4521", answers.getAsJsonObject("driverdata").get("vehicle").getAsString());
        // One answer per question asked before the remark popup appeared.
        assertEquals(3, answers.getAsJsonArray("list").size());
        // The stand-in keeps the upload and the device record; the tally has left the open list.
        assertNull(server.findTally("NLT", TALLY));
        JsonObject kept = server.data().getAsJsonArray("uploaded").get(0).getAsJsonObject();
        assertEquals(TALLY, kept.getAsJsonObject("tally").get("tallyno").getAsString());
        assertEquals(sent, kept.getAsJsonObject("body"));
        assertEquals(1, server.data().getAsJsonArray("deviceinfo").size());
        // The volume row goes with the upload: kept on the tally by the stand-in, gone from the device.
        VolumeDao volumes = DataBaseClient.getDataBaseClient(upload).getProscanDB().getVolumeDao();
        // After the volume upload, the device's volume row is deleted, so the test waits for it to
        // disappear.
        AppRun.waitFor("the volume upload", () -> volumes.getVolumeOneEntity(TALLY) == null);
        JsonObject vol = kept.getAsJsonObject("tally").getAsJsonObject("volume");
        assertEquals("DL01GC4521 12 EMP101 101", vol.get("vehicleNo").getAsString() + " " + vol.get("userInput").getAsString()
                + " " + vol.get("createdBy").getAsString() + " " + vol.get("branch_id").getAsString());
        assertEquals(photo, vol.get("base64String").getAsString());

        AppRun.press(success, AlertDialog.BUTTON_POSITIVE);
        MainMenu menu = AppRun.next(upload, MainMenu.class);
        // Coming back to the menu triggers exactly one version check.
        assertEquals(1, server.received("GET versioncheck").size());
        ManageLoadingTally list = NormalLoadingTest.openTallyList(menu);
        AppRun.click(list, R.id.refreshBtn);
        ListView tallies = list.findViewById(R.id.list_item);
        // The refresh is the list's second request; only after it does the remaining single row
        // show.
        AppRun.waitFor("the refreshed list", () -> server.received("GET loadingTallyList").size() == 2);
        AppRun.waitFor("the refreshed rows", () -> tallies.getChildCount() == 1);
        assertFalse(AppRun.texts(tallies).contains(TALLY));

        // The next tally's damage screen starts undamaged: Next with no choice saves "N".
        Dmg next = Robolectric.buildActivity(Dmg.class, new Intent().putExtra("tallynum", "NLT101-0102")).setup().get();
        AppRun.click(next, R.id.nextloadingdmg);
        MyDao db = new MyDao(next);
        db.open();
        Cursor saved = db.getDMGCenterInfo("NLT101-0102");
        // With no choice made, the damage screen saves "N" for the tally's damage flag.
        assertEquals("N", saved.getString(saved.getColumnIndex("dmg_cntr")));
        db.close();
    }

    @Test
    public void shortWaybillWithoutOffloadReasonStopsTheUpload() {
        CompanyServer server = AppRun.start("C4050");
        ManageUploadingTally upload = uploadScreen(scannedTally(ALL_BUT_ONE));
        ListView rows = upload.findViewById(R.id.list_itemunloading);
        AppRun.waitFor("the waybill rows", () -> rows.getChildCount() == 2);
        // Only the short waybill offers a reason.
        assertEquals(View.INVISIBLE, reason(rows, "50100101").getVisibility());
        assertEquals(View.VISIBLE, reason(rows, "50100102").getVisibility());

        AppRun.click(upload, R.id.upload);
        // The message lists each waybill lacking a reason after a newline.
        assertEquals("Need to Set Off load Reason For Waybills: \n50100102", AppRun.dialogMessage());
        assertNull(shadowOf(upload).getNextStartedActivity());
        // Upload stays available, so the user can set the reason and retry.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.upload).getVisibility());

        // A reason taken back ("Select") is no reason.
        choose(rows, "50100102", 2);
        // Going back to position 0 ("Select") counts as no reason.
        choose(rows, "50100102", 0);
        AppRun.click(upload, R.id.upload);
        assertEquals("Need to Set Off load Reason For Waybills: \n50100102", AppRun.dialogMessage());
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertTrue(server.received("POST nlt").isEmpty());
    }

    @Test
    public void uploadOfATallyCancelledWhileLoadingShowsTheFailure() {
        CompanyServer server = AppRun.start("C4050");
        ManageUploadingTally upload = uploadScreen(scannedTally(ALL_BUT_ONE));
        ListView rows = upload.findViewById(R.id.list_itemunloading);
        AppRun.waitFor("the waybill rows", () -> rows.getChildCount() == 2);
        // Any real reason lets validation pass, so the upload gets as far as the server.
        choose(rows, "50100102", 1);
        // The office cancels the tally after the packets were scanned.
        server.findTally("NLT", TALLY).addProperty("cancelled", true);

        AppRun.click(upload, R.id.upload);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        driverAndChecklistAgain(upload);
        AppRun.press(sure, AlertDialog.BUTTON_POSITIVE);

        AlertDialog failure = resultDialog();
        assertEquals("Tally #: " + TALLY, shadowOf(failure).getTitle().toString());
        // The server's cancel status is shown as the message.
        assertEquals("Status :Tally " + TALLY + " is cancelled", shadowOf(failure).getMessage().toString());
        AppRun.press(failure, AlertDialog.BUTTON_POSITIVE);
        assertFalse(failure.isShowing());
        assertEquals(1, server.received("POST nlt").size());
        assertTrue(server.received("POST deviceinfo").isEmpty());
        assertTrue(server.received("POST uploadquestions").isEmpty());
        assertEquals(0, server.data().getAsJsonArray("uploaded").size());
        // A failed upload posts nothing further, keeps nothing on the server and stays on the
        // upload screen.
        assertNull(shadowOf(upload).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Takes the volume photo on the camera screen and enters the empty space; returns the stored photo. */
    private static String captureVolumePhoto(Intent intent) throws IOException {
        // The handheld's back camera lists more sizes than the host's default camera.
        Camera device = Camera.open();
        // Size lists are written in the "WxH,WxH" form Camera.Parameters reports and set before
        // release, so the camera screen finds these sizes.
        Camera.Parameters sizes = device.getParameters();
        sizes.set("preview-size-values", "176x144,320x240,352x288,480x320,640x480,800x480,1280x720");
        sizes.set("picture-size-values", "320x240,640x480,800x600,1024x768,1280x960,1600x1200,800x480");
        device.release();

        VolumeCustomCameraActivity screen = Robolectric.buildActivity(VolumeCustomCameraActivity.class, intent).setup().get();
        SurfaceView preview = screen.findViewById(R.id.surfaceView);
        SurfaceHolder holder = preview.getHolder();
        // Calls each registered surfaceCreated by hand, so the screen's preview setup runs.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // A file where the photo folder belongs: the photo isn't stored, and Save asks for one.
        File docs = new File(Environment.getExternalStorageDirectory(), "DOCS");
        // A plain file named DOCS takes the folder's place: the first capture stores nothing, and
        // Next reports no image.
        new FileOutputStream(docs).close();
        AppRun.click(screen, R.id.btnCapture);
        AppRun.click(screen, R.id.btnNext);
        assertEquals("Please capture image", AppRun.dialogMessage());
        // With the file gone, the next capture can create the folder.
        assertTrue(docs.delete());
        AppRun.click(screen, R.id.btnCapture);
        assertEquals("Image is Captured", AppRun.toast());
        File[] photos = docs.listFiles();
        assertEquals(1, photos.length);
        // File name: DOC_, eight digits, then three two-digit groups, .jpg; it must not be empty.
        assertTrue(photos[0].getName().matches("DOC_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.jpg") && photos[0].length() > 0);

        AppRun.click(screen, R.id.btnNext);
        // Empty space is required before Next proceeds.
        assertEquals("fill empty space in feet", AppRun.dialogMessage());
        AppRun.type(screen, R.id.etEmptySpace, "12");
        AppRun.click(screen, R.id.btnNext);
        AppRun.waitFor("the photo to be stored", screen::isFinishing);
        VolumeEntity row = DataBaseClient.getDataBaseClient(screen).getProscanDB().getVolumeDao().getVolumeOneEntity(TALLY);
        // The volume row holds the photo's file path in its base64String column; the Base64 text
        // itself is kept in the preferences.
        assertEquals(photos[0].getAbsolutePath(), row.getBase64String());
        assertEquals("true", row.getIsVolumeChecked());
        // The photo as Base64 text, kept for the volume upload.
        String image = PreferenceManager.getDefaultSharedPreferences(screen).getString("containerImage", "");
        assertFalse(image.isEmpty());
        return image;
    }

    /** From the menu to the C4050 scan screen of the first tally, with the given packets scanned. */
    private static ChainwayLoadingC4050Activity scannedTally(String... packets) {
        // The handheld has a back camera (the damage screen asks).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Opens the scan screen of the first tally in the list, position 0.
        ChainwayLoadingC4050Activity scan = NormalLoadingTest.openScanScreen(AppRun.login(), ChainwayLoadingC4050Activity.class, 0);
        // The first packet is scanned as part of starting the scanner; the rest follow one trigger
        // each.
        NormalLoadingTest.startScanning(scan, () -> Barcode2DWithSoft.trigger(packets[0]));
        for (int i = 1; i < packets.length; i++) {
            // Each trigger must be accepted by the decoder.
            assertTrue(Barcode2DWithSoft.trigger(packets[i]));
        }
        // Shown as scanned count over the tally's five packets.
        assertEquals(packets.length + "/5", AppRun.count(scan));
        return scan;
    }

    /** Answers every question and closes the remark popup. */
    private static void answerChecklist(VehicleQuestionsActivity q) {
        TextView question = q.findViewById(R.id.tvQuestion);
        // Waits until the first question is loaded.
        AppRun.waitFor("the checklist", () -> question.length() > 0);
        Dialog remark = null;
        // At most ten Yes+Next rounds, stopping when the latest showing dialog has the remark
        // popup's button; if none shows, remark stays null and the next line throws, failing the
        // test.
        for (int i = 0; i < 10 && remark == null; i++) {
            ((RadioButton) q.findViewById(R.id.rbYes)).setChecked(true);
            AppRun.click(q, R.id.btnNext);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.btnCallNext) != null) remark = d;
        }
        ((EditText) remark.findViewById(R.id.etRemark)).setText("Vehicle checked");
        remark.findViewById(R.id.btnCallNext).performClick();
    }

    /** Upload's trip through the driver details and the checklist, which both close at the end. */
    private static void driverAndChecklistAgain(ManageUploadingTally upload) {
        DriverDetailsActivity driver = AppRun.next(upload, DriverDetailsActivity.class);
        // The driver name comes pre-filled from the damage screen's entry.
        assertEquals("Mohan Lal", ((EditText) driver.findViewById(R.id.etDriverName)).getText().toString());
        AppRun.click(driver, R.id.btnImgNext);
        VehicleQuestionsActivity q = AppRun.next(driver, VehicleQuestionsActivity.class);
        // Both screens finish themselves, handing control back to the waiting confirm dialog.
        assertTrue(driver.isFinishing());
        answerChecklist(q);
        assertTrue(q.isFinishing());
    }

    /** Scan screen Next, the manifest and damage screens left as they are, to the upload screen. */
    private static ManageUploadingTally uploadScreen(ChainwayLoadingC4050Activity scan) {
        AppRun.click(scan, R.id.nextloading);
        AddManifiest manifest = AppRun.next(scan, AddManifiest.class);
        AppRun.click(manifest, R.id.nextSceen);
        Dmg dmg = AppRun.next(manifest, Dmg.class);
        ((RadioButton) dmg.findViewById(R.id.radio_no)).setChecked(true);
        AppRun.click(dmg, R.id.nextloadingdmg);
        return AppRun.next(dmg, ManageUploadingTally.class);
    }

    /** The offload-reason spinner of the row showing the waybill. */
    private static Spinner reason(ListView rows, String waybill) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text_wbun)).getText().toString().equals(waybill)) {
                return row.findViewById(R.id.offLoadSpinner);
            }
        }
        // A missing waybill fails the test instead of returning null.
        throw new AssertionError("no row for " + waybill);
    }

    /** Picks an offload reason (0 Select, 1 Not Found, 2 Wrong Gateway, 3 Part Dispatch...). */
    private static void choose(ListView rows, String waybill, int position) {
        reason(rows, waybill).setSelection(position);
        // Idling delivers the spinner's selection callback to the row before the next step reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog that ends an upload, titled with the tally number. */
    private static AlertDialog resultDialog() {
        // Both checks are needed: the confirm dialog may still be the latest, and it is untitled.
        AppRun.waitFor("the result dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("Tally #: "));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int damagePhotos() {
        MyDao db = new MyDao(RuntimeEnvironment.getApplication());
        db.open();
        // Counts the tally's images stored with type "DMG".
        Cursor c = db.getImageFromDB(TALLY, "DMG");
        int n = c.getCount();
        db.close();
        return n;
    }

    private static String pick(JsonObject o, String... names) {
        JsonObject out = new JsonObject();
        // Copies the named fields in the given order, so toString gives a fixed key order to
        // compare; a missing field is added as JSON null.
        for (String n : names) out.add(n, o.get(n));
        return out.toString();
    }
}
