/*
 * Callback that passes a dateTime string on OK, or cancels without data.
 */
package com.tortetor.base.Interface;

public interface DateOnclickListener {

	void onOkClick(String dateTime);

	void onCancel();

}
