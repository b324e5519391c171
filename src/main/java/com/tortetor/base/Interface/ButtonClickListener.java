/*
 * Callback with one method that receives the clicked View.
 */
package com.tortetor.base.Interface;

import android.view.View;

public interface ButtonClickListener {

	void onButtonClick(View v);

}
