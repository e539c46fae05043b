// Stand-in for the lite-http library's log helper, which no registry serves: hands on to
// android.util.Log.
package com.litesuits.android.log;

public class Log {

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}
}
