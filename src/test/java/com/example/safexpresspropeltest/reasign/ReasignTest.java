/*
 * Drives the reassign screen under Robolectric against the local server that AppRun starts. One
 * test first fills the loading tally list, then opens the reassign tile, picks a tally and a user
 * in the popup and reads the tally's new state back from the server. The other test visits the app
 * log screen twice and uploads the ticked log rows. The helpers share no state: openLoadingList
 * and openReasign each begin at the menu grid, rowOf finds an adapter row by its text, and status
 * joins three fields of the server's reply with "|".
 */
package com.example.safexpresspropeltest.reasign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.help_module.AppLogActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.normal_loading.LoadingTypeActivity;
import com.example.safexpresspropeltest.normal_loading.ManageLoadingTally;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class ReasignTest {

    @Test
    public void loadingTallyIsReassignedFromTheMenuTileAndTheServerReportsTheNewUser() throws Exception {
        CompanyServer server = AppRun.start("C4050");
        MainMenu menu = AppRun.login();
        // The loading list is reached and filled from the same menu before the reassign tile is
        // clicked, so openReasign's peek looks past that earlier start.
        openLoadingList(menu);

        ReasignActivity reasign = openReasign(menu);
        // The ltBtn press starts the user list call. The wait needs that POST to have reached the
        // server and the latest dialog to be closed again, so the tally rows exist before rowOf
        // reads them.
        AppRun.click(reasign, R.id.ltBtn);
        ListView tallies = reasign.findViewById(R.id.reasignLtlv);
        AppRun.waitFor("the branch users", () -> !server.received("POST ProscanWSTest/proscanwstest").isEmpty()
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // rowOf throws an AssertionError naming the tally if it is absent, so a missing row fails
        // here rather than at the click.
        int row = rowOf(tallies, "NLT101-0101");
        // The clicked view is built straight from the adapter, and the row position is also passed
        // as the item id.
        tallies.performItemClick(tallies.getAdapter().getView(row, null, tallies), row, row);
        // Idling the main looper runs the work the click posted, so the popup is the latest dialog
        // when it is read below.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog popup = ShadowDialog.getLatestDialog();
        Spinner users = popup.findViewById(R.id.reasignSpin);
        // Index 1 is the second spinner entry. The message awaited below names EMP102 as the user
        // this picks.
        users.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        popup.findViewById(R.id.reasignBtn).performClick();
        AppRun.waitForDialog("Loading Tally Asigned To EMP102");

        // status joins result, status and user with "|", so this expects success, status 10 and
        // the new user EMP102 for tally id 1101.
        assertEquals("success|10|EMP102", status("nlt_tally_status?tallyno=NLT101-0101&tallyid=1101"));
    }

    @Test
    public void selectedAppLogsAreUploadedToTheServer() throws Exception {
        CompanyServer server = AppRun.start("C4050");
        MainMenu menu = AppRun.login();
        ReasignActivity reasign = openReasign(menu);
        AppRun.click(reasign, R.id.ltBtn);
        AppRun.waitFor("the users call and its log", () -> !server.received("POST ProscanWSTest/proscanwstest").isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing());

        // Run the log screen's loading task at once, so the list is filled before it is shown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A row ticked on a visit left without an upload is not sent later.
        ListView left = Robolectric.buildActivity(AppLogActivity.class).setup().get().findViewById(R.id.logListView);
        // populateItems lays out the rows so that getChildAt(0) is not null. The first row is the
        // one ticked.
        shadowOf(left).populateItems();
        ((CheckBox) left.getChildAt(0).findViewById(R.id.cbUpload)).setChecked(true);
        // Built while tasks still run inline, so its list is already filled when setup returns.
        AppLogActivity logs = Robolectric.buildActivity(AppLogActivity.class).setup().get();
        // The normal thread pool is restored before the upload, so the upload task runs off the
        // main thread and its reply has to be awaited.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ListView list = logs.findViewById(R.id.logListView);
        shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cbUpload)).setChecked(true);
        AppRun.click(logs, R.id.logUploadBtn);

        // String.valueOf turns a missing toast into "null", so the wait can call contains without
        // a null check.
        AppRun.waitFor("the upload reply", () -> String.valueOf(AppRun.toast()).contains("log records saved"));
        assertEquals("success: 1 log records saved", AppRun.toast());
        // The only uploaded record begins with the log name of the user list call made above. The
        // row ticked on the earlier visit did not add a second record.
        assertTrue(server.data().getAsJsonArray("applogs").get(0).getAsString().startsWith("LT Reasign User List,"));

        // A tapped row names its log; a second upload sends only what is selected now.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A plain tap on a row shows its log name and does not upload it.
        assertEquals("Clicked on Row: LT Reasign User List", AppRun.toast());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cbUpload)).setChecked(false);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cbUpload)).setChecked(true);
        // Unticking and ticking again leaves one row selected. The reply should report one record,
        // and the server should then hold two in total.
        AppRun.click(logs, R.id.logUploadBtn);
        AppRun.waitFor("the second reply", () -> String.valueOf(AppRun.toast()).contains("log records saved"));
        assertEquals("success: 1 log records saved", AppRun.toast());
        assertEquals(2, server.data().getAsJsonArray("applogs").size());
    }

    /**
     * Menu tile 0 and then loading type tile 0 lead to ManageLoadingTally. The wait ends once its
     * adapter has at least one row.
     */
    private static void openLoadingList(MainMenu menu) {
        GridView grid = menu.findViewById(R.id.gridView1);
        // A null view is passed, so the handler has only the position and id to go on.
        grid.performItemClick(null, 0, 0);
        LoadingTypeActivity type = AppRun.next(menu, LoadingTypeActivity.class);
        GridView types = type.findViewById(R.id.gridView1);
        types.performItemClick(null, 0, 0);
        ManageLoadingTally list = AppRun.next(type, ManageLoadingTally.class);
        ListView rows = list.findViewById(R.id.list_item);
        AppRun.waitFor("the loading tallies", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
    }

    private static ReasignActivity openReasign(MainMenu menu) {
        GridView grid = menu.findViewById(R.id.gridView1);
        // Tile 2 of the menu starts the reassign screen.
        grid.performItemClick(null, 2, 2);
        // peek leaves the intent queued, so AppRun.next can still follow it after the branchid
        // extra is checked.
        Intent started = shadowOf(menu).peekNextStartedActivity();
        assertEquals("101", started.getStringExtra("branchid"));
        return AppRun.next(menu, ReasignActivity.class);
    }

    /**
     * Each row's view is built from the adapter and its texts are searched, so rows off screen are
     * found too. The first match wins.
     */
    private static int rowOf(ListView list, String tally) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(tally)) {
                return i;
            }
        }
        throw new AssertionError(tally + " not listed");
    }

    /** Result, status and user of the tally status call, as the app's scan screens read them. */
    private static String status(String query) throws Exception {
        // try-with-resources closes the stream even when parsing fails. A field missing from the
        // reply makes Gson's get return null, and the getAsString call then throws.
        try (InputStream in = new URL("http://127.0.0.1:8081/WLProscanRestTest/webresources/" + query).openStream()) {
            com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return o.get("result").getAsString() + "|" + o.get("status").getAsString() + "|" + o.get("user").getAsString();
        }
    }
}
