/*
 * Tests the ad config pipeline's parts directly against StubServer. applyConfig stores nothing for
 * code 10001, or for a body encrypted under a key other than the MD5 of the app's signature, and
 * stores the config for code 10000 with the right key. LocationFetcher stores the country from the
 * location answer, and the support service starts WeatherService, which saves the located city's
 * weather. serve moves the three service URL properties to StubServer's free port, and unserve,
 * run after every test, restores them. freshProcess runs before each test; ConfigSyncTest reuses
 * these static helpers.
 */
package com.ms.android.mobile.secure.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.config.AdConfigManager;
import com.ms.android.mobile.secure.ads.internal.config.InfoSyncer;
import com.ms.android.mobile.secure.ads.internal.config.LocationFetcher;
import com.ms.android.mobile.secure.ads.internal.config.SignatureUtil;
import com.ms.android.mobile.secure.ads.internal.db.OrmDBHelper;
import com.ms.android.mobile.secure.ads.internal.weather.WeatherService;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The config's code and cipher checks, the location and the weather against the stand-in server (stubs/stub-config.json)
 * on a free port: the service URLs (8089 under surefire) point at it for the test and are restored after.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final String[] URLS = {"ads.config.url", "ads.location.url", "ads.weather.url"};
    private static final Map<String, String> savedUrls = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a new process: the singletons must not keep the previous test's context. */
    static void freshProcess() throws Exception {
        // Sets each class's static field named "instance" to null, so neither keeps the previous
        // test's context.
        AppHost.clearStatic("instance", InfoSyncer.class, LocationFetcher.class);
        OrmDBHelper.forceRelease();
    }

    static void serve() throws Exception {
        // Port 0 lets the system choose a free port; start returns the port it bound.
        int port = StubServer.start(0);
        for (String url : URLS) {
            savedUrls.put(url, System.getProperty(url));
            System.setProperty(url, System.getProperty(url).replace(":8089/", ":" + port + "/"));
        }
    }

    static void unserve() {
        StubServer.stop();
        for (Map.Entry<String, String> url : savedUrls.entrySet()) {
            System.setProperty(url.getKey(), url.getValue());
        }
        // Clearing the map means a later unserve without a serve restores nothing.
        savedUrls.clear();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Ends after at most 100 polls of 100 ms without failing; the caller's assertions decide
        // the outcome.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @After
    public void tearDown() {
        unserve();
    }

    @Test
    public void wrongCodeOrUndecryptableBodyStoresNothing() throws Exception {
        // The same derivation from the app's signature that the config body must decrypt with.
        String key = SignatureUtil.md5(SignatureUtil.getAppSignature(app, app.getPackageName()));
        String config = "{\"lte\":1,\"cl\":[{\"ai\":\"x\",\"po\":7,\"ty\":3,\"pa\":2,\"pr\":1}],\"it\":[{\"po\":7,\"ti\":30}]}";
        // The data decrypts with the right key, but code 10001 alone keeps it from being stored.
        AdConfigManager.applyConfig(app, "{\"code\":10001,\"data\":\"" + StubServer.encrypt(key, config) + "\"}");
        // Keyed for another signature, the body does not decrypt.
        AdConfigManager.applyConfig(app, "{\"code\":10000,\"data\":\"" + StubServer.encrypt(SignatureUtil.md5("other"), config) + "\"}");
        assertNull(AdPreferences.getLockScreenConfig(app));
        assertTrue(OrmDBHelper.getHelper().getGgclDao().getGgclListByPriority(7).isEmpty());
        // No interval has been stored for position 7, so the reader returns 0.
        assertEquals(0, AdPreferences.getAdRequestInterval(app, 7));
        AdConfigManager.applyConfig(app, "{\"code\":10000,\"data\":\"" + StubServer.encrypt(key, config) + "\"}");
        assertEquals("1,0,24,1,1", AdPreferences.getLockScreenConfig(app));
        // The config's single cl entry is for position 7, so exactly one row is stored.
        assertEquals(1, OrmDBHelper.getHelper().getGgclDao().getGgclListByPriority(7).size());
    }

    @Test
    public void releaseKeepsTheDatabaseWhileAnotherUserHoldsIt() {
        OrmDBHelper held = OrmDBHelper.getHelper();
        OrmDBHelper.getHelper();
        // Two getHelper calls against one release leave one holder, so the same helper stays open.
        OrmDBHelper.release();
        assertSame(held, OrmDBHelper.getHelper());
        assertTrue(held.isOpen());
    }

    @Test
    public void locationAnswerGivesTheCountryElseTheDevicesCountry() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            // Read before the server is up, so the country can only come from the default locale.
            assertEquals("FR", new LocationInfoBean(app).getCountry());
            serve();
            LocationFetcher.getInstance(app).fetchLocation();
            await(() -> new LocationInfoBean(app).readCountry() != null);
            // Once the location answer is stored, its country replaces the locale's.
            assertEquals("DE", new LocationInfoBean(app).getCountry());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void weatherServiceSavesTheWeatherOfTheLocatedCity() throws Exception {
        serve();
        AdPreferences.setIsOpWh(app, 1); // the config's weather switch
        AppHost host = new AppHost();
        app.startService(new Intent(app, MobileSecuritySupportService.class));
        // runServices keeps polling until no started service is left, so it creates the support
        // service and then any service that one starts in turn, WeatherService included.
        host.runServices();
        assertTrue(host.services.containsKey(WeatherService.class.getName()));
        Callable<String> weather = () -> (String) AppUtils.getPreference(app, "preference_file_config", "weather_info", String.class, null);
        await(() -> weather.call() != null);
        // Berlin's weather: the city came from the location answer.
        assertEquals("Cloudy", new JSONObject(weather.call()).getString("weather"));
        // Destroys the created services, the same as AppHost.stop.
        for (Service s : host.services.values()) {
            s.onDestroy();
        }
    }
}
