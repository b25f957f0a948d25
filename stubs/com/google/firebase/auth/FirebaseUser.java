/* Stand-in for Firebase Authentication's user (see FirebaseAuth): the app only checks that there is one. */
package com.google.firebase.auth;

public class FirebaseUser {
}
