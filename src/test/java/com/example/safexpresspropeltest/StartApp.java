/*
 * Drives the app on the chosen model: the splash runs its delay, the login screen is captured, and
 * an optional account is typed and submitted. Each capture goes through show, which prints visible
 * texts and renders the decor view to a PNG. A refused login prints the dialog's message instead
 * of capturing a menu.
 */
package com.example.safexpresspropeltest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.safexpresspropeltest.login_manu.LoginActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from MainActivity under Robolectric against the server stand-in, lets the
 * splash pass, prints what the screen shows and writes a PNG of it to target/screens/.
 * With -Dlogin=USER/PASSWORD it also logs in and shows the main menu. Run by the README's start
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The model comes from -Dmodel, falls back to C4050 and is set as the device model.
        AppRun.start(System.getProperty("model", "C4050"));
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3000 ms of main-looper time lets the splash timer fire before the login screen is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        LoginActivity login = AppRun.next(splash, LoginActivity.class);
        show(login, "login");

        String account = System.getProperty("login", "");
        if (account.contains("/")) {
            // Splits at the first slash, so "u/p/q" gives user "u" and password "p/q"; a value
            // without a slash skips login.
            AppRun.type(login, R.id.editUserName, account.substring(0, account.indexOf('/')));
            AppRun.type(login, R.id.editpass, account.substring(account.indexOf('/') + 1));
            AppRun.click(login, R.id.login);
            // Either outcome ends the wait; if neither appears, AppRun.waitFor fails after its
            // 20-second limit.
            AppRun.waitFor("the main menu or a message",
                    () -> shadowOf(login).peekNextStartedActivity() != null || AppRun.dialogMessage() != null);
            if (AppRun.dialogMessage() != null) {
                System.out.println("Message: " + AppRun.dialogMessage());
            } else {
                show(AppRun.next(login, MainMenu.class), "menu");
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : AppRun.texts(root)) {
            System.out.println("  " + text);
        }
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        // try-with-resources closes the file even when compression throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: target/screens/" + png.getName());
    }
}
