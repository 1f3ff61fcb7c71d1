package com.zenlelix.suedtirolFM.fragments;

import android.support.v4.app.Fragment;

/**
 * Base fragment for the sections of the main activity.
 */
public class DefaultFragment extends Fragment {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
}
