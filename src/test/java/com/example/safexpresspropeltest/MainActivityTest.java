package com.example.safexpresspropeltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.login_manu.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashSharesThePlayersAndOpensTheLoginScreenAfterThreeSeconds() {
        AppRun.start("C4050");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The cast fails the test unless the app runs as ProscanApplication.
        ProscanApplication app = (ProscanApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getNormalPlayer());
        assertNotNull(app.getMismatchPlayer());

        // Idling 2900 ms starts nothing and 200 more, 3100 in all, starts the login screen, so the
        // splash delay must fall between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        List<String> shown = AppRun.texts(login.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("LOGIN"));
        // Must match the layout text exactly; changing the shown version string means changing
        // this assertion too.
        assertTrue(shown.toString(), shown.contains("Version : 9.2 (17-May-2022)"));
        assertNotNull(login.findViewById(R.id.editUserName));
        assertNotNull(login.findViewById(R.id.editpass));
    }
}
