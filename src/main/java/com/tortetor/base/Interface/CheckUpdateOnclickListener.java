/*
 * Callback with six no-argument methods, each handled separately by implementers.
 */
package com.tortetor.base.Interface;

public interface CheckUpdateOnclickListener {

	void download();

	void openBrow();

	void install();

	void cancel();

	void downloadcommit();

	void downloadfail();

}
