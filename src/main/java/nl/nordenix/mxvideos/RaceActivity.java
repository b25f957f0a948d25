package nl.nordenix.mxvideos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The race activity gives the user information about a certain race.
 */
public class RaceActivity extends AppCompatActivity {

    /**
     * Also passed as the screen name to Firebase Analytics in onResume.
     */
    private static final String TAG = "RaceActivity";

    // Logging with Firebase Analytics (Google)
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Reads the race from the intent extras and fills up to three moto blocks, hiding every block
     * whose video url is null or empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_race);

        // Get the values retrieved from the races activity intent
        final String description = getIntentValue(Constants.DESCRIPTION);
        // Each of these is null when the intent has no extras or lacks the key, so every use below
        // checks for null first.
        final String winner = getIntentValue(Constants.WINNER);
        final String year = getIntentValue(Constants.YEAR);
        final String type = getIntentValue(Constants.TYPE);

        setTitle(description);

        final TextView results = (TextView) findViewById(R.id.race_result);
        results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (winner != null && !winner.isEmpty()) {
                    // Show winners, remove literal '\n' and convert them to actual newline characters
                    results.setText(winner.replace("\\n", "\n"));

                    // Log event to Firebase
                    Bundle params = new Bundle();
                    // Only runs on a click, which comes after onCreate has returned, so
                    // mFirebaseAnalytics is assigned by then even though that happens at the end
                    // of onCreate.
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Show winner of race: " + description);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } else {
                    // No winners info available
                    results.setText(getString(R.string.race_result_unknown));
                }
            }
        });


        // Set the video urls
        final String race1 = getIntentValue(Constants.RACE1);
        final String race2 = getIntentValue(Constants.RACE2);
        final String race3 = getIntentValue(Constants.RACE3);

        // Set the 'first moto' layout
        RelativeLayout firstMotoLayout = (RelativeLayout) findViewById(R.id.first_moto_layout);
        if (race1 != null && !race1.isEmpty()) {
            // Get textview subtitle
            TextView firstMotoSubtitle = (TextView) findViewById(R.id.first_moto_subtitle);

            // Short description of the race, e.g. Loretta Lynn's 2016
            firstMotoSubtitle.setText(description + " " + year);

            // Get textview title
            TextView firstMotoTitle = (TextView) findViewById(R.id.first_moto_title);
            // The races list adds TYPE only for the AMA championship, so without it the motocross
            // titles are used.
            if (type != null && type.equals(Constants.RACE_TYPE_SX)) {
                // Supercross races always start with the 'Race1' text in the 'First Moto' block
                firstMotoTitle.setText(getString(R.string.race_sx_race1));
            } else {
                // Motocross always starts with 'First Moto'. However, perhaps there is only 1 moto
                if ((race2 == null || race2.isEmpty()) && (race3 == null || race3.isEmpty())) {
                    // Only 1 moto in a motocross race
                    firstMotoTitle.setText(getString(R.string.race_only_race1));
                }
            }

            // Redirect user to video when image is clicked
            ImageView firstMotoImage = (ImageView) findViewById(R.id.first_moto_image);

            // Set the thumbnail image for the race
            setYoutubeThumbnail(firstMotoImage, race1);

            // Set the onclick listener
            firstMotoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // race1 is final and captured here, so each image always opens the url it was
                    // created with.
                    handleVideoClick(race1);
                }
            });
        } else {
            // No video, so hide the 'first moto' block
            firstMotoLayout.setVisibility(View.GONE);
        }

        // Set the 'second moto' layout
        RelativeLayout secondMotoLayout = (RelativeLayout) findViewById(R.id.second_moto_layout);
        // The second block does not depend on the first, so a race with only race2 shows just this
        // block.
        if (race2 != null && !race2.isEmpty()) {
            // Get textview subtitle
            TextView secondMotoSubtitle = (TextView) findViewById(R.id.second_moto_subtitle);

            // Short description of the race, e.g. Loretta Lynn's 2016
            secondMotoSubtitle.setText(description + " " + year);

            // Get textview title
            if (type != null && type.equals(Constants.RACE_TYPE_SX)) {
                // Supercross races always Race2 in the 'Second Moto' block
                TextView secondMotoTitle = (TextView) findViewById(R.id.second_moto_title);
                // For motocross the layout's default title stays.
                secondMotoTitle.setText(getString(R.string.race_sx_race2));
            }
            // Otherwise it remains 'Second Moto'

            // Redirect user to video when image is clicked
            ImageView secondMotoImage = (ImageView) findViewById(R.id.second_moto_image);

            // Set the thumbnail image for the race
            setYoutubeThumbnail(secondMotoImage, race2);

            // Set the onclick listener
            secondMotoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleVideoClick(race2);
                }
            });
        } else {
            // No video, so hide the 'second moto' block
            secondMotoLayout.setVisibility(View.GONE);
        }

        // Set the 'third moto' layout
        RelativeLayout thirdMotoLayout = (RelativeLayout) findViewById(R.id.third_moto_layout);
        if (race3 != null && !race3.isEmpty()) {
            // Get textview subtitle
            TextView thirdMotoSubtitle = (TextView) findViewById(R.id.third_moto_subtitle);

            // Short description of the race, e.g. Loretta Lynn's 2016
            thirdMotoSubtitle.setText(description + " " + year);

            // Get textview title
            if (type != null && type.equals(Constants.RACE_TYPE_SX)) {
                // Supercross races always Race3 in the 'Third Moto' block
                TextView thirdMotoTitle = (TextView) findViewById(R.id.third_moto_title);
                thirdMotoTitle.setText(getString(R.string.race_sx_race3));
            }
            // Otherwise it remains 'Third Moto'

            // Redirect user to video when image is clicked
            ImageView thirdMotoImage = (ImageView) findViewById(R.id.third_moto_image);

            // Set the thumbnail image for the race
            setYoutubeThumbnail(thirdMotoImage, race3);

            // Set the onclick listener
            thirdMotoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleVideoClick(race3);
                }
            });
        } else {
            // No video, so hide the 'third moto' block
            thirdMotoLayout.setVisibility(View.GONE);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Runs after onCreate, so mFirebaseAnalytics is already set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Log event to Firebase
        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Override default back button with this
        onBackPressed();

        // onBackPressed has already handled the navigation, so the default up handling is not
        // needed.
        return false;
    }

    /**
     * Handle a click on a video image.
     *
     * @param raceUrl The url of the race video
     */
    private void handleVideoClick(String raceUrl) {
        // Open url
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(raceUrl));
        // The url goes to whatever app handles ACTION_VIEW for it, such as a browser or the
        // YouTube app.
        startActivity(i);

        // Log event to Firebase
        Bundle params = new Bundle();
        // The full url is logged as the content type, so each video gets its own value.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Open race url: " + raceUrl);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Get a string value from an intent.
     *
     * @param name The name of the value in the intent
     *
     * @return The string value (or null)
     */
    private String getIntentValue(String name) {
        // Returns null when there are no extras or the key is missing, and never throws for a
        // missing key.
        String value = null;

        if (getIntent().getExtras() != null) {
            value = getIntent().getExtras().getString(name);
        }

        return value;
    }

    /**
     * Set the thumbnail image for a video.
     *
     * @param imageView The imageView to set the url in
     * @param url       The url of the video
     */
    private void setYoutubeThumbnail(final ImageView imageView, final String url) {
        // getThumbnailUrl returns null when no id can be found; the placeholder is shown while the
        // image loads.
        Picasso.with(this).load(getThumbnailUrl(url)).placeholder(R.drawable.logo_placeholder).into(imageView);
    }

    /**
     * Get the thumbnail url for a video.
     *
     * @param videoUrl The url of the video
     *
     * @return The thumbnail url (or null)
     */
    public static String getThumbnailUrl(final String videoUrl) {
        String thumbUrl = null;

        final String videoId = getYoutubeIdFromUrl(videoUrl);
        // An empty id is possible, for example from "watch?v=&t=5", so it is rejected here and the
        // result is null.
        if (videoId != null && !videoId.isEmpty()) {
            thumbUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
        }

        return thumbUrl;
    }

    /**
     * Get the youtube id from an URL.
     *
     * @param videoUrl A youtube url
     *
     * @return The youtube id (or null)
     */
    public static String getYoutubeIdFromUrl(String videoUrl) {
        // Returns null for a null or empty url and for a url matching none of the known forms.
        String youtubeId = null;

        // Check if the url is not null and not empty
        if (videoUrl != null && !videoUrl.isEmpty()) {
            // Special handling for youtu.be urls
            if (videoUrl.toLowerCase().contains("youtu.be")) {
                // Get the last part of the url, which is the id
                String id = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                if (!id.contains("?")) {
                    // We have the id!
                    return id;
                } else {
                    // Let the regular code handle this as if it is a 'normal' url
                    videoUrl = "/videos/" + id;
                }
            }

            // Compile regular expression to get the youtube id from a url
            final Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");

            // Apply regular expression on the url
            final Matcher matcher = compiledPattern.matcher(videoUrl);

            // Takes the first match. The lookbehind accepts "watch?v=", "/videos/" or "embed/",
            // and the id runs up to the first '#', '&' or '?'. For example, "embed/abc123?rel=0"
            // gives "abc123".
            if (matcher.find()) {
                // Get the matched youtube id
                youtubeId = matcher.group();
            }
        }

        return youtubeId;
    }
}
