package nl.nordenix.mxvideos;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in database, emptied for each test, and the loopers run until idle.
 */
class TestHelper {

    static void clearDatabase() {
        // Null at the root removes every value; idling runs the listener calls this posts before
        // the test goes on.
        FirebaseDatabase.getInstance().getReference("/").setValue(null);
        idle();
    }

    /** Store a race with the given fields (name, value, ...) under races/path. */
    static void putRace(String path, String... fields) {
        Map<String, Object> race = new HashMap<>();
        // Fields come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            race.put(fields[i], fields[i + 1]);
        }
        // There is no idle here, so listeners hear of this race only at the next idle().
        FirebaseDatabase.getInstance().getReference(Constants.DB_RACE).child(path).setValue(race);
    }

    /** @return What the database holds at the path */
    static DataSnapshot read(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        // The snapshot is posted to the main looper, so result stays null until idle() runs it.
        // The listener is never removed.
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return result[0];
    }

    /** Run the main looper, and the adapters' filter thread, until both are idle. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Filter")) {
                shadowOf(looper).idle();
                // The filter thread posts its results back to the main thread, so that is run
                // again after it.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
