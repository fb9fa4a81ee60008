package com.ms.android.mobile.secure.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdIdFetchTask;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.act.InterstitialActivity;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.db.GgclBean;
import com.ms.android.mobile.secure.ads.internal.db.OrmDBHelper;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdsSlotTest {
    /**
     * Shared by every test in the class: it is started once before the first test and stopped
     * after the last.
     */
    private static HttpServer applovin;
    private final AppHost host = new AppHost();
    private final Context app = host.app;

    /** AppLovin's ad service stand-in: an XML ad whose headline is the placement the request names. */
    @BeforeClass
    public static void startAppLovin() throws Exception {
        applovin = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        applovin.createContext("/ad", exchange -> {
            // Takes the placement parameter's value up to the next '&'. If the query has no
            // placement parameter, the pattern does not match and the whole query becomes the
            // headline.
            String placement = exchange.getRequestURI().getQuery().replaceAll(".*placement=([^&]*).*", "$1");
            // The headline carries the placement, so the text of a filled slot contains its id.
            // The main text "A plain ad." is what AdsPageTest waits for.
            byte[] body = ("<Ads><Ad><Text type=\"headline\">" + placement + "</Text><Text type=\"main\">A plain ad.</Text>"
                    + "<Text type=\"cta\">Install</Text><Action>http://127.0.0.1:8089/click</Action></Ad></Ads>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        applovin.start();
    }

    @AfterClass
    public static void stopAppLovin() {
        applovin.stop(0);
    }

    /** The ad database helper is a process singleton: each test's new app opens its own. */
    @Before
    public void freshDatabase() {
        OrmDBHelper.forceRelease();
    }

    /** Stores a tab_ggcl row as the config sync would and returns its placement id. */
    static String waterfall(int position, int partner, int style, int priority) {
        GgclBean row = new GgclBean(position, partner, style);
        row.key = position + "_" + partner + "_" + style;
        row.tag = MobileSecurityApplication.facebookAppId + "_" + position + "_" + partner;
        row.priority = priority;
        OrmDBHelper.getHelper().getGgclDao().insert(row);
        return row.tag;
    }

    /** Lets the loading threads and the main looper run until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms so the loading threads can progress, then runs whatever they
        // posted to the main looper. That gives up to about 10 s before the final assertion fails
        // with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for an unshown ad in the position's pool and returns its placement id. */
    static String awaitFresh(int position) throws InterruptedException {
        await(() -> best(position) != null && best(position).isNoDelay());
        return best(position).getConfig().getPlacementId();
    }

    static AdProvider best(int position) {
        // Returns null when the position has no ad; the tests use null to mean an empty pool.
        return AdCacheService.getAdManager().getBestAd(position);
    }

    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // The space after the name makes the match exact, so an event whose name merely starts
            // with the wanted one is not counted.
            if (item.msg.startsWith("event " + event + " ")) return true;
        }
        return false;
    }

    private static View firstClickable(View view) {
        // Depth-first: the view itself is checked before its children, and null comes back when
        // nothing in the tree has a click listener.
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstClickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void eachNetworkFillsItsSlotAndCountsShowsClicksAndDismissals() throws Exception {
        Object[][] slots = { // network, position, partner, style; partner 0: LocalAdLoader's built-in row
                {"adx", 3, 0, 1}, {"adx", 13, 0, 4}, {"admob", 4, 3, 3},
                {"fb", 6, 2, 1}, {"fb", 8, 2, 3}, {"fb", 11, 2, 4},
                {"mopub", 9, 14, 3}, {"mopub", 12, 14, 4}, {"ziyou", 21, 1, 3}, {"applovin", 7, 4, 3}};
        // One host activity serves every inline slot, and each slot replaces its content with a
        // new FrameLayout.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object[] slot : slots) {
            String net = (String) slot[0];
            int position = (Integer) slot[1], partner = (Integer) slot[2], style = (Integer) slot[3];
            if (partner != 0) waterfall(position, partner, style, 1);
            // The log is cleared before each load, so reported only sees events from this slot.
            ShadowLog.reset();
            AdCacheService.loadAd(position);
            String id = awaitFresh(position);
            assertTrue(net + ": " + id, reported(net + "_total_loaded_count"));
            if (style == 4) {
                boolean[] dismissed = {false};
                assertTrue(AdCacheService.showAd(position, app, () -> dismissed[0] = true));
                // Runs what showAd posted to the main looper, including the dismissal, before the
                // callback's flag is checked.
                ShadowLooper.idleMainLooper();
                assertTrue(net, dismissed[0] && reported(net + "_total_display_count"));
                // The ad was used by the first showAd and nothing has been loaded since, so a
                // second show on the same position returns false.
                assertFalse(net, AdCacheService.showAd(position, app, null));
            } else {
                FrameLayout box = new FrameLayout(screen);
                screen.setContentView(box);
                AdCacheService.showAdInView(position, box);
                assertTrue(net + ": " + AppHost.visibleText(box), AppHost.visibleText(box).contains(id));
                assertTrue(net, reported(net + "_total_display_count"));
                firstClickable(box.getChildAt(0)).performClick();
                assertTrue(net, reported(net + "_total_click_count"));
                // After the show and the click, the position's pool holds no ad.
                assertNull(net, best(position));
            }
        }
        // These counts match the loop's rows per partner: partner 2 appears in three rows and
        // partner 3 in one.
        assertEquals(3, AdPreferences.getAdShowCount(2));
        assertEquals(1, AdPreferences.getAdShowCount(3));

        // A released screen gets no ad that arrives later.
        FrameLayout released = new FrameLayout(screen);
        // Position 3's ad was already shown above, so the view is asked for it while the pool is
        // empty. After releaseAd, the ad loaded next stays in the pool, unshown, instead of going
        // into the released view.
        AdCacheService.showAdInView(3, released);
        AdCacheService.releaseAd(3);
        AdCacheService.loadAd(3);
        awaitFresh(3);
        assertEquals(0, released.getChildCount());
    }

    @Test
    public void interstitialPageShowsTheAdAndItsCloseReportsTheDismissal() throws Exception {
        // Facebook native as the splash's interstitial, Kuklu and AppLovin interstitials: position, partner, style
        for (int[] slot : new int[][]{{10, 2, 3}, {12, 1, 4}, {40, 4, 4}}) {
            String id = waterfall(slot[0], slot[1], slot[2], 1);
            AdCacheService.loadAd(slot[0]);
            awaitFresh(slot[0]);
            boolean[] dismissed = {false};
            assertTrue(AdCacheService.showAd(slot[0], app, () -> dismissed[0] = true));
            ActivityController<InterstitialActivity> page = Robolectric.buildActivity(InterstitialActivity.class,
                    shadowOf(host.app).getNextStartedActivity()).setup();
            View adContainer = page.get().findViewById(R.id.ad_container);
            assertTrue(AppHost.visibleText(adContainer).contains(id));
            // The page's own close button lies on top (the Kuklu layout carries another one under it).
            ViewGroup root = (ViewGroup) adContainer.getParent();
            // The last child is drawn on top, so its click reaches the page's close button rather
            // than the layout's own one underneath.
            root.getChildAt(root.getChildCount() - 1).performClick();
            assertTrue(page.get().isFinishing());
            // The dismissal flag is checked only after the page has gone through pause, stop and
            // destroy.
            page.pause().stop().destroy();
            assertTrue(dismissed[0]);
        }
    }

    @Test
    public void advertisingIdTaskExecutedWithoutArgumentsGivesTheId() throws Exception {
        // execute() is called with no arguments, and its result must equal the id
        // AdvertisingIdClient gives directly.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), new AdIdFetchTask(app).execute().get());
    }

    /** The ad code is instrumented so that its clock is the looper's, set to today and moved on by the test. */
    @Test
    @Config(instrumentedPackages = "com.ms.android.mobile.secure.ads")
    public void facebookAdsExpireAndPauseHalfAnHourAfterError1002() throws Exception {
        int position = 22;
        // Starts the looper's wall clock at the current time, so the instrumented ad code sees
        // today's date.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        AdPreferences.setRemoteFbAdCacheTime(app, 60);
        // The Facebook row has priority 1 and the AdMob row priority 2, so Facebook's ad is
        // expected whenever it can load.
        String fb = waterfall(position, 2, 3, 1), admob = waterfall(position, 3, 3, 2);
        FrameLayout screen = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        AdCacheService.loadAd(position);
        assertEquals(fb, awaitFresh(position));
        // 61 s is one second past the cache time of 60 set above, so the Facebook ad drops out and
        // the pool is left empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(best(position));

        // The next Facebook load fails with error 1002, so the waterfall falls through to the
        // AdMob row.
        AdError.nextError = new AdError(1002, "too frequent");
        AdCacheService.loadAd(position);
        assertEquals(admob, awaitFresh(position));
        // Showing uses up the AdMob ad, so the next awaitFresh has to see a newly loaded one.
        AdCacheService.showAdInView(position, screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // past Facebook's own 15 s cool-down
        AdCacheService.loadAd(position);
        assertEquals(admob, awaitFresh(position));

        AdCacheService.showAdInView(position, screen);
        // Half an hour on, the pause from the error has passed, and Facebook, with its higher
        // priority, fills the pool again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        AdCacheService.loadAd(position);
        assertEquals(fb, awaitFresh(position));
    }
}
