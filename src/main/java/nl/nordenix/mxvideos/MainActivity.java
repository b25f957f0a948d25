/*
 * Main screen that lists championships for the race type chosen in a toolbar spinner, read live
 * from the Firebase Realtime Database under races/<type>. Startup signs the user in anonymously
 * when needed and builds the spinner only after that finishes. Each spinner selection rebuilds the
 * list and its database listener through setListView. changeWelcomeScreen shows a loading,
 * offline, empty or introduction message over the list, driven by item counts or negative status
 * codes. Notification extras can open RaceActivity straight away, and the menu opens the about,
 * contact and add video screens.
 */
package nl.nordenix.mxvideos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import nl.nordenix.mxvideos.helper.MainListAdapter;
import nl.nordenix.mxvideos.helper.SharedPrefHelper;
import nl.nordenix.mxvideos.model.MainItem;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    // Items in welcome view
    private static final int LOADING_VIDEOS = -1;
    private static final int NO_INTERNET = -2;
    private static final int INTRODUCTION = -3;
    private static final int NO_VIDEOS_FOUND = 0;
    /**
     * changeWelcomeScreen receives either an adapter count or one of these codes. The negatives
     * can never be a count, so they cannot collide with real sizes. Any count of 1 or more hides
     * the layout; for example, a count of 3 passes the HIDE_WELCOME_LAYOUT check.
     */
    private static final int HIDE_WELCOME_LAYOUT = 1;

    private FirebaseAuth mAuth;
    private String mSelectedRaceType;
    // To check if videos were found in the list view
    private boolean mVideosFound = false;
    // The championships of the selected type, and the listener on them
    private DatabaseReference mRefRaces;
    /**
     * The reference and its listener are kept so the previous race type's listener can be detached
     * before a new one is attached, and again in onDestroy.
     */
    private ChildEventListener mRacesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Set MX as default race type
        mSelectedRaceType = Constants.RACE_TYPE_DEFAULT;
        mAuth = FirebaseAuth.getInstance();
        // Without a signed-in user the spinner is built only in the sign-in callback, so list
        // loading waits for sign-in to finish. An existing user goes straight to it.
        if (mAuth.getCurrentUser() == null) {
            Log.d(TAG, "Sign in");
            signInAnonymously();
        } else {
            initDropDownFilter();
        }
        // Runs right away from the launch intent, independent of sign-in.
        checkStartFromNotification(this.getIntent().getExtras());
    }

    private void initDropDownFilter() {
        // Init dropdown options in toolbar
        final Spinner spinnerItems = (Spinner) findViewById(R.id.spinner_toolbar);
        ArrayAdapter<CharSequence> adapterSpinnerTypesFilter = ArrayAdapter.createFromResource(this, R.array.race_types, android.R.layout.simple_spinner_item);
        adapterSpinnerTypesFilter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerItems.setAdapter(adapterSpinnerTypesFilter);

        // A Spinner reports its initial selection after the adapter is set, so this listener also
        // runs at startup with the first item.
        spinnerItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // On the first run the introduction is shown and the flag is saved, so this branch
                // never runs again. The dropdown is then opened for the user and the list loads
                // with the current race type. The selected item is not read here.
                if (!isExplanationShowed()) {
                    changeWelcomeScreen(INTRODUCTION);
                    setExplanationShowed();
                    spinnerItems.performClick();
                    setListView();
                } else {
                    String selectedItem = adapterView.getItemAtPosition(position).toString();
                    // Items are matched against the translated strings. SX and ATV map to their
                    // codes, and every other item falls back to RACE_TYPE_DEFAULT.
                    if (selectedItem.equals(getString(R.string.type_sx))) {
                        mSelectedRaceType = Constants.RACE_TYPE_SX;
                    } else if (selectedItem.equals(getString(R.string.type_atv))) {
                        mSelectedRaceType = Constants.RACE_TYPE_ATV;
                    } else {
                        mSelectedRaceType = Constants.RACE_TYPE_DEFAULT;
                    }

                    Log.d(TAG, "New selected race type: " + mSelectedRaceType);
                    // The offline message replaces the loading one when no network is active or
                    // connecting, but the list is still set up in both cases.
                    if (isConnected()) {
                        changeWelcomeScreen(LOADING_VIDEOS);
                    } else {
                        changeWelcomeScreen(NO_INTERNET);
                    }
                    setListView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d(TAG, "Selected race type: " + mSelectedRaceType);
            }
        });
    }

    private boolean isConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Each call starts with a fresh empty adapter, so items from the previous race type vanish,
     * and moves the child listener to races/<current type>. Items then arrive asynchronously, and
     * the welcome layout is updated with the adapter count after each add or remove.
     */
    private void setListView() {
        final ListView listView = (ListView) findViewById(R.id.listview_main);
        ArrayList<MainItem> initialContent = new ArrayList<>();

        // Adapter for the championships of the selected type
        final MainListAdapter mainListAdapter = new MainListAdapter(this, initialContent);
        listView.setAdapter(mainListAdapter);

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // Get the championships for the selected type
        if (mRefRaces != null) {
            // Detaching first stops the old race type's callbacks from adding items or resetting
            // the welcome layout. The null check covers the first call, when nothing is attached
            // yet.
            mRefRaces.removeEventListener(mRacesListener);
        }
        mRefRaces = database.getReference(Constants.DB_RACE).child(mSelectedRaceType);
        mRacesListener = mRefRaces.addChildEventListener(new ChildEventListener() {
            // mSelectedRaceType is read when each callback runs, not when the listener was
            // created.
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String previousChildKey) {
                // Create new item with the championship and the type
                MainItem addItem = new MainItem(mSelectedRaceType, dataSnapshot.getKey());

                // Get number of videos in championship
                int numberOfVideos = 0;
                // Counts grandchildren: each child of the championship node is a group, and its
                // children are the videos. For example, groups with 3 and 4 children give 7.
                for (DataSnapshot parent : dataSnapshot.getChildren()) {
                    numberOfVideos += parent.getChildrenCount();
                }
                addItem.setVideos(numberOfVideos);
                mainListAdapter.add(addItem);
                changeWelcomeScreen(mainListAdapter.getCount());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removes only the first item whose championship equals the removed key for the
                // current type. The refresh below then shows the empty message if the count
                // reaches 0.
                for (int i = 0; i < mainListAdapter.getCount(); i++) {
                    MainItem item = mainListAdapter.getItem(i);
                    if (item != null && item.getChampionship().equals(dataSnapshot.getKey()) && item.getType().equals(mSelectedRaceType)) {
                        mainListAdapter.remove(item);
                        break;
                    }
                }
                changeWelcomeScreen(mainListAdapter.getCount());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "Failed to read value.", databaseError.toException());
                // A cancelled read is shown as the empty-list message.
                changeWelcomeScreen(NO_VIDEOS_FOUND);
            }
        });

        // One intent is shared by every click; each putExtra replaces the value stored under the
        // same key by an earlier click.
        final Intent intentToLaunch = new Intent(this, RacesActivity.class);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                intentToLaunch.putExtra(Constants.TYPE, mSelectedRaceType);
                MainItem mainItem = (MainItem) adapterView.getItemAtPosition(position);
                if (mainItem != null) {
                    intentToLaunch.putExtra(Constants.CHAMPIONSHIP, mainItem.getChampionship());
                    // The title is resolved to a localized string here because the next screen
                    // receives plain text.
                    String translatedTitle = getString(mainItem.getTitleRes());
                    intentToLaunch.putExtra(Constants.TITLE, translatedTitle);
                    intentToLaunch.putExtra(Constants.ICON, mainItem.getIconRes());
                }
                startActivity(intentToLaunch);
            }
        });
    }

    private void changeWelcomeScreen(int arrayListSize) {
        LinearLayout welcomeLayout = (LinearLayout) findViewById(R.id.main_welcome);
        ImageView welcomeImage = (ImageView) findViewById(R.id.main_welcome_logo);
        TextView welcomeText = (TextView) findViewById(R.id.main_welcome_text);

        // mVideosFound is set true by any positive count and false by the empty, offline and
        // introduction states. With the loading code and videos already found, no branch below
        // matches, so the layout keeps its current state.
        if (arrayListSize == LOADING_VIDEOS && !mVideosFound) {
            welcomeLayout.setVisibility(View.VISIBLE);
            welcomeImage.setImageResource(R.drawable.logo_default);
            welcomeText.setText(getString(R.string.main_loading));
        } else if (arrayListSize >= HIDE_WELCOME_LAYOUT) {
            // Hide welcome layout
            // Videos found
            mVideosFound = true;
            welcomeLayout.setVisibility(View.GONE);
        } else if (arrayListSize == NO_VIDEOS_FOUND) {
            // Videos not found
            mVideosFound = false;
            welcomeLayout.setVisibility(View.VISIBLE);
            welcomeImage.setImageResource(R.drawable.logo_default);
            welcomeText.setText(getString(R.string.races_no_item_found));
        } else if (arrayListSize == NO_INTERNET) {
            // No internet
            mVideosFound = false;
            welcomeLayout.setVisibility(View.VISIBLE);
            welcomeImage.setImageResource(R.drawable.logo_default);
            welcomeText.setText(getString(R.string.main_no_internet));
        } else if (arrayListSize == INTRODUCTION) {
            // Explanation
            mVideosFound = false;
            // Unlike the other states, the introduction changes only the image and text and leaves
            // the layout's visibility as it is.
            welcomeImage.setImageResource(R.drawable.logo_arrow);
            welcomeText.setText(getString(R.string.main_explanation));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the database listener so it stops calling back into this destroyed activity.
        // The null check covers an activity closed before any list was loaded.
        if (mRefRaces != null) {
            mRefRaces.removeEventListener(mRacesListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(MainActivity.this, AboutActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_contact) {
            startActivity(new Intent(MainActivity.this, ContactActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_add_video) {
            startActivity(new Intent(MainActivity.this, AddVideoActivity.class));
            return true;
        }
        // Unknown menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * User will be signed in anonymously if not signed in yet.
     */
    private void signInAnonymously() {
        // Passing the activity ties the completion listener to the activity's lifecycle.
        mAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull final Task<AuthResult> task) {
                Log.d(TAG, "signInAnonymously:onComplete:" + task.isSuccessful());

                // If sign in fails, display a message to the user.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "signInAnonymously", task.getException());
                    final View contentView = findViewById(android.R.id.content);
                    if (contentView != null) {
                        Snackbar.make(contentView, "Offline", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
                // The spinner is built whether or not sign-in succeeded, so a failure still leads
                // to a load attempt, after an "Offline" snackbar.
                initDropDownFilter();
            }
        });
    }

    private void checkStartFromNotification(Bundle extras) {
        if (extras != null) {
            String startActivityFromNotification = extras.getString(Constants.NOTIFICATION_ACTIVITY);
            if (startActivityFromNotification != null) {
                String activityClass = RaceActivity.class.getSimpleName();
                // Only the simple class name of RaceActivity triggers the launch; any other value
                // is ignored.
                if (startActivityFromNotification.equals(activityClass)) {
                    // Start a new page / activity
                    Intent intentToLaunch = new Intent(this, RaceActivity.class);
                    intentToLaunch.putExtra(Constants.DESCRIPTION, extras.getString(Constants.DESCRIPTION));
                    intentToLaunch.putExtra(Constants.RACE1, extras.getString(Constants.RACE1));
                    intentToLaunch.putExtra(Constants.RACE2, extras.getString(Constants.RACE2));
                    intentToLaunch.putExtra(Constants.RACE3, extras.getString(Constants.RACE3));
                    intentToLaunch.putExtra(Constants.WINNER, extras.getString(Constants.WINNER));
                    intentToLaunch.putExtra(Constants.YEAR, extras.getString(Constants.YEAR));
                    // The notification sends the race type under NOTIFICATION_TYPE, which is
                    // passed on under TYPE, the key that list clicks also use.
                    intentToLaunch.putExtra(Constants.TYPE, extras.getString(Constants.NOTIFICATION_TYPE));
                    extras.clear();
                    startActivity(intentToLaunch);
                }
            }
        }
    }

    private boolean isExplanationShowed() {
        // Defaults to false, so a fresh install shows the introduction on the first selection.
        return SharedPrefHelper.getBoolean(MainActivity.this, Constants.SHARED_KEY_EXPLANATION_SHOWED, false);
    }

    private void setExplanationShowed() {
        SharedPrefHelper.setBoolean(MainActivity.this, Constants.SHARED_KEY_EXPLANATION_SHOWED, true);
    }
}
