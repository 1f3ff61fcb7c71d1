package com.zenlelix.suedtirolFM.classes;

/**
 * One song of a song search, as Gson reads it from the web service.
 */
public class SongSearchResult {
    private int songid;
    private String artist;
    private String title;

    public int getSongid() {
        return songid;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }
}
