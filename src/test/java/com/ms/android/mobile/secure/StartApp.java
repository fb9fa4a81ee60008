package com.ms.android.mobile.secure;

import android.app.Activity;

import com.ms.android.mobile.secure.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric as its host: the launcher's intent, the services it starts and
 * the clock running, with the stand-in servers up. Each screen that shows is printed with its text and
 * saved under target/screens/. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The stand-in config, location, weather and AppLovin server, up before the app starts. */
    @BeforeClass
    public static void startStubServer() throws Exception {
        StubServer.start(8089);
    }

    @AfterClass
    public static void stopStubServer() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity shown = null;
        host.launch();
        for (int step = 0; step < 30; step++) {
            if (host.current != shown) {
                shown = host.current;
                String name = shown.getClass().getSimpleName();
                System.out.println("=== screen: " + shown.getClass().getName() + "\n" + AppHost.visibleText(shown.getWindow().getDecorView()));
                AppHost.savePng(shown, new File(System.getProperty("screens.dir"), name + ".png"));
            }
            host.run(500);
        }
    }
}
