/*
 * Builds the about section from fragment_about: four text views each get a fixed address as their
 * text and a click listener that starts an ACTION_VIEW intent for an address, so web links open a
 * browser and mailto: links a mail app. The section number given to newInstance travels in the
 * arguments bundle and is reported to the hosting MainActivity when the fragment attaches, so the
 * host must be a MainActivity or the cast in onAttach throws.
 */
package com.zenlelix.suedtirolFM.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.constants.Constants;

/**
 * About section: the help page, the app maker's website and mail address and the station's app
 * mail address. Each opens in the browser or the mail app when tapped.
 */
public class AboutFragment extends DefaultFragment {

    /**
     * The number goes into the arguments bundle rather than a field because Android recreates
     * fragments through the no-argument constructor and restores only their arguments.
     */
    public static AboutFragment newInstance(int sectionNumber) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle(1);
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        showLink(rootView, R.id.text_view_help, Constants.Urls.HELP, Constants.Urls.HELP);
        showLink(rootView, R.id.text_view_app_maker_website, Constants.Urls.APPLICATION_STUDIOS_WEBSITE, Constants.Urls.APPLICATION_STUDIOS_WEBSITE);
        // Mail addresses are shown bare but opened with a mailto: prefix, so for these two views
        // the displayed text and the launched URI differ.
        showLink(rootView, R.id.text_view_app_maker_mail, Constants.Emails.APPLICATION_STUDIOS_INFO, "mailto:" + Constants.Emails.APPLICATION_STUDIOS_INFO);
        showLink(rootView, R.id.text_view_station_mail, Constants.Emails.SUEDTIROLFM_APPLICATION, "mailto:" + Constants.Emails.SUEDTIROLFM_APPLICATION);
        return rootView;
    }

    private void showLink(View rootView, int textViewId, String text, final String uri) {
        TextView textView = (TextView) rootView.findViewById(textViewId);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
