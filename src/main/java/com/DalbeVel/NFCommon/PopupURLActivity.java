/*
 * Shows a web page full-screen above a bottom bar that holds a checkbox and a Close button.
 * OpenURLByPopup stores the caller, its package name and the URL in static fields, then starts
 * this activity. onCreate reads m_url from those fields, so the URL must be stored before the
 * activity is created. onDestroy clears the static references to the caller and the web view.
 */
package com.DalbeVel.NFCommon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public class PopupURLActivity extends Activity
{
	/**
	 * These fields are static so that the static opener can hand values to the activity instance
	 * it starts.
	 */
	static Activity m_mainActivity = null;
	static WebView m_webView = null;
	static String m_url = "";
	static String m_backButtonName = "";
	static String m_mainPackageName = "";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// 40 dp is converted to pixels for the bar height; for example, it becomes 80 px at a
		// display density of 2.0.
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		
		// bottom bar holding the checkbox and the close button
		RelativeLayout subrl = new RelativeLayout(this);
		RelativeLayout.LayoutParams subrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, px);
		// Aligning to both the left and right parent edges stretches the bar to full width, even
		// though its width is WRAP_CONTENT.
		subrlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		subrlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		subrlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		subrl.setLayoutParams(subrlp);
		
		// The ABOVE rule on the web view refers to this ID, so the two values must stay equal.
		subrl.setId(10000);
		
		RelativeLayout.LayoutParams checkboxlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The checkbox has no layout rules, so it sits at the top-left of the bar.
		CheckBox checkbox = new CheckBox (this);
		checkbox.setText("checkbox");
		subrl.addView(checkbox, checkboxlp);

		RelativeLayout.LayoutParams buttonlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The Close button is pinned to the bar's bottom-right corner.
		buttonlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		buttonlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		Button button = new Button(this);
		button.setText("Close");

		subrl.addView(button, buttonlp);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() leads to onDestroy, which clears the static fields.
				finish();
			}
		});
		
		rl.addView(subrl, subrlp);
		
		// web view fills the space above the bottom bar
		WebView webview = new WebView(this);
		RelativeLayout.LayoutParams lpforwebview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpforwebview.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpforwebview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lpforwebview.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Left, right and top alignment together with ABOVE make the web view fill the space
		// between the top of the screen and the bar, despite its WRAP_CONTENT size.
		lpforwebview.addRule(RelativeLayout.ABOVE,10000);
		webview.setLayoutParams(lpforwebview);
		rl.addView(webview);
		
		setContentView(rl, rlp);
		
		// The view is kept in a static field until onDestroy sets it back to null.
		m_webView = webview;
		SetUpWebView(m_webView);
		
		m_webView.loadUrl(m_url);

	}
	
	@Override
	protected void onDestroy() {
		// the closed popup and its caller are no longer held
		m_mainActivity = null;
		m_webView = null;
		super.onDestroy();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public static void SetUpWebView(WebView p_webView)
	{
		// Initial scale 1, together with overview mode and a wide viewport, shows the page zoomed
		// out to the screen width. Setting a WebViewClient keeps link navigation inside this
		// WebView.
		p_webView.setInitialScale(1);
		p_webView.getSettings().setJavaScriptEnabled(true);
		p_webView.getSettings().setLoadWithOverviewMode(true);
		p_webView.getSettings().setUseWideViewPort(true);
		p_webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		p_webView.setScrollbarFadingEnabled(false);
		p_webView.setWebViewClient(new WebViewClient());
	}
	
	/**
	 * This must be called with a live activity, which serves both as the context for startActivity
	 * and as the source of the package name.
	 */
	public static void OpenURLByPopup(Activity p_activity, String p_buttonName, String p_url)
	{
		m_mainActivity = p_activity;
		m_mainPackageName = p_activity.getPackageName();
		m_url = p_url;

		Intent intent = new Intent(p_activity, PopupURLActivity.class);
		p_activity.startActivity(intent);
	}
	
	
}
