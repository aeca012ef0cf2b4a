package cn.selteren.information.util;

import android.util.Log;

public class Logg {

	public static void i(final String msg) {
		Log.i("inf", msg);
	}

	public static void d(final String msg) {
		Log.d("inf", msg);
	}

	public static void e(final String msg) {
		Log.e("inf", msg);
	}

	public static void v(final String msg) {
		Log.v("inf", msg);
	}

}
