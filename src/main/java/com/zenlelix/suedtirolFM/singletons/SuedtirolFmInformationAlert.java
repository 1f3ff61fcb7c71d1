package com.zenlelix.suedtirolFM.singletons;

import android.content.Context;

import com.zenlelix.suedtirolFM.view.InformationAlert;

public class SuedtirolFmInformationAlert extends InformationAlert{
    private static SuedtirolFmInformationAlert instance;

    private SuedtirolFmInformationAlert(Context context, String message){
        super(context, message);
    }

    /**
     * Only the first call's context and message are used; later calls return that same instance
     * unchanged.
     */
    public static SuedtirolFmInformationAlert getInstance(Context context, String message){
        if (instance == null){
            instance = new SuedtirolFmInformationAlert(context, message);
        }
        return instance;
    }
}
