/*
 * Shows in a WebView either a banner's web page or a product's HTML description, depending on
 * which argument is present. onCreateView reads the BANNER parcelable or else the PRODUCT list,
 * then sets up a WebViewClient that keeps link navigation inside the view and hides the spinning
 * loading image when a page finishes. On a load error the client hides the WebView and shows a
 * no-connection view. Clicking that view loads the same content again and restarts the spinner.
 */
package com.mivilix.eg.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mivilix.eg.models.AttributeGroupInfo;
import com.mivilix.eg.models.Banner;

import java.util.ArrayList;

public class DescribtionFragment extends Fragment implements View.OnClickListener {
    public final static String PRODUCT = "product";
    public final static String BANNER = "banner";
    private WebView webView;
    private ArrayList<AttributeGroupInfo> attributeGroupInfo;
    private Banner banner;
    private ImageView loading;
    private View noInternetView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // BANNER wins when present. Otherwise the PRODUCT list must be present and non-empty,
        // because its first element is read below.
        if (getArguments().getParcelable(BANNER) != null) {
            banner = getArguments().getParcelable(BANNER);
        } else {
            attributeGroupInfo = getArguments().getParcelableArrayList(PRODUCT);
        }
        webView = (WebView) view.findViewById(R.id.webView);
        loading = (ImageView) view.findViewById(R.id.loading);
        noInternetView = view.findViewById(R.id.no_internet_connection);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.parseColor("#e3dcbc"));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            // Every URL a page navigates to is loaded in this same WebView. Returning true tells
            // the WebView the load is already handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Fires for any finished load, including loads started from the retry listener, so the
            // spinner is stopped wherever the load began.
            public void onPageFinished(WebView view, String url) {
                loading.clearAnimation();
                loading.setVisibility(View.INVISIBLE);
            }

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
                        webView.getSettings().setJavaScriptEnabled(true);
                        if (banner != null) {
                            webView.loadUrl(banner.getUrl());
                        } else {
                            // The product's description string is rendered as HTML in UTF-8 with
                            // an empty base URL. Only the first AttributeGroupInfo is used.
                            webView.loadDataWithBaseURL("", attributeGroupInfo.get(0).getProductInfo().getDescribtion(), "text/html", "UTF-8", "");
                        }
                        loading.setVisibility(View.VISIBLE);
                        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                        loading.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        rotate.setDuration(1000);
                        rotate.setRepeatCount(Animation.INFINITE);
                        loading.setAnimation(rotate);
                        loading.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // The error view stays hidden unless onReceivedError shows it.
        noInternetView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        if (banner != null) {
            webView.loadUrl(banner.getUrl());
        } else {
            webView.loadDataWithBaseURL("", attributeGroupInfo.get(0).getProductInfo().getDescribtion(), "text/html", "UTF-8", "");
        }
        // The spinner is started after the load call; onPageFinished or onReceivedError stops it.
        loading.setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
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
    public void onClick(View view) {
    }
}
