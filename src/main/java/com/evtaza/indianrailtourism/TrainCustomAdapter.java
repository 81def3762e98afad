/*
 * Binds a list of TrainModel objects to rows built from the layout resource passed in. getView
 * inflates a row only when no recycled view is given, keeps the row's text views in a ViewHolder
 * stored as the view's tag, and on reuse takes them back from the tag before filling in number,
 * name, stations and times.
 */
package com.evtaza.indianrailtourism;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TrainCustomAdapter extends ArrayAdapter<TrainModel> {

	/**
	 * Same list passed to the ArrayAdapter superclass; getView reads items from it by position.
	 */
	ArrayList<TrainModel> trainData;
	Context context;
	/**
	 * Layout id inflated for each new row.
	 */
	int Resource;
	LayoutInflater layoutInflater;
	/**
	 * Holder of the row being bound; replaced on every getView call.
	 */
	ViewHolder mViewHolder;

	public TrainCustomAdapter(Context context, int resource,
			ArrayList<TrainModel> objects) {
		super(context, resource, objects);

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resource = resource;
		trainData = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vw = convertView;
		// A null convertView means no row can be recycled, so a new one is inflated and its views
		// looked up once; otherwise the holder saved in the tag avoids repeating findViewById.
		if (vw == null) {
			mViewHolder = new ViewHolder();
			vw = layoutInflater.inflate(Resource, null);
			mViewHolder.mTextViewTrainNumber = (TextView) vw
					.findViewById(R.id.textView_trainNumber);
			mViewHolder.mTextViewTrainName = (TextView) vw
					.findViewById(R.id.textView_trainName);
			mViewHolder.mTextViewFrom = (TextView) vw
					.findViewById(R.id.textView_trainFrom);
			mViewHolder.mTextViewDeparture = (TextView) vw
					.findViewById(R.id.textView_trainDepartire);
			mViewHolder.mTextViewTo = (TextView) vw
					.findViewById(R.id.textView_trainTo);
			mViewHolder.mTextViewArrival = (TextView) vw
					.findViewById(R.id.textView_trainArrival);
			
			vw.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) vw.getTag();
		}

		Log.d("Train Name------2---3---", trainData.get(position).getTrainname());
		Log.d("Position------2-----", "......----" + position);
		mViewHolder.mTextViewTrainNumber.setText(trainData.get(position)
				.getNumber());
		mViewHolder.mTextViewTrainName.setText(trainData.get(position)
				.getTrainname());
		mViewHolder.mTextViewFrom.setText(trainData.get(position)
				.getFromname());
		mViewHolder.mTextViewDeparture.setText(trainData.get(position)
				.getSrc_departure_time());
		mViewHolder.mTextViewTo
				.setText(trainData.get(position).getToname());
		mViewHolder.mTextViewArrival.setText(trainData.get(position)
				.getDest_arrival_time());
		// No view is bound to the days field, so it may be null
		if (mViewHolder.mTextViewDays != null) {
			mViewHolder.mTextViewDays
			.setText(trainData.get(position).getDays());
		}

		// Writes all bound values for this position to the debug log on every bind, including
		// while scrolling.
		Log.d("Data-------2345--", 
		        "TrainFrom---: " + trainData.get(position).getFromname() +
		        ", TrainTo-----: " + trainData.get(position).getToname() +
		        ", TrainNumber----: " + trainData.get(position).getNumber() +
		        ", SrcDepartureTime-----: " + trainData.get(position).getSrc_departure_time() +
		        "DestArrivalTime-------: " + trainData.get(position).getDest_arrival_time() +
		        ", cDayCode-----: " + trainData.get(position).getDays());

		return vw;
	}

	/**
	 * Static, so it holds no reference to the adapter.
	 */
	static class ViewHolder {
		TextView mTextViewTrainNumber, mTextViewTrainName, mTextViewDays;
		TextView mTextViewFrom, mTextViewDeparture;
		TextView mTextViewTo, mTextViewArrival;
	}
}
