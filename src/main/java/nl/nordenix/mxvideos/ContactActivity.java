/*
 * Sends a free-text contact message with an optional title and contact address, following the same
 * flow as the add video form. The contact field is prefilled from the preference key that both
 * forms write. On submit only the message is required. The button is disabled,
 * LeaveMessage.sendContactForm is called, the contact is stored and an analytics event is logged,
 * and the screen closes only when the call reports success.
 */
package nl.nordenix.mxvideos;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import nl.nordenix.mxvideos.database.LeaveMessage;
import nl.nordenix.mxvideos.helper.SharedPrefHelper;

public class ContactActivity extends AppCompatActivity {
    private static final String TAG = ContactActivity.class.getSimpleName();
    private Button mButtonSubmitContactForm;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_form);
        setTitle(getString(R.string.contact_form_header_title));
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Prefill email if exists
        String lastContact = SharedPrefHelper.getString(ContactActivity.this, Constants.SHARED_KEY_CONTACT_INFO);
        // A null result means nothing was stored yet, so the field keeps its layout text.
        if (lastContact != null) {
            EditText editContactInfo = (EditText) findViewById(R.id.contact_form_email);
            editContactInfo.setText(lastContact);
        }

        mButtonSubmitContactForm = (Button) findViewById(R.id.button_contact_form);
        mButtonSubmitContactForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPost();
            }
        });

        // Has to come after mButtonSubmitContactForm is assigned, because setEditingEnabled
        // dereferences that field.
        setEditingEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
    }

    private void submitPost() {
        EditText inputContact = (EditText) findViewById(R.id.contact_form_email);
        EditText editTitle = (EditText) findViewById(R.id.contact_form_title);
        EditText editMessage = (EditText) findViewById(R.id.contact_form_message);

        final String contact = inputContact.getText().toString();
        final String title = editTitle.getText().toString();
        final String message = editMessage.getText().toString();

        // Only the message is checked; an empty title or contact is passed on as an empty string.
        if (TextUtils.isEmpty(message)) {
            editMessage.requestFocus();
            editMessage.setError(getString(R.string.required_field));
            return;
        }

        setEditingEnabled(false);
        // The result only decides the ending below. The contact is saved regardless, so even an
        // empty contact replaces the previous prefill for both forms.
        boolean result = LeaveMessage.sendContactForm(contact, title, message);

        // Add to local preference for future requests
        SharedPrefHelper.setString(ContactActivity.this, Constants.SHARED_KEY_CONTACT_INFO, contact);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Send contact form");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        if (result) {
            finish();
        } else {
            // Reuses the add video failure message rather than a contact-specific one.
            Toast.makeText(getApplicationContext(), getString(R.string.add_video_not_send), Toast.LENGTH_LONG).show();
        }
    }

    private void setEditingEnabled(boolean editingEnabled) {
        mButtonSubmitContactForm.setEnabled(editingEnabled);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar up arrow behaves like the back button.
        onBackPressed();
        return false;
    }
}
