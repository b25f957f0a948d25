/*
 * Lets the user suggest a video link with an optional contact and a check box, with the contact
 * prefilled from the last value entered here or on the contact form. A paste button copies the
 * first clipboard item into the link field. submitPost checks the link, disables the submit
 * button, hands the data to LeaveMessage.addVideo, stores the contact and logs an analytics event.
 * It closes the screen only if that call reported success.
 */
package nl.nordenix.mxvideos;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import nl.nordenix.mxvideos.database.LeaveMessage;
import nl.nordenix.mxvideos.helper.SharedPrefHelper;

public class AddVideoActivity extends AppCompatActivity {
    private static final String TAG = AddVideoActivity.class.getSimpleName();
    private Button mButtonAddVideo;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        setTitle(getString(R.string.add_video_header_title));
        // The support action bar can be null depending on the theme, so the up arrow is enabled
        // only when one exists.
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Prefill email if exists
        String lastContact = SharedPrefHelper.getString(AddVideoActivity.this, Constants.SHARED_KEY_CONTACT_INFO);
        // Only a stored value is written; without one the field keeps whatever text the layout
        // gives it.
        if (lastContact != null) {
            EditText editContactInfo = (EditText) findViewById(R.id.add_video_email);
            editContactInfo.setText(lastContact);
        }

        mButtonAddVideo = (Button) findViewById(R.id.button_add_video);
        mButtonAddVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPost();
            }
        });

        Button buttonPastUrl = (Button) findViewById(R.id.button_past_url);
        buttonPastUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Both checks are needed: a primary clip can exist with zero items, and
                // getItemAt(0) would then fail.
                if (clipboard.hasPrimaryClip() && (clipboard.getPrimaryClip().getItemCount() > 0)) {
                    CharSequence sequence = clipboard.getPrimaryClip().getItemAt(0).getText();
                    ((EditText) findViewById(R.id.add_video_link)).setText(sequence);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.add_video_no_url), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must come after mButtonAddVideo is assigned above, since setEditingEnabled dereferences
        // that field.
        setEditingEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
    }

    private void submitPost() {
        EditText editLink = (EditText) findViewById(R.id.add_video_link);
        EditText inputContact = (EditText) findViewById(R.id.add_video_email);
        CheckBox checkBack = (CheckBox) findViewById(R.id.add_video_checkbox);
        final String link = editLink.getText().toString();
        final String contact = inputContact.getText().toString();

        // The empty check runs first, so an empty field shows the required message rather than the
        // URL message. Either failure returns before the button is disabled, so the user can
        // correct the link and tap again.
        if (TextUtils.isEmpty(link)) {
            editLink.requestFocus();
            editLink.setError(getString(R.string.required_field));
            return;
        } else if (!URLUtil.isValidUrl(link)) {
            editLink.requestFocus();
            editLink.setError(getString(R.string.add_video_incorrect_url));
            return;
        }

        setEditingEnabled(false);
        // The result only decides the ending below. The contact save and the analytics log that
        // follow run on both success and failure, and an empty contact is stored as an empty
        // string, replacing the earlier prefill.
        boolean result = LeaveMessage.addVideo(link, contact, checkBack.isChecked());

        // Add to local preference for future requests
        SharedPrefHelper.setString(AddVideoActivity.this, Constants.SHARED_KEY_CONTACT_INFO, contact);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Send add video");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // On success the screen closes; on failure only a long toast is shown and the form stays
        // open.
        if (result) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.add_video_not_send), Toast.LENGTH_LONG).show();
        }
    }

    private void setEditingEnabled(boolean editingEnabled) {
        mButtonAddVideo.setEnabled(editingEnabled);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow in the action bar is handled as a back press.
        onBackPressed();
        return false;
    }
}
