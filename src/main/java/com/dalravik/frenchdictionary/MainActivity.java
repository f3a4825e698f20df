/*
 * Launch activity that opens the app's store listing when started with a "package" extra, then
 * either goes straight to DashboardActivity or first imports the word data. Import state is a set
 * of TLStorage flags, init1 to init13, one per JSON asset. LongOperation reads the assets in order
 * on a background thread and bulk-inserts each through DBHelper. It sets each flag only after that
 * part's insert and publishes a percentage to txtInit, and onPostExecute moves on to the
 * dashboard. The activity also reports a view action to FirebaseUserActions between onStart and
 * onStop.
 */
package com.dalravik.frenchdictionary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.dalravik.frenchdictionary.utility.DBHelper;
import com.dalravik.frenchdictionary.utility.DBTableWord;
import com.dalravik.frenchdictionary.utility.TLStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("WeakerAccess")
public class MainActivity extends AppCompatActivity {
    public DBHelper db;
    public TLStorage sto;
    public ArrayList<DBTableWord> resultList = new ArrayList<>();

    TextView txtInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle extras = getIntent().getExtras();
        // Extras are absent on a plain launch, so the store step is skipped.
        if (extras != null) {
            Log.e("MAIN Bundal", extras.toString());
            String appPackageName = extras.getString("package");

            if (appPackageName != null) {
                Intent rateIntent;
                try {
                    // The market scheme is tried first; if no activity handles it, the catch opens
                    // the store's web page instead. onCreate continues either way.
                    rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException anfe) {
                    rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(rateIntent);
                }
            }
        }

        db = new DBHelper(this);
        sto = new TLStorage(this);
        txtInit = (TextView) findViewById(R.id.init);

        // Parts run in order and an exception stops the chain, so init13 being "1" means all
        // thirteen parts were imported.
        if (sto.getValueString("init13").equalsIgnoreCase("1")) {
            this.nextIntent();
        } else {
            new LongOperation().execute("");
        }
    }

    /**
     * Reads the whole asset as UTF-8 text, or returns null if an IOException occurs.
     */
    public String loadJSONFromAsset(String f) {
        String json = null;
        try {
            InputStream is = getAssets().open(f);
            // The buffer is sized by available() and filled by one read, so it holds the whole
            // file only when the stream reports its full length and returns it in a single call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * App Indexing view action for this screen.
     */
    public Action getAction() {
        // The same Action is built for both start and end, so the two calls describe one view.
        return Actions.newView("English Telugu Dictionary", "http://dictionary-apps.example");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with end in onStop so the view action covers only the time the screen is visible.
        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    protected void onStop() {
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }


    /**
     * finish removes this activity from the back stack, so Back from the dashboard does not return
     * here.
     */
    public void nextIntent() {
        Intent n = new Intent(MainActivity.this, DashboardActivity.class);
        startActivity(n);
        finish();
    }


    //NOTE::: AsyncTask<Param,Process,Result>

    public void updateProgress(String p) {
        // p is the percentage string passed to publishProgress.
        txtInit.setText("Initializing...(" + p + "%)");
    }

    /**
     * AsyncTask whose String parameter is unused, whose progress values are percentage strings,
     * and whose result is ignored by onPostExecute.
     */
    private class LongOperation extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Log.e("Import Start", new Date().toString());
                // Shows 0% before any part starts.
                publishProgress("0");
                // Each part is skipped when its flag is already "1". Otherwise it is parsed,
                // inserted, flagged and reported, so a relaunch resumes from the first part
                // without a flag.
                if (!sto.getValueString("init1").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_1.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 1");
                    sto.setValueString("init1", "1");
                    // The steps are uneven (10 per part up to 60, then 65, 70, 75, 80, 85, 93,
                    // 100), and skipped parts publish nothing, so the display can jump.
                    publishProgress("10");
                }

                if (!sto.getValueString("init2").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_2.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 2");
                    sto.setValueString("init2", "1");
                    publishProgress("20");
                }

                if (!sto.getValueString("init3").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_3.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 3");
                    sto.setValueString("init3", "1");
                    publishProgress("30");
                }

                if (!sto.getValueString("init4").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_4.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 4");
                    sto.setValueString("init4", "1");
                    publishProgress("40");
                }

                if (!sto.getValueString("init5").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_5.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 5");
                    sto.setValueString("init5", "1");
                    publishProgress("50");
                }

                if (!sto.getValueString("init6").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_6.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 6");
                    sto.setValueString("init6", "1");
                    publishProgress("60");
                }


                if (!sto.getValueString("init7").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_7.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 7");
                    sto.setValueString("init7", "1");
                    publishProgress("65");
                }

                if (!sto.getValueString("init8").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_8.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 8");
                    sto.setValueString("init8", "1");
                    publishProgress("70");
                }


                if (!sto.getValueString("init9").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_9.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 9");
                    sto.setValueString("init9", "1");
                    publishProgress("75");
                }
                if (!sto.getValueString("init10").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_10.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 10");
                    sto.setValueString("init10", "1");
                    publishProgress("80");
                }

                if (!sto.getValueString("init11").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_11.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 11");
                    sto.setValueString("init11", "1");
                    publishProgress("85");
                }
                if (!sto.getValueString("init12").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_12.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 12");
                    sto.setValueString("init12", "1");
                    publishProgress("93");
                }


                if (!sto.getValueString("init13").equalsIgnoreCase("1")) {
                    JSONArray result = new JSONArray(loadJSONFromAsset("part_13.json"));
                    db.insertBulk(result);
                    Log.e("Complete", "Data 13");
                    sto.setValueString("init13", "1");
                    publishProgress("100");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("Import End", new Date().toString());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread once the background work returns, whether or not every part
            // was imported.
            nextIntent();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread; each publishProgress call here passes exactly one string.
            updateProgress(values[0]);
        }
    }
}
