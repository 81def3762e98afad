/*
 * Shows a grid of seven tiles, each built by DashBoardCustomAdapter from a label and an image at
 * the same index of prgmNameList and prgmImages, and opens the matching screen when a tile is
 * tapped.
 */
package com.evtaza.indianrailtourism;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class DashBoardActivity extends ActionBarActivity {

	GridView gv; 
	/**
	 * Parallel to prgmImages and ordered to match the position checks in the click listener;
	 * reordering one array without the other, or without the listener, shows or opens the wrong
	 * screen.
	 */
	public static String[] prgmNameList = { "Train Between Stations" ,"Train Fair Enquire", "PNR Status", "Seat Availability",  "LIVE Train Status",  "Cancelled Train" , "About"};
	public static int[] prgmImages = { R.drawable.train , R.drawable.fair , R.drawable.pnr , R.drawable.seat , R.drawable .live , R.drawable.cancel , R.drawable.about};
	ArrayList prgmName;
	String[] result;
	Context context;
	int[] imageId;

	Intent i;

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		gv = (GridView) findViewById(R.id.gridView1);
		gv.setAdapter(new DashBoardCustomAdapter(DashBoardActivity.this, prgmNameList, prgmImages));


		// result and imageId refer to the same arrays as the static fields, not copies.
		result=prgmNameList;
		imageId=prgmImages;

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				System.out.println("position--------------)" + position);

				// Position equals the tile index, from 0 for Train Between Stations to 6 for
				// About; any other position starts nothing. Each branch stores its Intent in the
				// field i before starting it.
				if (position == 0) {
					i = new Intent(getApplicationContext(),
							TrainBetweenStationActivity.class);
					startActivity(i);
				}else if (position == 1) {
					i = new Intent(getApplicationContext(),
							TrainFairEnquiry.class);
					startActivity(i);
				}else if (position == 2) {
					i = new Intent(getApplicationContext(),
							PnrStatus.class);
					startActivity(i);
				}else if (position == 3) {
					i = new Intent(getApplicationContext(),
							SeatAvailability.class);
					startActivity(i);
				}else if (position == 4) {
					i = new Intent(getApplicationContext(),
							LiveTrainStatus.class);
					startActivity(i);
				}else if (position == 5) {
					i = new Intent(getApplicationContext(),
							CancelledTrainActivity.class);
					startActivity(i);
				}else if (position == 6) {
					i = new Intent(getApplicationContext(),
							AboutActivity.class);
					startActivity(i);
				}
			}
		});
	}
	
}
