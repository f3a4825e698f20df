/*
 * Stand-in for Firebase App Indexing's FirebaseUserActions (a Google service that can't run here):
 * start and end report nothing.
 */
package com.google.firebase.appindexing;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
