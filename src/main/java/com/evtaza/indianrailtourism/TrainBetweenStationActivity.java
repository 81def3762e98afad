/*
 * Lets the user look up trains running between two stations on a chosen day and shows them in a
 * list. Tapping the date field opens a date picker whose choice is written back into the field as
 * day-month. Tapping the button starts AsyncTaskParseJson, which builds the request URL from the
 * two station fields and the date field, parses the train array into string maps and hands them to
 * TrainCustomAdapter1. Each train's map carries its running days as the text form of a list of
 * maps, which the adapter parses back with JSONArray to build one coloured row per day. The
 * adapter's mViewHolder field is shared by getView and inflateRunDays, so getView must fill it
 * before the day rows are built.
 */
package com.evtaza.indianrailtourism;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainBetweenStationActivity extends
		ActionBarActivity implements View.OnClickListener {

	/**
	 * Appended as the last path segment of every request URL; it is masked before the URL is
	 * logged.
	 */
	private static final String API_KEY = AppConfig.KEY;

	TextView mTextViewFromStation, mTextViewToStation;
	EditText mEditTextDate;
	Button mButtonGetTrain;
	ListView mTrainLv;

	/**
	 * mFromStation and mToStation are read once in onCreate, while the request builds its URL from
	 * the text views themselves; cDayCode and cDayRun hold the values of the day parsed most
	 * recently.
	 */
	String mFromStation, mToStation, cDayCode, cDayRun;
	/**
	 * Date last preset or chosen; mMonth is zero-based as in Calendar, so March is 2.
	 */
	int mYear, mMonth, mDay;
	private SimpleDateFormat mSimpleDateFormat;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	private DatePickerDialog mDatePickerDialog;

	private ProgressDialog pDialog ;

	ArrayList<TrainModel> mTrainDatalist;
	/**
	 * Filled by doInBackground with one map per train and handed to the adapter in onPostExecute;
	 * each request makes a new list.
	 */
	ArrayList<HashMap<String, String>> arrayTrain;
	/**
	 * Scratch list reused for every train: it is cleared before that train's days are read, then
	 * stored in the train's map as text.
	 */
	ArrayList<HashMap<String, String>> arrayDays;
	TrainCustomAdapter mTrainDataAdp;
	TrainCustomAdapter1 mTrainDataAdp1;
	JsonParser jparser;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.train_between_station);

		setTitle("Train Between Station");

		mTextViewFromStation = (TextView) findViewById(R.id.editText_from);
		mTextViewToStation = (TextView) findViewById(R.id.editText_to);
		mButtonGetTrain = (Button) findViewById(R.id.button_gettrain);
		mEditTextDate = (EditText) findViewById(R.id.editText_date);

		mTrainLv = (ListView) findViewById(R.id.listView_trainbetweenstation);

		mFromStation = mTextViewFromStation.getText().toString().trim();
		mToStation = mTextViewToStation.getText().toString().trim();
		mSimpleDateFormat = new SimpleDateFormat("dd-MM", Locale.US);

		mButtonGetTrain.setOnClickListener(this);
		mEditTextDate.setOnClickListener(this);

		// Fills the date field with today so a request can be sent without opening the picker.
		setDateMethod();
	}

	/**
	 * Reads today from the default Calendar and writes it as day-month with a one-based month and
	 * no zero padding, e.g. 5 March has Calendar month 2 and gives the text 5-3; the same fields
	 * seed the picker.
	 */
	private void setDateMethod() {
		Calendar mCalender = Calendar.getInstance();
		mDay = mCalender.get(Calendar.DAY_OF_MONTH);
		mMonth = mCalender.get(Calendar.MONTH);
		mYear = mCalender.get(Calendar.YEAR);

		mEditTextDate.setText(new StringBuilder().append(mDay).append("-")
				.append(mMonth + 1));
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonGetTrain) {
			System.out.printf("From Station------", mFromStation);
			System.out.printf("To Station---------", mToStation);
			System.out.printf("Journey Date-------", mEditTextDate);
			try {
				// A new task is made on each click because an AsyncTask instance can be executed
				// only once.
				new AsyncTaskParseJson().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (v == mEditTextDate) {
			// The Activity builds this dialog through onCreateDialog the first time and reuses it
			// on later calls.
			showDialog(DATE_DIALOG_ID);
		}
	}


	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Opens on the date held in mYear, mMonth and mDay when the dialog is first created.
			DatePickerDialog dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			// Blocks days before today.
			dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 100000);
			return dialog;
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		@SuppressLint("NewApi")
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so it is stored as is and shown plus one.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Calendar mcalender = Calendar.getInstance();

			// The minimum is the current time less 100000 ms (100 seconds), so today stays
			// selectable. This renews the one onCreateDialog set, for the picker's next opening.
			view.setMinDate(mcalender.getTimeInMillis() - 100000);

			mEditTextDate.setText(new StringBuilder().append(mDay).append("-")
					.append(mMonth + 1));
		}
	};

	/**
	 * Runs one train search: onPreExecute shows a progress dialog, doInBackground fetches and
	 * parses the answer into arrayTrain, and onPostExecute dismisses the dialog and shows the
	 * result. dataJsonArr doubles as the success flag that onPostExecute reads.
	 */
	public class AsyncTaskParseJson extends
			AsyncTask<Void, Void, Void> {

		/**
		 * Overwritten for every day of every train, so it holds only the last day read.
		 */
		TrainModel mTrainModel = new TrainModel();
		final String TAG = "AsyncTaskParseJson.java";
		JSONArray dataJsonArr = null;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(TrainBetweenStationActivity.this);
			pDialog.setMessage("Loading Data ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Fresh lists for each request keep results of an earlier search out; on an early
			// return the list stays empty and the adapter shows no rows.
			arrayTrain = new ArrayList<HashMap<String, String>>();

			arrayDays = new ArrayList<HashMap<String, String>>();

			// URL shape is BASE_URL/between/source/<from>/dest/<to>/date/<day-month>/apikey/<key>,
			// e.g. with date text 5-3 the date segment is /date/5-3; field text is trimmed but not
			// URL-encoded.
			String url = AppConfig.BASE_URL + "/between/source/"
					+ mTextViewFromStation.getText().toString().trim()
					+ "/dest/"
					+ mTextViewToStation.getText().toString().trim()
					+ "/date/"
					+ mEditTextDate.getText().toString().trim() + "/apikey/"
					+ API_KEY;

			try {
				jparser = new JsonParser();

				JSONObject json = jparser.getJSONFromUrl(url);
				// null when the server can't be reached; dataJsonArr then stays null
				if (json == null) {
					return null;
				}
				dataJsonArr = json.getJSONArray("train");
				// The value is unused, but getString throws JSONException when total is missing,
				// which ends the parse through the catch below.
				json.getString("total");
				
				// The API key is masked so it does not end up in the log
				Log.d("URL------1-----", url.replace("/apikey/" + API_KEY, "/apikey/***"));

				for (int i = 0; i < dataJsonArr.length(); i++) {

					JSONObject c = dataJsonArr.getJSONObject(i);
					
					// from and to are nested objects of which only the name is read.
					JSONObject mJsonFrom = c.getJSONObject("from");
					JSONObject mJsonTo = c.getJSONObject("to");
					
					Log.d("from------1-----", "......"+mJsonFrom);
					Log.d("To------1-----", "......"+mJsonTo);
					
					String trainFrom = mJsonFrom.getString("name");
					String trainTo = mJsonTo.getString("name");
					String trainNumber = c.getString("number");
					String trainNO = c.getString("no");
					String trainName = c.getString("name");
					String srcDepartureTime = c.getString("src_departure_time");
					String destArrivalTime = c.getString("dest_arrival_time");

					JSONArray dayJsonArray = c.getJSONArray("days");
					Log.e("dayJsonArray------1-----",
							"......" + dayJsonArray.toString());
					
					// Clearing here keeps each train's day text to its own days, since one list is
					// shared across all trains.
					arrayDays.clear();
					for (int j = 0; j < dayJsonArray.length(); j++) {
						JSONObject cDays = dayJsonArray.getJSONObject(j);

						mTrainModel.setDaycode(cDays.getString("day-code"));
						mTrainModel.setRuns(cDays.getString("runs"));

						cDayCode = cDays.getString("day-code");
						cDayRun = cDays.getString("runs");

						
						// These keys must match the ones inflateRunDays reads.
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("cDayCode", cDayCode);
						map.put("cDayRun", cDayRun);
						
						arrayDays.add(map);
						
					}

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("trainFrom", trainFrom);
					map.put("trainTo", trainTo);
					map.put("trainNumber", trainNumber);
					map.put("trainNO", trainNO);
					map.put("trainName", trainName);
					map.put("srcDepartureTime",srcDepartureTime);
					map.put("destArrivalTime",destArrivalTime);
					// Stored as the list's toString text because the map holds only strings;
					// inflateRunDays parses it back.
					map.put("arrayDays", arrayDays.toString());
					
					arrayTrain.add(map);
				}
			} catch (JSONException e) {
				// If the error occurs partway, arrayTrain keeps the trains parsed before it, and
				// onPostExecute still lists them alongside the error toast.
				e.printStackTrace();
				// tells onPostExecute that the answer could not be read
				dataJsonArr = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void results) {
			// Runs on the UI thread after doInBackground returns.
			pDialog.dismiss();
			if (dataJsonArr == null) {
				Toast.makeText(getApplicationContext(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();
			}
			
			
			Log.d("arrayTrain------1-$$----", "......" + arrayTrain);

			// A new adapter is set even on failure, so the list shows whatever arrayTrain holds,
			// possibly nothing.
			mTrainDataAdp1 = new TrainCustomAdapter1(
					TrainBetweenStationActivity.this, arrayTrain);
			mTrainLv.setAdapter(mTrainDataAdp1);

		}
	}
	
	
	

	/**
	 * Shows one row per train map, with a strip of day rows under each.
	 */
	public class TrainCustomAdapter1 extends BaseAdapter {

		ArrayList<HashMap<String, String>> arrayTrain1;
		Context mcontext;
		int ll;
		ArrayList<HashMap<String, String>> arrayDays1;

		public TrainCustomAdapter1(Context applicationContext,
				ArrayList<HashMap<String, String>> arrayTrain) {
			
			this.arrayTrain1 = arrayTrain;
			this.mcontext = applicationContext;
			Log.d("arrayTrain1------2-$$----", "......" + arrayTrain1);
			Log.d("arrayTrain1------size-$$----", "......" + arrayTrain1.size());
			
		}

		@Override
		public int getCount() {
			return arrayTrain1.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayTrain1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row instead of reusing convertView, so the day strip is
			// rebuilt for every position.
			LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vw = mLayoutInflater.inflate(
					R.layout.train_between_station_item, null);

			if (vw != null) {
				// The holder goes into the shared mViewHolder field, which inflateRunDays reads
				// next, so it must be set before that call.
				mViewHolder = new ViewHolder();
				mViewHolder.mTextViewTrainNumber = (TextView) vw
						.findViewById(R.id.textView_trainNumber);
				mViewHolder.mTextViewTrainName = (TextView) vw
						.findViewById(R.id.textView_trainName);

				mViewHolder.textView_trainNo = (TextView) vw
						.findViewById(R.id.textView_trainNo);

				mViewHolder.mTextViewFrom = (TextView) vw
						.findViewById(R.id.textView_trainFrom);
				mViewHolder.mTextViewDeparture = (TextView) vw
						.findViewById(R.id.textView_trainDepartire);
				mViewHolder.mTextViewTo = (TextView) vw
						.findViewById(R.id.textView_trainTo);
				mViewHolder.mTextViewArrival = (TextView) vw
						.findViewById(R.id.textView_trainArrival);

				mViewHolder.ll_days = (LinearLayout) vw
						.findViewById(R.id.ll_days);

				vw.setTag(mViewHolder);

			} else {
				mViewHolder = (ViewHolder) vw.getTag();
			}

			mViewHolder.mTextViewTrainNumber.setText(arrayTrain1.get(position)
					.get("trainNumber"));
			mViewHolder.mTextViewTrainName.setText(arrayTrain1.get(position)
					.get("trainName"));
			mViewHolder.textView_trainNo.setText(arrayTrain1.get(position)
					.get("trainNO"));
			mViewHolder.mTextViewFrom.setText(arrayTrain1.get(position).get(
					"trainFrom"));
			mViewHolder.mTextViewDeparture.setText(arrayTrain1.get(position)
					.get("srcDepartureTime"));
			mViewHolder.mTextViewTo.setText(arrayTrain1.get(position).get(
					"trainTo"));
			mViewHolder.mTextViewArrival.setText(arrayTrain1.get(position).get(
					"destArrivalTime"));

			// Every map built in doInBackground has this key.
			String arrayDays1 = arrayTrain1.get(position).get("arrayDays");
			Log.e("arrayDays1--2-----", "" + arrayDays1);
			Log.e("arrayDays1--3-----", "" + arrayDays1.length());

			// Errors while building day rows are printed, and the row is still returned with its
			// train fields filled.
			try {
				inflateRunDays(arrayDays1);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			
			return vw;
		}

		// Parses the day list that doInBackground stored as text and adds one row per day
		@SuppressLint("InflateParams")
		public void inflateRunDays(String arrayDays1) {
			
			try {
				// Expects the text written in doInBackground, a list of maps with cDayCode and
				// cDayRun keys; if it does not parse, the catch prints the error and no day rows
				// are added.
				JSONArray daysArr = new JSONArray(arrayDays1);
				Log.e("daysArr--$$-----", "" + daysArr);
				Log.e("daysArr--$$---length--", "" + daysArr.length());
				// Drops any child views already in the strip so day rows are not doubled.
				mViewHolder.ll_days.removeAllViewsInLayout();
				for (int i = 0; i < daysArr.length(); i++) {
					
					LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = mLayoutInflater.inflate(
							R.layout.days_list_item, null);
					
					TextView days = (TextView) view.findViewById(R.id.tv_days);
					TextView run = (TextView) view.findViewById(R.id.tv_run);

					days.setMaxWidth(100);

					JSONObject daysObject = daysArr.getJSONObject(i);
					days.setText(daysObject.getString("cDayCode"));
					// A run flag of Y in either case is shown green; any other value, such as N,
					// is shown red.
					if (daysObject.getString("cDayRun").equalsIgnoreCase("Y")) {
						run.setText(daysObject.getString("cDayRun"));
						run.setTextColor(Color.GREEN);
					} else {
						run.setText(daysObject.getString("cDayRun"));
						run.setTextColor(Color.RED);
					}
					mViewHolder.ll_days.addView(view);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		
		
		/**
		 * Cached views of one row, stored as the row's tag.
		 */
		public class ViewHolder {
			LinearLayout ll_days;
			TextView mTextViewTrainNumber, mTextViewTrainName;
			TextView mTextViewFrom, mTextViewDeparture;
			TextView mTextViewTo, mTextViewArrival;
			TextView textView_trainNo;
		}

		/**
		 * Holder of the row bound most recently; the state that getView and inflateRunDays share.
		 */
		ViewHolder mViewHolder;

	}

}
