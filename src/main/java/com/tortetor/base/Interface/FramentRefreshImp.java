package com.tortetor.base.Interface;

import android.os.Bundle;

/**
 * 刷新接口
 *
 */
public interface FramentRefreshImp {

	/**实现刷新*/
	void refresh();
	
	/**上传数据*/
	void upload(Bundle bund);

	/**展示抵用券*/
	void showCoupos();
	
}
