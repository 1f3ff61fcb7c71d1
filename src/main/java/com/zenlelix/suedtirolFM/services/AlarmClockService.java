package com.zenlelix.suedtirolFM.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver;
import com.zenlelix.suedtirolFM.network.HttpPostBackgroundClient;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;

import java.io.UnsupportedEncodingException;

public class AlarmClockService extends Service{
    public AlarmClockService(){
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Raises the music stream to its maximum volume before playback so the alarm is audible;
        // flag 0 shows no volume UI.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // With a stored URL the stream plays at once; otherwise the URL is fetched first and
        // playback starts in the callback. The service stops itself once playback is started.
        if (SuedtirolFmMusicStream.getInstance().isInitalized()){
            SuedtirolFmMusicStream.getInstance().play(getApplicationContext());
            stopSelf();
        }else{
            HttpPostBackgroundClient httpPostBackgroundClient = new HttpPostBackgroundClient(this, new AsynchTaskResultReceiver<String>() {
                @Override
                public void onReceived(String result){
                    // a failed request delivers the client's error text, which holds no link
                    if (result.startsWith("Fehler: ")) {
                        stopSelf();
                        return;
                    }
                    try {
                        // The server returns the stream URL Base64-encoded twice
                        SuedtirolFmMusicStream.getInstance().initialize(new String(Base64.decode(Base64.decode(result, Base64.DEFAULT), Base64.DEFAULT), "UTF-8"));
                        SuedtirolFmMusicStream.getInstance().play(getApplicationContext());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    stopSelf();
                }
            }, Constants.Urls.STREAM, false);
            httpPostBackgroundClient.execute();
        }
        // The system won't recreate this service if its process is killed.
        return START_NOT_STICKY;
    }
}
