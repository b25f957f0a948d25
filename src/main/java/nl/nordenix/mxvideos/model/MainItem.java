/*
 * Holds one championship of a race type for the main list. The type and championship code are
 * fixed at construction, and the video count is set afterwards. The title resource is picked from
 * the championship code, and every item returns the same default icon.
 */
package nl.nordenix.mxvideos.model;

import nl.nordenix.mxvideos.Constants;
import nl.nordenix.mxvideos.R;

/**
 * A championship of a race type, as shown in the main list.
 */
public class MainItem {
    private final String mType;
    private final String mChampionship;
    /**
     * The count is 0 until setVideos is called.
     */
    private int mVideos;

    public MainItem(String type, String championship) {
        mType = type;
        mChampionship = championship;
    }

    public String getType() {
        return mType;
    }

    public String getChampionship() {
        return mChampionship;
    }

    public int getVideos() {
        return mVideos;
    }

    public void setVideos(int videos) {
        mVideos = videos;
    }

    /**
     * @return The string resource of the championship's title
     */
    public int getTitleRes() {
        // A switch on a String throws NullPointerException when the championship is null. A code
        // that none of the cases matches gets main_title_unknown.
        switch (mChampionship) {
            case Constants.CHAMPIONSHIP_AMA:
                return R.string.main_title_ama;
            case Constants.CHAMPIONSHIP_MXGP:
                return R.string.main_title_mxgp;
            case Constants.CHAMPIONSHIP_EMX:
                return R.string.main_title_emx;
            case Constants.CHAMPIONSHIP_ETC:
                return R.string.main_title_etc;
            case Constants.CHAMPIONSHIP_ONK:
                return R.string.main_title_onk;
            case Constants.CHAMPIONSHIP_DEFAULT:
                return R.string.main_title_none;
            default:
                return R.string.main_title_unknown;
        }
    }

    public int getIconRes() {
        // The icon is the same for every championship. The ICON extra that MainActivity sends is
        // this default value.
        return Constants.ICON_DEFAULT_RES_ID;
    }
}
