/*
 * Checks RacesActivity for one type and championship. Races are read from
 * races/type/championship/year/number and listed newest year first, and each race gets its year
 * and the icon from the intent. The search box filters on the title and has a clear button, and a
 * chosen race opens RaceActivity. The empty state, nodes that are not races, and a destroyed
 * screen that stops listening are checked too.
 */
package nl.nordenix.mxvideos;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nl.nordenix.mxvideos.model.Race;

import static nl.nordenix.mxvideos.TestHelper.idle;
import static nl.nordenix.mxvideos.TestHelper.putRace;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RacesActivityTest {

    @Before
    public void setUp() {
        // Clearing first means only the races written in a test are listed.
        TestHelper.clearDatabase();
    }

    /** Open the championship with the extras that MainActivity sends. */
    private static RacesActivity open(String type, String championship) {
        // The ICON extra is a real drawable, so that the icon copied onto each race can be
        // compared.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RacesActivity.class)
                .putExtra(Constants.TYPE, type)
                .putExtra(Constants.CHAMPIONSHIP, championship)
                .putExtra(Constants.TITLE, "Championship")
                .putExtra(Constants.ICON, R.drawable.logo_arrow);
        RacesActivity activity = Robolectric.buildActivity(RacesActivity.class, intent).setup().get();
        // idle() lets the first read of the championship's races reach the list.
        idle();
        return activity;
    }

    private static Race race(RacesActivity activity, int position) {
        // The adapter's getItem follows the filtered rows, so position 0 is the first race still
        // shown.
        return (Race) ((ListView) activity.findViewById(R.id.races_listview)).getAdapter().getItem(position);
    }

    private static int count(RacesActivity activity) {
        return ((ListView) activity.findViewById(R.id.races_listview)).getAdapter().getCount();
    }

    @Test
    public void listsTheRacesNewestYearFirstFiltersAndOpensOne() {
        // Two 2017 races and one 2016 race put 2017 at positions 0 and 1 and 2016 at position 2.
        // The order within a year is not asserted.
        putRace("SX/AMA/2016/1", "title", "Anaheim 1", "race1", "https://youtu.be/a16");
        putRace("SX/AMA/2017/1", "title", "Anaheim 1", "race1", "https://youtu.be/a17");
        putRace("SX/AMA/2017/2", "title", "San Diego", "race1", "https://youtu.be/s17", "race2", "https://youtu.be/s17b", "winner", "Rider");
        RacesActivity activity = open(Constants.RACE_TYPE_SX, Constants.CHAMPIONSHIP_AMA);
        assertEquals("Championship", activity.getTitle());
        assertEquals(3, count(activity));
        assertEquals("2017", race(activity, 0).getYear());
        assertEquals("2016", race(activity, 2).getYear());
        // Every race takes the icon that the intent passed in.
        assertEquals(R.drawable.logo_arrow, race(activity, 2).getIconRes());

        EditText search = (EditText) activity.findViewById(R.id.races_search);
        // Filtering runs on a worker and posts its result, hence the idle(). "dieg" begins the
        // word "Diego", so only San Diego remains, and the clear button shows while text is typed.
        search.setText("dieg");
        idle();
        assertEquals(1, count(activity));
        assertEquals("San Diego", race(activity, 0).title);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.races_search_clear).getVisibility());

        ((ListView) activity.findViewById(R.id.races_listview)).performItemClick(null, 0, 0);
        // Position 0 of the filtered list is San Diego. Its title, both moto links, winner, year
        // and the screen's type are passed to RaceActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RaceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("San Diego", started.getStringExtra(Constants.DESCRIPTION));
        assertEquals("https://youtu.be/s17", started.getStringExtra(Constants.RACE1));
        assertEquals("https://youtu.be/s17b", started.getStringExtra(Constants.RACE2));
        assertEquals("Rider", started.getStringExtra(Constants.WINNER));
        assertEquals("2017", started.getStringExtra(Constants.YEAR));
        assertEquals(Constants.RACE_TYPE_SX, started.getStringExtra(Constants.TYPE));

        // Clearing empties the box, brings back all 3 races and makes the button INVISIBLE, so it
        // keeps its place in the layout.
        activity.findViewById(R.id.races_search_clear).performClick();
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(3, count(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.races_search_clear).getVisibility());
    }

    @Test
    public void showsNoRacesFoundAndSkipsWhatIsNoRace() {
        // With no races, the empty text shows and the whole search row is gone.
        RacesActivity empty = open(Constants.RACE_TYPE_DEFAULT, Constants.CHAMPIONSHIP_ONK);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.races_empty_text).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.races_search_layout).getVisibility());

        // A plain string at 2017/1 is not a race and is skipped, so only Oss is listed. This
        // screen, opened with RACE_TYPE_DEFAULT, picks up races written under races/MX/ONK.
        FirebaseDatabase.getInstance().getReference("races/MX/ONK/2017/1").setValue("not a race");
        putRace("MX/ONK/2017/2", "title", "Oss");
        idle();
        assertEquals(1, count(empty));
        assertEquals("Oss", race(empty, 0).title);
        assertEquals(View.GONE, empty.findViewById(R.id.races_empty_text).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.races_search_layout).getVisibility());

        // A screen that is left hears no more changes
        ActivityController<RacesActivity> left = Robolectric.buildActivity(RacesActivity.class, empty.getIntent()).setup();
        // A second screen on the same championship loads the one race, Oss, before it is
        // destroyed.
        idle();
        left.destroy();
        putRace("MX/ONK/2017/3", "title", "Lommel");
        idle();
        // A race added after destroy does not reach it, and its count stays at 1.
        assertEquals(1, count(left.get()));
    }
}
