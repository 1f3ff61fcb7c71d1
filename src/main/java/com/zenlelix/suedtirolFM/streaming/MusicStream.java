/*
 * Wraps MediaPlayer as a restartable stream. The URL is remembered, play hands it to the player
 * and prepares it asynchronously, and the prepared callback starts audio and notifies an
 * OnPlayingListener. Pause resets the player. Buffering and preparing flags follow the player
 * callbacks so callers can poll them.
 */
package com.zenlelix.suedtirolFM.streaming;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zenlelix.suedtirolFM.interfaces.OnPlayingListener;

import java.io.IOException;

public class MusicStream extends MediaPlayer{
    /**
     * Starts as the empty string and changes only when setDataSource succeeds. Reset does not
     * clear it, so play can reuse it.
     */
    private String url;
    private OnPlayingListener onPlayingListener;
    private OnInfoListener onInfoListener;
    private boolean buffering;
    private boolean preparing;

    public MusicStream(){
        super();
        url = "";
        // No-op defaults let the internal callbacks call both listeners without null checks.
        onPlayingListener = new OnPlayingListener() {
            @Override
            public void onPlaying() {
            }
        };
        onInfoListener = new OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        };

        buffering = false;
        preparing = false;

        this.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Cleared before start, so isPreparing is already false by the time onPlaying
                // runs.
                preparing = false;
                start();
                onPlayingListener.onPlaying();
            }
        });
        // Tracks buffering state and forwards info events to the listener set by the caller
        super.setOnInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                switch (what){
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        buffering = true;
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        buffering = false;
                        break;
                }
                // The caller's return value is ignored and false is always returned.
                onInfoListener.onInfo(mediaPlayer, what, extra);
                return false;
            }
        });
    }

    /**
     * Uses super.setDataSource so url is not rewritten. Its exceptions are only printed, and
     * prepareAsync still runs afterwards.
     */
    public void play(){
        preparing = true;
        try {
            super.setDataSource(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.prepareAsync();
    }

    @Override
    public void pause(){
        // Reset stops playback and returns the player to its idle state without a data source, so
        // resuming needs the full set-and-prepare cycle in play.
        this.reset();
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // url is assigned only after the player accepts the path. If the call throws, the previous
        // value stays.
        super.setDataSource(path);
        url = path;
    }

    public String getDataSource(){
        return this.url;
    }

    public void setOnPlayingListener(OnPlayingListener onPlayingListener){
        this.onPlayingListener = onPlayingListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener){
        this.onInfoListener = onInfoListener;
    }

    public boolean isBuffering(){
        return this.buffering;
    }

    public boolean isPreparing(){
        return this.preparing;
    }
}
