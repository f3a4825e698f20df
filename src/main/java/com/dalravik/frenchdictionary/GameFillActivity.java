/*
 * Fill-in-the-blank word game. A random word is spread across ten letter slots with one or two
 * letters blanked out, its meaning is shown as a hint, and a 30-second countdown runs for each
 * question. getQuestion picks the word, calls setQuestionBox and restarts the timer. actionSubmit
 * checks every slot, adjusts the stored "points", "correct" and "incorrect" totals, flashes a
 * right or wrong banner and moves on. Alongside, afficher runs a Handler loop that shows a loaded
 * interstitial ad at lengthening intervals while the activity is in the foreground. Leaving
 * through the home button returns result code 111 to the launcher.
 */
package com.dalravik.frenchdictionary;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dalravik.frenchdictionary.utility.DBHelper;
import com.dalravik.frenchdictionary.utility.DBTableWord;
import com.dalravik.frenchdictionary.utility.TLHelper;
import com.dalravik.frenchdictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Random;

public class GameFillActivity extends AppCompatActivity {

    public DBHelper db;
    public int answer = 0;
    String answer_str = "";
    public CountDownTimer ctm;


    private TLStorage sto;
    private TLHelper hlp;

    InterstitialAd mInterstitialAd;
    /**
     * Delay in milliseconds between ad attempts. It starts at 30 s and is stepped up in
     * onAdClosed.
     */
    private int interval = 30000;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            afficher();
        }
    };

    /**
     * Set in onResume and cleared in onPause. When afficher runs while this is false, it neither
     * shows an ad nor reschedules, so the loop ends.
     */
    boolean foreground = true;
    /**
     * Parallel lists where index i in each is letter slot i; onCreate fills all three with exactly
     * ten entries.
     */
    ArrayList<TextView> qTextView = new ArrayList<>();
    ArrayList<EditText> qEditText = new ArrayList<>();
    ArrayList<LinearLayout> qLayouts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_fill);

        getSupportActionBar().setTitle("Fill in Blanks");

        sto = new TLStorage(this);
        hlp = new TLHelper(this);

        db = new DBHelper(this);

        // The order of these adds fixes each slot's index, which setQuestionBox and actionSubmit
        // address by position.
        qTextView.add((TextView) findViewById(R.id.txtView1));
        qEditText.add((EditText) findViewById(R.id.txtEdit1));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout1));
        qTextView.add((TextView) findViewById(R.id.txtView2));
        qEditText.add((EditText) findViewById(R.id.txtEdit2));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout2));
        qTextView.add((TextView) findViewById(R.id.txtView3));
        qEditText.add((EditText) findViewById(R.id.txtEdit3));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout3));
        qTextView.add((TextView) findViewById(R.id.txtView4));
        qEditText.add((EditText) findViewById(R.id.txtEdit4));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout4));
        qTextView.add((TextView) findViewById(R.id.txtView5));
        qEditText.add((EditText) findViewById(R.id.txtEdit5));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout5));
        qTextView.add((TextView) findViewById(R.id.txtView6));
        qEditText.add((EditText) findViewById(R.id.txtEdit6));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout6));
        qTextView.add((TextView) findViewById(R.id.txtView7));
        qEditText.add((EditText) findViewById(R.id.txtEdit7));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout7));
        qTextView.add((TextView) findViewById(R.id.txtView8));
        qEditText.add((EditText) findViewById(R.id.txtEdit8));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout8));
        qTextView.add((TextView) findViewById(R.id.txtView9));
        qEditText.add((EditText) findViewById(R.id.txtEdit9));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout9));
        qTextView.add((TextView) findViewById(R.id.txtView10));
        qEditText.add((EditText) findViewById(R.id.txtEdit10));
        qLayouts.add((LinearLayout) findViewById(R.id.txtLayout10));

        // Both calls read the slot lists, so they must follow the ten adds above.
        initScore();
        getQuestion();

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        mInterstitialAd = new InterstitialAd(GameFillActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The 120000 check comes before the 30000 one so an interval steps only one stage
                // per close. It goes from 30000 to 120000 after the first close, then to 240000
                // after the second, and stays there.
                if(interval == 120000){
                    interval = 240000;
                }
                if(interval == 30000){
                    interval = 120000;
                }
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        // The first pass runs at once; if no ad has loaded yet, it only schedules the next attempt
        // 30 s later.
        runnable.run();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // handle the back press
        if (id == android.R.id.home) {
            // FragmentGames refreshes on request code 111 without looking at this result code.
            setResult(111);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the question timer so its onFinish cannot call getQuestion after the activity is
        // gone; ctm is always set, because onCreate calls getQuestion.
        ctm.cancel();
        super.onDestroy();
    }

    /**
     * Shows the interstitial only if it has finished loading, then reposts runnable after
     * interval, which calls back into this method.
     */
    public void afficher() {
        if (foreground) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            handler.postDelayed(runnable, interval);
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void initScore() {

        // The stored values are later parsed with Long.parseLong in actionSubmit, so they must
        // hold numbers.
        String points = sto.getValueString("points");
        ((TextView) findViewById(R.id.txtPoints)).setText("Total Points: " + points);

        String correct = sto.getValueString("correct");
        ((TextView) findViewById(R.id.txtCorrect)).setText("Correct Answer: " + correct);

        String incorrect = sto.getValueString("incorrect");
        ((TextView) findViewById(R.id.txtInCorrect)).setText("Incorrect Answer: " + incorrect);

    }

    public void getQuestion() {

        // Cancelling the old countdown keeps a single timer driving question changes.
        if (ctm != null) {
            ctm.cancel();
        }

        answer = 0;

        // Length 4–9 keeps the word within the ten letter boxes. The random lower bound on id
        // picks a random start point below the last such word, so the query always finds one;
        // ids after gaps come up more often.
        ArrayList<DBTableWord> itemList = db.selectActivity("SELECT * FROM hdd WHERE length(e) >3 " +
                " " +
                "AND length(e) < 10 " +
                " " +
                "AND e != ''   " +
                " " +
                "AND id >= (abs(random()) % (SELECT max(id) FROM hdd WHERE length(e) >3 AND length(e) < 10 AND e != '')) " +
                "  LIMIT 1");

        // The query uses LIMIT 1, so the game uses the first row returned.
        DBTableWord word = itemList.get(0);

        // Only the text before the first ';' is the answer; for example, "chat;chatte" gives
        // "chat". The length filter on the whole of e keeps that part at 9 characters or fewer, so
        // it fits the ten slots.
        String[] splitAns = word.e.split(";");

        setQuestionBox(splitAns[0]);
        answer_str = splitAns[0];

        String meaning = word.m;
        ((TextView) findViewById(R.id.txtHintMeaning)).setText(Html.fromHtml(meaning));


        // Counts down 30 s with a label update every second; on timeout, a new question is drawn
        // with no change to the score.
        ctm = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.txtTime)).setText("Time Remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                getQuestion();
            }
        }.start();

    }

    public static String capitalize(final String line) {
        if (line != null && line.length() > 0) {
            char c[] = new char[1];
            line.getChars(0, 1, c, 0);
            if (Character.isUpperCase(c[0]))
                return line;
            else {
                return new StringBuilder(line.length())
                        .append(Character.toUpperCase(c[0]))
                        .append(line.toCharArray(), 1, line.length() - 1)
                        .toString();
            }
        }

        return line;
    }

    public void actionNext(View view) {
        // Skips to a new question without touching the score.
        getQuestion();
    }

    public void actionSubmit(View view) {
        // Stopped first so the countdown cannot replace the question while the answer is being
        // scored.
        ctm.cancel();


        boolean isContains = true;
        // Each slot's TextView always holds the true letter, and unblanked slots hold the same
        // letter in their EditText, so only the blanked slots can fail. The comparison ignores
        // case: for "chat" with slot 1 blanked, typing "H" passes.
        for(int i=0; i<answer_str.length(); i++){

            if(qTextView.get(i).getText().toString().equalsIgnoreCase(qEditText.get(i).getText().toString())){

            }else{
                isContains = false;
            }

        }


        if (isContains) {

            String points = sto.getValueString("points");
            String correct = sto.getValueString("correct");

            // A right answer adds 4 points and a wrong one subtracts 2. For example, 10 points
            // becomes 14 or 8, and the matching counter goes up by one.
            long pointL = Long.parseLong(points) + 4;
            sto.setValueString("points", "" + pointL);

            long correctL = Long.parseLong(correct) + 1;
            sto.setValueString("correct", "" + correctL);

            rightAnswer();

        } else {

            String points = sto.getValueString("points");
            String incorrect = sto.getValueString("incorrect");

            long pointL = Long.parseLong(points) - 2;
            sto.setValueString("points", "" + pointL);

            long incorrectL = Long.parseLong(incorrect) + 1;
            sto.setValueString("incorrect", "" + incorrectL);

            wrongAnswer();
        }


        // The labels are refreshed from the values just stored, then getQuestion starts the next
        // word and its timer.
        initScore();

        getQuestion();
    }

    public void wrongAnswer() {

        findViewById(R.id.layoutWrong).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.corrAnswer)).setText("Answer: " + answer_str);

        // The wrong-answer banner shows the correct word for 3 s; the right-answer banner below
        // stays for 1 s.
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                findViewById(R.id.layoutWrong).setVisibility(View.GONE);
            }
        }.start();

    }

    public void rightAnswer() {

        findViewById(R.id.layoutWrite).setVisibility(View.VISIBLE);
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                findViewById(R.id.layoutWrite).setVisibility(View.GONE);
            }
        }.start();


    }

    /**
     * rn and ron are drawn from 0 to rLen - 1, and when they are equal only one slot is blanked.
     * For example, "chat" with rn = 1 and ron = 3 blanks 'h' and 't' and leaves slots 4 to 9
     * cleared. rLen must be between 1 and 10 for nextInt and the slot lists.
     */
    public void setQuestionBox(String answer){


        int rLen = answer.length();

        Random rand = new Random();
        int rn = rand.nextInt(rLen);
        int ron = rand.nextInt(rLen);




        for(int i=0; i<rLen; i++){

            String aL = answer.substring(i, i+1);

            qTextView.get(i).setText(aL);
            qEditText.get(i).setText(aL);

            qLayouts.get(i).setVisibility(View.VISIBLE);

            qTextView.get(i).setVisibility(View.VISIBLE);
            qEditText.get(i).setVisibility(View.GONE);


            if(i == rn || i == ron){
                qTextView.get(i).setVisibility(View.GONE);
                qEditText.get(i).setVisibility(View.VISIBLE);
                qEditText.get(i).setText("");
            }

        }

        // Unused slots are cleared and made INVISIBLE rather than GONE, so they keep their space
        // in the layout.
        for(int i = rLen; i< 10;i++){
            qTextView.get(i).setText("");
            qEditText.get(i).setText("");
            qLayouts.get(i).setVisibility(View.INVISIBLE);

        }


    }

}
