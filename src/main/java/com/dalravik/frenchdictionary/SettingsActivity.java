/*
 * Lets the user control the daily word notification by turning it on or off, picking how many
 * words it lists and choosing its hour. Each control reads its current value from TLStorage when
 * the screen opens and writes the new value back as a string when it changes. WordOfDayAlarm reads
 * the same keys when it builds the daily list and reschedules itself. Only a change of hour
 * re-arms the alarm right away. A new count or on/off status takes effect the next time the alarm
 * fires.
 */
package com.dalravik.frenchdictionary;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.dalravik.frenchdictionary.utility.DBHelper;
import com.dalravik.frenchdictionary.utility.TLStorage;

public class SettingsActivity extends AppCompatActivity {
	/**
	 * The keys are public so that WordOfDayAlarm.createWOD can read the same storage entries.
	 * Every value is stored as a string, even the numeric ones.
	 */
	public final static String KEY_WOD_STATUS = "wod_notification";
	public final static String KEY_WOD_COUNT = "wod_count";
	public final static String KEY_WOD_TIME = "wod_time";


	public DBHelper db;
	public TLStorage sto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		db = new DBHelper(SettingsActivity.this);
		sto = new TLStorage(SettingsActivity.this);

		initPreferences();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if(id == android.R.id.home){
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	MaterialNumberPicker numberPicker;
	AlertDialog countDialog;
	public void initPreferences(){
		// Only the exact value "0" (in any case) shows the switch as off. An empty stored value
		// shows it as on, which matches createWOD, where empty or "1" lets the notification
		// through.
		String isEnable = sto.getValueString(KEY_WOD_STATUS);
		Switch mySwitch = (Switch) findViewById(R.id.switchWOD);

		if(isEnable.equalsIgnoreCase("0")){
			mySwitch.setChecked(false);
		}else{
			mySwitch.setChecked(true);
		}

		mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sto.setValueString(KEY_WOD_STATUS, "1");
				}else{
					sto.setValueString(KEY_WOD_STATUS, "0");
				}
			}
		});



		//counter
		String wCount = sto.getValueString(KEY_WOD_COUNT);
		// When nothing has been saved yet, the count defaults to 3. The picker only offers 1 to
		// 15.
		if(wCount.isEmpty()) wCount = "3";

		int defaultValue = Integer.parseInt(wCount);
		 numberPicker = new MaterialNumberPicker.Builder(this)
				.minValue(1)
				.maxValue(15)
				.defaultValue(defaultValue)
				.backgroundColor(Color.WHITE)
				.separatorColor(Color.TRANSPARENT)
				.textColor(Color.BLACK)
				.textSize(20)
				.enableFocusability(false)
				.wrapSelectorWheel(true)
				.build();

		final TextView wodNumberText = (TextView)findViewById(R.id.txtWODNumber);
		wodNumberText.setText(wCount);
		// The dialog is built once and reused on every tap of btnChangeCount. On OK, the picker
		// value goes to both the label and storage. For example, choosing 5 stores "5", and
		// createWOD asks DBHelper for 5 words on its next run.
		countDialog = new AlertDialog.Builder(this)
				.setTitle("Words per day")
				.setView(numberPicker)
				.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						wodNumberText.setText(numberPicker.getValue()+"");
						sto.setValueString(KEY_WOD_COUNT, numberPicker.getValue()+"");

					}
				}).create();

		findViewById(R.id.btnChangeCount)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						countDialog.show();
					}
				});

		//time picker


		String wodTime = sto.getValueString(KEY_WOD_TIME);
		// When nothing has been saved yet, the alarm hour defaults to 8.
		if(wodTime.isEmpty()) wodTime = "8";

		int _wodTime = Integer.parseInt(wodTime);

		final TextView txtTime = (TextView)findViewById(R.id.txtTime);
		// Turns the stored 24-hour value into a 12-hour label. For example, 8 gives "8:00 am", 13
		// gives "1:00 pm", and 24 gives 24%12=0, shown as 12, with 24%24=0 giving "12:00 am".
		txtTime.setText((_wodTime%12 == 0 ? 12 : _wodTime%12)+":00 "+(_wodTime%24 < 12?"am":"pm"));


		findViewById(R.id.btnChangeTime)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final String times[] = {
								"01:00 AM",
								"02:00 AM",
								"03:00 AM",
								"04:00 AM",
								"05:00 AM",
								"06:00 AM",
								"07:00 AM",
								"08:00 AM",
								"09:00 AM",
								"10:00 AM",
								"11:00 AM",
								"12:00 PM",
								"01:00 PM",
								"02:00 PM",
								"03:00 PM",
								"04:00 PM",
								"05:00 PM",
								"06:00 PM",
								"07:00 PM",
								"08:00 PM",
								"09:00 PM",
								"10:00 PM",
								"11:00 PM",
								"12:00 AM",
						};
						final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle("Time");
						builder.setItems(times, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The list index maps to an hour one higher. Index 0 ("01:00 AM")
								// gives 1, index 11 ("12:00 PM") gives 12, and the last entry,
								// index 23 ("12:00 AM"), gives 24. That value is stored and passed
								// to createAlarm, whose lenient Calendar turns HOUR_OF_DAY 24 into
								// midnight at the start of the next day. The alarm is re-armed at
								// once with the new hour.
								int _time = (which+1);
								txtTime.setText((_time%12 == 0 ? 12 : _time%12)+":00 "+(_time%24 < 12?"am":"pm"));
								sto.setValueString(KEY_WOD_TIME, _time+"");
								WordOfDayAlarm.createAlarm(SettingsActivity.this, _time, 0);
							}
						});
						builder.create().show();
					}
				});








	}

}
