/*
 * Shows an error text as a section: newInstance stores the section number and message in the
 * arguments bundle, onCreateView puts the message into the fragment_error layout, and onAttach
 * reports the section number to the host, which must be a MainActivity.
 */
package com.zenlelix.suedtirolFM.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;

/**
 * Shows the message it is given, such as a missing internet connection.
 */
public class ErrorFragment extends DefaultFragment {

    private static final String ARG_MESSAGE = "message";

    public static ErrorFragment newInstance(int sectionNumber, String message) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle(2);
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the root element of fragment_error to be a TextView; any other root
        // throws ClassCastException here.
        TextView errorTextView = (TextView) inflater.inflate(R.layout.fragment_error, container, false);
        errorTextView.setText(getArguments().getString(ARG_MESSAGE));
        return errorTextView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
