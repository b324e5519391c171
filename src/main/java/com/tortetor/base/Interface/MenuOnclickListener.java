/*
 * Callback with two no-argument choices, onPhoto and onAlbum.
 */
package com.tortetor.base.Interface;

public interface MenuOnclickListener {
	
	void onPhoto();

	void onAlbum();
	
}
