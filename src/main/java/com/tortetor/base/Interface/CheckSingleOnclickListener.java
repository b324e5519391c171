/*
 * Callback with two no-argument outcomes, onOK and onCancle.
 */
package com.tortetor.base.Interface;

public interface CheckSingleOnclickListener {

	void onOK();

	void onCancle();

}
