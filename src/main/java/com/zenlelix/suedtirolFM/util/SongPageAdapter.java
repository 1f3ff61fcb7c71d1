/*
 * Pager adapter that builds one SongView per song when the pager asks for it. The title reads
 * "interpret - titel", Picasso loads the cover asynchronously into the view's image, and the view
 * itself serves as the page key.
 */
package com.zenlelix.suedtirolFM.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenlelix.suedtirolFM.classes.Song;
import com.zenlelix.suedtirolFM.view.SongView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SongPageAdapter extends PagerAdapter{
    private Context context;
    /**
     * Kept by reference, so getCount reads the list's current size each time.
     */
    private List<Song> songs;

    public SongPageAdapter(Context context, List<Song> songs){
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount(){
        return songs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so a page matches only its own view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        SongView songView = new SongView(context);
        songView.setSongTitle(songs.get(position).getInterpret()+" - "+songs.get(position).getTitel());
        Picasso.with(context).load(songs.get(position).getCover()).into(songView.getCoverImageView());
        container.addView(songView);
        return songView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // The cast holds because every key returned by instantiateItem is the SongView it added.
        container.removeView((View) object);
    }
}
