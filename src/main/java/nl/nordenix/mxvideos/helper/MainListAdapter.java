/*
 * Binds each MainItem of the main list to a list_item_main row, showing its title string resource,
 * its icon resource and its video count formatted through main_videos. ArrayAdapter holds the list
 * and returns the item for a position. getView only fills a row view, and it inflates one when the
 * list has none to reuse.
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
import nl.nordenix.mxvideos.model.MainItem;

/**
 * A row per championship: its title, icon and number of videos.
 */
public class MainListAdapter extends ArrayAdapter<MainItem> {

    public MainListAdapter(Context context, ArrayList<MainItem> items) {
        // The 0 layout is never used by ArrayAdapter, because getView is overridden and inflates
        // list_item_main itself.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row. A reused row keeps none of the
        // previous item's values, since all three views are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_main, parent, false);
        }
        // The count text comes from the main_videos format: an item with 3 videos shows as
        // "Videos: 3".
        MainItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.main_item_title)).setText(item.getTitleRes());
        ((ImageView) convertView.findViewById(R.id.main_item_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.main_item_videos)).setText(getContext().getString(R.string.main_videos, item.getVideos()));
        return convertView;
    }
}
