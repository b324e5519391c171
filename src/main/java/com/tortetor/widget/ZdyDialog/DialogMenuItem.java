/*
 * Text and left-icon drawable resource for one NormalListDialog row.
 */
package com.tortetor.widget.ZdyDialog;

/**
 * 列表对话框的一项：文字和左侧图标
 */
public class DialogMenuItem {
	public String operName;
	public int resId;

	public DialogMenuItem(String operName, int resId) {
		this.operName = operName;
		this.resId = resId;
	}
}
