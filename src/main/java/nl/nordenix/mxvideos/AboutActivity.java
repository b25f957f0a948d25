/*
 * Shows an about screen with a formatted version line, a close button and two logos that open
 * outside websites. Logo clicks go through visitWebsite, which hands the address to whichever app
 * handles a view intent and then logs the choice to Firebase Analytics. The screen itself is
 * recorded each time it resumes.
 */
package nl.nordenix.mxvideos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutActivity extends Activity {
    private static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Set at the end of onCreate and read in onResume and visitWebsite, which both run only after
     * onCreate has finished.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView aboutVersion = (TextView) findViewById(R.id.about_version);
        // The two values fill the format placeholders of the about_version string resource.
        aboutVersion.setText(getString(R.string.about_version, "2.0", 16));

        TextView aboutClose = (TextView) findViewById(R.id.about_close_button);
        aboutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView aboutDesign = (ImageView) findViewById(R.id.about_design_logo);
        aboutDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitWebsite(Constants.WEBSITE_DESIGNER);
            }
        });

        TextView aboutCreate = (TextView) findViewById(R.id.about_create_logo);
        aboutCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitWebsite(Constants.WEBSITE_CREATOR);
            }
        });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an opened website records this screen again.
        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
    }

    private void visitWebsite(String website) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        startActivity(webIntent);

        Bundle bundle = new Bundle();
        // The event label carries the full address, so each site is counted separately in
        // analytics.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Open about url: "+ website);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
