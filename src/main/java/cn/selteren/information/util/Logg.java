/*
 * Thin wrappers over android.util.Log that tag every message with ConfigConstatnt.LOGTAG, so
 * callers pass only the text.
 */
package cn.selteren.information.util;

import android.util.Log;

import cn.selteren.information.constant.ConfigConstatnt;

public class Logg {

	public static void i(final String msg) {
		Log.i(ConfigConstatnt.LOGTAG, msg);
	}

	public static void d(final String msg) {
		Log.d(ConfigConstatnt.LOGTAG, msg);
	}

	public static void e(final String msg) {
		Log.e(ConfigConstatnt.LOGTAG, msg);
	}

	public static void v(final String msg) {
		Log.v(ConfigConstatnt.LOGTAG, msg);
	}

}
