/*
 * Keeps one process-wide MusicStream whose URL is set once and then reused for each play. Play and
 * pause also update the shared stream notification: it cannot be swiped away while playing and
 * cancels itself on tap after a pause.
 */
package com.zenlelix.suedtirolFM.singletons;

import android.app.Notification;
import android.content.Context;

import com.zenlelix.suedtirolFM.streaming.MusicStream;

import java.io.IOException;

public class SuedtirolFmMusicStream extends MusicStream{
    private static SuedtirolFmMusicStream instance;

    private SuedtirolFmMusicStream(){
    }

    public static SuedtirolFmMusicStream getInstance(){
        if (instance == null){
            instance = new SuedtirolFmMusicStream();
        }
        return instance;
    }

    /**
     * Failures are only printed. MusicStream stores the URL only after the player accepts it, so
     * after a failure the URL stays empty and isInitalized keeps returning false.
     */
    public void initialize(String url){
        try {
            this.setDataSource(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isInitalized(){
        return !getDataSource().isEmpty();
    }

    public void play(Context context) {
        super.play();
        // The flags are changed on the shared Notification object, and re-posting it with the same
        // id makes the change show.
        SuedtirolFmMusicStreamNotification.getInstance(context).getNotification().flags = Notification.FLAG_NO_CLEAR;
        SuedtirolFmMusicStreamNotification.getInstance(context).notifyNotification();
    }

    public void pause(Context context) {
        super.pause();
        SuedtirolFmMusicStreamNotification.getInstance(context).getNotification().flags = Notification.FLAG_AUTO_CANCEL;
        SuedtirolFmMusicStreamNotification.getInstance(context).notifyNotification();
    }
}
