/*
 * Central string constants: server URLs, contact addresses and preference keys. Every URL except
 * APPLICATION_STUDIOS_WEBSITE is built from DOMAIN_NAME, so changing it moves those endpoints
 * together.
 */
package com.zenlelix.suedtirolFM.constants;

public class Constants {
    public static class Urls {
        public static final String DOMAIN_NAME = "radio-station.example";
        public static final String DOMAIN_NAME_LONG = "www." + DOMAIN_NAME;
        /**
         * WEBSITE, STREAM and DEFAULT_COVER use the www host, while the other endpoints use the
         * bare domain; SONG_REQUEST alone goes over https.
         */
        public static final String WEBSITE = "http://" + DOMAIN_NAME_LONG;
        /**
         * MainActivity requests this URL at startup and expects a reply that it Base64-decodes
         * twice into the stream link.
         */
        public static final String STREAM = WEBSITE +  "/getStreamingLink.php?q=NDk1ZGQzZGI3Zjc3N2UxNWExYzBjZTZhYmE2NTQ1MDM=";
        public static final String HELP = "http://" + DOMAIN_NAME +  "/hilfe.php";
        public static final String GET_SONGS = "http://" + DOMAIN_NAME +  "/getSongs.php";
        public static final String APPLICATION_STUDIOS_WEBSITE = "http://www.app-maker.example";
        public static final String NEWS = "http://" + DOMAIN_NAME +  "/app/news.php";
        public static final String WHATSAPP_NEWS = "http://" + DOMAIN_NAME +  "/getnewsletter.php";
        public static final String WEATHER = "http://" + DOMAIN_NAME +  "/app/wetterundverkehr/wetter.php";
        public static final String TRAFFIC = "http://" + DOMAIN_NAME +  "/app/wetterundverkehr/verkehr.php";
        public static final String PODCAST = "http://" + DOMAIN_NAME +  "/app/podcast.php";
        public static final String ONAIR = "http://" + DOMAIN_NAME +  "/app/onair/onair.php";
        public static final String DEFAULT_COVER = WEBSITE +  "/images/keincover.png";
        public static final String PLAYLIST = "http://" + DOMAIN_NAME +  "/webservice/playlist.php";
        public static final String SONG_REQUEST = "https://" +  DOMAIN_NAME + "/sendsongrequest.php";
        public static final String SONG_FEED_BACK = "http://" + DOMAIN_NAME +  "/sendmusicfeedback.php";
    }

    public static class Emails {
        public static final String APPLICATION_STUDIOS_INFO = "info@app-maker.example";
        /**
         * Built from DOMAIN_NAME, so it follows any change of domain.
         */
        public static final String SUEDTIROLFM_APPLICATION = "application@" +  Constants.Urls.DOMAIN_NAME;
    }

    /**
     * Keys into the default SharedPreferences; AUTOSTART, REMIND_MOBILE_DATA and STAY_AWAKE are
     * read in MainActivity.onCreate, so renaming a value loses settings users already saved.
     */
    public static class Preferences {
        public static final String REMIND_MOBILE_DATA = "REMIND_MOBILE_DATA";
        public static final String AUTOSTART = "AUTOSTART";
        public static final String ALARM_CLOCK_TIME = "ALARM_CLOCK_TIME";
        public static final String ALARM_CLOCK_ACTIVE = "ALARM_CLOCK_ACTIVE";
        public static final String STAY_AWAKE = "STAY_AWAKE";
    }
}
