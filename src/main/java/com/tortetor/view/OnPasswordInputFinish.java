/*
 * Callback with a single no-argument method that signals password input is done.
 */
package com.tortetor.view;

/**
 * 密码输入完成回调接口
 */
public interface OnPasswordInputFinish {

	void inputFinish();
	
}
