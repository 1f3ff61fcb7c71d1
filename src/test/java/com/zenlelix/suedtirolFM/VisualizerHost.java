package com.zenlelix.suedtirolFM;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * The host's part of the audio effect that Robolectric's ShadowVisualizer leaves out: the capture
 * sizes and rate that a device's Visualizer reports (registered in robolectric.properties).
 */
@Implements(Visualizer.class)
public class VisualizerHost extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
