/*
 * Binds each Race to a list_item_race row with its title field and the year and icon set on the
 * race. Searching uses ArrayAdapter's own filter on Race.toString, which is the title. That filter
 * ignores case and keeps a race when its title, or a word of it, begins with the typed text, so
 * "dieg" keeps "San Diego".
 */
package nl.nordenix.mxvideos.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.nordenix.mxvideos.R;
import nl.nordenix.mxvideos.model.Race;

/**
 * A row per race: its title, year and icon. The filter of the ArrayAdapter matches the title.
 */
public class RacesListAdapter extends ArrayAdapter<Race> {

    public RacesListAdapter(Context context, ArrayList<Race> races) {
        // The 0 layout is never used by ArrayAdapter, because getView inflates list_item_race
        // itself.
        super(context, 0, races);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and the three views are always set again, so no value
        // from an earlier race remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_race, parent, false);
        }
        // While a filter is active, getItem reads from the filtered rows, so a position counts
        // only the races still shown.
        Race race = getItem(position);
        ((TextView) convertView.findViewById(R.id.race_item_title)).setText(race.title);
        ((TextView) convertView.findViewById(R.id.race_item_year)).setText(race.getYear());
        ((ImageView) convertView.findViewById(R.id.race_item_icon)).setImageResource(race.getIconRes());
        return convertView;
    }
}
