/*
 * Button that tracks a play/pause state. Its own click handler runs the caller's listener first
 * and then flips the state, so inside the listener isPlaying still reports the state from before
 * the click. changeBackground sets the drawable using the call available at the running API level.
 */
package com.zenlelix.suedtirolFM.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlayPauseButton extends Button {
    private boolean playing;
    private OnClickListener onClickListener;

    public PlayPauseButton(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        playing = false;
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        // Registered on the superclass so the toggle stays in place. The overridden
        // setOnClickListener only swaps the inner listener that this handler calls.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                if(isPlaying()){
                    playing = false;
                }else{
                    playing = true;
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @SuppressLint("NewApi")
    public void changeBackground(Drawable drawable){
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < 16){
            this.setBackgroundDrawable(drawable);
        }else{
            this.setBackground(drawable);
        }
    }

    public boolean isPlaying(){
        return playing;
    }

    /**
     * Sets the state without a click, and the next click flips from this value. Example:
     * setPlaying(true) followed by a click leaves isPlaying false.
     */
    public void setPlaying(boolean playing){
        this.playing = playing;
    }
}
