/*
 * Collects a train number, source, destination, age, quota and journey date, then asks a fare
 * service for that trip and shows the answer. A button click starts getFairAsync. It clears old
 * results on the UI thread, builds and fetches the request URL on a worker thread, then fills the
 * header TextViews and hands the formatted fares to inflateFairEnquiry, which adds one row per
 * fare under lay_fair. arrlist is shared between the task and inflateFairEnquiry. mDay, mMonth and
 * mYear are shared by setDateMethod, onCreateDialog and the date listener.
 */
package com.evtaza.indianrailtourism;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainFairEnquiry extends ActionBarActivity {

	EditText edt_src, edt_desti, edt_train_no, edt_quota, edt_age, edt_journey_date;
	Button btn_getFair;
	LinearLayout lay_fair;
	/**
	 * Always appended as the last path segment, which lets doInBackground cut the logged URL at
	 * "/apikey/".
	 */
	private static final String API_KEY= AppConfig.KEY;

	/**
	 * Holds one formatted line per fare entry. onPostExecute fills it, onPreExecute empties it,
	 * and inflateFairEnquiry reads it.
	 */
	ArrayList<String> arrlist = new ArrayList<String>();
	TextView  tv_train_fare, tv_train_noName, tv_from, tv_to, tv_quota, tv_fair_chart;
	private SimpleDateFormat mSimpleDateFormat;

	private DatePickerDialog mDatePickerDialog;
	/**
	 * Passed to showDialog by the date field's click listener and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	ListPopupWindow quota_list_popup;

	/**
	 * mMonth is zero-based like Calendar.MONTH, so March is 2 here and is shown as 3.
	 */
	int mDay, mMonth, mYear;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_fair_enquiry);
		setTitle("Train Fair Enquire");

		edt_src = (EditText) findViewById(R.id.edt_src);
		edt_desti = (EditText) findViewById(R.id.edt_desti);
		edt_train_no = (EditText) findViewById(R.id.edt_train_no);
		edt_quota = (EditText) findViewById(R.id.edt_quota);
		edt_age = (EditText) findViewById(R.id.edt_age);
		edt_journey_date = (EditText) findViewById(R.id.edt_journey_date);
		btn_getFair = (Button) findViewById(R.id.btn_getFair);
		lay_fair = (LinearLayout) findViewById(R.id.lay_fair);
		tv_train_noName = (TextView) findViewById(R.id.tv_train_noName);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);
		tv_quota = (TextView) findViewById(R.id.tv_quota);
		tv_fair_chart = (TextView) findViewById(R.id.tv_fair_chart);

		// Adapter, anchor and click handler are attached further down; the popup is shown only
		// from a click, after onCreate has finished.
		quota_list_popup = new ListPopupWindow(getApplicationContext());

		mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		setDateMethod();

		// this is for Get Fair
		btn_getFair.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				try
				{
					// A new task object is built per click because an AsyncTask instance can be
					// executed only once.
					new getFairAsync().execute();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		});

		edt_journey_date.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				// showDialog calls onCreateDialog with this id to build the date picker.
				showDialog(DATE_DIALOG_ID);

			}
		});

		// this is for quota arrayList using list pop up window
		edt_quota.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				quota_list_popup.show();
			}
		});
		quota_list_popup.setAdapter(new ArrayAdapter<String>(this,R.layout.edittext_popup,getResources().getStringArray(R.array.quota_array)));
		quota_list_popup.setAnchorView(edt_quota);
		quota_list_popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		quota_list_popup.setModal(true);
		quota_list_popup.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// The position indexes the same quota_array the adapter was built from, so the
				// text written matches the clicked row.
				String[] quota = getResources().getStringArray(R.array.quota_array);
				edt_quota.setText( quota[position]);
				quota_list_popup.dismiss();
			}
		});

	} // end of onCreate

	// set current date into the journey date field.
	private void setDateMethod() {

		Calendar mCalender = Calendar.getInstance();
		// Calendar.DATE is the day of the month.
		mDay = mCalender.get(Calendar.DATE);
		mMonth = mCalender.get(Calendar.MONTH);
		mYear = mCalender.get(Calendar.YEAR);
		// For 5 March 2024 this writes "5-3-2024", with no zero padding and the month shifted to
		// one-based.
		edt_journey_date.setText(new StringBuilder().append(mDay).append("-").append((mMonth + 1))
				.append("-").append(mYear));

	}

	// Datepicker calendar dialog

	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_DIALOG_ID returns null.
		Dialog dialog = null;

		switch (id)
		{

		case DATE_DIALOG_ID:
			// Starts at the stored date, and the minimum date is set just before now so that today
			// stays selectable.
			dialog = new DatePickerDialog(this, mDateSetListener,
					mYear, mMonth, mDay);
			((DatePickerDialog) dialog).getDatePicker().setMinDate(System.currentTimeMillis() - 100000);
			break;

		}
		return dialog;

	}

	// Listener for the datepicker; writes the chosen date into the journey date field.

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@SuppressLint("NewApi")
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// Stored so that onCreateDialog passes the chosen date as the picker's initial date
			// when it builds the dialog.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			Calendar mcalender = Calendar.getInstance();
			// Renews the minimum date that onCreateDialog set, about 100 seconds before now, for
			// the picker's next opening.
			view.setMinDate(mcalender.getTimeInMillis() - 100000);

			edt_journey_date.setText(new StringBuilder().append(mDay).append("-").append(mMonth + 1).append("-")
					.append(mYear));

		}

	};

	// Dynamically adding the FairCharts:
	public void inflateFairEnquiry(ArrayList<String> arrlist)
	{
		Log.e("arrlist-1-", ""+arrlist);

		// Adds one fare_enquiry_item row per entry, in list order, below any rows already in
		// lay_fair.
		for(int i=0; i<arrlist.size(); i++)
		{
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.fair_enquiry_item, null);

			TextView tv_train_fare=(TextView) view.findViewById(R.id.tv_train_fare);

			if (view != null)
			{
				Log.e("arrlist.get(i)--", ""+arrlist.get(i));
				tv_train_fare.setText(arrlist.get(i));
			}
			lay_fair.addView(view);

		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread. The result is null when the quota is too short or when the parser yields nothing.
	 */
	public class getFairAsync extends AsyncTask<Void, Void, JSONObject>
	{
		JSONObject jsonObj;
		ProgressDialog pg;

		@Override
		public void onPreExecute()
		{
			pg=new ProgressDialog(TrainFairEnquiry.this);
			// The user can dismiss the dialog with back, but the request keeps running; this is
			// why onPostExecute checks isShowing.
			pg.setCancelable(true);
			pg.setIndeterminate(false);
			pg.setMessage("Please wait...");
			pg.show();
			// The list and the rows already added to lay_fair are cleared before each request so
			// fares from an earlier query are not shown again.
			arrlist.clear();
			lay_fair.removeAllViews();
		}

		@Override
		protected JSONObject doInBackground(Void... params)
		{
			// Only the first two characters of the quota field are sent, so each entry in
			// quota_array must begin with its two-letter code; an empty field sends no request,
			// which onPostExecute takes as no answer. Every other value is URI-encoded and
			// trimmed, and the date goes in the day-month-year form written by the picker, e.g.
			// 5-3-2024 with no zero padding.
			if (edt_quota.length() < 2) {
				return null;
			}
			// For example, train 12345 from AAA to BBB, age 30, quota "AB…" and date 5-3-2024 give
			// BASE_URL/fare/train/12345/source/AAA/dest/BBB/age/30/quota/AB/doj/5-3-2024/apikey/KEY.
			String fairUrl=AppConfig.BASE_URL + "/fare/train/"+Uri.encode(edt_train_no.getText().toString().trim())+"/source/"+Uri.encode(edt_src.getText().toString().trim())+"/dest/"+ Uri.encode(edt_desti.getText().toString().trim())+"/age/"+Uri.encode(edt_age.getText().toString().trim())+"/quota/"+Uri.encode(edt_quota.getText().subSequence(0, 2).toString().trim())+"/doj/"+Uri.encode(edt_journey_date.getText().toString().trim())+"/apikey/"+API_KEY;
			// the api key is left out of the log
			Log.e("fairUrl--",fairUrl.substring(0, fairUrl.lastIndexOf("/apikey/")));

			JsonParser jsonparser = new JsonParser();
			jsonObj = jsonparser.getJSONFromUrl(fairUrl);
			Log.e("jsonObj-----",""+jsonObj);
			return jsonObj;
		}

		@Override
		public void onPostExecute(JSONObject result)
		{
			if(pg.isShowing())
			{
				pg.dismiss();
			}
			Log.e("jsonObj", ""+result);
			try
			{
				if(result!=null)
				{
					// getString throws JSONException when the key is absent; that is caught below,
					// and only the dismissed dialog and the earlier clearing are visible.
					String response_code= result.getString("response_code");
					Log.e("response_code", response_code);

					// Any other code changes no view, so the screen stays empty after the clearing
					// done in onPreExecute.
					if (response_code.equalsIgnoreCase("200"))
					{
						tv_train_noName.setVisibility(View.VISIBLE);
						tv_from.setVisibility(View.VISIBLE);
						tv_to.setVisibility(View.VISIBLE);
						tv_quota.setVisibility(View.VISIBLE);
						tv_fair_chart.setVisibility(View.VISIBLE);

						JSONObject train = result.getJSONObject("train");
						Log.e("train", ""+train);

						String number = train.getString("number");

						String name = train.getString("name");

						// For example, number 12345 and name X give "Train : 12345-X".
						String number_name="Train : "+number +"-" +name;
						Log.e("number_name", number_name);
						tv_train_noName.setText(number_name);

						JSONObject from = result.getJSONObject("from");
						String from_code = from.getString("code");
						String from_name = from.getString("name");
						String fromName="From : "+from_code+"-"+from_name;
						tv_from.setText(fromName);
						Log.e("from Name", fromName);

						JSONObject to = result.getJSONObject("to");
						String to_code = to.getString("code");
						String to_name = to.getString("name");
						String toName="To :     "+to_code+"-"+to_name;
						Log.e("to Name", toName);
						tv_to.setText(toName);

						JSONObject quota = result.getJSONObject("quota");
						String quota_code = quota.getString("code");
						String quota_name = quota.getString("name");
						String quotaName="Quota : "+quota_code+"-"+quota_name;
						Log.e("quotaName", quotaName);
						tv_quota.setText(quotaName);

						// A missing "fare" key throws here, after the header views have already
						// been filled.
						JSONArray fairArray = result.getJSONArray("fare");
						Log.e("fairArray-length", ""+fairArray.length());
						Log.e("fairArray", ""+fairArray);

						for(int i=0; i<fairArray.length(); i++)
						{
							JSONObject fareObj = fairArray.getJSONObject(i);

							String fare_code = fareObj.getString("code");
							String fare_name = fareObj.getString("name");
							String fare = fareObj.getString("fare");

							// For example, code "AB", name "X" and fare "100" give "AB   X
							// Rs.100".
							String nameFare=fare_code + "   "+fare_name+"   "+"Rs."+fare;
							arrlist.add(nameFare);

						}

						Log.e("arrlist--", ""+arrlist);
						// inflating the views for fare chart.
						inflateFairEnquiry(arrlist);

					}

				}
			}
			catch (JSONException e)
			{
				// A failure inside the fare loop adds no rows, because inflateFairEnquiry runs
				// only after the whole loop has completed.
				e.printStackTrace();
			}

		} // end of PostExecute

	} // end of AsyncTask

} // end of class
