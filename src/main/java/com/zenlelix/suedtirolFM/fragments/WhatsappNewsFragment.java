/*
 * A sign-up form taking a mail address and a category from a spinner. Send posts the address, the
 * category value matching the spinner position, and the device IP to WHATSAPP_NEWS. The fragment
 * itself receives the reply: a reply starting with the error prefix is shown as a toast and the
 * form is kept, and any other reply clears the address and resets the category.
 */
package com.zenlelix.suedtirolFM.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver;
import com.zenlelix.suedtirolFM.network.HttpPostBackgroundClient;
import com.zenlelix.suedtirolFM.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WhatsappNewsFragment extends DefaultFragment implements AsynchTaskResultReceiver<String> {

    private EditText mailaddressEditText;
    private Spinner categorySpinner;

    /**
     * The section number stored here is read back in onAttach.
     */
    public static WhatsappNewsFragment newInstance(final int sectionNumber) {
        WhatsappNewsFragment whatsappNewsFragment = new WhatsappNewsFragment();

        Bundle sectionNumberBundle = new Bundle(1);
        sectionNumberBundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        whatsappNewsFragment.setArguments(sectionNumberBundle);

        return whatsappNewsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_whatsapp_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mailaddressEditText = (EditText) view.findViewById(R.id.edit_text_mailaddress);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);

        View sendButton = view.findViewById(R.id.button_senden);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment itself is passed as the receiver, so the reply arrives in
                // onReceived below.
                HttpPostBackgroundClient newsletterRequestTask =
                        new HttpPostBackgroundClient(getActivity(), WhatsappNewsFragment.this,
                                Constants.Urls.WHATSAPP_NEWS, true);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("mailadress", mailaddressEditText.getText().toString()));
                // The spinner position indexes the entry values array, so the spinner's entries
                // and that array must stay in the same order. Example: position 2 sends the third
                // value.
                params.add(new BasicNameValuePair("category",
                        getResources()
                                .getStringArray(R.array.whatsapp_news_category_entry_values)
                                [categorySpinner.getSelectedItemPosition()]));
                params.add(new BasicNameValuePair("ip", NetworkUtils.getDeviceIpAddress()));
                newsletterRequestTask.setData(params);
                newsletterRequestTask.execute();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onReceived(String result) {
        // a failed request delivers the client's error text: show it and keep the form
        if (result.startsWith("Fehler: ")) {
            Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            return;
        }
        mailaddressEditText.setText("");
        // Position 0 puts the spinner back on its first category.
        categorySpinner.setSelection(0);
    }
}
