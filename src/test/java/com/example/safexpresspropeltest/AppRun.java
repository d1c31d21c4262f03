package com.example.safexpresspropeltest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.barcode.BarCodeManager;
import android.content.Intent;
import android.device.ScanManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.login_manu.LoginActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.zebra.adc.decoder.Barcode2DWithSoft;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import companyserver.CompanyServer;

/**
 * Shared test helper: starts the company server stand-in on 127.0.0.1:8081 (the port of the
 * app's fixed hosts, which the tests' hosts file maps to this machine), prepares the host as a
 * device would be (permissions, model, main-thread delivery of Retrofit replies) and logs in.
 */
public final class AppRun {

    public static final String USER = "EMP101";
    public static final String PASSWORD = "Ravi@101";

    private static CompanyServer server;
    private static GreenMail mail;

    private AppRun() {
    }

    /** The server stand-in, reset to its data file; call first in each test. */
    public static CompanyServer start(String model) {
        if (server == null) {
            // Another Robolectric sandbox may hold the port with its own copy of the classes.
            Object stopper = System.getProperties().get("companyserver.stop");
            if (stopper instanceof Runnable) {
                ((Runnable) stopper).run();
            }
            // Another test run on this machine may hold the port for a while.
            long end = System.currentTimeMillis() + 120000;
            while (server == null) {
                try {
                    server = CompanyServer.start(8081);
                } catch (RuntimeException busy) {
                    if (System.currentTimeMillis() > end) {
                        throw busy;
                    }
                    sleep(500);
                }
            }
            System.getProperties().put("companyserver.stop", (Runnable) server::stop);
        }
        server.reset();
        // A new device: the decoder closed, with no screen's callback left on it.
        resetReader();
        ShadowBuild.setModel(model);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The SOAP services read their address from this preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("testingIP", "127.0.0.1").commit();
        // The host decodes every sound as a half-second clip, as the device's media player would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        deliverRepliesOnMainThread();
        return server;
    }

    /**
     * The SMTP server (GreenMail) on 127.0.0.1:587, where the hosts file sends the app's mail
     * host; emptied on each call. It takes any login.
     */
    public static GreenMail mail() throws Exception {
        if (mail == null) {
            Object stopper = System.getProperties().get("greenmail.stop");
            if (stopper instanceof Runnable) {
                ((Runnable) stopper).run();
            }
            mail = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                    .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            mail.start();
            System.getProperties().put("greenmail.stop", (Runnable) mail::stop);
        }
        mail.purgeEmailFromAllMailboxes();
        return mail;
    }

    /**
     * On a device Retrofit hands replies to the main thread because the VM is Dalvik; on the JVM
     * it would call back on OkHttp's threads. Retrofit decides once, when its Platform class loads.
     */
    private static void deliverRepliesOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until the condition holds (background tasks and replies land there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what + " (last toast: " + toast() + ")");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the activity the given one started last, with its intent, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the app at its splash, logs in as USER and returns the main menu it opens. */
    public static MainMenu login() {
        return login(USER, PASSWORD);
    }

    /** Starts the app at its splash, logs in as the given user and returns the main menu. */
    public static MainMenu login(String user, String password) {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        LoginActivity login = next(splash, LoginActivity.class);
        type(login, R.id.editUserName, user);
        type(login, R.id.editpass, password);
        click(login, R.id.login);
        return next(login, MainMenu.class);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("view enabled", v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest alert dialog that is showing (progress bars aside), or null. */
    public static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for a showing alert dialog whose message contains the text. */
    public static AlertDialog waitForDialog(String text) {
        waitFor("dialog \"" + text + "\" (now: " + dialogMessage() + ")",
                () -> dialogMessage() != null && dialogMessage().contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of an alert dialog (AlertDialog.BUTTON_POSITIVE, ...). */
    public static void press(AlertDialog d, int which) {
        Button b = d.getButton(which);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The C4050/C72 reader closed, so that only the screen about to open receives scans. */
    public static void resetReader() {
        Barcode2DWithSoft.getInstance().close();
        Barcode2DWithSoft.getInstance().setScanCallback(null);
    }

    /** The resumed activity of the class (a screen that recreated itself is a new instance). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T resumed(Class<T> screen) {
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (screen.isInstance(a) && !a.isFinishing()) {
                return (T) a;
            }
        }
        throw new AssertionError("no resumed " + screen.getSimpleName());
    }

    /** A scan through the model's reader stand-in; on TC25 the scanner types it into typedField. */
    public static void scan(String model, Activity screen, int typedField, String packet) {
        switch (model) {
            case "GT-500":
                assertTrue(BarCodeManager.trigger(screen, packet));
                break;
            case "SQ51C":
                assertTrue(ScanManager.trigger(screen, packet));
                break;
            case "TC25":
                ((EditText) screen.findViewById(typedField)).setText(packet);
                break;
            default:
                waitFor("the reader", () -> Barcode2DWithSoft.trigger(packet));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "scanned/total" count of a scan screen. */
    public static String count(Activity scan) {
        return ((TextView) scan.findViewById(R.id.textViewnum)).getText().toString();
    }

    /** The text of the newest toast shown with the app's own layout (custom_toast). */
    public static String customToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toasts.size() - 1; i >= 0; i--) {
            View v = toasts.get(i).getView();
            if (v != null && v.findViewById(R.id.customTv) != null) {
                return ((TextView) v.findViewById(R.id.customTv)).getText().toString();
            }
        }
        return null;
    }

    /** Every visible text in the view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
