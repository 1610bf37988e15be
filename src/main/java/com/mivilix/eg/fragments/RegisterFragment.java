/*
 * Shows the server's registration page in a WebView, with a spinner while the page loads.
 * onCreateView enables JavaScript, hides the no-connection panel, loads the registration URL built
 * from the link resource, and starts the spinner. The WebViewClient keeps followed links inside
 * the view and hides the spinner when a page finishes. On a load error it swaps the WebView for
 * the no-connection panel, which reloads the page on click.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mivilix.eg.R;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    private ImageView loading;
private WebView webView;

    /**
     * No-connection panel, shown only by onReceivedError.
     */
    private	View noInternetView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container, false);

webView=(WebView)view.findViewById(R.id.webView);
        loading = (ImageView)view.findViewById(R.id.loading);
        noInternetView=view.findViewById(R.id.no_internet_connection);
  WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
 webView.setBackgroundColor(Color.parseColor("#e3ddbf"));
webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
// Loading each requested URL in the same view and returning true keeps navigation inside this
// WebView.
webView.setWebViewClient(new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        return true;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs for every page that finishes, so the spinner is hidden after any load completes.
        loading.clearAnimation();
        loading.setVisibility(View.INVISIBLE);
    }
    // On any load error the WebView is hidden and the panel shown. A tap on the panel hides it,
    // shows the WebView again, reloads the registration URL and restarts the spinner.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webView.setVisibility(View.INVISIBLE);
        loading.clearAnimation();
        loading.setVisibility(View.INVISIBLE);
        noInternetView.setVisibility(View.VISIBLE);
        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(getResources().getString(R.string.link)
                        + "android/register");
                loading.setVisibility(View.VISIBLE);
                RotateAnimation rotate = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                loading.setAnimation(rotate);
                loading.setVisibility(View.VISIBLE);
            }
        });
    }
});
    noInternetView.setVisibility(View.INVISIBLE);
    // The URL is the base link resource followed by the registration path; the same URL is
    // reloaded from the error panel.
    webView.loadUrl(getResources().getString(R.string.link)+ "android/register");

        loading.setVisibility(View.VISIBLE);

        // Spinner that turns about its own centre once per second and repeats until onPageFinished
        // or onReceivedError clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);

        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loading.setAnimation(rotate);
        loading.setVisibility(View.VISIBLE);

		return view;
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so clicks routed here do nothing.
		switch (v.getId()) {
		}
	}
}
