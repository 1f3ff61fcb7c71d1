/*
 * Drives MainActivity's drawer sections under Robolectric and checks what each one shows and
 * sends. Each test first opens a section by clicking its drawer row through open. Web sections are
 * checked through assertWebPage: the loaded page, links on the station's host stay in the view,
 * and any other link goes to the browser. The about section's links start view intents. The song
 * request and WhatsApp news forms post to StationServer and clear their fields. Every test runs on
 * a new activity built after TestSupport.setUp.
 */
package com.zenlelix.suedtirolFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlelix.suedtirolFM.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import station.StationServer;

@RunWith(HostTestRunner.class)
public class SectionsTest {
    /**
     * Built anew before each test, so no section state carries over between tests.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, so MainActivity's onCreate finds the server
        // running, media info provided and the singletons' instance fields reset to null.
        TestSupport.setUp();
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks the activity posted while starting, so the first section is in place
        // before a test clicks anything.
        ShadowLooper.idleMainLooper();
    }

    private void open(int position) {
        // The drawer fragment's view is the ListView itself, so it can be cast and clicked
        // directly.
        ListView drawerList = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The null view and id 0 are passed through to the item click listener; these tests depend
        // on the position alone.
        drawerList.performItemClick(null, position, 0);
        // Lets the fragment change commit, so the section's views can be found by id.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The web view loads the page; links that hold the station's name stay inside, others open in
     * the browser.
     */
    private WebView assertWebPage(int webViewId, String page, String stationName) {
        WebView webView = (WebView) activity.findViewById(webViewId);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the WebView loads the link itself; the host here matches the station name
        // passed in.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://" + stationName + "/other.php"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://elsewhere.example/page"));
        // Pops the intent started for the outside link, so a second assertWebPage call in the same
        // test sees only its own intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/page", browser.getDataString());
        return webView;
    }

