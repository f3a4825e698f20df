/*
 * Holds one word row; fav defaults to "0" when nothing overrides it.
 */
package com.dalravik.frenchdictionary.utility;

public class DBTableWord {

    public int id;
    public String e, m, o, r;
    public String fav = "0";
}
