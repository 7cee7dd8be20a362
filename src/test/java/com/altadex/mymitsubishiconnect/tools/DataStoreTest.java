package com.altadex.mymitsubishiconnect.tools;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The store's queue: every dispatched action reaches the handler, also one dispatched while the
 * worker finds the queue empty and ends (as the subscription screen's two back-to-back actions).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataStoreTest {

    @Test
    public void everyActionDispatchedBackToBackIsHandled() throws InterruptedException {
        DataStore store = new DataStore("test");
        Semaphore handled = new Semaphore(0);
        store.setHandler(action -> {
            handled.release();
            return Collections.singletonMap(action.getName(), action.getValue());
        });
        for (int i = 0; i < 500; i++) {
            store.dispatch(new DataStore.Action("first", i));
            store.dispatch(new DataStore.Action("second", i));
            assertTrue("pair " + i + ": an action was left in the queue",
                    handled.tryAcquire(2, 30, TimeUnit.SECONDS));
        }
    }
}
