package com.tortetor.base.Interface;

import java.util.List;

/**
 * 权限提醒回调
 */
public interface PmsRemindCallback {

	/**权限回调
	 * @param names 
	 * 未启用权限
	 */
	void permissionsCallback(List<String> names);
	
}
