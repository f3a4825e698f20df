/*
 * Stand-in for Firebase App Indexing's Action (a Google service that can't run here).
 */
package com.google.firebase.appindexing;

public class Action {
}
