package com.zenlelix.suedtirolFM.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;

/**
 * News section: one WebView page with the same rule for on-site and off-site links as the main
 * section. The back key walks the WebView history.
 */
public class NewsFragment extends DefaultFragment {

    private ProgressBar newsProgressBar;
    private WebView newsWebView;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static NewsFragment newInstance(int sectionNumber) {
        // The section number must go into the arguments, because onAttach reads it back from
        // there.
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle(1);
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate View by Layout which defined as xml file
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initalize Views
        newsProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar_news);
        newsWebView = (WebView)view.findViewById(R.id.web_view_news);
        //Load the news website
        newsWebView.loadUrl("http://radio.example/app/news.php");
        //Set Properties of Webview
        //Disable Vertical Scrool so User has not the possibility to scroll vertical
        newsWebView.setVerticalScrollBarEnabled(false);
        //Disable focusable so User has not the possibility to focus some WebView Content
        newsWebView.setFocusable(false);
        //Set the possibility of Focusing in Webview to false
        newsWebView.setFocusableInTouchMode(false);

        //URLs of the station's own site are loaded inside the WebView,
        //all other URLs are opened in the standard web browser
        newsWebView.setWebViewClient(new WebViewClient() {
            //Override standard Navigation behavior
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means the WebView does not load the URL; false lets it navigate. The host
                // text may appear anywhere in the URL.
                boolean valid = true;
                //If new URL belongs to the station's site then don't block it
                if(url.indexOf("radio.example") > -1){
                    valid = false;
                    //Otherwise block navigation inside WebView
                }else {
                    //But open URL with the Standard Web Browser
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                //True prevents WebView from aplying standard navigation
                return valid;
            }

            //When Page load is finished
            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs after the error text is loaded, so the progress bar is hidden in that
                // case too.
                super.onPageFinished(view, url);
                //Show WebView
                newsWebView.setVisibility(View.VISIBLE);
                //Close ProgressBar
                newsProgressBar.setVisibility(View.GONE);
            }

            //If Error Occured on Webview Load text to view that smothing went wrong an user has to reload
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //Show error message in inmutable Webview that user go knows that thinks went wrong and he has to reload page
                view.loadData(getString(R.string.web_view_error), "text/html", null);
            }
        });
        //On Touch listener to prenent scrolling within WebView
        newsWebView.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_MOVE is consumed, so taps still reach links.
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                //If action = ACTION_MOVE then prenent scroll
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        //Activate Focus for WebView
        newsWebView.setFocusableInTouchMode(true);
        //Set Key Listener
        newsWebView.setOnKeyListener(new View.OnKeyListener() {
            // Focus in touch mode is turned back on just above, overriding the earlier false.
            // Without focus the WebView would not receive the back key. The key is consumed only
            // when there was history to go back to; otherwise back reaches the activity.
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                boolean againInWebView = false;
                //If user clickes physical back button
                if(keyCode == KeyEvent.KEYCODE_BACK && newsWebView.canGoBack()){
                    //Then navigiate back inside the WebViews History
                    newsWebView.goBack();
                    againInWebView = true;
                }
                return againInWebView;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Casts without a type check, so this fragment must be hosted by MainActivity and created
        // through newInstance.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
