/*
 * Stand-in for Firebase App Indexing's Actions builder (a Google service that can't run here).
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
    public static Action newView(String name, String url) {
        return new Action();
    }
}
