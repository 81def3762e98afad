package com.evtaza.indianrailtourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import railwayapi.RailwayApiServer;

/**
 * Drives each enquiry screen as a user does, against the stand-in web API in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class EnquiryScreensTest {

	RailwayApiServer api;
	ExecutorService background = Executors.newCachedThreadPool();
	List<Future<?>> tasks = new ArrayList<Future<?>>();

	@Before
	public void startApi() throws Exception {
		api = RailwayApiServer.start();
		AppConfig.BASE_URL = api.url();
		ShadowPausedAsyncTask.overrideExecutor(task -> tasks.add(background.submit(task)));
	}

	@After
	public void stopApi() {
		api.stop();
		background.shutdownNow();
	}

	/** Waits for the screen's AsyncTask, then runs its onPostExecute. */
	void tap(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		for (Future<?> task : tasks) {
			task.get(10, TimeUnit.SECONDS);
		}
		tasks.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String pickDate(Activity screen, int field, int year, int month, int day) {
		screen.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text(screen, field);
	}

	static String pick(Activity screen, int field, ListPopupWindow popup, int position) {
		screen.findViewById(field).performClick();
		popup.performItemClick(position);
		return text(screen, field);
	}

	static LinearLayout rows(Activity screen) {
		return (LinearLayout) screen.findViewById(R.id.lay_fair);
	}

	@Test
	public void listsTrainsBetweenStationsWithTheirRunDays() throws Exception {
		TrainBetweenStationActivity screen = Robolectric.buildActivity(TrainBetweenStationActivity.class).setup().get();
		type(screen, R.id.editText_from, "NDLS");
		type(screen, R.id.editText_to, "CNB");
		assertEquals("10-3", pickDate(screen, R.id.editText_date, 2027, 3, 10));
		tap(screen, R.id.button_gettrain);

		ListView list = (ListView) screen.findViewById(R.id.listView_trainbetweenstation);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", text(row, R.id.textView_trainNo));
		assertEquals("12394", text(row, R.id.textView_trainNumber));
		assertEquals("Sampoorna Kranti Express", text(row, R.id.textView_trainName));
		assertEquals("New Delhi 17:40 Kanpur Central 23:05", text(row, R.id.textView_trainFrom) + " "
				+ text(row, R.id.textView_trainDepartire) + " " + text(row, R.id.textView_trainTo) + " "
				+ text(row, R.id.textView_trainArrival));
		LinearLayout days = (LinearLayout) row.findViewById(R.id.ll_days);
		assertEquals(7, days.getChildCount());
		TextView monday = (TextView) days.getChildAt(0).findViewById(R.id.tv_run);
		TextView tuesday = (TextView) days.getChildAt(1).findViewById(R.id.tv_run);
		assertEquals("MON Y TUE N", text(days.getChildAt(0), R.id.tv_days) + " " + monday.getText() + " "
				+ text(days.getChildAt(1), R.id.tv_days) + " " + tuesday.getText());
		assertEquals(Color.GREEN, monday.getCurrentTextColor());
		assertEquals(Color.RED, tuesday.getCurrentTextColor());
	}

	@Test
	public void listsNoTrainWhereNoneRunsBetweenTheStations() throws Exception {
		TrainBetweenStationActivity screen = Robolectric.buildActivity(TrainBetweenStationActivity.class).setup().get();
		type(screen, R.id.editText_from, "BPL");
		type(screen, R.id.editText_to, "NDLS");
		tap(screen, R.id.button_gettrain);
		assertEquals(0, ((ListView) screen.findViewById(R.id.listView_trainbetweenstation)).getAdapter().getCount());
	}

	@Test
	public void showsTheFareOfEachClass() throws Exception {
		TrainFairEnquiry screen = Robolectric.buildActivity(TrainFairEnquiry.class).setup().get();
		type(screen, R.id.edt_train_no, "12952");
		type(screen, R.id.edt_src, "NDLS");
		type(screen, R.id.edt_desti, "BCT");
		type(screen, R.id.edt_age, "30");
		tap(screen, R.id.btn_getFair);
		assertEquals(View.GONE, screen.findViewById(R.id.tv_train_noName).getVisibility());
		assertEquals("TQ - Tatkal", pick(screen, R.id.edt_quota, screen.quota_list_popup, 1));
		assertEquals("10-3-2027", pickDate(screen, R.id.edt_journey_date, 2027, 3, 10));
		tap(screen, R.id.btn_getFair);

		assertEquals("Train : 12952-Mumbai Rajdhani", text(screen, R.id.tv_train_noName));
		assertEquals("From : NDLS-New Delhi", text(screen, R.id.tv_from));
		assertEquals("Quota : TQ-Tatkal", text(screen, R.id.tv_quota));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_fair_chart).getVisibility());
		assertEquals(3, rows(screen).getChildCount());
		assertEquals("1A   First AC   Rs.5683", text(rows(screen).getChildAt(0), R.id.tv_train_fare));
		assertEquals("3A   Third AC   Rs.2356", text(rows(screen).getChildAt(2), R.id.tv_train_fare));
		tap(screen, R.id.btn_getFair);
		assertEquals(3, rows(screen).getChildCount());
	}

	@Test
	public void showsPnrStatusWithAPassengerRowEach() throws Exception {
		PnrStatus screen = Robolectric.buildActivity(PnrStatus.class).setup().get();
		type(screen, R.id.edt_enter_pnr_number, "2231456780");
		tap(screen, R.id.btn_get_pnr_status);

		assertEquals(View.VISIBLE, screen.findViewById(R.id.scrlay_status).getVisibility());
		assertTrue(text(screen, R.id.tv_train_number).endsWith(" 12002"));
		assertTrue(text(screen, R.id.tv_station_from).endsWith(" New Delhi"));
		assertTrue(text(screen, R.id.tv_reservation_upto).endsWith(" Bhopal Junction"));
		assertTrue(text(screen, R.id.tv_chartstatus).endsWith(" CHART PREPAIRED"));
		LinearLayout passengers = (LinearLayout) screen.findViewById(R.id.ll_passenger_info);
		assertEquals(1, passengers.getChildCount());
		assertEquals("CNF/C2/40", text(passengers.getChildAt(0), R.id.textView_book_status).trim());

		type(screen, R.id.edt_enter_pnr_number, "1000000001");
		tap(screen, R.id.btn_get_pnr_status);
		assertEquals(View.GONE, screen.findViewById(R.id.scrlay_status).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_chartstatus).getVisibility());
	}

	@Test
	public void anUnknownPnrIsToldToBeChecked() throws Exception {
		PnrStatus screen = Robolectric.buildActivity(PnrStatus.class).setup().get();
		type(screen, R.id.edt_enter_pnr_number, "1000000001");
		tap(screen, R.id.btn_get_pnr_status);

		assertTrue(ShadowToast.showedToast("Please check your PNR number"));
		assertTrue(ShadowToast.showedToast("Data not found"));
		assertEquals(View.GONE, screen.findViewById(R.id.scrlay_status).getVisibility());
	}

	@Test
	public void showsSeatAvailabilityForSixDates() throws Exception {
		SeatAvailability screen = Robolectric.buildActivity(SeatAvailability.class).setup().get();
		type(screen, R.id.edt_train_no, "12952");
		type(screen, R.id.edt_src, "NDLS");
		type(screen, R.id.edt_desti, "BCT");
		tap(screen, R.id.btn_getFair);
		assertEquals(View.GONE, screen.findViewById(R.id.tv_train_noName).getVisibility());
		assertEquals("1A - First AC", pick(screen, R.id.edt_class, screen.class_list_popup, 0));
		assertEquals("GN - General", pick(screen, R.id.edt_quota, screen.quota_list_popup, 0));
		assertEquals("9-3-2027", pickDate(screen, R.id.edt_journey_date, 2027, 3, 9));
		tap(screen, R.id.btn_getFair);

		assertEquals("Quota : GN-General\n\nClass : 1A-First AC", text(screen, R.id.tv_quota));
		assertEquals(6, rows(screen).getChildCount());
		assertEquals("9-3-2027   AVAILABLE 2", text(rows(screen).getChildAt(0), R.id.tv_train_fare));
		assertEquals("10-3-2027   WL 2", text(rows(screen).getChildAt(1), R.id.tv_train_fare));
		tap(screen, R.id.btn_getFair);
		assertEquals(6, rows(screen).getChildCount());
	}

	@Test
	public void showsLiveStatusWithARowPerStation() throws Exception {
		LiveTrainStatus screen = Robolectric.buildActivity(LiveTrainStatus.class).setup().get();
		type(screen, R.id.edt_train_no_live, "12002");
		assertEquals("20270305", pickDate(screen, R.id.edt_journey_date_live, 2027, 3, 5));
		tap(screen, R.id.btn_getLive_status);

		assertTrue(text(screen, R.id.tv_train_no_live).startsWith("Train Number : 12002\n\nLive Status : "));
		assertEquals(3, rows(screen).getChildCount());
		View agra = rows(screen).getChildAt(1);
		assertTrue(text(agra, R.id.tv_station_status).contains("5-3-2027\n\nStation Code : AGC"));
		assertEquals("Schedule Arrival Time : 07:50\n\nSchedule Departure Time : 07:52",
				text(agra, R.id.tv_sched_arr_dep));
		assertEquals("Acpected Arrival Time : 07:55\n\nAcpected Departure Time : 07:57",
				text(agra, R.id.tv_acpect_arr_dep));

		tap(screen, R.id.btn_getLive_status);
		assertEquals(3, rows(screen).getChildCount());
	}

	@Test
	public void showsTheTrainCancelledOnADate() throws Exception {
		CancelledTrainActivity screen = Robolectric.buildActivity(CancelledTrainActivity.class).setup().get();
		assertEquals("12-3-2027", pickDate(screen, R.id.edt_journey_date_live, 2027, 3, 12));
		tap(screen, R.id.btn_getLive_status);

		assertTrue(text(screen, R.id.tv_train_no_live).startsWith("Train Number : 12394\n\nLive Status : "));
		assertTrue(text(screen, R.id.tv_train_no_live).contains("cancelled"));
		assertEquals(3, rows(screen).getChildCount());
		assertTrue(text(rows(screen).getChildAt(2), R.id.tv_station_status).endsWith("PNBE\n\nStatus : Cancelled"));
		tap(screen, R.id.btn_getLive_status);
		assertEquals(3, rows(screen).getChildCount());
	}

	@Test
	public void aServerThatCannotBeReachedIsToldOrLeftAsItWas() throws Exception {
		api.stop();
		PnrStatus pnr = Robolectric.buildActivity(PnrStatus.class).setup().get();
		type(pnr, R.id.edt_enter_pnr_number, "2231456780");
		tap(pnr, R.id.btn_get_pnr_status);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TrainBetweenStationActivity between = Robolectric.buildActivity(TrainBetweenStationActivity.class).setup().get();
		tap(between, R.id.button_gettrain);
		assertEquals(0, ((ListView) between.findViewById(R.id.listView_trainbetweenstation)).getAdapter().getCount());

		LiveTrainStatus live = Robolectric.buildActivity(LiveTrainStatus.class).setup().get();
		tap(live, R.id.btn_getLive_status);
		CancelledTrainActivity cancelled = Robolectric.buildActivity(CancelledTrainActivity.class).setup().get();
		tap(cancelled, R.id.btn_getLive_status);
		assertEquals(View.GONE, live.findViewById(R.id.tv_train_no_live).getVisibility());
		assertEquals(View.GONE, cancelled.findViewById(R.id.tv_train_no_live).getVisibility());
	}

	@Test
	public void aNotFoundAnswerLeavesEachScreenAsItWas() throws Exception {
		TrainFairEnquiry fare = Robolectric.buildActivity(TrainFairEnquiry.class).setup().get();
		type(fare, R.id.edt_train_no, "99999");
		pick(fare, R.id.edt_quota, fare.quota_list_popup, 0);
		tap(fare, R.id.btn_getFair);
		assertEquals(View.GONE, fare.findViewById(R.id.tv_train_noName).getVisibility());

		SeatAvailability seats = Robolectric.buildActivity(SeatAvailability.class).setup().get();
		type(seats, R.id.edt_train_no, "12002");
		pick(seats, R.id.edt_class, seats.class_list_popup, 0);
		pick(seats, R.id.edt_quota, seats.quota_list_popup, 0);
		tap(seats, R.id.btn_getFair);
		assertEquals(View.GONE, seats.findViewById(R.id.tv_train_noName).getVisibility());

		LiveTrainStatus live = Robolectric.buildActivity(LiveTrainStatus.class).setup().get();
		type(live, R.id.edt_train_no_live, "99999");
		tap(live, R.id.btn_getLive_status);
		assertEquals(View.GONE, live.findViewById(R.id.tv_train_no_live).getVisibility());

		CancelledTrainActivity cancelled = Robolectric.buildActivity(CancelledTrainActivity.class).setup().get();
		pickDate(cancelled, R.id.edt_journey_date_live, 2027, 3, 13);
		tap(cancelled, R.id.btn_getLive_status);
		assertEquals(View.GONE, cancelled.findViewById(R.id.tv_train_no_live).getVisibility());
		for (Activity screen : new Activity[] { fare, seats, live, cancelled }) {
			assertEquals(0, rows(screen).getChildCount());
		}
	}
}
