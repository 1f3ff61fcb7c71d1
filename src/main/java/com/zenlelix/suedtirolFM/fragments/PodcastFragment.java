/*
 * Shows a web page of podcasts inside the app, with the page kept still and unscrollable.
 * newInstance stores the section number in the arguments, and onAttach reads it back to tell the
 * hosting MainActivity which section is shown. In onViewCreated the WebView starts loading and
 * gets a client: links whose URL contains the site's domain stay in the WebView, and all other
 * links open in an outside app. When the page finishes, the progress bar gives way to the page,
 * and a failed load is replaced by an error text.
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

public class PodcastFragment extends DefaultFragment {

    private WebView podcastWebView;
    private ProgressBar podcastProgressBar;

    /**
     * The section number goes into the arguments so that onAttach can read it. A fragment built
     * without this factory has no arguments, and onAttach would fail on it.
     */
    public static PodcastFragment newInstance(final int sectionNumber) {
        PodcastFragment podcastFragment = new PodcastFragment();

        Bundle sectionNumberBundle = new Bundle(1);
        sectionNumberBundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        podcastFragment.setArguments(sectionNumberBundle);

        return podcastFragment;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_podcast, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        podcastProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_podcast);
        podcastWebView = (WebView) view.findViewById(R.id.web_view_podcast);
        podcastWebView.loadUrl(Constants.Urls.PODCAST);

        // disable scrollbars
        podcastWebView.setVerticalScrollBarEnabled(false);
        podcastWebView.setFocusable(false);
        podcastWebView.setFocusableInTouchMode(false);

        podcastWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The domain is matched as a substring anywhere in the URL. A link whose URL
                // contains the domain returns false and loads here; any other link returns true
                // after starting an ACTION_VIEW intent, so the WebView does not load it itself.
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
                // GONE takes the progress bar out of the layout, so the finished page uses its
                // space.
                podcastWebView.setVisibility(View.VISIBLE);
                podcastProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // error handling
                view.loadData(getString(R.string.web_view_error), "text/html", null);
            }
        });

        podcastWebView.setOnTouchListener(new View.OnTouchListener() {

            // consume move events to disable scrolling
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed, which stops scrolling. Down and up events return
                // false and reach the WebView, so taps on links still work.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }

        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast needs the host to be MainActivity, or it throws ClassCastException.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

}
