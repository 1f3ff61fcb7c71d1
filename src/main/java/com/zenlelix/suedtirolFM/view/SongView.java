/*
 * Vertical, horizontally centered layout that inflates view_song into itself. It takes its first
 * child as the cover image and its second as the title text. The optional songTitle and songCover
 * XML attributes fill them at construction, and the setters change them later.
 */
package com.zenlelix.suedtirolFM.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlelix.suedtirolFM.R;

public class SongView extends LinearLayout {
    private ImageView coverImageView;
    private TextView songTitleTextView;

    public SongView(Context context){
        // Creation from code passes no attributes, so both initial values read as null and nothing
        // is preset.
        this(context, null);
    }

    public SongView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        // Both attributes are read into locals before inflating, and the TypedArray is recycled at
        // once since nothing else is needed from it.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SongView, 0, 0);
        String songTitle = typedArray.getString(R.styleable.SongView_songTitle);
        Drawable cover = typedArray.getDrawable(R.styleable.SongView_songCover);
        typedArray.recycle();

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's views directly as children of this view, which the
        // getChildAt lookups below depend on.
        layoutInflater.inflate(R.layout.view_song, this, true);

        // view_song must place an ImageView at index 0 and a TextView at index 1, or these casts
        // throw ClassCastException.
        this.coverImageView = (ImageView) getChildAt(0);
        if(cover != null) this.coverImageView.setImageDrawable(cover);
        this.songTitleTextView = (TextView) getChildAt(1);
        if(songTitle != null) this.songTitleTextView.setText(songTitle);
    }

    public void setSongTitle(String title){
        this.songTitleTextView.setText(title);
    }

    public void setCover(Drawable cover){
        this.coverImageView.setImageDrawable(cover);
    }

    public TextView getSongTitleTextView() {
        return songTitleTextView;
    }

    /**
     * Replaces only the reference that setSongTitle writes to; the displayed child view stays the
     * same.
     */
    public void setSongTitleTextView(TextView songTitleTextView) {
        this.songTitleTextView = songTitleTextView;
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    /**
     * Like setSongTitleTextView, this changes only the stored reference and not the inflated
     * child.
     */
    public void setCoverImageView(ImageView coverImageView) {
        this.coverImageView = coverImageView;
    }
}
