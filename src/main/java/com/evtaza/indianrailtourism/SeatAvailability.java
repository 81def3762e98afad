/*
 * Looks up seat availability for a train, route, date, class and quota through the web API and
 * lists one line per date. onCreate wires the inputs: the date field opens a DatePickerDialog
 * through showDialog and onCreateDialog, and the quota and class fields open ListPopupWindows
 * filled from string arrays. The button starts getFairAsync, which clears the last result in
 * onPreExecute and builds the request URL from the fields in doInBackground. Its onPostExecute
 * fills the header views and collects "date   status" strings into arrlist, which
 * inflateFairEnquiry turns into rows inside lay_fair. mDay, mMonth and mYear carry the chosen date
 * between setDateMethod, the picker and its listener.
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
import android.view.ViewGroup;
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

public class SeatAvailability extends ActionBarActivity {

	/**
	 * The id given to showDialog; onCreateDialog builds the date picker only for this value and
	 * returns null for any other.
	 */
	static final int DATE_DIALOG_ID = 0;
	
	ListPopupWindow quota_list_popup,class_list_popup;
	
	private static final String API_KEY = AppConfig.KEY;

	/**
	 * mMonth is zero-based, as Calendar and DatePicker give it; the 1 is added only when the
	 * field's text is written.
	 */
	int mDay,mMonth,mYear;

	TextView tv_train_noName,tv_from,tv_to,tv_quota,tv_available_seat;

	EditText edt_src,edt_desti,edt_train_no,edt_quota,edt_class,edt_journey_date;

	Button btn_getFair;

	LinearLayout lay_fair;

	TextView tv_train_fare;

	/**
	 * Holds one "date   status" line per availability entry. It is emptied in onPreExecute,
	 * because inflateFairEnquiry only appends.
	 */
	ArrayList<String> arrlist = new ArrayList<String>();

	private SimpleDateFormat mSimpleDateFormat;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_availability);
		setTitle("Seat Availability");

		edt_src = (EditText)findViewById(R.id.edt_src);
		edt_desti = (EditText)findViewById(R.id.edt_desti);
		edt_train_no = (EditText)findViewById(R.id.edt_train_no);
		edt_quota = (EditText)findViewById(R.id.edt_quota);
		edt_class = (EditText)findViewById(R.id.edt_class);
		edt_journey_date = (EditText)findViewById(R.id.edt_journey_date);

		btn_getFair = (Button)findViewById(R.id.btn_getFair);

		lay_fair = (LinearLayout)findViewById(R.id.lay_fair);

		tv_train_noName = (TextView)findViewById(R.id.tv_train_noName);
		tv_from = (TextView)findViewById(R.id.tv_from);
		tv_to = (TextView)findViewById(R.id.tv_to);
		tv_quota = (TextView)findViewById(R.id.tv_quota);
		tv_available_seat = (TextView)findViewById(R.id.tv_available_seat);
		
		quota_list_popup = new ListPopupWindow(getApplicationContext());
		class_list_popup = new ListPopupWindow(getApplicationContext());
		
        mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
		
		setDateMethod();

		btn_getFair.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// A fresh task on each click, since an AsyncTask instance can be executed only
					// once.
					new getFairAsync().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});

		edt_journey_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog keeps the dialog it creates for this id, so onCreateDialog runs only
				// the first time the field is tapped.
				showDialog(DATE_DIALOG_ID);
			}
		});

		edt_quota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quota_list_popup.show();
			}
		});
		
		// The rows come from the same array that onItemClick indexes by pos, so the text put into
		// the field is the entry of the row tapped.
		quota_list_popup.setAdapter(new ArrayAdapter<String>(this, 
				R.layout.edittext_popup, getResources().getStringArray(R.array.quota_array)));
		
		quota_list_popup.setAnchorView(edt_quota);
		quota_list_popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		quota_list_popup.setModal(true);
		quota_list_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				String quota[]=getResources().getStringArray(R.array.quota_array);
				
				edt_quota.setText(quota[pos]);
				quota_list_popup.dismiss();
				// These first two characters are what doInBackground sends as the quota code: an
				// entry beginning "XY" sends "XY".
				Log.e("Get Quote--", ""+edt_quota.getText().subSequence(0, 2));
			}
		});
		
		edt_class.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				class_list_popup.show();
			}
		});
		
		class_list_popup.setAdapter(new ArrayAdapter<String>(this, 
				R.layout.edittext_popup, getResources().getStringArray(R.array.class_array)));
		
		class_list_popup.setAnchorView(edt_class);
		class_list_popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		class_list_popup.setModal(true);
		class_list_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				String mClass[]=getResources().getStringArray(R.array.class_array);
				
				edt_class.setText(mClass[pos]);
				class_list_popup.dismiss();
				Log.e("Get class--", ""+edt_class.getText().subSequence(0, 2));
			}
		});
	}

	// set current system date

	private void setDateMethod() {
		Calendar mCalender = Calendar.getInstance();
		// Today's date is written without zero padding. Calendar's month index is zero-based, so
		// index 0 appears as 1. The same fields seed the picker.
		mDay = mCalender.get(Calendar.DAY_OF_MONTH);
		mMonth = mCalender.get(Calendar.MONTH);
		mYear = mCalender.get(Calendar.YEAR);
		edt_journey_date.setText(new StringBuilder().append(mDay).append("-")
				.append(mMonth + 1).append("-").append(mYear));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@SuppressLint("NewApi")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			Calendar mcalender = Calendar.getInstance();
			// 100000 ms is 100 seconds. This renews the lower bound that onCreateDialog set, for the
			// picker's next opening.
			view.setMinDate(mcalender.getTimeInMillis() - 100000);

			edt_journey_date.setText(new StringBuilder().append(mDay).append("-")
					.append(mMonth + 1).append("-").append(mYear));
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG_ID:
				// Opens at mYear, mMonth and mDay. The lower bound sits 100 seconds before now,
				// which keeps today selectable while earlier days are blocked.
				dialog = new DatePickerDialog(SeatAvailability.this, mDateSetListener, mYear, mMonth,mDay);
				((DatePickerDialog) dialog).getDatePicker().setMinDate(System.currentTimeMillis() - 100000);
				break;
		}
		return dialog;
	}
	

	// To add single layout  

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public void inflateFairEnquiry(ArrayList<String> arrlist) {
		Log.e("arrlist-1-", ""+arrlist);
		for(int i=0;i<arrlist.size();i++){

			LayoutInflater infalInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each line becomes its own inflated row, appended to lay_fair. Removing the rows of
			// an earlier query is left to onPreExecute.
			View view = infalInflater.inflate(R.layout.fair_enquiry_item, null);

			// This local hides the activity field of the same name, so only the new row's view is
			// written.
			TextView tv_train_fare = (TextView) view.findViewById(R.id.tv_train_fare);

			if (view != null) {
				Log.e("arrlist.get(i)--", ""+arrlist.get(i));
				tv_train_fare.setText(arrlist.get(i));
			}
			lay_fair.addView(view);
		}
	}

	public class getFairAsync extends AsyncTask<Void, Void, JSONObject>{

		ProgressDialog pg;

		@Override
		public void onPreExecute() {
			pg = new ProgressDialog(SeatAvailability.this);
			pg.setCancelable(true);
			pg.setIndeterminate(false);
			pg.setMessage("Please wait...");
			pg.show();
			// Emptied before each request so lines from an earlier query are neither passed to
			// inflateFairEnquiry again nor left on screen.
			arrlist.clear();
			lay_fair.removeAllViews();
		}

		/**
		 * Declared after onPreExecute but an ordinary task field. It holds what doInBackground
		 * returns, or stays unset when the class or quota check returns null first.
		 */
		JSONObject jsonObj;
		@Override
		protected JSONObject doInBackground(Void... params){
			
			// Only the first two characters of the class and quota fields are sent, so a field
			// left empty sends no request, which onPostExecute takes as no answer.
			if (edt_class.length() < 2 || edt_quota.length() < 2) {
				return null;
			}
			// The other values go into the path trimmed but unencoded.
			String fairUrl = AppConfig.BASE_URL + "/check_seat/train/"+
					edt_train_no.getText().toString().trim() +
					"/source/"+edt_src.getText().toString().trim() +
					"/dest/"+edt_desti.getText().toString().trim()+
					"/date/"+edt_journey_date.getText().toString().trim()+
					"/class/"+edt_class.getText().subSequence(0, 2).toString().trim()+
					"/quota/"+edt_quota.getText().subSequence(0, 2).toString().trim()+
					"/apikey/"+API_KEY;

			// the API key is left out of the log
			Log.e("fairUrl--", fairUrl.substring(0, fairUrl.lastIndexOf("/apikey/")));

			JsonParser jsonparser = new JsonParser();
			jsonObj = jsonparser.getJSONFromUrl(fairUrl);
			Log.e("jsonObj-----", ""+jsonObj);
			return jsonObj;
		}

		@Override
		public void onPostExecute(JSONObject result){
			
			if(pg.isShowing()){
				pg.dismiss();
			}
			Log.e("jsonObj", ""+result);

			try {
				// A null result, including the short class or quota case, ends with only the
				// dialog dismissed and no message.
				if (result!= null) {

					String response_code = result.getString("response_code");
					Log.e("response_code", response_code);

					// The code is compared as text. Any other value leaves the header views as an
					// earlier lookup left them, and lists nothing, since onPreExecute already
					// removed the fare rows.
					if(response_code.equalsIgnoreCase("200")){
						
						tv_train_noName.setVisibility(View.VISIBLE);
						tv_from.setVisibility(View.VISIBLE);
						tv_to.setVisibility(View.VISIBLE);
						tv_quota.setVisibility(View.VISIBLE);
						tv_available_seat.setVisibility(View.VISIBLE);
						
						String number_name = "Train : "+result.getString("train_number")+"-"+
								result.getString("train_name");
						Log.e("number_name--", number_name);
						tv_train_noName.setText(number_name);

						JSONObject from = result.getJSONObject("from");
						String fromName = "From : "+from.getString("code")+"-"+from.getString("name");
						tv_from.setText(fromName);

						Log.e("from Name--", fromName);
						
						JSONObject to = result.getJSONObject("to");
						String toName = "To :     "+to.getString("code")+"-"+to.getString("name");
						
						Log.e("to Name---", toName);
						tv_to.setText(toName);
						
						JSONObject quota = result.getJSONObject("quota");
						String quotaName = "Quota : "+quota.getString("quota_code")+"-"+quota.getString("quota_name");
						
						Log.e("quotaName--", quotaName);

						JSONObject tclass = result.getJSONObject("class");
						
						String className = "Class : "+tclass.getString("class_code")+"-"+tclass.getString("class_name");
						
						Log.e("className--", className);
						
						// Quota and class share one view, separated by a blank line.
						tv_quota.setText(quotaName+"\n"+"\n"+className);
						
						JSONArray fairArray  = result.getJSONArray("availability");

						Log.e("fairArray-length---", ""+fairArray.length());
						Log.e("fairArray--", ""+fairArray);

						// Rows are drawn only after the whole array is read. A JSONException in,
						// say, the third entry leaves the first two in arrlist but shows neither,
						// because the catch skips inflateFairEnquiry.
						for(int i=0;i<fairArray.length();i++){

							JSONObject fareObj = fairArray.getJSONObject(i);

							String nameFare = fareObj.getString("date")+"   "+fareObj.getString("status");

							arrlist.add(nameFare);
						}
						Log.e("arrlist--", ""+arrlist);
						inflateFairEnquiry(arrlist);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
