/*
 * Callback with an int onPosition, a no-argument onPosition, and onDelPosition.
 */
package com.tortetor.base.Interface;

public interface SwipeMentOpenPosition {

	void onPosition(int position);

	void onPosition();

	void onDelPosition();

}
