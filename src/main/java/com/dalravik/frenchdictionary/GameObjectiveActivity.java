/*
 * Runs a timed four-choice word quiz whose direction comes from the "type" intent extra, and keeps
 * a running score in TLStorage. getQuestion reads random rows from the hdd table. It shows one
 * row's field as the hint and the other field of four rows as the options, and records the correct
 * slot in question. The selectOpt methods set answer, and actionSubmit compares the two, updates
 * points and the correct and incorrect counters, refreshes the score text and loads the next
 * question. A 30-second CountDownTimer in ctm replaces an unanswered question, and each new
 * question cancels the previous timer first. Separately, a Handler loop shows an interstitial ad
 * when one is loaded, with the delay growing after each closed ad.
 */
package com.dalravik.frenchdictionary;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

public class GameObjectiveActivity extends AppCompatActivity {

    public DBHelper db;
    /**
     * One-based slot (1 to 4) of the correct option, set by getQuestion and compared with answer
     * on submit.
     */
    public int question = 0;
    /**
     * The option the user picked, or 0 for none; since question is never 0, submitting with
     * nothing picked is scored as wrong.
     */
    public int answer = 0;
    /**
     * "eng" (any case) uses field e as the hint and field m as the options; any other value uses
     * the reverse.
     */
    public String type = "eng";
    private TLStorage sto;
    private TLHelper hlp;
    InterstitialAd mInterstitialAd;
    /**
     * Delay in milliseconds before the next ad attempt; each closed ad moves it one step along
     * 30000, 60000, 120000, where it then stays.
     */
    private int interval = 30000;
    private Handler handler = new Handler();
    /**
     * afficher re-posts this same runnable, so it becomes a loop that repeats every interval
     * milliseconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            afficher();

        }
    };
    /**
     * Kept in step with onResume and onPause; afficher neither shows an ad nor re-posts while this
     * is false, which ends the loop.
     */
    boolean foreground = true;
    /**
     * Text of the correct answer, shown by wrongAnswer after a wrong submit.
     */
    String answer_str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_objective);

        // The extras and the "type" key must be present, because the result is dereferenced
        // straight away.
        type = getIntent().getExtras().getString("type");
        if (type.equalsIgnoreCase("eng")) {
            getSupportActionBar().setTitle("English to French");
        } else {
            getSupportActionBar().setTitle("French to English");
        }
        sto = new TLStorage(this);
        hlp = new TLHelper(this);
        db = new DBHelper(this);

        // The score text is filled before the first question so that both are visible together.
        this.initScore();
        this.getQuestion();


        MobileAds.initialize(this.getApplicationContext(), this.getResources().getString(R.string.app_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.interestial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdClosed() {
                                              // The 60000 check must come before the 30000 check:
                                              // the first close moves 30000 to 60000 and the
                                              // second moves 60000 to 120000. In the reverse
                                              // order, a single close would jump from 30000
                                              // straight to 120000.
                                              if (interval == 60000) {
                                                  interval = 120000;
                                              }
                                              if (interval == 30000) {
                                                  interval = 60000;
                                              }
                                              // A closed ad cannot be shown again, so the next one
                                              // is loaded straight away.
                                              requestNewInterstitial();
                                          }
                                      }
        );

        requestNewInterstitial();

        // Calling run directly makes the first ad check happen now, not after the first interval.
        runnable.run();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            // Result code 111 tells the calling activity that the user left through the up button.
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
        // Cancelling stops a pending onFinish from calling getQuestion after the activity is
        // destroyed.
        ctm.cancel();
        super.onDestroy();
    }

    public void afficher() {
        if (foreground) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            // interval is read when posting, so a change made by onAdClosed applies from the next
            // cycle.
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

        // The stored strings are shown as they are; the numeric parsing happens only in
        // actionSubmit.
        String points = sto.getValueString("points");
        ((TextView) findViewById(R.id.txtPoints)).setText("Total Points: " + points);


        String correct = sto.getValueString("correct");
        ((TextView) findViewById(R.id.txtCorrect)).setText("Correct Answer: " + correct);


        String incorrect = sto.getValueString("incorrect");
        ((TextView) findViewById(R.id.txtInCorrect)).setText("Incorrect Answer: " + incorrect);
    }


    public CountDownTimer ctm;

    public void getQuestion() {

        // Only one countdown may drive the screen; without this, the old timer would also fire
        // getQuestion.
        if (ctm != null) {
            ctm.cancel();
        }
        // Clearing the previous pick means a stale selection cannot be scored against the new
        // question.
        answer = 0;


        Random r = new Random();
        // nextInt(15901) yields 0 to 15900, so each id falls in 100 to 16000 inclusive.
        int q1 = r.nextInt(15901) + 100;
        int q2 = r.nextInt(15901) + 100;
        int q3 = r.nextInt(15901) + 100;
        int q4 = r.nextInt(15901) + 100;
        int q5 = r.nextInt(15901) + 100;
        int q6 = r.nextInt(15901) + 100;
        int q7 = r.nextInt(15901) + 100;
        int q8 = r.nextInt(15901) + 100;


        Log.e("IDS", q1 + "-" + q2 + "-" + q3 + "-" + q4);

        // Up to eight ids are requested; q5 to q8 are shifted by one, so they range over 101 to
        // 16001. The query has no ORDER BY, so list positions do not follow q1..q8, and duplicate
        // ids give only one row.
        ArrayList<DBTableWord> resultList = db.selectActivity("SELECT * FROM hdd WHERE (id='" + q1 + "' OR id='" + q2 + "' OR id='" + q3 + "' OR id='" + q4 + "' OR id='" + (q5 + 1) + "' OR id='" + (q6 + 1) + "' OR id='" + (q7 + 1) + "' OR id='" + (q8 + 1) + "')  ");

        Random r2 = new Random();
        // The hint row and the correct option share an index. For example, question 3 uses
        // resultList row 2 for the hint, and txtOption3 shows that row's counterpart.
        question = r2.nextInt(4) + 1;

        DBTableWord ws = resultList.get(question - 1);
        Log.e("Question", "" + question);


        // answer_str takes the field opposite to the hint, which is the same field the options
        // display.
        if (type.equalsIgnoreCase("eng")) {
            ((TextView) findViewById(R.id.txtQuestion)).setText("Word Hint: " + capitalize(ws.e));
            answer_str = ws.m;
        } else {
            ((TextView) findViewById(R.id.txtQuestion)).setText("Word Hint: " + ws.m);
            answer_str = ws.e;
        }


        // Rows 0 to 3 fill slots 1 to 4 in order, so slot question shows answer_str.
        for (int i = 0; i < 4; i++) {


            DBTableWord w = resultList.get(i);
            if (type.equalsIgnoreCase("eng")) {
                if (i == 0) {
                    ((TextView) findViewById(R.id.txtOption1)).setText(w.m);
                }
                if (i == 1) {
                    ((TextView) findViewById(R.id.txtOption2)).setText(w.m);
                }
                if (i == 2) {
                    ((TextView) findViewById(R.id.txtOption3)).setText(w.m);
                }
                if (i == 3) {
                    ((TextView) findViewById(R.id.txtOption4)).setText(w.m);
                }
            } else {
                if (i == 0) {
                    ((TextView) findViewById(R.id.txtOption1)).setText(capitalize(w.e));
                }
                if (i == 1) {
                    ((TextView) findViewById(R.id.txtOption2)).setText(capitalize(w.e));
                }
                if (i == 2) {
                    ((TextView) findViewById(R.id.txtOption3)).setText(capitalize(w.e));
                }
                if (i == 3) {
                    ((TextView) findViewById(R.id.txtOption4)).setText(capitalize(w.e));
                }
            }


        }

        // All radio images are cleared to match answer being reset to 0.
        this.resetOption();


        // Thirty seconds with one-second ticks; l / 1000 truncates, so 29500 ms shows as 29. On
        // finish, a new question loads without changing the score.
        ctm = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                ((TextView) findViewById(R.id.txtTime)).setText("Time Remaining: " + (l / 1000));
            }

            @Override
            public void onFinish() {
                getQuestion();
            }
        }.start();

    }

    /**
     * Returns null or empty input unchanged and upper-cases only the first character when it is
     * not already upper case; for example, "maison" becomes "Maison".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() <= 0) {
            return s;
        }
        char first[] = new char[1];
        s.getChars(0, 1, first, 0);
        if (Character.isUpperCase(first[0])) {
            return s;
        } else {
            return (new StringBuilder(s.length()))
                    .append(Character.toUpperCase(first[0]))
                    .append(s.toCharArray(), 1, s.length() - 1).toString();
        }
    }

    /**
     * Skips to a new question without touching the score.
     */
    public void actionNext(View v) {
        getQuestion();
    }


    public void actionSubmit(View v) {

        // Stops the countdown so it cannot replace the question while scoring runs.
        ctm.cancel();
        // A right answer adds 4 points and one correct; a wrong one subtracts 2 points and adds
        // one incorrect. For example, stored points "10" become "14" or "8". The stored values
        // must parse as longs, and points can go negative.
        if (question == answer) {

            String points = sto.getValueString("points");
            String correct = sto.getValueString("correct");

            long p = Long.parseLong(points);
            p = p + 4;
            sto.setValueString("points", "" + p);

            long c = Long.parseLong(correct);
            c = c + 1;
            sto.setValueString("correct", "" + c);

            this.rightAnswer();


        } else {

            String points = sto.getValueString("points");
            String incorrect = sto.getValueString("incorrect");

            long p = Long.parseLong(points);
            p = p - 2;
            sto.setValueString("points", "" + p);

            long c = Long.parseLong(incorrect);
            c = c + 1;
            sto.setValueString("incorrect", "" + c);

            this.wrongAnswer();
        }

        // The score text is refreshed from storage before the next question replaces the screen.
        initScore();

        getQuestion();
    }


    /**
     * Each selectOpt sets answer, clears all four images, then checks only its own, so exactly one
     * option appears checked.
     */
    public void selectOpt1(View v) {
        answer = 1;
        resetOption();
        ((ImageView) findViewById(R.id.imgOption1)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }

    public void selectOpt2(View v) {
        answer = 2;
        resetOption();
        ((ImageView) findViewById(R.id.imgOption2)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }

    public void selectOpt3(View v) {
        answer = 3;
        resetOption();
        ((ImageView) findViewById(R.id.imgOption3)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }

    public void selectOpt4(View v) {
        answer = 4;
        resetOption();
        ((ImageView) findViewById(R.id.imgOption4)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }


    /**
     * Shows every option as unchecked without changing answer.
     */
    public void resetOption() {
        ((ImageView) findViewById(R.id.imgOption1)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));
        ((ImageView) findViewById(R.id.imgOption2)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));
        ((ImageView) findViewById(R.id.imgOption3)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));
        ((ImageView) findViewById(R.id.imgOption4)).setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));
    }

    /**
     * Shows the wrong-answer panel with the correct answer, then hides it after about one second.
     */
    public void wrongAnswer() {
        findViewById(R.id.layoutWrong).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.corrAnswer)).setText("Answer: " + answer_str);

        // A single-period timer is used only for its onFinish, as a one-second delay.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                findViewById(R.id.layoutWrong).setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Shows the right-answer panel, then hides it after about one second in the same way.
     */
    public void rightAnswer() {
        findViewById(R.id.layoutWrite).setVisibility(View.VISIBLE);

        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                findViewById(R.id.layoutWrite).setVisibility(View.GONE);
            }
        }.start();
    }

}
