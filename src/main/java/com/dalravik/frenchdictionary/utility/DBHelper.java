/*
 * Stores dictionary entries in an hdd table and a random pick of them in a wod table with the same
 * columns, both created on first open. insertBulk fills hdd from a JSON array of objects with m,
 * e, o and r keys. createWOD clears wod, builds an OR list of random ids up to getMaxId, reads the
 * matching hdd rows through selectActivity and copies them into wod through insertBulkWOD. The
 * generic insert, update, delete and selectActivity helpers take table names, where clauses and
 * whole queries as raw strings from callers.
 */
package com.dalravik.frenchdictionary.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens a single-file SQLite database; every method below opens its own connection and closes it
 * before returning, but for insertBulk when it throws.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which only reruns onCreate; since
     * both statements use IF NOT EXISTS, existing tables and rows stay as they are.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "frenchdictionary";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // insertBulk and insertBulkWOD leave fav unset, so their rows hold NULL there, which
        // selectActivity turns into the default "0".
        String sqHdd = "CREATE TABLE IF NOT EXISTS hdd (id INTEGER PRIMARY KEY AUTOINCREMENT, m TEXT, e TEXT,  o TEXT , r TEXT , fav INTEGER)";
        db.execSQL(sqHdd);

        String sqWod = "CREATE TABLE IF NOT EXISTS wod (id INTEGER PRIMARY KEY AUTOINCREMENT, m TEXT, e TEXT,  o TEXT , r TEXT , fav INTEGER)";
        db.execSQL(sqWod);


        Log.d(TAG, "Database tables created");
    }

    /**
     * Seconds since the Unix epoch as a decimal string, e.g. 1000000000123 ms becomes "1000000000"
     * after integer division.
     */
    public String getDateTime() {
        return Long.toString(new Date().getTime() / 1000);
    }

    public String getDate() {
        // Uses the device's default time zone, so the day can differ from UTC near midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Returns the highest id in hdd; MAX always yields exactly one row, so the 20000 default
     * survives only when reading that row throws.
     */
    public int getMaxId(){
        SQLiteDatabase db_maxid=getReadableDatabase();
        String qmax="SELECT MAX(id) AS mx from hdd";
        Log.e("SQL", qmax);
        int max_id = 20000;
        Cursor c1 = db_maxid.rawQuery(qmax, null);
        try {
            if (c1.moveToFirst()) {
                do {
                    max_id = c1.getInt(c1.getColumnIndex("mx"));
                } while (c1.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (c1 != null && !c1.isClosed()) {
                c1.close();
            }
        }
        db_maxid.close();
        return max_id;
    }

    // Replaces the words of the day with words picked at random ids from the dictionary
    public ArrayList<DBTableWord> createWOD(int count){
        // The where string 1=1 matches every row, so all previous words of the day are removed
        // before new ones are drawn.
        delete("wod","1=1");
        Random rand = new Random();
        int max_id = getMaxId();
        // Ids below 100 are never drawn.
        int min_id = 100;
        String Query = "";
        for(int i=0; i<count; i++){
            // Draws from min_id to max_id inclusive, e.g. max 20000 gives 100 to 20000; a table
            // with fewer ids draws only min_id.
            int randomWord = rand.nextInt(Math.max(max_id - min_id, 0) + 1) + min_id;
            // The first term has no OR and later ones are prefixed, giving e.g. id='150' OR
            // id='4021'; a repeated draw only repeats a term and still matches that row once.
            if(i==0){
                Query = "id='"+randomWord+"' ";
            }else{
                Query = Query+"OR id='"+randomWord+"' ";
            }
        }
        getReadableDatabase();
        // Ids absent from hdd and rows with an empty m yield nothing, so together with repeated
        // draws the result can hold fewer than count words.
        String q_week="SELECT * FROM hdd WHERE ("+Query+") AND m != '' ";
        ArrayList<DBTableWord> t_word = selectActivity(q_week);
        try {
            // The rows read from hdd are returned even if copying them into wod fails.
            insertBulkWOD(t_word);
        }catch (Exception e){
            e.printStackTrace();
        }
        return t_word;
    }

    /**
     * Inserts every word into wod in one transaction, so one failed insert rolls back the whole
     * batch; the error is logged and not rethrown. The wod rows get new autoincrement ids, not the
     * hdd ids.
     */
    public void insertBulkWOD(ArrayList<DBTableWord> t_word) throws Exception{
        SQLiteDatabase db = this.getWritableDatabase();
        getDate();
        db.beginTransaction();
        try {
            for(int i = 0; i < t_word.size(); i++){
                DBTableWord word = t_word.get(i);
                ContentValues values = new ContentValues();
                values.put("m", word.m);
                values.put("e", word.e);
                values.put("o", word.o);
                values.put("r", word.r);
                db.insertOrThrow("wod", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add record- "+e.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Returns the new row id, or -1 when the insert throws, with the error logged.
     */
    public long insert(String tblName, ContentValues values) {
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            id = db.insertOrThrow(tblName, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add record- "+e.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
        return id;
    }

    /**
     * Inserts each JSON object into hdd in one transaction; a missing key makes getString throw,
     * which rolls back the whole batch and rethrows to the caller.
     */
    public void insertBulk(JSONArray response) throws Exception{
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for(int i = 0; i < response.length(); i++){
                JSONObject jsonObject1 = response.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("m", jsonObject1.getString("m"));
                values.put("e", jsonObject1.getString("e"));
                values.put("o", jsonObject1.getString("o"));
                values.put("r", jsonObject1.getString("r"));
                db.insertOrThrow("hdd", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add record- "+e.getMessage());
            throw e;
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Returns the number of rows changed; where is a raw clause with no bound arguments, and a
     * null where updates every row.
     */
    public long update(String tblName, ContentValues values, String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.update(tblName, values, where, null);
        db.close();
        return id;
    }

    /**
     * Errors are logged and swallowed, so the caller cannot tell a failed delete from one that
     * matched nothing.
     */
    public void delete(String tblName, String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(tblName, where, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while delete" + e.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * The query must select id, e, m, o, r and fav; an error stops the reading and returns the
     * rows gathered so far.
     */
    public ArrayList<DBTableWord> selectActivity(String Query) {
        ArrayList<DBTableWord> posts = new ArrayList<DBTableWord>();
        SQLiteDatabase db = getReadableDatabase();
        Log.e("SQL", Query);
        Cursor c = db.rawQuery(Query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    DBTableWord table = new DBTableWord();
                    table.id = c.getInt(c.getColumnIndex("id"));
                    table.e = c.getString(c.getColumnIndex("e"));
                    table.m = c.getString(c.getColumnIndex("m"));
                    table.o = c.getString(c.getColumnIndex("o"));
                    table.r = c.getString(c.getColumnIndex("r"));
                    // Reading fav as text lets a NULL keep the default "0", while a stored integer
                    // 1 reads as "1".
                    String fav = c.getString(c.getColumnIndex("fav"));
                    if(fav != null){
                        table.fav = fav;
                    }
                    posts.add(table);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        db.close();
        return posts;
    }
}
