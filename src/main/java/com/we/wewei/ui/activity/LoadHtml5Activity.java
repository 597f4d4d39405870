/*
 * Shows the page given in the "web_view_url" intent extra in a WebView, with a return button that
 * finishes the activity.
 */
package com.we.wewei.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.we.R;

public class LoadHtml5Activity extends BaseActivity implements View.OnClickListener {

	private View returnButton;

	@Override
	public void onClick(View v) {
		// Only the return button is registered with this listener.
		if (v == returnButton) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.load_html);

		returnButton = findViewById(R.id.return_iv);
		returnButton.setOnClickListener(this);

		WebView wv = (WebView) findViewById(R.id.web_view);

		String url = getIntent().getStringExtra("web_view_url");
		wv.loadUrl(url);
	}

}
