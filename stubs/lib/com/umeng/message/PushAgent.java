// Stand-in for the old Umeng push PushAgent: no push service here; it only remembers the alias the app sets.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private String alias;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public synchronized boolean addAlias(String alias, String type) {
		this.alias = alias;
		return true;
	}

	public synchronized boolean removeAlias(String alias, String type) {
		boolean had = alias.equals(this.alias);
		if (had) {
			this.alias = null;
		}
		return had;
	}
}
