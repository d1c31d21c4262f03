/*
 * Robolectric tests that drive the app's login screen and main menu against a local test server
 * started by AppRun.start. They check what the screens show, the dialogs, the requests the server
 * recorded and the default SharedPreferences. Each test starts the server before building any
 * activity, either directly or through AppRun.login, and follows each launched screen with
 * AppRun.next. Between clicks, tests change server.data() or server.branch() so that the app's
 * next request gets a different answer. The two helpers read the grid's on-screen tiles and the
 * app's default preference store.
 */
package com.example.safexpresspropeltest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.MainActivity;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.help_module.AboutUsActivity;
import com.example.safexpresspropeltest.help_module.AppLogActivity;
import com.example.safexpresspropeltest.help_module.HelpActivity;
import com.example.safexpresspropeltest.help_module.SettingActivity;
import com.example.safexpresspropeltest.http_service.WebServiceDetails;
import com.example.safexpresspropeltest.login_manu.AppLinksActivity;
import com.example.safexpresspropeltest.login_manu.LoginActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.login_manu.NotificationActivity;
import com.example.safexpresspropeltest.normal_loading.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import companyserver.CompanyServer;

/** Logging in and the other entries of the login screen and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Expected tile titles in grid position order. Position 7 is the one the settings test clicks,
     * and the icon checks below treat positions 2, 5 and 6 as sharing one icon.
     */
    private static final String[] TILES = {"Loading Tally", "Unloading Tally", "Re-Asign Tally", "Delivery", "AIR",
            "Stock Transfer", "Proscan Docs.", "App Settings"};

    @Test
    public void logsInFromTheSplashToTheMainMenu() {
        CompanyServer server = AppRun.start("C4050");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by 3 s so anything the splash posted with a delay up to
        // that runs; otherwise AppRun.next would find no started LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        LoginActivity login = AppRun.next(splash, LoginActivity.class);

        AppRun.type(login, R.id.editUserName, AppRun.USER);
        AppRun.type(login, R.id.editpass, AppRun.PASSWORD);
        AppRun.click(login, R.id.login);
        MainMenu menu = AppRun.next(login, MainMenu.class);
        // The login screen must finish, so it is not left under the menu.
        assertTrue(login.isFinishing());

        List<String> shown = AppRun.texts(menu.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Welcome, Ravi Kumar"));
        assertTrue(shown.toString(), shown.contains("Branch : DELHI HUB"));
        assertTrue(shown.toString(), shown.contains("Version : 9.2"));

        // Eight tiles in the order the menu's positions rest on, each with its own icon except
        // Stock Transfer and Proscan Docs., which the code gives the Re-Asign icon.
        GridView grid = menu.findViewById(R.id.gridView1);
        // The adapter holds exactly eight items, one per entry of TILES.
        assertEquals(TILES.length, grid.getAdapter().getCount());
        // Filled by adapter position. The first tileTitles call covers the rows on screen, and the
        // second, after scrolling, fills the rest.
        String[] titles = new String[TILES.length];
        tileTitles(grid, titles);
        // The last row lies below the screen's fold until the grid is scrolled.
        grid.setSelection(TILES.length - 1);
        // Lets the layout pass triggered by setSelection run, so the grid's children now hold the
        // last row.
        shadowOf(Looper.getMainLooper()).idle();
        tileTitles(grid, titles);
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < TILES.length; i++) {
            Bitmap icon = ((Item) grid.getAdapter().getItem(i)).getImage();
            // The centre pixel serves as the icon's fingerprint: equal pixels are taken as the
            // same icon.
            colours.add(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
        assertEquals(Arrays.asList(TILES), Arrays.asList(titles));
        // Positions 0, 1, 2, 3, 4 and 7 should all differ, so the set of their six colours must
        // keep size 6.
        Set<Integer> distinct = new HashSet<>(List.of(colours.get(0), colours.get(1), colours.get(2), colours.get(3),
                colours.get(4), colours.get(7)));
        assertEquals(colours.toString(), 6, distinct.size());
        // Stock Transfer (5) and Proscan Docs. (6) must match Re-Asign (2).
        assertEquals(colours.get(2), colours.get(5));
        assertEquals(colours.get(2), colours.get(6));

        // Body of the first login POST the server recorded.
        JsonObject sent = server.received("POST userloginpost").get(0).obj();
        assertEquals("EMP101", CompanyServer.str(sent, "userid"));
        assertEquals("Ravi@101", CompanyServer.str(sent, "password"));
        // Version code 12 and name 9.2 are sent separately; the About screen shows them together
        // as "9.2 (12)".
        assertEquals("12", CompanyServer.str(sent, "appversion"));
        assertEquals("9.2", CompanyServer.str(sent, "appversionname"));
        // The branch lookup follows the login and carries the user id as query parameter "user".
        assertEquals("EMP101", server.received("GET proscan_rest/branch").get(0).q("user"));

        SharedPreferences sp = prefs();
        assertEquals("101", sp.getString("BranchID", ""));
        assertEquals("101", sp.getString("branch", ""));
        assertEquals("EMP101", sp.getString("userid", ""));
        // Both values are stored as the comma-separated text they arrive in.
        assertEquals("12,13", sp.getString("pkgs_length", ""));
        assertEquals("8,9", sp.getString("wb_length", ""));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordStopAtTheLoginScreen() {
        CompanyServer server = AppRun.start("C4050");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.editUserName);
        EditText password = login.findViewById(R.id.editpass);

        // A whitespace-only id counts as empty and sets the error on the field.
        AppRun.type(login, R.id.editUserName, "   ");
        AppRun.click(login, R.id.login);
        assertEquals("Enter Login Id", String.valueOf(user.getError()));

        AppRun.type(login, R.id.editUserName, AppRun.USER);
        AppRun.click(login, R.id.login);
        assertEquals("Enter Password", String.valueOf(password.getError()));
        // Neither validation failure reached the server.
        assertTrue(server.received("POST userloginpost").isEmpty());

        AppRun.type(login, R.id.editpass, "Ravi@999");
        AppRun.click(login, R.id.login);
        // A wrong password does reach the server; its reply yields this dialog, with no branch
        // lookup and no next screen.
        AppRun.waitForDialog("Invalid User ID or Password");
        assertTrue(server.received("GET proscan_rest/branch").isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverClockAndVersionMustMatchTheApp() {
        CompanyServer server = AppRun.start("C4050");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.type(login, R.id.editUserName, AppRun.USER);
        AppRun.type(login, R.id.editpass, AppRun.PASSWORD);

        // The server's clock runs 45 minutes ahead of the scanner's.
        server.data().addProperty("clockOffsetMinutes", 45);
        // The same login now meets a server clock 45 minutes ahead, and the app refuses it with
        // the mismatch dialog.
        AppRun.click(login, R.id.login);
        AlertDialog clock = AppRun.waitForDialog("Device date/time mismatch, please correct the device date/time");
        // The message also reports the device's own date after this label.
        assertTrue(AppRun.dialogMessage(), AppRun.dialogMessage().contains("System Date : "));
        AppRun.press(clock, AlertDialog.BUTTON_POSITIVE);
        // Dismissing the clock dialog starts nothing, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clock right again, but the branch now expects a newer app.
        server.data().addProperty("clockOffsetMinutes", 0);
        // Branch 101's record carries the app version it expects; raising it above the app's 12 /
        // 9.2 triggers the update prompt.
        JsonObject branch = server.branch("101");
        branch.addProperty("apkversion", "13");
        branch.addProperty("versionname", "9.3");
        AppRun.click(login, R.id.login);
        AlertDialog update = AppRun.waitForDialog(
                "Proscan APP version (9.3) released. Please install this version in your scanner.");
        AppRun.press(update, AlertDialog.BUTTON_POSITIVE);
        AppLinksActivity links = AppRun.next(login, AppLinksActivity.class);
        WebView page = links.findViewById(R.id.appLinkWebView);
        // The download page is loaded into the links screen's WebView.
        assertEquals("http://downloads.example:8081/AppDownloads/", shadowOf(page).getLastLoadedUrl());
        // The login screen stays alive under the links screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aboutAndHelpFromTheLoginScreen() {
        AppRun.start("C4050");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        AppRun.click(login, R.id.aboutBtn);
        AboutUsActivity about = AppRun.next(login, AboutUsActivity.class);
        List<String> shown = AppRun.texts(about.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Tally Scanner"));
        assertTrue(shown.toString(), shown.contains("Version : 9.2 (12)"));
        // The About screen shows nothing but these texts and one more, three in all.
        assertEquals(3, shown.size());

        AppRun.click(login, R.id.helpBtn);
        HelpActivity help = AppRun.next(login, HelpActivity.class);
        assertEquals(List.of("App Settings", "App Logs"), AppRun.texts(help.getWindow().getDecorView()));
    }

    @Test
    public void appSettingsTileOpensTheGatewaySoundSwitchAndTheStoredLogs() {
        AppRun.start("C4050");
        // As the splash stores it on the first run.
        prefs().edit().putString("sound_sts", "enable").commit();
        WebServiceDetails.saveLogDetails("LT Reasign User List", "05-Mar-2024 02:07:09 PM", "05-Mar-2024 02:07:12 PM",
                "05-Mar-2024 02:07:10 PM", "05-Mar-2024 02:07:11 PM", "true", "", "MOB_TO_WS", "LT");
        // Logs in through the whole flow and returns the main menu; the log row and sound setting
        // must exist before this.
        MainMenu menu = AppRun.login();

        GridView grid = menu.findViewById(R.id.gridView1);
        // Position 7 is App Settings in TILES; the view argument may be null because only the
        // position and id are used.
        grid.performItemClick(null, 7, 7);
        HelpActivity help = AppRun.next(menu, HelpActivity.class);

        AppRun.click(help, R.id.btnAppSettings);
        SettingActivity settings = AppRun.next(help, SettingActivity.class);
        Switch sound = settings.findViewById(R.id.switchGatewaySound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertEquals("Gateway Sound Disabled", AppRun.toast());
        // Switching off writes "disable" to the same key the switch read its state from.
        assertEquals("disable", prefs().getString("sound_sts", ""));

        AppRun.click(help, R.id.btnAppLogs);
        // The intent is taken rather than launched, so the activity can be built after the
        // AsyncTask executor is swapped.
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(AppLogActivity.class.getName(), intent.getComponent().getClassName());
        // The list is shown before the log read runs, and gets the rows when it ends.
        List<Runnable> read = new ArrayList<>();
        // Queues every AsyncTask background body instead of running it, so setup finishes with the
        // list shown and no rows yet.
        ShadowPausedAsyncTask.overrideExecutor(read::add);
        AppLogActivity logs = Robolectric.buildActivity(AppLogActivity.class, intent).setup().get();
        // Restores the normal executor before anything else starts a task.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs the queued log read on the test thread; idling the looper then delivers its result
        // to the list.
        read.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog, shown while the read was pending, is closed once the result arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = logs.findViewById(R.id.logListView);
        // The one log entry stored above gives one row.
        assertEquals(1, list.getChildCount());
        List<String> row = AppRun.texts(list.getChildAt(0));
        // Only the first four texts are compared: the name, the type, and the third and fourth of
        // the stored times.
        assertEquals(List.of("Ser.Name :LT Reasign User List", "TallyType :LT", "05-Mar-2024 02:07:10 PM",
                "05-Mar-2024 02:07:11 PM"), row.subList(0, 4));
    }

    @Test
    public void notificationMarqueeOpensTheReleaseNotesWhenTheServerSaysSo() {
        CompanyServer server = AppRun.start("C4050");
        MainMenu menu = AppRun.login();
        // The notification bar is shown because the server's notification status is on.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llwebview).getVisibility());
        WebView marquee = menu.findViewById(R.id.wvNotification);
        // The marquee's HTML carries the notice headline.
        assertTrue(shadowOf(marquee).getLastLoadData().data.contains("Version 9.2 is live: scan every packet before upload"));

        // A single down event at (10,10) is enough to open the release notes.
        marquee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        NotificationActivity notes = AppRun.next(menu, NotificationActivity.class);
        assertEquals(List.of("Version 9.2 is live: scan every packet before upload",
                        "1. Packet length check on manual entry\n2.  faster tally download\n", "Release Date : 01-Jun-2025"),
                AppRun.texts(notes.getWindow().getDecorView()));

        // With notifysts "false", the next login hides the bar entirely (GONE, not just
        // invisible).
        server.data().getAsJsonObject("notification").addProperty("notifysts", "false");
        MainMenu quiet = AppRun.login();
        assertEquals(View.GONE, quiet.findViewById(R.id.llwebview).getVisibility());
    }

    @Test
    public void backAsksBeforeClosingAndLogoutReturnsToLoginWithTheSessionCleared() {
        AppRun.start("C4050");
        MainMenu menu = AppRun.login();

        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Negative keeps the app open; the same back press is then answered positively and the
        // menu finishes.
        AppRun.press(AppRun.waitForDialog("Sure to close the application?"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.press(AppRun.waitForDialog("Sure to close the application?"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());

        // The user opens the app again, still logged in, and logs out from the header.
        prefs().edit().putString("loginsts", "yes").putString("nofpkt", "12").putString("tobrspinkey", "205").commit();
        // Built directly, with loginsts "yes" stored, as on a reopen without the login screen.
        MainMenu again = Robolectric.buildActivity(MainMenu.class).setup().get();
        AppRun.click(again, R.id.ivLogout);
        AppRun.press(AppRun.waitForDialog("Are you sure?"), AlertDialog.BUTTON_POSITIVE);
        // Lets a logout step posted with a delay of up to 1 s run before the next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        LoginActivity login = AppRun.next(again, LoginActivity.class);
        assertTrue(again.isFinishing());
        // Masks to the two flags so other flags on the intent don't affect the check; both must be
        // set, which clears the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                login.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(login.findViewById(R.id.login).isShown());
        SharedPreferences sp = prefs();
        // The default "-" separates a key written as empty from a missing one; logout writes "".
        assertEquals("", sp.getString("loginsts", "-"));
        assertEquals("", sp.getString("nofpkt", "-"));
        assertEquals("", sp.getString("tobrspinkey", "-"));
        // Logout also leaves a marker that the session ended by logging out.
        assertEquals("yes", sp.getString("islogout", ""));
    }

    /** Notes the title of each tile the grid shows now, by its position. */
    private static void tileTitles(GridView grid, String[] titles) {
        // Only tiles on screen have child views; child i shows adapter position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            assertEquals(View.VISIBLE, tile.findViewById(R.id.gridItemImage).getVisibility());
            // A tile's title is all its texts joined, and each tile must show its image.
            titles[grid.getFirstVisiblePosition() + i] = String.join("", AppRun.texts(tile));
        }
    }

    private static SharedPreferences prefs() {
        // The application's default store, the same one the app reads and writes.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
