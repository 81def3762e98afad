/*
 * Looks up the live running status of a train for a chosen journey date from the railway web API.
 * The user types a train number and picks a date, which starts as today and is written as year,
 * month and day with no separators, with mYear, mMonth and mDay kept in step with the field. The
 * button runs getFairAsync, which clears old results and requests a URL built from
 * AppConfig.BASE_URL, the train number, the date and the key through JsonParser off the UI thread.
 * On a response_code of "200" it shows the train number and position and passes each "route" stop
 * to inflateFairEnquiry for one row apiece.
 */
package com.evtaza.indianrailtourism;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrainStatus extends ActionBarActivity {

	/**
	 * Appended to each request URL and replaced by asterisks before the URL is logged.
	 */
	private static final String API_KEY = AppConfig.KEY;
	EditText edt_train_no_live;
	EditText edt_journey_date_live;

	Button btn_getLive_status;

	LinearLayout lay_fair;
	/**
	 * One map per element of the "route" array, with the seven keys read in onPostExecute; rebuilt
	 * from empty on every request.
	 */
	ArrayList<HashMap<String, String>> liveStatusArr = new ArrayList<HashMap<String, String>>();

	/**
	 * Picked date with a zero-based month, seeded by setDateMethod, used as the picker's initial
	 * date and overwritten by mDateSetListener.
	 */
	int mYear;
	int mMonth;
	int mDay;
	private SimpleDateFormat mSimpleDateFormat;
	static final int DATE_DIALOG_ID = 0;

	private DatePickerDialog mDatePickerDialog;
	/**
	 * Runs when the user confirms a date: it stores the date, limits the picker and rewrites the
	 * date field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@SuppressLint("NewApi")
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			// Show the selected date in the journey date field
			Calendar mcalender = Calendar.getInstance();

			// The earliest selectable date becomes 100000 ms (100 seconds) before now; it is set
			// only after a pick, so it affects later openings of the dialog that showDialog keeps.
			view.setMinDate(mcalender.getTimeInMillis() - 100000);

			// Year, month and day are joined with no separator, month and day padded to two
			// digits; Calendar months are zero-based, hence the +1. Month index 0 and day 5 give
			// the year followed by "0105".
			edt_journey_date_live.setText(String.format(Locale.US, "%d%02d%02d", mYear, mMonth + 1, mDay));

		}
	};
	TextView tv_train_no_live;
	TextView tv_train_status_live;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_train_status);
		setTitle("Live Train Status");
		edt_train_no_live = (EditText) findViewById(R.id.edt_train_no_live);
		edt_journey_date_live = (EditText) findViewById(R.id.edt_journey_date_live);

		btn_getLive_status = (Button) findViewById(R.id.btn_getLive_status);

		lay_fair = (LinearLayout) findViewById(R.id.lay_fair);

		tv_train_no_live = (TextView) findViewById(R.id.tv_train_no_live);
		tv_train_status_live = (TextView) findViewById(R.id.tv_train_status_live);

		mSimpleDateFormat = new SimpleDateFormat("yyyymmdd", Locale.US);
		setDateMethod();

		btn_getLive_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// A new task on each click, since an AsyncTask runs at most once.
					new getFairAsync().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		edt_journey_date_live.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(DATE_DIALOG_ID);

			}
		});
	}

	/**
	 * Seeds the date fields with today and writes them in the listener's padded year-month-day
	 * form, so a request can go out before the picker is used.
	 */
	private void setDateMethod() {

		Calendar mCalender = Calendar.getInstance();

		mDay = mCalender.get(Calendar.DAY_OF_MONTH);
		mMonth = mCalender.get(Calendar.MONTH);
		mYear = mCalender.get(Calendar.YEAR);
		edt_journey_date_live.setText(String.format(Locale.US, "%d%02d%02d", mYear, mMonth + 1, mDay));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the date picker for DATE_DIALOG_ID, opened on the stored date; other ids yield
		// null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

		}
		return null;
	}

	/**
	 * Appends one live_train_status_item row to lay_fair per map, in route order. Each row shows
	 * the scheduled arrival date, station and status; the scheduled arrival and departure times;
	 * and the actual arrival and departure times. It does not clear lay_fair itself, and an empty
	 * list adds nothing.
	 */
	public void inflateFairEnquiry(
			ArrayList<HashMap<String, String>> liveStatusArr2) {

		TextView tv_station_status;
		TextView tv_sched_arr_dep;
		TextView tv_acpect_arr_dep;

		Log.e("arrlist-1-", "" + liveStatusArr2);

		for (int i = 0; i < liveStatusArr2.size(); i++) {
			View view;
			LayoutInflater li = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.live_train_status_item, null);

			tv_station_status = (TextView) view
					.findViewById(R.id.tv_station_status); // Schedule Arrival
															// Date Station Code
															// status
			tv_sched_arr_dep = (TextView) view
					.findViewById(R.id.tv_sched_arr_dep); // Schedule Arrival
															// Time Schedule
															// Departure Time
			tv_acpect_arr_dep = (TextView) view
					.findViewById(R.id.tv_acpect_arr_dep); // Acpected Arrival
															// Time Acpected
															// Departure Time

			if (view != null) {
				tv_station_status
						.setText("Schedule Arrival Date : "
								+ liveStatusArr2.get(i).get("scharr_date")
								+ "\n\nStation Code : "
								+ liveStatusArr2.get(i).get("station")
								+ "\n\nStatus : "
								+ liveStatusArr2.get(i).get("status"));
			 

				tv_sched_arr_dep
						.setText("Schedule Arrival Time : "
								+ liveStatusArr2.get(i).get("scharr")
								+ "\n\nSchedule Departure Time : "
								+ liveStatusArr2.get(i).get("schdep"));

				tv_acpect_arr_dep
						.setText("Acpected Arrival Time : "
								+ liveStatusArr2.get(i).get("actarr")
								+ "\n\nAcpected Departure Time : "
								+ liveStatusArr2.get(i).get("actdep"));
			}
			lay_fair.addView(view);
		}
	}

	/**
	 * One request cycle: the progress dialog and clearing run on the UI thread, the network fetch
	 * on a worker thread, and parsing and display back on the UI thread.
	 */
	public class getFairAsync extends AsyncTask<Void, Void, JSONObject> {
		JSONObject jsonObj;
		ProgressDialog pg;

		@Override
		public void onPreExecute() {
			pg = new ProgressDialog(LiveTrainStatus.this);
			pg.setCancelable(true);
			pg.setIndeterminate(false);
			pg.setMessage("Please wait...");
			pg.show();
			// Emptied before each request so rows from an earlier query are neither passed to
			// inflateFairEnquiry again nor left on screen.
			liveStatusArr.clear();
			lay_fair.removeAllViews();

		}

		@Override
		protected JSONObject doInBackground(Void... params) {

			// Both fields are trimmed. Train number 12345 with a picked date gives BASE_URL +
			// "/live/train/12345/doj/" + date + "/apikey/" + key, and an empty train number leaves
			// "/live/train//doj/".
			String fairUrl = AppConfig.BASE_URL + "/live/train/"
					+ edt_train_no_live.getText().toString().trim() + "/doj/"
					+ edt_journey_date_live.getText().toString().trim()
					+ "/apikey/" + API_KEY;

			// The API key is masked in the log
			Log.e("fairUrl--", fairUrl.replace(API_KEY, "***"));

			JsonParser jsonparser = new JsonParser();
			jsonObj = jsonparser.getJSONFromUrl(fairUrl);
			Log.e("jsonObj-----", "" + jsonObj);

			return jsonObj;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			// Checked because the dialog is cancelable and may already be gone.
			if (pg.isShowing()) {
				pg.dismiss();
			}

			Log.e("jsonObj", "" + result);

			try {

				// Null results and codes other than "200" show nothing, since the old rows were
				// already removed.
				if (result != null) {

					String response_code = result.getString("response_code");
					Log.e("response_code", response_code);

					if (response_code.equalsIgnoreCase("200")) {
						tv_train_no_live.setVisibility(View.VISIBLE);
						tv_train_status_live.setVisibility(View.VISIBLE);
						String number_name = "Train Number : "
								+ result.getString("train_number");
						String train_status = "Live Status : "
								+ result.getString("position");
						Log.e("number_name--", number_name);
						tv_train_no_live.setText(number_name + "\n" + "\n"
								+ train_status);

						// Stop fields are read with getString, so a stop missing any of the seven
						// keys throws JSONException and no rows are shown, not even those already
						// parsed.
						JSONArray fairArray = result.getJSONArray("route");
						Log.e("fairArray-length---", "" + fairArray.length());
						Log.e("fairArray--", "" + fairArray);
						for (int i = 0; i < fairArray.length(); i++) {

							JSONObject fareObj = fairArray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("schdep", fareObj.getString("schdep"));
							map.put("scharr", fareObj.getString("scharr"));
							map.put("actarr", fareObj.getString("actarr"));
							map.put("actdep", fareObj.getString("actdep"));
							map.put("status", fareObj.getString("status"));
							map.put("station", fareObj.getString("station"));
							map.put("scharr_date",
									fareObj.getString("scharr_date"));

							liveStatusArr.add(map);
						}
						Log.e("arrlist--", "" + liveStatusArr);

						// Called once after the loop, so rows appear only if every stop parsed.
						inflateFairEnquiry(liveStatusArr);
					}
				}

			} catch (JSONException e1) {
				// Parse failures end here; the headline may already be visible with no route rows
				// below it.
				e1.printStackTrace();
			}
		}
	}
}
