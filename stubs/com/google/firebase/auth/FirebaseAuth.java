/*
 * Stand-in for Firebase Authentication (firebase-auth is not served here; a sign-in service is not
 * rebuilt): anonymous sign-in always succeeds on this device and makes it the current user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth sInstance;
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /**
     * @return The signed in user, or null before signInAnonymously()
     */
    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Always succeeds at once here; Firebase may fail.
     */
    public Task<AuthResult> signInAnonymously() {
        mCurrentUser = new FirebaseUser();
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }
}
