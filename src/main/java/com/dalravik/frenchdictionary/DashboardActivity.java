package com.dalravik.frenchdictionary;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalravik.frenchdictionary.utility.TLStorage;

/**
 * Home screen: search, favourites and games in one fragment container, buttons for the words of
 * the day and the settings, and the TextToSpeech that the list rows speak through.
 */
public class DashboardActivity extends AppCompatActivity {

    public TextToSpeech tts;
    public TLStorage sto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The games parse the counters as numbers, so they start at "0".
        sto = new TLStorage(this);
        String[] counters = {"points", "correct", "incorrect"};
        for (String key : counters) {
            if (sto.getValueString(key).isEmpty()) sto.setValueString(key, "0");
        }

        // Arms the daily words-of-the-day alarm at the stored hour, 8 when never set.
        String wodTime = sto.getValueString(SettingsActivity.KEY_WOD_TIME);
        if (wodTime.isEmpty()) wodTime = "8";
        WordOfDayAlarm.createAlarm(this, Integer.parseInt(wodTime), 0);

        if (savedInstanceState == null) showFragment(new FragmentSearch());

        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void showSearch(View v) {
        showFragment(new FragmentSearch());
    }

    public void showFavorite(View v) {
        showFragment(new FragmentFavorite());
    }

    public void showGames(View v) {
        showFragment(new FragmentGames());
    }

    public void openWordsOfDay(View v) {
        Intent intent = new Intent(this, WordsofdayActivity.class);
        intent.putExtra("FROM_ACTIVITY", "Dashboard");
        startActivity(intent);
    }

    public void openSettings(View v) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Speaks at full volume; QUEUE_FLUSH cuts off any word still being spoken.
     */
    public void speakNow(String text) {
        Bundle volume = new Bundle();
        volume.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, volume, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
}
