/*
 * Picks verification codes out of incoming SMS. For each PDU whose text contains a fixed marker,
 * the six characters after the first colon go to a listener held in a static field, and the
 * broadcast is aborted.
 */
package com.tortetor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReciver extends BroadcastReceiver {
	private static MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// 通过pdu生成短信息
			Object[] smsObj = (Object[]) bundle.get("pdus");
			for (Object object : smsObj) {
				SmsMessage smsMessage = SmsMessage
						.createFromPdu((byte[]) object);
				// 获取短信的内容
				String str = smsMessage.getDisplayMessageBody();
				// With no colon, indexOf gives -1, so index is 0 and the first six characters are
				// taken. "Code:123456" gives index 5 and substring(5, 11).
				int index = str.indexOf(":") + 1;
				// 验证码为冒号后的6位字符
				if (str.contains("示例纸业") && str.length() >= index + 6) {
					String validationCode = str.substring(index, index + 6);
					mMessageListener.onReceived(validationCode);
					this.abortBroadcast();
				}
			}
		}
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	public interface MessageListener {
		public void onReceived(String message);
	}
}
