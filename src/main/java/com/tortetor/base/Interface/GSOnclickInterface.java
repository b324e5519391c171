package com.tortetor.base.Interface;

import java.io.Serializable;

/**点击事件接口*/
public interface GSOnclickInterface extends Serializable{
	
	/**
	 * OnClick事件接口
	 * @param state
	 * 状态码
	 */
	public void Onclick(int state,String content);
	
}
