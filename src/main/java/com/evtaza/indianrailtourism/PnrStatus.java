/*
 * Looks up a PNR booking through the web API and shows the train details plus one row per
 * passenger. A button click starts pnrstatusAsyncTask. Its onPreExecute shows a progress dialog,
 * empties pnrArrList and hides the details. doInBackground builds the URL from the entered number
 * and fetches the JSON. onPostExecute fills the header text views, collects each passenger into
 * pnrArrList as a map, and hands the list to inflatePassengerInfo, which draws the rows.
 * pnrArrList is the state shared between the activity and the task.
 */
package com.evtaza.indianrailtourism;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PnrStatus extends ActionBarActivity {
	
	/**
	 * Inside pnrstatusAsyncTask these names are hidden by the task's own fields, so the parsing in
	 * onPostExecute writes the task's copies and never these.
	 */
	JSONObject jsonObj,trnstartDate,fromStation,passengerObjext;

	/**
	 * Set from the response in onPostExecute and read back there to decide whether the PNR counts
	 * as found and what the header shows.
	 */
	String train_num,train_name,doj,chart_prepared,jclass,total_passengers,error;

	EditText edt_enter_pnr_number;
	
	TextView tv_chartstatus,tv_train_number,tv_train_name,
	tv_journey_date,tv_station_from,tv_to,tv_boarding_station,tv_reservation_upto,tv_class;

	Button btn_get_pnr_status;
	
	ProgressDialog prog;

	/**
	 * onPostExecute writes each passenger under the keys Passengerno, bookingStatus, currentStatus
	 * and coachPosition, and inflatePassengerInfo reads the same keys, so renaming a key on one
	 * side only makes the row show "null".
	 */
	ArrayList<HashMap<String,String>> pnrArrList = new ArrayList<HashMap<String,String>>();
	
	private static final String API_KEY = AppConfig.KEY;
	
	ScrollView scrlay_status;
	LinearLayout ll_passenger_info,ll_passenger_info_header;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnr_status);
		setTitle("PNR Status");

		edt_enter_pnr_number=(EditText)findViewById(R.id.edt_enter_pnr_number);

		tv_chartstatus=(TextView) findViewById(R.id.tv_chartstatus);
		tv_train_number=(TextView) findViewById(R.id.tv_train_number);
		tv_train_name=(TextView) findViewById(R.id.tv_train_name);
		tv_journey_date=(TextView) findViewById(R.id.tv_journey_date);
		tv_station_from=(TextView) findViewById(R.id.tv_station_from);
		tv_to=(TextView) findViewById(R.id.tv_to);
		tv_boarding_station=(TextView) findViewById(R.id.tv_boarding_station);
		tv_reservation_upto=(TextView) findViewById(R.id.tv_reservation_upto);
		tv_class=(TextView) findViewById(R.id.tv_class);

		tv_chartstatus=(TextView)findViewById(R.id.tv_chartstatus);
		
		btn_get_pnr_status=(Button)findViewById(R.id.btn_get_pnr_status);
		scrlay_status=(ScrollView)findViewById(R.id.scrlay_status);
		
		ll_passenger_info=(LinearLayout)findViewById(R.id.ll_passenger_info);
		ll_passenger_info_header=(LinearLayout)findViewById(R.id.ll_passenger_info_header);
		
		btn_get_pnr_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is made on every click, because an AsyncTask instance can be executed
				// only once.
				pnrstatusAsyncTask asnc_pnr = new pnrstatusAsyncTask();
				try {
					asnc_pnr.execute();
				} catch (Exception e) {

					e.printStackTrace();
				}
				// execute returns after onPreExecute has run on this thread and the fetch is
				// queued, so this clear happens before onPostExecute adds the new passengers.
				pnrArrList.clear();
			}
		});
	}

	// To add single layout of passenger info 

	@SuppressLint("InflateParams")
	public void inflatePassengerInfo(ArrayList<HashMap<String, String>> pnrArrList) {
		Log.d("pnrArrList---&&", ""+pnrArrList.size());
		Log.d("pnrArrList---&&", ""+pnrArrList);
		
		// Removes the previous lookup's rows first, so two lookups in a row don't stack their
		// passengers.
		ll_passenger_info.removeAllViewsInLayout();
		
		for(int i=0;i<pnrArrList.size();i++){
			
			LayoutInflater infalInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = infalInflater.inflate(R.layout.pnr_item_list, null);
			
			TextView textView_pass_no = (TextView) view.findViewById(R.id.textView_pass_no);
			TextView textView_book_status = (TextView) view.findViewById(R.id.textView_book_status);
			TextView textView_current_status = (TextView) view.findViewById(R.id.textView_current_status);
			TextView textView_coach_position = (TextView) view.findViewById(R.id.textView_coach_position);
			
			if (view != null) {
				
				// The leading "<br/>" becomes a line break through Html.fromHtml, so each value
				// starts on the line below.
				textView_pass_no.setText(Html.fromHtml("<br/>"+pnrArrList.get(i).get("Passengerno")));
				textView_book_status.setText(Html.fromHtml("<br/>"+pnrArrList.get(i).get("bookingStatus")));
				textView_current_status.setText(Html.fromHtml("<br/>"+pnrArrList.get(i).get("currentStatus")));
				textView_coach_position.setText(Html.fromHtml("<br/>"+pnrArrList.get(i).get("coachPosition")));
			}
			ll_passenger_info.addView(view);
		}
	}
	
	
	/**
	 * Its fields hide the activity's fields of the same names, and here passengerObjext is a
	 * JSONArray rather than a JSONObject.
	 */
	public class pnrstatusAsyncTask extends AsyncTask<Void, Void, JSONObject>{

		JSONObject jsonObj,trnstartDate,fromStation;
		JSONArray passengerObjext;

		@Override
		public void onPreExecute() {
			prog = new ProgressDialog(PnrStatus.this);
			prog.setMessage("Loading...");
			prog.setIndeterminate(false);
			prog.setCancelable(true);
			prog.show();
			// Emptied here too, so a lookup that yields nothing reaches the "Data not found" check
			// with an empty list rather than the previous passengers.
			pnrArrList.clear();
			// The previous lookup's details stay hidden unless this one passes the check in
			// onPostExecute.
			scrlay_status.setVisibility(View.GONE);
			tv_chartstatus.setVisibility(View.GONE);
		}
		@Override
		protected JSONObject doInBackground(Void... params) {

			// The trimmed PNR text goes into the path unencoded, so an empty field yields a path
			// with nothing between "/pnr/" and "/apikey/".
			String pnrUrl = AppConfig.BASE_URL + "/pnr_status/pnr/"+
					edt_enter_pnr_number.getText().toString().trim()+"/apikey/"+API_KEY;
			// the API key is left out of the log
			Log.e("pnrUrl", pnrUrl.substring(0, pnrUrl.lastIndexOf("/apikey/")));
			JsonParser jsonparser = new JsonParser();
			jsonObj = jsonparser.getJSONFromUrl(pnrUrl);
			Log.e("jsonObj-----", ""+jsonObj);
			// The result is also kept in the task's jsonObj, which onPostExecute reads alongside
			// result; both refer to the object the parser returned.
			return jsonObj;
		}
		@Override
		public void onPostExecute(JSONObject result) {
			Log.e("jsonObj", ""+result);
			// prog is the activity field that onPreExecute of the latest task replaced.
			if(prog.isShowing()){
				prog.dismiss();
			}

			if (result != null) {

				try {
					// Any missing key throws JSONException, which the catch below swallows. If
					// that happens before the passenger loop, the list stays empty and only "Data
					// not found" appears.
					trnstartDate = jsonObj.getJSONObject("train_start_date");
					fromStation = jsonObj.getJSONObject("from_station");

					train_name = jsonObj.getString("train_name");
					train_num = jsonObj.getString("train_num");
					doj = jsonObj.getString("doj");
					chart_prepared = jsonObj.getString("chart_prepared");
					jclass = jsonObj.getString("class");
					total_passengers = jsonObj.getString("total_passengers");

					passengerObjext = jsonObj.getJSONArray("passengers");
					// Blank train fields or an empty passenger array count as an unknown PNR. Only
					// a toast appears, and the details stay hidden from onPreExecute.
					if (train_num.equalsIgnoreCase("") ||
							train_name.equalsIgnoreCase("") || 
							passengerObjext.length() == 0) {
						Toast.makeText(getApplicationContext(), "Please check your PNR number", 
								Toast.LENGTH_SHORT).show();
					}else {

						ll_passenger_info_header.setVisibility(View.VISIBLE);
						scrlay_status.setVisibility(View.VISIBLE);
						ll_passenger_info.setVisibility(View.VISIBLE);
						tv_chartstatus.setVisibility(View.VISIBLE);
						
						tv_train_number.setText("Train Number              "+train_num);
						tv_train_name.setText("Train Name                  "+train_name);
						tv_journey_date.setText("Journey Date              "+doj);
						tv_station_from.setText("From Station              "+fromStation.getString("name"));
						tv_to.setText("To                                  "+jsonObj.getJSONObject("to_station").getString("name"));
						tv_boarding_station.setText("Boarding Station      "+jsonObj.getJSONObject("boarding_point").getString("name"));
						tv_reservation_upto.setText("Reservation Upto      "+jsonObj.getJSONObject("reservation_upto").getString("name"));
						tv_class.setText("Class                            "+jclass);


						// Only "Y", in either case, counts as prepared; any other value shows the
						// not-prepared text.
						if(chart_prepared.equalsIgnoreCase("Y")){
							tv_chartstatus.setText("Charting Status            CHART PREPAIRED");
						}else {
							tv_chartstatus.setText("Charting Status        CHART NOT PREPAIRED");
						}

						// A passenger missing a key ends the loop through the catch. Passengers
						// added before it are still drawn, because the views were already made
						// visible above.
						for(int i=0;i<passengerObjext.length();i++){

							JSONObject passengerObj = passengerObjext.getJSONObject(i);

							Log.i("jpassengerObjext.length()--i-", ""+passengerObjext.length());
							Log.i("passengerObj--i-", ""+passengerObj);

							HashMap<String,String> hm = new HashMap<String,String>();

							String passengNo = passengerObj.getString("no");
							String bookingStatus = passengerObj.getString("booking_status");
							String currentStatus = passengerObj.getString("current_status");
							String coachPosition = passengerObj.getString("coach_position");

							Log.d("Passenger info:", "PassengNo : "+passengNo+"\n"+
									"BookingStatus : "+bookingStatus+"\n"+"CurrentStatus : "+
									currentStatus+"\n"+"CoachPosition : "+coachPosition);
							
							hm.put("Passengerno", passengNo);
							hm.put("bookingStatus", bookingStatus);
							hm.put("currentStatus", currentStatus);
							hm.put("coachPosition", coachPosition);
							pnrArrList.add(hm);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				Toast.makeText(getApplicationContext(), 
								"Please check your PNR number", Toast.LENGTH_SHORT).show();
			}
			// Runs after every outcome, so a null response or an unknown PNR shows this toast
			// after the "Please check" one.
			if(pnrArrList.size() == 0) {
				Toast.makeText(getApplicationContext(), "Data not found",Toast.LENGTH_SHORT).show();
			}else {
				try {
					inflatePassengerInfo(pnrArrList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
