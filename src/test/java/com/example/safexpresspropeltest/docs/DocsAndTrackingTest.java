/*
 * Robolectric tests cover three separate screens: the documents list with download and mail, the
 * photo screen that mails an image to typed or stored addresses, and waybill tracking opened from
 * the login screen. Each test first calls AppRun.start for the C4050 model. The two mail tests
 * also take a GreenMail server from AppRun.mail, whose received messages prove what the app sent.
 * Downloads, mails and tracking lookups finish asynchronously, so every check follows an
 * AppRun.waitFor on a toast, a message count or an adapter.
 */
package com.example.safexpresspropeltest.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.safexpresspropeltest.AppRun;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.LoginActivity;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.proscan_docs.DocViewActivity;
import com.example.safexpresspropeltest.proscan_docs.ProscanDocsActivity;
import com.example.safexpresspropeltest.proscan_tracking.TrackingActivity;
import com.example.safexpresspropeltest.show_image.ShowSelectedImage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class DocsAndTrackingTest {

    /**
     * The documents tile is at menu position 6. The server lists exactly two documents, and the
     * first is "Loading SOP".
     */
    @Test
    public void documentIsListedDownloadedAndMailed() throws Exception {
        AppRun.start("C4050");
        GreenMail mail = AppRun.mail();
        MainMenu menu = AppRun.login();
        ((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, 6, 6);
        ProscanDocsActivity docs = AppRun.next(menu, ProscanDocsActivity.class);
        ListView list = docs.findViewById(R.id.lvDocs);
        AppRun.waitFor("the documents", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).contains("Loading SOP"));

        list.performItemClick(null, 0, 0);
        DocViewActivity view = AppRun.next(docs, DocViewActivity.class);
        // The download's only visible result is a toast, so the test waits for the "Downloaded at:
        // " prefix before reading anything.
        AppRun.waitFor("the download", () -> String.valueOf(AppRun.toast()).startsWith("Downloaded at: "));
        // Cutting the prefix off the toast leaves the saved file's path; its content must be the
        // document text.
        File file = new File(AppRun.toast().substring("Downloaded at: ".length()));
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("Loading standard operating procedure"));

        AppRun.type(view, R.id.etDocs, "depot.manager@mailer.example");
        AppRun.click(view, R.id.btnDocs);
        // The success toast follows the send, so by then GreenMail holds exactly one message for
        // the typed address.
        AppRun.waitFor("the mail", () -> "Email Send Successfully".equals(AppRun.toast()));
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("depot.manager@mailer.example", received[0].getAllRecipients()[0].toString());
        // The whole raw message includes the attached document, so its text proves the file itself
        // was mailed.
        assertTrue(GreenMailUtil.getWholeMessage(received[0]).contains("Loading standard operating procedure"));

        // The list's Logout button asks, then returns to the login screen.
        ((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0)).getChildAt(1).performClick();
        // The button is found by its place in the view tree: the second child of the first child
        // of the list's parent. Reordering that layout breaks this lookup.
        AppRun.press(AppRun.waitForDialog("Are you sure?"), AlertDialog.BUTTON_POSITIVE);
        // The main looper's clock is advanced a second so any posted or delayed part of the logout
        // runs before LoginActivity is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppRun.next(docs, LoginActivity.class);
    }

    /**
     * The photo screen is built straight from an intent, without the menu. Each address it mails
     * to can then be picked from the stored list.
     */
    @Test
    public void takenPhotoIsMailedToATypedAndThenToAStoredAddress() throws Exception {
        AppRun.start("C4050");
        GreenMail mail = AppRun.mail();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowSelectedImage.class);
        intent.putExtra("isImage", "yes");
        // A Bitmap is Parcelable, so a small 40x30 image can travel as an intent extra.
        intent.putExtra("image", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ShowSelectedImage photo = Robolectric.buildActivity(ShowSelectedImage.class, intent).setup().get();

        AppRun.type(photo, R.id.emailET, "hub.manager@mailer.example");
        AppRun.click(photo, R.id.sendEmailBtn);
        // Waiting for both the message and a toast means the send has finished on the screen's
        // side as well.
        AppRun.waitFor("the first mail", () -> mail.getReceivedMessages().length == 1 && AppRun.toast() != null);

        // The field is emptied so the address that appears next can only come from the stored
        // list.
        AppRun.type(photo, R.id.emailET, "");
        AppRun.click(photo, R.id.selectEmailBtn);
        AlertDialog stored = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 is the address typed for the first mail; ticking it and pressing OK copies it into
        // the field.
        stored.getListView().performItemClick(null, 0, 0);
        AppRun.press(stored, AlertDialog.BUTTON_POSITIVE);
        assertEquals("hub.manager@mailer.example", ((EditText) photo.findViewById(R.id.emailET)).getText().toString());
        AppRun.click(photo, R.id.sendEmailBtn);
        AppRun.waitFor("the second mail", () -> mail.getReceivedMessages().length == 2);
        // An image/ content type in the second message shows the photo went as an attachment.
        assertTrue(GreenMailUtil.getWholeMessage(mail.getReceivedMessages()[1]).contains("image/"));

        // Two stored addresses ticked together: one mail reaches both.
        AppRun.type(photo, R.id.emailET, "yard.clerk@mailer.example");
        // Sending to a third typed address adds a second stored entry for the later multi-pick.
        AppRun.click(photo, R.id.sendEmailBtn);
        AppRun.waitFor("the third mail", () -> mail.getReceivedMessages().length == 3);
        AppRun.click(photo, R.id.selectEmailBtn);
        stored = ShadowAlertDialog.getLatestAlertDialog();
        stored.getListView().performItemClick(null, 0, 0);
        // The first and last rows are ticked together, so two stored addresses are selected.
        stored.getListView().performItemClick(null, stored.getListView().getCount() - 1, 0);
        AppRun.press(stored, AlertDialog.BUTTON_POSITIVE);
        AppRun.click(photo, R.id.sendEmailBtn);
        // GreenMail keeps one copy per recipient, so one mail to two addresses raises the count
        // from 3 to 5. The last copy still lists both recipients.
        AppRun.waitFor("the mail to both", () -> mail.getReceivedMessages().length == 5);
        assertEquals(2, mail.getReceivedMessages()[4].getAllRecipients().length);
    }

    /**
     * Tracking needs no login; it opens from the login screen's tripsheetment button.
     */
    @Test
    public void waybillIsTrackedFromTheLoginScreenAndAnUnknownOneIsRefused() {
        AppRun.start("C4050");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.click(login, R.id.tripsheetment);
        TrackingActivity tracking = AppRun.next(login, TrackingActivity.class);

        AppRun.type(tracking, R.id.etWb, "50100101");
        AppRun.click(tracking, R.id.ivSearch);
        ListView events = tracking.findViewById(R.id.trackingLV);
        AppRun.waitFor("the events", () -> events.getAdapter() != null);
        // Waybill 50100101 has three events, and the first one shown mentions Booked.
        assertEquals(3, events.getAdapter().getCount());
        List<String> first = AppRun.texts(events.getAdapter().getView(0, null, events));
        assertTrue(first.toString(), String.join(" ", first).contains("Booked"));

        AppRun.type(tracking, R.id.etWb, "59999999");
        AppRun.click(tracking, R.id.ivSearch);
        // waitForDialog is itself the assertion: the test fails unless this exact refusal appears
        // for an unknown waybill.
        AppRun.waitForDialog("No tracking found for waybill 59999999");
    }
}
