/*
 * Callback with two no-argument actions, setPermissions and cancel.
 */
package com.tortetor.base.Interface;

public interface PmsRemindListener {
	/**设置权限*/
	void setPermissions();
	
	/**取消*/
	void cancel();
}
