/*
 * Runs the app for manual inspection and asserts nothing. It points the database at a JSON file
 * and launches MainActivity the way the home screen does. It then selects the race type named by
 * the type system property and prints the welcome text, the type and one line per championship
 * row. Each load is allowed to finish by idling the main looper before its views are read.
 */
package nl.nordenix.mxvideos;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, the Android host here: not a test, surefire leaves it out.
 * mvn test -Dtest=Start [-Dfirebase.database.json=FILE] [-Dtype=MX|SX|ATV]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // A JSON file given on the command line is kept, and stubs/database.json is used only when
        // none is given.
        if (System.getProperty(FirebaseDatabase.JSON_PROPERTY) == null) {
            System.setProperty(FirebaseDatabase.JSON_PROPERTY, "stubs/database.json");
        }
        // A MAIN action with the LAUNCHER category is the intent the home screen sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling the main looper runs the posted work of the first load before the welcome text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(((TextView) activity.findViewById(R.id.main_welcome_text)).getText());

        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_toolbar);
        // Without -Dtype, SX is chosen.
        String type = System.getProperty("type", "SX");
        // Each spinner item's text is compared with the type. With no match the selection stays as
        // it was, and the loop does not stop at the first match.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(type)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(type + ":");
        ListView list = (ListView) activity.findViewById(R.id.listview_main);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView, so no shown list view is needed.
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            StringBuilder line = new StringBuilder();
            // Only the row's direct TextView children are joined, with " - " between them, and the
            // icon is skipped. A row reads like its title followed by " - Videos: 3".
            for (int j = 0; j < row.getChildCount(); j++) {
                View view = row.getChildAt(j);
                if (view instanceof TextView) {
                    line.append(line.length() > 0 ? " - " : "").append(((TextView) view).getText());
                }
            }
            System.out.println(line);
        }
    }
}
