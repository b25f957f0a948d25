/*
 * Drives MainActivity under Robolectric against database contents that TestHelper writes for each
 * test. It checks which championships are listed for the type chosen in the toolbar spinner, with
 * their video counts. It also checks the welcome panel and its message when nothing is listed, and
 * the intents that open RacesActivity or RaceActivity. Every test starts from an empty database,
 * and every data or selection change is followed by idle() before anything is asserted.
 */
package nl.nordenix.mxvideos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.nordenix.mxvideos.helper.SharedPrefHelper;

import static nl.nordenix.mxvideos.TestHelper.idle;
import static nl.nordenix.mxvideos.TestHelper.putRace;
import static nl.nordenix.mxvideos.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context reads string resources, writes preferences and reaches the
     * connectivity service.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the database keeps races written by an earlier test out of the counts asserted
        // here.
        TestHelper.clearDatabase();
    }

    private MainActivity launch(Intent intent) {
        // setup() runs the activity through create, start and resume, and idle() then lets the
        // first database read reach the list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String row(ListView list, int position, int id) {
        // Asking the adapter for a fresh row with a null convertView reads the bound text without
        // depending on rows the ListView has laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheChampionshipsOfTheChosenTypeAndOpensOne() {
        // Three SX/AMA races over two years, one SX/NONE race and one MX/MXGP race give the counts
        // asserted below.
        putRace("SX/AMA/2016/1", "title", "Anaheim 1");
        putRace("SX/AMA/2017/1", "title", "Anaheim 1");
        putRace("SX/AMA/2017/2", "title", "San Diego");
        putRace("SX/NONE/2017/1", "title", "Paris");
        putRace("MX/MXGP/2017/1", "title", "Qatar");

        MainActivity activity = launch(null);
        assertEquals(mContext.getString(R.string.main_explanation), text(activity, R.id.main_welcome_text));
        // The type selected at start, MX, is listed on a first start too
        ListView list = (ListView) activity.findViewById(R.id.listview_main);
        // MX is selected at start, and only MXGP has races under MX, so there is one row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(mContext.getString(R.string.main_title_mxgp), row(list, 0, R.id.main_item_title));

        ((Spinner) activity.findViewById(R.id.spinner_toolbar)).setSelection(1);
        // Position 1 of the spinner is SX, as the rows asserted next show, and idle() lets that
        // type's championships load.
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(mContext.getString(R.string.main_title_ama), row(list, 0, R.id.main_item_title));
        // AMA counts every race over all its years: one in 2016 plus two in 2017 gives 3.
        assertEquals("Videos: 3", row(list, 0, R.id.main_item_videos));
        assertEquals(mContext.getString(R.string.main_title_none), row(list, 1, R.id.main_item_title));
        assertEquals("Videos: 1", row(list, 1, R.id.main_item_videos));
        // Once rows are listed, the welcome panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.main_welcome).getVisibility());

        // A click on position 0 opens the AMA row. Its type, code, title text and icon are passed
        // as extras.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RacesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Constants.RACE_TYPE_SX, started.getStringExtra(Constants.TYPE));
        assertEquals(Constants.CHAMPIONSHIP_AMA, started.getStringExtra(Constants.CHAMPIONSHIP));
        assertEquals(mContext.getString(R.string.main_title_ama), started.getStringExtra(Constants.TITLE));
        assertEquals(Constants.ICON_DEFAULT_RES_ID, started.getIntExtra(Constants.ICON, 0));
    }

    @Test
    public void showsWhyNoChampionshipIsListed() {
        // A later start goes straight to the selected type (MX)
        SharedPrefHelper.setBoolean(mContext, Constants.SHARED_KEY_EXPLANATION_SHOWED, true);
        // The current network info is kept so that it can be put back after the offline check.
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With a null active network, the app has no connection, and the welcome text says so.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(mContext.getString(R.string.main_no_internet), text(launch(null), R.id.main_welcome_text));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back and one ONK race under MX, the list has a row and the welcome
        // panel is hidden.
        putRace("MX/ONK/2017/1", "title", "Oss");
        MainActivity activity = launch(null);
        assertEquals(View.GONE, activity.findViewById(R.id.main_welcome).getVisibility());

        // Deleting the whole ONK node empties the open list while the screen is shown. The panel
        // then comes back with races_no_item_found.
        FirebaseDatabase.getInstance().getReference("races/MX/ONK").setValue(null);
        idle();
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_main)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_welcome).getVisibility());
        assertEquals(mContext.getString(R.string.races_no_item_found), text(activity, R.id.main_welcome_text));

        // A type left behind no longer changes what the screen shows
        putRace("SX/AMA/2017/1", "title", "Anaheim 1");
        ((Spinner) activity.findViewById(R.id.spinner_toolbar)).setSelection(1);
        // After switching to SX, the MX data is added and removed again. Only the SX rows shown
        // should decide whether the panel appears.
        idle();
        putRace("MX/ONK/2017/1", "title", "Oss");
        FirebaseDatabase.getInstance().getReference("races/MX/ONK").setValue(null);
        idle();
        // The panel stays hidden, so a change under a type no longer selected does not empty the
        // screen.
        assertEquals(View.GONE, activity.findViewById(R.id.main_welcome).getVisibility());
    }

    @Test
    public void opensTheRaceOfANotificationFromTheSystemTray() {
        // These extras are shaped like a notification tapped in the system tray:
        // NOTIFICATION_ACTIVITY names the screen to open and NOTIFICATION_TYPE the race type.
        Intent intent = new Intent(mContext, MainActivity.class)
                .putExtra(Constants.NOTIFICATION_ACTIVITY, "RaceActivity")
                .putExtra(Constants.NOTIFICATION_TYPE, Constants.RACE_TYPE_SX)
                .putExtra(Constants.DESCRIPTION, "Anaheim 1")
                .putExtra(Constants.RACE1, "https://youtu.be/a1")
                .putExtra(Constants.WINNER, "Rider")
                .putExtra(Constants.YEAR, "2017");
        // MainActivity forwards the race to RaceActivity. RACE2 was not sent and arrives as null,
        // and the type arrives under TYPE.
        Intent started = shadowOf(launch(intent)).getNextStartedActivity();
        assertEquals(RaceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Anaheim 1", started.getStringExtra(Constants.DESCRIPTION));
        assertEquals("https://youtu.be/a1", started.getStringExtra(Constants.RACE1));
        assertNull(started.getStringExtra(Constants.RACE2));
        assertEquals("Rider", started.getStringExtra(Constants.WINNER));
        assertEquals("2017", started.getStringExtra(Constants.YEAR));
        assertEquals(Constants.RACE_TYPE_SX, started.getStringExtra(Constants.TYPE));
    }
}
