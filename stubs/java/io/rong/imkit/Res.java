// Stand-in for the RongCloud IM kit, which no registry serves: looks up the app's resources by name.
package io.rong.imkit;

import android.content.Context;

public class Res {
	private Context context;

	private Res(Context context) {
		this.context = context;
	}

	public static Res getInstance(Context context) {
		return new Res(context);
	}

	/** The id of the app's layout of that name, 0 when there is none. */
	public int layout(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
