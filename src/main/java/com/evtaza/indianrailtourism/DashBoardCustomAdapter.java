package com.evtaza.indianrailtourism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds the dashboard tiles: the name and the image at the same index make one tile.
 */
public class DashBoardCustomAdapter extends BaseAdapter {

	String[] result;
	Context context;
	int[] imageId;
	LayoutInflater layoutInflater;

	public DashBoardCustomAdapter(Context context, String[] prgmNameList,
			int[] prgmImages) {
		this.context = context;
		result = prgmNameList;
		imageId = prgmImages;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return result.length;
	}

	@Override
	public Object getItem(int position) {
		return result[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vw = convertView;
		if (vw == null) {
			vw = layoutInflater.inflate(R.layout.dashboard_item, parent, false);
		}
		TextView mTextViewName = (TextView) vw.findViewById(R.id.textView_item);
		ImageView mImageView = (ImageView) vw.findViewById(R.id.imageView_item);
		mTextViewName.setText(result[position]);
		mImageView.setImageResource(imageId[position]);
		return vw;
	}
}
