/*
 * Shows two fixed web pages, weather and traffic, one above the other in the same section. Each
 * page has its own WebView and progress bar, set up the same way. The page loads, links whose URL
 * contains the site's domain stay inside, and other links open in an outside app. The finished
 * page replaces its progress bar, a failed load shows an error text, and drag events are consumed
 * so neither page scrolls. onAttach reports the section number from the arguments to MainActivity.
 */
package com.zenlelix.suedtirolFM.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.constants.Constants;

public class WeatherTrafficFragment extends DefaultFragment {

    /**
     * The fields come in two pairs. Each WebViewClient refers to its own pair only, so one page
     * finishing does not affect the other's progress bar.
     */
    private WebView wetterWebView;
    private ProgressBar wetterProgressBar;
    private WebView verkehrWebView;
    private ProgressBar verkehrProgressBar;

    /**
     * The section number stored here is read back in onAttach.
     */
    public static WeatherTrafficFragment newInstance(final int sectionNumber) {
        WeatherTrafficFragment weatherTrafficFragment = new WeatherTrafficFragment();

        Bundle sectionNumberBundle = new Bundle(1);
        sectionNumberBundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        weatherTrafficFragment.setArguments(sectionNumberBundle);

        return weatherTrafficFragment;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_weather_traffic, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wetterProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_wetter);
        wetterWebView = (WebView) view.findViewById(R.id.web_view_wetter);

        verkehrProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_verkehr);
        verkehrWebView = (WebView) view.findViewById(R.id.web_view_verkehr);

        // The weather page is set up first, then the traffic page. The two setups are independent
        // of each other.
        wetterWebView.loadUrl(Constants.Urls.WEATHER);

        // disable scrollbars
        wetterWebView.setVerticalScrollBarEnabled(false);
        wetterWebView.setFocusable(false);
        wetterWebView.setFocusableInTouchMode(false);

        wetterWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The domain is matched as a substring. A URL containing it loads in this WebView;
                // any other URL goes to an ACTION_VIEW intent and returns true so the WebView does
                // not load it.
                if (url.indexOf(Constants.Urls.DOMAIN_NAME) > -1) {
                    return false;
                }
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wetterWebView.setVisibility(View.VISIBLE);
                // Only the weather bar is hidden here, while the traffic bar stays until its own
                // page finishes.
                wetterProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed weather load is replaced by the error string rendered as HTML.
                view.loadData(getString(R.string.web_view_error), "text/html", null);
            }
        });

        wetterWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events are consumed, which blocks scrolling while taps still reach
                // links.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }

        });

        // The traffic page gets the same setup as the weather page: no scrolling, domain links
        // kept inside, and an error text on failure.
        verkehrWebView.loadUrl(Constants.Urls.TRAFFIC);

        // disable scrollbars
        verkehrWebView.setVerticalScrollBarEnabled(false);
        verkehrWebView.setFocusable(false);
        verkehrWebView.setFocusableInTouchMode(false);

        verkehrWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf(Constants.Urls.DOMAIN_NAME) > -1) {
                    return false;
                }
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the traffic pair is switched here.
                verkehrWebView.setVisibility(View.VISIBLE);
                verkehrProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadData(getString(R.string.web_view_error), "text/html", null);
            }
        });

        verkehrWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Move events are consumed here too, so the traffic page does not scroll.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }

        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast needs the host to be MainActivity.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
