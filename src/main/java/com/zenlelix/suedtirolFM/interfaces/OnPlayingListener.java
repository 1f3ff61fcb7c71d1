/*
 * Callback with no arguments that listeners implement to hear of playing.
 */
package com.zenlelix.suedtirolFM.interfaces;

public interface OnPlayingListener {
    void onPlaying();
}
