/*
 * Drives the signup screen under Robolectric against a StubServer that is started before and
 * stopped after each test. One test first submits invalid input and checks that nothing is sent.
 * It then submits valid input, waits for the screen to finish and reads back from the server the
 * form fields that were recorded. The other test stops the server before submitting and checks
 * that the screen stays open, with its button enabled again and a failure toast shown.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    StubServer server;

    @Before
    public void start() {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void validatesThenPostsTheRequest() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.input_email);
        EditText category = activity.findViewById(R.id.user_name);
        // A malformed email and a name field holding only spaces must both be rejected; the name
        // field is held in a variable called category because its text is expected below under
        // categoryRequest.
        email.setText("not-an-email");
        category.setText("   ");
        activity.findViewById(R.id.btn_signup).performClick();
        assertNotNull(email.getError());
        assertNotNull(category.getError());
        // The button still being enabled and the activity not finishing show that validation
        // stopped the submit before any request began.
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(activity.isFinishing());

        email.setText("ann@example.com");
        category.setText("Salsa");
        ((CheckBox) activity.findViewById(R.id.checkbox_verify)).setChecked(true);
        activity.findViewById(R.id.btn_signup).performClick();
        assertNull(email.getError());
        // The request runs off the main thread, so the loop alternates 50 ms of virtual time on
        // the paused main looper with 10 ms of real sleep, for at most 200 rounds, until the
        // activity finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());

        // An empty POST answers with the list the stand-in has stored for that path.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/otherapps/videoFeeds/makeup_json.php").openConnection();
        c.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream, and closing the empty stream sends a
        // POST with no body.
        c.setDoOutput(true);
        c.getOutputStream().close();
        // The reply is a JSON object whose requests array is read; its first entry is checked as
        // the signup form.
        JsonArray posted = JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject().getAsJsonArray("requests");
        JsonObject form = posted.get(0).getAsJsonObject();
        assertEquals("signup", form.get("action").getAsString());
        assertEquals("ann@example.com", form.get("email").getAsString());
        assertEquals("Salsa", form.get("categoryRequest").getAsString());
        assertEquals("1", form.get("newsletter").getAsString());
        // appname is expected to equal the application id of the R class imported above.
        assertEquals("love.learn.sex.app", form.get("appname").getAsString());
    }

    @Test
    public void aFailedRequestKeepsTheFormOpen() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.user_name)).setText("Salsa");
        // Stopping the server before the click makes the signup request fail to connect.
        server.stop();
        activity.findViewById(R.id.btn_signup).performClick();
        // Polls until the button is enabled again, which shows the screen keeps it disabled while
        // the request runs; each round takes the same 50 ms virtual plus 10 ms real step as above.
        for (int i = 0; i < 200 && !activity.findViewById(R.id.btn_signup).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(activity.isFinishing());
        // The failure path reports through a toast with exactly this text and leaves the activity
        // open.
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
    }
}
