/*
 * Collects free-text feedback, strips characters in the listed emoji ranges, and posts the text
 * with the user id and phone read from SPUtils slots 1 and 10. btnSubmit takes a View so it can
 * act as a click handler. Any response reaching getResultResponse shows the success toast and
 * closes the screen; an error shows the failure toast and keeps the screen open.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {

	private EditText etFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	public void init() {
		etFeedback = (EditText) findViewById(R.id.etFeedback);
	}

	public void btnSubmit(View view) {
		String feed = etFeedback.getText().toString();
		// Filtering runs before the empty check, so text made only of emoji counts as empty and
		// nothing is sent.
		feed = filterEmoji(feed);
		if (!TextUtils.isEmpty(feed)) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("userId", SPUtils.getUserInfo(this, 1));
			param.put("fphone", SPUtils.getUserInfo(this, 10));
			param.put("content", feed);
			getRequestTask("https://app.freight.example/cscl/app/feedback/feedbackSave.do", param, 0);
		} else {
			showShortToast("意见内容不能为空！");
		}
	}

	/**
	 * 判断用户名，只能是汉字、数字、字母，1至20位
	 */
	public boolean isUserNmae(String value) {
		// Matches 1 to 20 characters from the CJK range, digits or ASCII letters. For example
		// "abc123" matches, while "a b" fails because of the space.
		String regExp = "^[\\u4E00-\\u9FA50-9a-zA-Z]{1,20}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.matches();
	}

	public String filterEmoji(String source) {
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher emojiMatcher = emoji.matcher(source);
		// The field is rewritten only when something was removed, so the user sees the text that
		// is actually sent.
		if (emojiMatcher.find()) {
			source = emojiMatcher.replaceAll("");
			etFeedback.setText("" + source);
		}
		return source;
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// The result content is not inspected; reaching this callback is treated as success.
		super.getResultResponse(result, HandID);
		showShortToast("提交成功!");
		finish();
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		showShortToast("提交失败!");
	}

}
