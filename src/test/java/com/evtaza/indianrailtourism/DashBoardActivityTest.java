package com.evtaza.indianrailtourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

	DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
	GridView grid = (GridView) dashboard.findViewById(R.id.gridView1);

	@Test
	public void showsSevenTilesEachWithItsImageAndName() {
		assertEquals(7, grid.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(DashBoardActivity.prgmNameList[i],
					((TextView) tile.findViewById(R.id.textView_item)).getText().toString());
			ImageView image = (ImageView) tile.findViewById(R.id.imageView_item);
			assertEquals(DashBoardActivity.prgmImages[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void eachTileOpensItsScreenDeclaredInTheManifest() {
		Class<?>[] screens = { TrainBetweenStationActivity.class, TrainFairEnquiry.class, PnrStatus.class,
				SeatAvailability.class, LiveTrainStatus.class, CancelledTrainActivity.class, AboutActivity.class };
		for (int position = 0; position < screens.length; position++) {
			grid.performItemClick(null, position, position);
			Intent started = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(screens[position].getName(), started.getComponent().getClassName());
			assertNotNull(dashboard.getPackageManager().resolveActivity(started, 0));
			Robolectric.buildActivity(screens[position].asSubclass(Activity.class), started).setup();
		}
	}

	@Test
	public void aboutScreenTellsWhatTheAppDoes() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("About", about.getTitle().toString());
		assertTrue(text.getText().toString().contains("PNR status"));
	}
}
