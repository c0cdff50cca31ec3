package com.DalbeVel.SpiritCatcherKakao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.DalbeVel.NFCommon.PopupURLActivity;

/**
 * A web page inside the app: loads m_url, with a close button labelled m_backButtonName. Both are
 * set by MainActivity.OpenURLByPage before the activity starts.
 */
public class URLActivity extends Activity {
	/**
	 * These are statics, not Intent extras. They must be set before the activity starts, and a
	 * later open overwrites them for any URLActivity built afterwards.
	 */
	public static String m_url = "";
	public static String m_backButtonName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		WebView webView = (WebView)findViewById(R.id.webview);
		PopupURLActivity.SetUpWebView(webView);
		webView.loadUrl(m_url);
		
		Button closeButton = (Button)findViewById(R.id.btn_close);
		closeButton.setText(m_backButtonName);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