    @Test
    public void newsPageAndTheBackKeyWalkingItsHistory() throws Exception {
        // Row 1 holds the news page.
        open(1);
        WebView webView = assertWebPage(R.id.web_view_news, "http://radio.example/app/news.php", "radio.example");
        // Two history entries allow exactly one goBack: after it one entry is left, so the second
        // Back has nothing to go back to.
        shadowOf(webView).pushEntryToHistory("http://radio.example/app/news.php");
        shadowOf(webView).pushEntryToHistory("http://radio.example/app/news.php?id=2");

        // Robolectric's web view takes no focus, so the key goes straight to its key listener
        Field listenerInfoField = View.class.getDeclaredField("mListenerInfo");
        listenerInfoField.setAccessible(true);
        Object listenerInfo = listenerInfoField.get(webView);
        // The key listener lives in View's nested listener-info object, not in a field of the
        // WebView itself.
        Field onKeyField = listenerInfo.getClass().getDeclaredField("mOnKeyListener");
        onKeyField.setAccessible(true);
        View.OnKeyListener onKey = (View.OnKeyListener) onKeyField.get(listenerInfo);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // True means the listener consumed Back and called goBack once.
        assertTrue(onKey.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // no history left: Back goes on to the activity
        assertFalse(onKey.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        // The count stays 1, so the second Back did not call goBack again.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void podcastPage() {
        open(2);
        // The podcast page is on a different host than the news page, so the in-view check uses
        // that host.
        assertWebPage(R.id.web_view_podcast, "http://radio-station.example/app/podcast.php", "radio-station.example");
    }

    @Test
    public void weatherAndTrafficPages() {
        // Row 5 holds two web views at once; each is checked in turn.
        open(5);
        assertWebPage(R.id.web_view_wetter, "http://radio-station.example/app/wetterundverkehr/wetter.php", "radio-station.example");
        assertWebPage(R.id.web_view_verkehr, "http://radio-station.example/app/wetterundverkehr/verkehr.php", "radio-station.example");
    }

    @Test
    public void aboutShowsAndOpensTheLinks() {
        open(6);
        // ids and uris are paired by index.
        int[] ids = {R.id.text_view_help, R.id.text_view_app_maker_website, R.id.text_view_app_maker_mail, R.id.text_view_station_mail};
        String[] uris = {Constants.Urls.HELP, Constants.Urls.APPLICATION_STUDIOS_WEBSITE,
                "mailto:" + Constants.Emails.APPLICATION_STUDIOS_INFO, "mailto:" + Constants.Emails.SUEDTIROLFM_APPLICATION};
        for (int i = 0; i < ids.length; i++) {
            TextView link = (TextView) activity.findViewById(ids[i]);
            // The label shows the address without the mailto scheme; for web links the replace
            // changes nothing.
            assertEquals(uris[i].replace("mailto:", ""), link.getText().toString());
            link.performClick();
            // Taking the intent here keeps the next iteration from reading this click's intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(uris[i], intent.getDataString());
        }
    }

    @Test
    public void songRequestSearchesAndSendsTheChosenSong() throws Exception {
        // Row 3 is the song request form.
        open(3);
        ((EditText) activity.findViewById(R.id.edit_text_song_interpret)).setText("dolomites");
        activity.findViewById(R.id.button_search).performClick();
        Spinner songs = (Spinner) activity.findViewById(R.id.spinner_song);
        // The search runs in the background; await drives the main looper until the result fills
        // the spinner.
        TestSupport.await(() -> songs.getAdapter() != null);
        assertEquals(2, songs.getAdapter().getCount());
        // Entries read "artist - title".
        assertEquals("The Dolomites - Glacier Blue", songs.getAdapter().getItem(0));

        // The second match is chosen, so the request must carry that song's id, artist and title
        // rather than the first one's.
        songs.setSelection(1);
        EditText name = (EditText) activity.findViewById(R.id.edit_text_name);
        EditText mail = (EditText) activity.findViewById(R.id.edit_text_email);
        name.setText("Anna");
        mail.setText("anna@mail.example");
        // Size before sending, so the new request is found at this index whatever the list already
        // held.
        int requests = StationServer.getSongRequests().size();
        activity.findViewById(R.id.button_senden).performClick();
        // The form clears its name field after sending; that marks the request as done.
        TestSupport.await(() -> name.getText().length() == 0);

        assertEquals("", mail.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_text_song_interpret)).getText().toString());
        List<Map<String, String>> kept = StationServer.getSongRequests();
        assertEquals(requests + 1, kept.size());
        Map<String, String> request = kept.get(requests);
        assertEquals("Anna", request.get("name"));
        assertEquals("anna@mail.example", request.get("mail"));
        // The id of the chosen entry, sent as a string.
        assertEquals("1", request.get("songid"));
        assertEquals("The Dolomites", request.get("artist"));
        assertEquals("Mountain Morning", request.get("title"));
    }

    @Test
    public void whatsappNewsSendsTheAddressAndTheCategorysValue() throws Exception {
        // Row 4 is the WhatsApp news form.
        open(4);
        EditText mail = (EditText) activity.findViewById(R.id.edit_text_mailaddress);
        Spinner category = (Spinner) activity.findViewById(R.id.spinner_category);
        mail.setText("ben@mail.example");
        // Position 2 is chosen; the server must receive the value "weather" for it.
        category.setSelection(2);
        int subscriptions = StationServer.getSubscriptions().size();
        activity.findViewById(R.id.button_senden).performClick();
        // The mail field is cleared once the subscription has been sent.
        TestSupport.await(() -> mail.getText().length() == 0);

        // The category spinner goes back to its first entry after sending.
        assertEquals(0, category.getSelectedItemPosition());
        Map<String, String> subscription = StationServer.getSubscriptions().get(subscriptions);
        assertEquals("ben@mail.example", subscription.get("mailadress"));
        assertEquals("weather", subscription.get("category"));
    }
}
