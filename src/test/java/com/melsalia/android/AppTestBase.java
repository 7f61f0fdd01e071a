package com.melsalia.android;

import static org.junit.Assert.assertTrue;

import com.squareup.picasso.PicassoProvider;

import newsstub.NewsServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the news server stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = NewsServer.start(0);
        // The app takes its API base from this property, so it is set before any activity is
        // built.
        System.setProperty("news.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Points the app back at the stand-in after a test that pointed it elsewhere.
     */
    @After
    public void serverBack() {
        // System properties are global to the JVM; without this, a test's failing base would leak
        // into the next test.
        System.setProperty("news.api.base", server.baseUrl());
    }

    @Before
    public void startPicasso() {
        // Picasso gets its context from this provider, and Robolectric creates providers only when
        // asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Runs the main looper, its delayed tasks included, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 20-second deadline is wall-clock time, not looper time.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Each round runs tasks due within the next 100 ms; the sleep gives network threads
            // time to post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
