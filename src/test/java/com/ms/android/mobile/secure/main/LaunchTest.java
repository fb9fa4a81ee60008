package com.ms.android.mobile.secure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsServicesAndEndsOnMainActivity() {
        AppHost host = new AppHost();
        assertEquals(GuideActivity.class, host.launch().getClass());
        host.run(3000);
        assertEquals(MainActivity.class, host.current.getClass());
        assertTrue(host.services.containsKey(MobileSecuritySupportService.class.getName()));
        assertTrue(host.services.containsKey(MobileSecurityLocalService.class.getName()));
        String text = AppHost.visibleText(host.current.getWindow().getDecorView());
        for (String entry : new String[]{"Junk Clean", "Phone Boost", "App Manager", "Settings", "Privacy Policy"}) {
            assertTrue(text, text.contains(entry));
        }
    }
}
