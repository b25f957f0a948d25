/*
 * Opens About, Contact and AddVideo from the main screen's options menu and checks what each
 * screen does. About shows the version and opens two websites. The two forms store one entry each
 * under DB_CONTACT and DB_ADD_VIDEO, using the keys LeaveMessage writes, and the email address is
 * filled in again on the next opening. Empty or wrong input shows field errors, and nothing is
 * stored.
 */
package nl.nordenix.mxvideos;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static nl.nordenix.mxvideos.TestHelper.read;
import static nl.nordenix.mxvideos.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * The application context gives access to the clipboard service and to string resources for
     * the expected errors.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starting each test from an empty database means each read sees only that test's entries.
        TestHelper.clearDatabase();
    }

    /** Choose the menu item on the main screen and open the screen that it starts. */
    private static <T extends Activity> T openFromMenu(int menuItem, Class<T> screen) {
        // A new main screen is built for each call. Robolectric only records the intent a menu
        // click starts, so the target class is checked and that screen is then built from the same
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuItem);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Setting the text directly fills a field without typing key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsites() {
        AboutActivity about = openFromMenu(R.id.action_about, AboutActivity.class);
        assertEquals("Version 2.0 (16)", text(about, R.id.about_version));
        // Each logo opens its website with ACTION_VIEW. getNextStartedActivity returns the started
        // intents one at a time, in order.
        about.findViewById(R.id.about_design_logo).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Constants.WEBSITE_DESIGNER, started.getDataString());
        about.findViewById(R.id.about_create_logo).performClick();
        assertEquals(Constants.WEBSITE_CREATOR, shadowOf(about).getNextStartedActivity().getDataString());
        // The close button finishes the About screen.
        about.findViewById(R.id.about_close_button).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void contactMessageIsStoredAndTheContactRemembered() {
        ContactActivity contact = openFromMenu(R.id.action_contact, ContactActivity.class);
        type(contact, R.id.contact_form_email, "rider@example.com");
        type(contact, R.id.contact_form_title, "Hello");
        type(contact, R.id.contact_form_message, "More ATV please");
        // A filled form finishes the screen after it is submitted.
        contact.findViewById(R.id.button_contact_form).performClick();
        assertTrue(contact.isFinishing());

        // Each submit adds one child under DB_CONTACT through push, so a single message gives one
        // child. Its value is read back as a Map.
        DataSnapshot messages = read(Constants.DB_CONTACT);
        assertEquals(1, messages.getChildrenCount());
        Map<?, ?> message = messages.getChildren().iterator().next().getValue(Map.class);
        assertEquals("rider@example.com", message.get("contact"));
        assertEquals("Hello", message.get("title"));
        assertEquals("More ATV please", message.get("message"));

        // A contact screen opened again shows the address entered before.
        assertEquals("rider@example.com", text(openFromMenu(R.id.action_contact, ContactActivity.class), R.id.contact_form_email));
    }

    @Test
    public void suggestedVideoIsStoredWithThePastedLink() {
        // The clipboard holds a link before the screen opens, so the paste button has something to
        // copy.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://youtu.be/abc"));
        AddVideoActivity addVideo = openFromMenu(R.id.action_add_video, AddVideoActivity.class);
        // Paste puts the clipboard text into the link field.
        addVideo.findViewById(R.id.button_past_url).performClick();
        assertEquals("https://youtu.be/abc", text(addVideo, R.id.add_video_link));
        type(addVideo, R.id.add_video_email, "rider@example.com");
        ((CheckBox) addVideo.findViewById(R.id.add_video_checkbox)).setChecked(true);
        addVideo.findViewById(R.id.button_add_video).performClick();
        assertTrue(addVideo.isFinishing());

        Map<?, ?> video = read(Constants.DB_ADD_VIDEO).getChildren().iterator().next().getValue(Map.class);
        assertEquals("https://youtu.be/abc", video.get("link"));
        assertEquals("rider@example.com", video.get("contact"));
        // contactBack is stored as a Boolean, not as text.
        assertEquals(true, video.get("contactBack"));
        // The Add video screen also fills in the address remembered from the earlier submit.
        assertEquals("rider@example.com", text(openFromMenu(R.id.action_add_video, AddVideoActivity.class), R.id.add_video_email));
    }

    @Test
    public void mistakesAreShownAndNothingIsStored() {
        // An empty contact form shows required_field on the message field and stays open.
        ContactActivity contact = openFromMenu(R.id.action_contact, ContactActivity.class);
        contact.findViewById(R.id.button_contact_form).performClick();
        assertEquals(mContext.getString(R.string.required_field), ((EditText) contact.findViewById(R.id.contact_form_message)).getError());
        assertFalse(contact.isFinishing());

        AddVideoActivity addVideo = openFromMenu(R.id.action_add_video, AddVideoActivity.class);
        EditText link = (EditText) addVideo.findViewById(R.id.add_video_link);
        addVideo.findViewById(R.id.button_add_video).performClick();
        // An empty link shows required_field, and text that is not a video link shows
        // add_video_incorrect_url. The screen stays open in both cases.
        assertEquals(mContext.getString(R.string.required_field), link.getError());
        link.setText("youtube abc");
        addVideo.findViewById(R.id.button_add_video).performClick();
        assertEquals(mContext.getString(R.string.add_video_incorrect_url), link.getError());
        assertFalse(addVideo.isFinishing());

        // The clipboard is empty in this test, so paste shows the add_video_no_url toast and
        // leaves the typed link as it was.
        addVideo.findViewById(R.id.button_past_url).performClick();
        assertEquals(mContext.getString(R.string.add_video_no_url), ShadowToast.getTextOfLatestToast());
        assertEquals("youtube abc", link.getText().toString());

        // Neither database node has a value, so no failed submit stored anything.
        assertNull(read(Constants.DB_CONTACT).getValue(Object.class));
        assertNull(read(Constants.DB_ADD_VIDEO).getValue(Object.class));
    }
}
