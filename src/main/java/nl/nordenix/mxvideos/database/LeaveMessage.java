package nl.nordenix.mxvideos.database;

import android.util.Log;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import nl.nordenix.mxvideos.Constants;

/**
 * Leaves the messages of the user (contact form, video suggestions) in the Firebase database.
 */
public class LeaveMessage {
    private static final String TAG = LeaveMessage.class.getSimpleName();

    public static boolean sendContactForm(String contact, String title, String message) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("contact", contact);
        entry.put("title", title);
        entry.put("message", message);
        return store(Constants.DB_CONTACT, entry);
    }

    public static boolean addVideo(String link, String contact, boolean contactBack) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("link", link);
        entry.put("contact", contact);
        entry.put("contactBack", contactBack);
        return store(Constants.DB_ADD_VIDEO, entry);
    }

    /**
     * Store the entry as a new child of the node.
     *
     * @return true when the database has taken the entry
     */
    private static boolean store(String node, Map<String, Object> entry) {
        // The method returns as soon as setValue returns; only a DatabaseException thrown by that
        // call gives false.
        try {
            // push() adds a child under a newly generated key, so sending the same message twice
            // stores two entries.
            FirebaseDatabase.getInstance().getReference(node).push().setValue(entry);
            return true;
        } catch (DatabaseException e) {
            Log.w(TAG, "Message not stored", e);
            return false;
        }
    }
}
