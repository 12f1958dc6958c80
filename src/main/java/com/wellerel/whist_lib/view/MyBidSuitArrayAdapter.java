package com.wellerel.whist_lib.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The bid spinner's rows, one suit name each in the given row layout.
 */
public class MyBidSuitArrayAdapter extends ArrayAdapter<String> {

	public MyBidSuitArrayAdapter(Context context, int layout, int textViewId, List<String> suits) {
		super(context, layout, textViewId, suits);
	}
}
