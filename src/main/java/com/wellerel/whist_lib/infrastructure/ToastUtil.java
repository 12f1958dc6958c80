package com.wellerel.whist_lib.infrastructure;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.wellerel.whist_lib.view.MainView;

/**
 * Shows short messages above the human's hand.
 */
public class ToastUtil {

	public enum ToastType {
		UNLOCK
	}

	public static void showToast(Context context, String text, ToastType type) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, MainView.getToastYLoc());
		toast.show();
	}
}
