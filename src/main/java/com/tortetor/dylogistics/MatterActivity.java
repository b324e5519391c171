/*
 * Edits a free-text note passed in the "matter" extra and returns it with spaces removed under
 * PlaceOrderActivity2.INTENTMATTER.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;

public class MatterActivity extends BaseActivity {

	private TextView tvTitle;
	private EditText etMatter;

	/**
	 * Static, so the last value stays set after this screen closes; onCreate and btnRight
	 * overwrite it.
	 */
	public static String matter = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matter);
		// The caller must supply extras, since getExtras() is dereferenced directly.
		matter = getIntent().getExtras().getString("matter");
		init();
	}

	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		etMatter = (EditText) findViewById(R.id.etMatter);
		etMatter.setText("" + matter);
	}

	@Override
	public void btnRight(View v) {
		matter = etMatter.getText().toString();
		Intent intent = new Intent();
		// Removes only the space character, e.g. "a b c" becomes "abc"; tabs and line breaks stay.
		intent.putExtra("matter", matter.replaceAll(" ", ""));
		setResult(PlaceOrderActivity2.INTENTMATTER, intent);
		finish();
	}
}
