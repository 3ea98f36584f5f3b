/*
 * Robolectric tests that drive the library's home page through the real activity, checking its
 * buttons, the more-apps grid and the native ad. Each test starts a JDK HttpServer on a free local
 * port. Its /apps handler answers with the current status and body fields and counts every call.
 * setUp points Const.APP_ADS_URL at that server and empties the static app list, so no test sees
 * another test's entries. start() builds the activity fully and then drains the main looper, so
 * the posted feed results and ad callbacks are applied before any assertion runs.
 */
package global.app.music.player.mp3.audio.album.media.material.childfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.sun.net.httpserver.HttpServer;

import global.app.music.player.mp3.audio.album.media.material.R;
import global.app.music.player.mp3.audio.album.media.material.activities.DMPlayerBaseActivity;
import global.app.music.player.mp3.audio.album.media.material.fragments.FragmentAllSongs;
import global.app.music.player.mp3.audio.album.media.material.fragments.FragmentFevorite;
import global.app.music.player.mp3.audio.album.media.material.fragments.FragmentLibrary;
import global.app.music.player.mp3.audio.album.media.material.utility.Const;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ChildFragmentHomeTest {

    /**
     * The store link that feed() gives to entry 2; the grid is expected to leave that entry out.
     */
    private static final String OWN_URL = "market://details?id=global.app.music.player.mp3.audio.album.media.material";

    private HttpServer server;
    private String base;
    /**
     * Counts requests to /apps across every activity a test starts.
     */
    private final AtomicInteger feedRequests = new AtomicInteger();
    /**
     * The server thread reads these while the test thread sets them, so volatile makes a change
     * between start() calls visible to the next request.
     */
    private volatile int status = HttpURLConnection.HTTP_OK;
    private volatile String body = "[]";

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; the chosen port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps", exchange -> {
            feedRequests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, so a body with non-ASCII text still ends
            // where the client expects.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Const.APP_ADS_URL = base + "/apps";
        // mAppList is static, so without this the entries from an earlier test would be shown
        // again.
        ChildFragmentHome.mAppList.clear();
        // The more-apps task runs its download at once, so its result is posted before start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down at once, without waiting for open exchanges.
        server.stop(0);
    }

    private DMPlayerBaseActivity start() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the library and its home page are attached when it returns.
        DMPlayerBaseActivity activity = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        // Drains the messages posted during setup, such as the stub ad's loaded callback.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(View view) {
        // performClick runs the listener at once; the idle afterwards lets any queued fragment
        // transaction commit before the assertions.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Six entries, App 1 to App 6. Entry 2 carries OWN_URL and every other entry's url ends in
     * appN, so entry 3 has title App 3 and a url ending app3; each icon path is on the local
     * server.
     */
    private String feed() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 6; i++) {
            String url = i == 2 ? OWN_URL : "https://example.com/app" + i;
            // A comma goes before every entry but the first, which keeps the array valid JSON.
            json.append(i > 1 ? "," : "").append("{\"title\":\"App ").append(i).append("\",\"url\":\"")
                    .append(url).append("\",\"imgpath\":\"").append(base).append("/icon").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Reads each laid-out tile's name label in child order, which follows adapter order while the
     * grid is not scrolled.
     */
    private List<String> tileTitles(DMPlayerBaseActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.moreAppGrid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void homeOpensInTheLibraryWithItsButtonsGridAndAdContainer() {
        DMPlayerBaseActivity activity = start();

        Fragment library = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(library instanceof FragmentLibrary);
        assertEquals(0, FragmentLibrary.pager.getCurrentItem());
        assertTrue(library.getChildFragmentManager().getFragments().get(0) instanceof ChildFragmentHome);
        // isShown needs the view and all its ancestors to be visible and attached, so this checks
        // that the whole home layout is on screen.
        for (int id : new int[] {R.id.btnAllSong, R.id.btnAlbum, R.id.btnArtists, R.id.btnMostPlayed,
                R.id.btnFavorite, R.id.btnRateUs, R.id.moreAppGrid, R.id.native_ad_container}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    private void assertOpens(int button, Class<?> fragment, String title) {
        DMPlayerBaseActivity activity = start();

        click(activity.findViewById(button));

        // The button is expected to store 1 under FRAGMENT in the VALUES preferences.
        assertEquals(1, activity.getSharedPreferences("VALUES", Context.MODE_PRIVATE).getInt("FRAGMENT", 0));
        // The new fragment must replace the library in the same container, not open inside a pager
        // page.
        assertTrue(fragment.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment)));
        assertEquals(title, DMPlayerBaseActivity.toolbar.getTitle().toString());
    }

    @Test
    public void allSongsReplacesTheLibrary() {
        assertOpens(R.id.btnAllSong, FragmentAllSongs.class, "All Songs");
    }

    @Test
    public void favoriteReplacesTheLibrary() {
        assertOpens(R.id.btnFavorite, FragmentFevorite.class, "Favorite");
    }

    @Test
    public void albumsArtistsAndMostPlayedMoveThePager() {
        DMPlayerBaseActivity activity = start();
        View albums = activity.findViewById(R.id.btnAlbum);
        View artists = activity.findViewById(R.id.btnArtists);
        View mostPlayed = activity.findViewById(R.id.btnMostPlayed);

        // Page indexes follow the pager adapter: albums is 1, artists 2 and most played 4. Page 3
        // has no button here.
        click(albums);
        assertEquals(1, FragmentLibrary.pager.getCurrentItem());
        click(artists);
        assertEquals(2, FragmentLibrary.pager.getCurrentItem());
        click(mostPlayed);
        assertEquals(4, FragmentLibrary.pager.getCurrentItem());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        DMPlayerBaseActivity activity = start();

        click(activity.findViewById(R.id.btnRateUs));

        // Robolectric records started intents instead of launching them.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Const.APP_URL, intent.getDataString());
    }

    @Test
    public void moreAppsShowsAtMostFourOtherApps() {
        body = feed();

        DMPlayerBaseActivity activity = start();

        // Six entries go in and four come out: App 2 is dropped as this app's own entry, and of
        // the rest only the first four are shown, so App 6 is cut.
        assertEquals(Arrays.asList("App 1", "App 3", "App 4", "App 5"), tileTitles(activity));
    }

    @Test
    public void aTileClickOpensItsApp() {
        body = feed();
        DMPlayerBaseActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.moreAppGrid);
        // Child 1 is the second tile, App 3, because App 2 is not shown.
        View tile = grid.getChildAt(1);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();

        // A down and an up at the same time and place make a tap, and the click is expected on the
        // up event.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app3", intent.getDataString());
    }

    @Test
    public void aBadOrEmptyAnswerKeepsTheShownApps() {
        body = feed();
        start();
        List<String> shown = Arrays.asList("App 1", "App 3", "App 4", "App 5");

        // The second start gets a 500 and the third an empty array. Both are expected to keep the
        // entries from the first start on screen.
        status = HttpURLConnection.HTTP_INTERNAL_ERROR;
        body = "Server error";
        assertEquals(shown, tileTitles(start()));
        status = HttpURLConnection.HTTP_OK;
        body = "[]";
        assertEquals(shown, tileTitles(start()));
        // One request per start, so all three activities did ask for the feed.
        assertEquals(3, feedRequests.get());
    }

    @Test
    public void offlineNoRequestIsMade() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        DMPlayerBaseActivity activity = start();

        assertEquals(0, feedRequests.get());
        // Offline, the grid is expected to have no adapter at all rather than an empty one.
        assertNull(((RecyclerView) activity.findViewById(R.id.moreAppGrid)).getAdapter());
    }

    @Test
    public void nativeAdFillsTheContainer() {
        DMPlayerBaseActivity activity = start();

        ViewGroup container = activity.findViewById(R.id.native_ad_container);
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        // A fresh stub ad returns the same fixed texts as the one the home page loaded, so its
        // getters give the expected values.
        NativeAd ad = new NativeAd(activity, "placement");
        assertEquals(1, container.getChildCount());
        assertTrue(adView.getChildAt(0) instanceof AdChoicesView);
        assertEquals(ad.getAdTitle(), ((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(ad.getAdBody(), ((TextView) adView.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals(ad.getAdCallToAction(),
                ((TextView) adView.findViewById(R.id.native_ad_call_to_action)).getText().toString());
    }

    @Test
    public void anAdArrivingAfterTheHomeIsClosedIsDropped() {
        ActivityController<DMPlayerBaseActivity> controller = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup();
        // Page 4 keeps only pages 3 to 5 within the pager's offscreen limit of one, so the home
        // page's view is torn down.
        FragmentLibrary.pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The home view is made again, so its ad is still on its way when the activity closes.
        FragmentLibrary.pager.setCurrentItem(0, false);
        // The activity is destroyed while the callback of the newly loaded ad is still queued.
        controller.pause().stop().destroy();
        // Runs the queued callback after destroy. There is no assertion, so the test passes as
        // long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
