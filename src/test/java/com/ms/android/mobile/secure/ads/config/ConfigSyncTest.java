/*
 * Checks that the config synced at app start lands where the readers look: lock-screen frequency,
 * waterfall placements per position, request interval and click zone, the weather switch and the
 * server time. The singletons are cleared and StubServer is served in @BeforeClass, so the sync
 * started with the app reaches the server on its free port.
 */
package com.ms.android.mobile.secure.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.bean.FrequencyConfig;
import com.ms.android.mobile.secure.ads.internal.log.AdConfigLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's start syncs the remote config from the stand-in server (up before the app is created). */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    @BeforeClass
    public static void serve() throws Exception {
        RemoteConfigTest.freshProcess();
        RemoteConfigTest.serve();
    }

    @AfterClass
    public static void unserve() {
        RemoteConfigTest.unserve();
    }

    private static List<String> placements(int position) {
        List<String> ids = new ArrayList<>();
        for (AdKey key : AdConfigLoader.loadItems(position)) {
            ids.add(key.getPlacementId());
        }
        return ids;
    }

    @Test
    public void startSyncStoresModesWaterfallAndIntervalsThatTheReadersSee() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // RemoteConfigTest.await gives up silently after 100 polls of 100 ms, so a sync that never
        // finishes shows up as the assertions below failing.
        RemoteConfigTest.await(() -> AdPreferences.isChargeAdOpen(app));
        FrequencyConfig lock = new FrequencyConfig(AdPreferences.getLockScreenConfig(app));
        // Mode, start hour and end hour are joined with spaces, so a single comparison checks all
        // three.
        assertEquals("2 7 23", lock.mode + " " + lock.startHour + " " + lock.endHour);
        // Rows (11,1,4) and (1,11,4) both survive: the row key separates its three parts.
        assertEquals("[ca-app-pub-0000000000000000/1101, 100000000000001_1102, kuklu-1103]", placements(11).toString());
        assertEquals("[ca-app-pub-0000000000000000/101]", placements(1).toString());
        assertEquals(30, AdPreferences.getAdRequestInterval(app, 7));
        assertEquals(2, AdPreferences.getAdClickZone(app, 7));
        assertTrue(AdPreferences.isWeatherOpen(app));
        assertTrue(AdPreferences.getInitServerTime(app) > 0);
    }
}
