package com.zenlelix.suedtirolFM.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform bytes given to updateVisualizer as a line across the view.
 */
public class VisualizerView extends View {
    private byte[] bytes;
    private Paint paint;

    public VisualizerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(198, 40, 40));
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null) {
            return;
        }
        for (int i = 0; i < bytes.length - 1; i++) {
            canvas.drawLine(sampleX(i), sampleY(bytes[i]), sampleX(i + 1), sampleY(bytes[i + 1]), paint);
        }
    }

    private float sampleX(int index) {
        return getWidth() * index / (float) (bytes.length - 1);
    }

    /**
     * Waveform bytes are unsigned 8-bit samples, 128 being silence in the middle of the view.
     */
    private float sampleY(byte sample) {
        return getHeight() * (1f - (sample & 0xFF) / 255f);
    }
}
