/*
 * Screen that lists the current words of the day. They are read from the wod table through
 * DBHelper and sorted case-insensitively by column e. When the table is empty, it first asks
 * WordOfDayAlarm.createWOD to fill it and then reads it again. Each row shows the entries with
 * their first letter capitalized and has a speak button that reads item.e aloud through
 * TextToSpeech. A banner ad sits below the list, and the list's bottom margin is only added once
 * an ad has loaded. The up and back buttons return to DashboardActivity unless the screen was
 * opened from there.
 */
package com.dalravik.frenchdictionary;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dalravik.frenchdictionary.utility.DBHelper;
import com.dalravik.frenchdictionary.utility.DBTableWord;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WordsofdayActivity extends AppCompatActivity{
	private static final String TAG = FragmentFavorite.class.getSimpleName();
	
	public TextToSpeech tts;

	public ArrayList<DBTableWord> itemList;
	public RecyclerView mRecyclerView;

	private ItemAdapter adapter;
	public DBHelper db;

	View dir_listing;
	RelativeLayout.LayoutParams buttonLayoutParams;

	public TextView txtNotAvailable;

	/**
	 * Set when the launching intent carries FROM_ACTIVITY equal to "Dashboard" (in any case). It
	 * decides in onBackPressed whether a new DashboardActivity is started.
	 */
	boolean from_dashboard = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_words_of_day);
		Bundle b = getIntent().getExtras();
		if(b != null){
			if(b.getString("FROM_ACTIVITY", "").equalsIgnoreCase("Dashboard")){
				from_dashboard = true;
			}
		}

		txtNotAvailable = (TextView)findViewById(R.id.txtNotAvailable);
		txtNotAvailable.setVisibility(View.GONE);

		db = new DBHelper(WordsofdayActivity.this);

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


		MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
		AdView adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getResources().getString(R.string.test_device_id))  //added for testing
				.build();
		adView.loadAd(adRequest);

		buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(0, 0, 0, 0);

		dir_listing = findViewById(R.id.layoutCon);
		dir_listing.setLayoutParams(buttonLayoutParams);

		// The list container starts with zero margins. Only after an ad loads does it get a 50dp
		// bottom margin so the banner no longer covers the last rows. The +0.5 rounds to the
		// nearest pixel before the int cast.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(buttonLayoutParams != null){
					buttonLayoutParams.setMargins(0, 0, 0, (int)(convertDpToPixel(50, getApplicationContext()) + 0.5));
					dir_listing.setLayoutParams(buttonLayoutParams);
				}
			}
		});



		// When the table is empty, createWOD is asked to fill it, and the query runs again.
		// Besides filling the table, that call may post the notification and always re-arms the
		// daily alarm. If the second read is still empty, the "not available" text is shown
		// instead of rows.
		itemList = db.selectActivity("SELECT * FROM wod ORDER BY e COLLATE NOCASE");
		if(itemList.size() == 0){
			WordOfDayAlarm.createWOD(WordsofdayActivity.this);
			itemList = db.selectActivity("SELECT * FROM wod ORDER BY e COLLATE NOCASE");
		}

		Log.e("WOD SAIZE", itemList.size()+"");
		if(itemList.size() == 0){
			txtNotAvailable.setVisibility(View.VISIBLE);
		}else{
			txtNotAvailable.setVisibility(View.GONE);
		}
		adapter = new ItemAdapter(WordsofdayActivity.this, itemList);
		mRecyclerView.setAdapter(adapter);

		tts=new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
			}
		});

	}

	/**
	 * Scales by densityDpi relative to the 160 dpi baseline. For example, 50dp on a 480 dpi screen
	 * gives 50 × 3 = 150 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}



	/**
	 * Returns null or an empty string unchanged and returns a string that already starts with an
	 * upper-case letter as is. Otherwise it rebuilds the string with only the first character
	 * upper-cased, so "merci" gives "Merci".
	 */
	public static String capitalize(String string) {
		if (string == null || string.length() <= 0) return string;

		char strArray[] = new char[1];
		string.getChars(0, 1, strArray, 0);

		if (Character.isUpperCase(strArray[0])) return string;

		return new StringBuilder(string.length()).append(Character.toUpperCase(strArray[0])).append(string.toCharArray(), 1, string.length() - 1).toString();
	}


	public void speakWord(String word) {
		speakNow(word);

	}
	@SuppressWarnings("deprecation")
	private void ttsUnder20(String text) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "1"); 
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
	}
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void ttsGreater21(String text) {
		Bundle volume = new Bundle();
		volume.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, volume, null);
	}

	/**
	 * Picks the Bundle-based speak call on API 21 and later and the HashMap-based one below that.
	 * Both use full volume and QUEUE_FLUSH, so a new tap cuts off any word still being spoken.
	 */
	public void speakNow(String text){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Log.e("Speak", "ttsGreater21");
			ttsGreater21(text);
		}else{
			Log.e("Speak", "ttsUnder20");
			ttsUnder20(text);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any speech and releases the engine so it does not outlive the activity.
		if(tts !=null){
			tts.stop();
			tts.shutdown();
			Log.d("TextToSpeech", "TTS Destroyed in DistanceActivity");
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if(id == android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// When the screen was not opened from the dashboard, for example from the notification,
		// the dashboard is started first so that back leads there instead of leaving the app.
		if(!from_dashboard) startActivity(new Intent(WordsofdayActivity.this, DashboardActivity.class));
		finish();
	}


	public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
		private ArrayList<DBTableWord> items;
		private Context context;

		public ItemAdapter(Context context, ArrayList<DBTableWord> items) {
			this.items = items;
			this.context = context;
		}

		public class CustomViewHolder extends RecyclerView.ViewHolder {
			public View v;
			public CustomViewHolder(View view) {
				super(view);
				v = view.findViewById(R.id.mainView);
			}
		}


		@Override
		public ItemAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_words, parent, false);

			return new CustomViewHolder(view);
		}
		/**
		 * Parses json as an array and joins its entries with separator, skipping any entry whose
		 * string form is "null". For example, ["a",null,"b"] with ", " gives "a, b". On a
		 * JSONException, the stack trace is printed and whatever was joined so far is returned,
		 * which is empty if parsing failed at once.
		 */
		public String arrayToString(String json, String separator){
			String ret = "";
			try {
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++) {
					String str = a.getString(i);
					if(!str.equalsIgnoreCase("null")){
						if(ret.isEmpty()){
							ret = str;
						}else{
							ret+=separator+str;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void onBindViewHolder(ItemAdapter.CustomViewHolder holder, int position) {
			final DBTableWord item = items.get(position);
			View parentView = holder.v;

			if (item != null) {



				TextView txtWord = (TextView)parentView.findViewById(R.id.txtWord);
				txtWord.setText(capitalize(item.e));

				TextView txtMeanings = (TextView)parentView.findViewById(R.id.txtMeanings);
				txtMeanings.setText(capitalize(item.m));

				// Both branches set the visibility because row views are recycled. Without the
				// VISIBLE branch, a row that once hid the synonym block would keep it hidden for a
				// later item that has one.
				if(item.o.isEmpty()){
					parentView.findViewById(R.id.layoutSynonym).setVisibility(View.GONE);
				}else{
					parentView.findViewById(R.id.layoutSynonym).setVisibility(View.VISIBLE);
					TextView txtSynonym = (TextView)parentView.findViewById(R.id.txtSynonym);
					txtSynonym.setText(item.o);
				}

				// The favourite icon and button are always hidden here. The speak button's margins
				// are reset to zero on every bind.
				parentView.findViewById(R.id.imgFav).setVisibility(View.GONE);

				View btnFav = parentView.findViewById(R.id.btnFav);
				RelativeLayout btnSpeak = (RelativeLayout) parentView.findViewById(R.id.btnSpeak);
				btnFav.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnSpeak.getLayoutParams();
				layoutParams.setMargins(0,0,0,0);
				btnSpeak.setLayoutParams(layoutParams);

				btnSpeak.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						speakWord(item.e);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return items != null ? items.size() : 0;
		}
	}


}
