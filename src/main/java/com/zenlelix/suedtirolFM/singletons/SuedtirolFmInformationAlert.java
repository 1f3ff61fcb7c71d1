package com.zenlelix.suedtirolFM.singletons;

import android.content.Context;

import com.zenlelix.suedtirolFM.view.InformationAlert;

public class SuedtirolFmInformationAlert extends InformationAlert{
    private static SuedtirolFmInformationAlert instance;

    private SuedtirolFmInformationAlert(Context context, String message){
        super(context, message);
    }

    /**
     * Later calls with the same context return that same instance unchanged; a new context, such
     * as the activity recreated after a rotation, gets a new one.
     */
    public static SuedtirolFmInformationAlert getInstance(Context context, String message){
        if (instance == null || instance.context != context){
            instance = new SuedtirolFmInformationAlert(context, message);
        }
        return instance;
    }
}
