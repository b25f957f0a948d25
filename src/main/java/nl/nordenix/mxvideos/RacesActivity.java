package nl.nordenix.mxvideos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import nl.nordenix.mxvideos.helper.RacesListAdapter;
import nl.nordenix.mxvideos.model.Race;

/**
 * The races activity shows a list of races for the type (MX or SX) or championship given in the
 * intent that started it.
 */
public class RacesActivity extends AppCompatActivity {

    /**
     * Used for logging and as the prefix of the screen name sent to analytics.
     */
    private static final String TAG = "RacesActivity";

    // Variables with default values
    private String mType         = Constants.RACE_TYPE_DEFAULT;
    /**
     * These defaults remain when the intent has no extras; the database path below is built from
     * them.
     */
    private String mChampionship = Constants.CHAMPIONSHIP_DEFAULT;
    private int    mIcon         = Constants.ICON_DEFAULT_RES_ID;

    // Time for the fade-in transition. The 'No races found for ...' text will fade-in.
    private static final int FADE_IN_TIME = 5000;

    // Logging with Firebase Analytics (Google)
    private FirebaseAnalytics mFirebaseAnalytics;

    // The races of the championship, and the listener on them
    private DatabaseReference mDbReference;
    private ValueEventListener mRacesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_races);

        // Default title
        String title = "";

        // Get the values retrieved from the races list intent
        if (getIntent().getExtras() != null) {
            // getString with a default also falls back when the key is missing. The title falls
            // back to the type, but stays "" when there are no extras at all.
            mType = getIntent().getExtras().getString(Constants.TYPE, Constants.RACE_TYPE_DEFAULT);
            mChampionship = getIntent().getExtras().getString(Constants.CHAMPIONSHIP, Constants.CHAMPIONSHIP_DEFAULT);
            title = getIntent().getExtras().getString(Constants.TITLE, mType);
            mIcon = getIntent().getExtras().getInt(Constants.ICON, Constants.ICON_DEFAULT_RES_ID);
        }

        // Set the title
        setTitle(title);

        // Text element that shows 'no races found'
        final TextView emptyText = (TextView) findViewById(R.id.races_empty_text);

        // Set 'fade in' animation
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        // The 'no races found' text fades in over 5 seconds, so it is barely visible while data
        // loads quickly. handleEmptyListviewText stops the fade once data arrives.
        anim.setDuration(FADE_IN_TIME);
        emptyText.setAnimation(anim);

        // Listview for the races
        final ListView raceslistView = (ListView) findViewById(R.id.races_listview);

        // The adapter we will use to display the races
        final RacesListAdapter adapter = new RacesListAdapter(this, new ArrayList<Race>());

        // Set adapter
        raceslistView.setAdapter(adapter);

        // Search box used to filter the races
        final EditText filter = (EditText) findViewById(R.id.races_search);

        // Make the search box focusable when it is touched
        filter.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the EditText still handle the touch itself after it has been
            // made focusable.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filter.setFocusable(true);
                filter.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Clear text box
        final ImageView filterClear = (ImageView) findViewById(R.id.races_search_clear);
        // Setting "" fires the TextWatcher, which clears the filter and hides this button.
        filterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear text, so the full list will be shown
                filter.setText("");
            }
        });

        // Connect to database reference
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Path is DB_RACE/type/championship. Its children are year keys, each holding that year's
        // races.
        mDbReference = database.getReference(Constants.DB_RACE).child(mType).child(mChampionship);

        // Add a value event listener to get the data from the database
        mRacesListener = mDbReference.addValueEventListener(new ValueEventListener() {
            // Delivered with the whole subtree when attached and after every change, so the
            // adapter is rebuilt from scratch each time.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Remove all old items from the adapter
                adapter.clear();

                // Process all retrieved data
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Every element in data is the year, e.g. '2017'
                    for (DataSnapshot raceData : data.getChildren()) {
                        // Every raceData is a race of that year
                        Race race = null;

                        // A race that cannot be mapped is logged and skipped, so one bad entry
                        // does not drop the rest of the list.
                        try {
                            race = raceData.getValue(Race.class);
                        } catch(Exception e) {
                            Log.e(TAG, "Parse error in race object: " + e.getMessage());
                        }

                        // Inserting each race at index 0 reverses the snapshot's iteration order,
                        // so the last year and race read end up at the top.
                        if (race != null) {
                            // Set year
                            race.setYear(data.getKey());

                            // Set icon
                            race.setIconRes(mIcon);

                            // Add new race to the list
                            adapter.insert(race, 0);
                        }
                    }
                }

                // Now that all data is inserted: do the filtering on the adapter
                adapter.getFilter().filter(filter.getText());

                // Show 'no races found' message if the adapter is empty
                handleEmptyListviewText(adapter.getCount());
            }

            // The list and the fading empty text are left as they are; only a warning is logged.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        });

        // Create a new intent to open a race
        final Intent showRaceIntent = new Intent(this, RaceActivity.class);

        // Add a click listener to the listview so we can open the activity with info about the race
        raceslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Get clicked race
                Race race = (Race) adapterView.getItemAtPosition(position);

                if (race != null) {
                    // Set up intent to open a race activity
                    showRaceIntent.putExtra(Constants.DESCRIPTION, race.title);
                    // Any of these may be null. The race screen hides each moto block whose url is
                    // null or empty.
                    showRaceIntent.putExtra(Constants.RACE1, race.race1);
                    showRaceIntent.putExtra(Constants.RACE2, race.race2);
                    showRaceIntent.putExtra(Constants.RACE3, race.race3);
                    showRaceIntent.putExtra(Constants.WINNER, race.winner);
                    // The year is the key of the parent snapshot, which was set on the race while
                    // reading.
                    showRaceIntent.putExtra(Constants.YEAR, race.getYear());
                    // TYPE is added only for AMA, where the race screen uses it to show supercross
                    // race titles.
                    if (mChampionship.equals(Constants.CHAMPIONSHIP_AMA)) {
                        showRaceIntent.putExtra(Constants.TYPE, mType);
                    }
                }

                // Start the race activity
                startActivity(showRaceIntent);
            }
        });

        // Add text changed listener to the search filter
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Adapter filtering is asynchronous, so the visible list updates after this
                // returns.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Check length of the text to show the 'clear text' button
                if (s.length() != 0) {
                    // INVISIBLE rather than GONE keeps the button's space, so the search box width
                    // stays the same.
                    filterClear.setVisibility(View.VISIBLE);
                } else {
                    filterClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For example "RacesActivity - <type> - <championship>", so each list gets its own screen
        // name.
        String title = TAG + " - " + mType + " - " + mChampionship;

        // Log event to Firebase
        mFirebaseAnalytics.setCurrentScreen(this, title, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener stays attached until removed. Removing it stops callbacks from reaching
        // this activity's adapter and views after it is destroyed.
        mDbReference.removeEventListener(mRacesListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Override default back button with this
        onBackPressed();

        // onBackPressed has already handled the navigation.
        return false;
    }

    /**
     * A count of zero shows the empty text and hides the search box; any other count does the
     * opposite.
     */
    private void handleEmptyListviewText(int count) {
        // Show 'no races found' message if the adapter is empty
        final TextView emptyText = (TextView) findViewById(R.id.races_empty_text);

        // Stop fading when all races are received (or we know the provider is empty)
        emptyText.clearAnimation();

        emptyText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        // Show the search only when there are elements to search
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.races_search_layout);
        searchLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
