/*
 * Two-outcome callback in which onOK also receives a keyId string.
 */
package com.tortetor.base.Interface;

public interface CheckSinglekeyOnclickListener {

	void onOK(String keyId);

	void onCancle();

}
