/*
 * Gathers shared string keys and fixed values used across the activities. These cover database
 * path names, championship and race type codes, intent and notification extra keys, and shared
 * preference keys.
 */
package nl.nordenix.mxvideos;

public class Constants {
    // Website
    public static final String WEBSITE_DESIGNER = "http://designer.example";
    public static final String WEBSITE_CREATOR = "http://creator.example";
    // Firebase DB
    public static final String DB_RACE = "races";
    /**
     * Together with DB_RACE these name paths in the Firebase Realtime Database; MainActivity reads
     * races/<race type> to list championships.
     */
    public static final String DB_CONTACT = "contact";
    public static final String DB_ADD_VIDEO = "add_video";
    // Championships
    public static final String CHAMPIONSHIP_DEFAULT = "NONE";
    public static final String CHAMPIONSHIP_AMA = "AMA";
    public static final String CHAMPIONSHIP_MXGP = "MXGP";
    public static final String CHAMPIONSHIP_EMX = "EMX";
    public static final String CHAMPIONSHIP_ETC = "ETC";
    public static final String CHAMPIONSHIP_ONK = "ONK";
    // Race types
    public static final String RACE_TYPE_DEFAULT = "MX";
    /**
     * The MX default above is the race type selected at start and the fallback for any spinner
     * item other than SX or ATV.
     */
    public static final String RACE_TYPE_SX = "SX";
    public static final String RACE_TYPE_ATV = "ATV";
    public static final String RACE_TYPE_FMX = "FMX";
    public static final String RACE_TYPE_SIDECARS = "SIDECARS";
    // Language types
    public static final String LANGUAGE_NED = "NL";
    public static final String LANGUAGE_FRA = "FR";
    // Icon
    public static final int ICON_DEFAULT_RES_ID = R.drawable.logo_transparent;
    // Intent passes
    public static final String CHAMPIONSHIP = "INTENT_EXTRA_LIST_CHAMPIONSHIP";
    /**
     * Extra keys that MainActivity puts on intents and that the started screens read back, so both
     * sides must use these same names.
     */
    public static final String TITLE = "INTENT_EXTRA_LIST_TITLE";
    public static final String ICON = "INTENT_EXTRA_LIST_ICON";
    public static final String TYPE = "INTENT_EXTRA_LIST_TYPE";
    public static final String RACE1 = "INTENT_EXTRA_RACE_LINK1";
    public static final String RACE2 = "INTENT_EXTRA_RACE_LINK2";
    public static final String RACE3 = "INTENT_EXTRA_RACE_LINK3";
    public static final String WINNER = "INTENT_EXTRA_RACE_WINNER";
    public static final String YEAR = "INTENT_EXTRA_RACE_YEAR";
    public static final String DESCRIPTION = "INTENT_EXTRA_RACE_DESCRIPTION";

    //Notification passes
    public static final String NOTIFICATION_ACTIVITY = "INTENT_EXTRA_NOTIFICATION_ACTIVITY";
    /**
     * Keys read from a notification's extras to decide whether MainActivity opens RaceActivity
     * directly, and which race type to pass on.
     */
    public static final String NOTIFICATION_TYPE = "INTENT_EXTRA_NOTIFICATION_TYPE";
    // Shared preferences
    public static final String SHARED_KEY_EXPLANATION_SHOWED = "SHARED_KEY_EXPLANATION_SHOWED_V2";
    /**
     * Shared by the add video and contact forms, so a contact entered on either one prefills both.
     */
    public static final String SHARED_KEY_CONTACT_INFO = "SHARED_KEY_LAST_CONTACT_INFO";
}
