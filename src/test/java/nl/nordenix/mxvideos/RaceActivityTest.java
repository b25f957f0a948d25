/*
 * Checks RaceActivity using the extras that RacesActivity sends. It shows one card per moto link,
 * titled by race type and number of motos, and hides the cards with no link. A moto image opens
 * its link, and the winners appear when the result is tapped. The static helpers that take the
 * YouTube id and thumbnail from a link are checked directly.
 */
package nl.nordenix.mxvideos;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static nl.nordenix.mxvideos.RaceActivity.getThumbnailUrl;
import static nl.nordenix.mxvideos.RaceActivity.getYoutubeIdFromUrl;
import static nl.nordenix.mxvideos.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaceActivityTest {

    /** Open a race with the extras that RacesActivity sends. */
    private static RaceActivity open(String type, String winner, String... links) {
        // Links fill RACE1, RACE2 and RACE3 in order, so the number of links passed, at most
        // three, sets how many motos the screen has.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaceActivity.class)
                .putExtra(Constants.DESCRIPTION, "Anaheim 1")
                .putExtra(Constants.YEAR, "2017")
                .putExtra(Constants.WINNER, winner)
                .putExtra(Constants.TYPE, type);
        String[] names = {Constants.RACE1, Constants.RACE2, Constants.RACE3};
        for (int i = 0; i < links.length; i++) {
            intent.putExtra(names[i], links[i]);
        }
        return Robolectric.buildActivity(RaceActivity.class, intent).setup().get();
    }

    private static String string(int id) {
        // Expected texts are read from the app's resources, so the assertions hold in any
        // language.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void showsTheMotosOpensAVideoAndShowsTheWinners() {
        // The Java "\\n" puts a backslash and an n into the winner text. After the click they
        // appear as a real line break, so the screen turns that escape into a new line.
        RaceActivity activity = open(null, "450: Rider One\\n250: Rider Two",
                "https://www.youtube.com/watch?v=abc", "https://youtu.be/def");
        // The description becomes the screen title. Each card subtitle is the description, a space
        // and the year: "Anaheim 1 2017".
        assertEquals("Anaheim 1", activity.getTitle());
        assertEquals("Anaheim 1 2017", text(activity, R.id.first_moto_subtitle));
        assertEquals("Anaheim 1 2017", text(activity, R.id.second_moto_subtitle));
        assertEquals(string(R.string.race_race1), text(activity, R.id.first_moto_title));
        assertEquals(string(R.string.race_race2), text(activity, R.id.second_moto_title));
        // With two links, the third card is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.third_moto_layout).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.first_moto_image)).getDrawable());

        // The second image opens its own link, unchanged, with ACTION_VIEW.
        activity.findViewById(R.id.second_moto_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://youtu.be/def", started.getDataString());

        activity.findViewById(R.id.race_result).performClick();
        assertEquals("450: Rider One\n250: Rider Two", text(activity, R.id.race_result));
    }

    @Test
    public void titlesTheMotosByTypeAndNumberAndKnowsNoWinner() {
        // Type SX with three links uses the SX titles for all three motos. A null winner shows
        // race_result_unknown after the tap.
        RaceActivity supercross = open(Constants.RACE_TYPE_SX, null, "https://youtu.be/a", "https://youtu.be/b", "https://youtu.be/c");
        assertEquals(string(R.string.race_sx_race1), text(supercross, R.id.first_moto_title));
        assertEquals(string(R.string.race_sx_race2), text(supercross, R.id.second_moto_title));
        assertEquals(string(R.string.race_sx_race3), text(supercross, R.id.third_moto_title));
        supercross.findViewById(R.id.race_result).performClick();
        assertEquals(string(R.string.race_result_unknown), text(supercross, R.id.race_result));

        // With one link and no type, the single card is titled race_only_race1 and the second card
        // is gone.
        RaceActivity single = open(null, "", "https://youtu.be/a");
        assertEquals(string(R.string.race_only_race1), text(single, R.id.first_moto_title));
        assertEquals(View.GONE, single.findViewById(R.id.second_moto_layout).getVisibility());
    }

    @Test
    public void findsTheYoutubeIdAndThumbnail() {
        // The id is taken after v=, after /embed/, as the last path part, or after the youtu.be
        // host, regardless of case, and any query is dropped. An empty string or another host
        // gives null.
        assertEquals("abc", getYoutubeIdFromUrl("https://www.youtube.com/watch?v=abc&t=30"));
        assertEquals("abc", getYoutubeIdFromUrl("https://www.youtube.com/embed/abc?autoplay=1"));
        assertEquals("abc", getYoutubeIdFromUrl("https://www.youtube.com/user/videos/abc"));
        assertEquals("abc", getYoutubeIdFromUrl("https://youtu.be/abc"));
        assertEquals("abc", getYoutubeIdFromUrl("https://YOUTU.BE/abc?t=30"));
        assertNull(getYoutubeIdFromUrl(""));
        assertNull(getYoutubeIdFromUrl("https://vimeo.com/12345"));
        assertEquals("http://img.youtube.com/vi/abc/0.jpg", getThumbnailUrl("https://youtu.be/abc"));
        assertNull(getThumbnailUrl(null));
    }
}
