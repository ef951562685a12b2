/*
 * Checks that an AsyncHelper, once constructed, calls its listener's onStart on the main thread,
 * inProgress off it and onFinish back on it, in that order.
 */
package com.zallalin.aplication.template.utils.async;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AsyncHelperTest {

    @Test
    public void runsStartThenProgressOffTheMainThreadThenFinish() throws Exception {
        // Synchronized because inProgress adds from a background thread.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        new AsyncHelper(new IOnAsyncTaskListener() {
            private void call(String name) {
                calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
            }

            @Override
            public void onStart() {
                call("start");
            }

            @Override
            public void inProgress() {
                call("progress");
            }

            @Override
            public void onFinish() {
                call("finish");
            }
        });
        // Polls up to 300 × 10 ms, about 3 s, idling the main looper each time so callbacks posted
        // to it run.
        for (int i = 0; i < 300 && calls.size() < 3; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("start on main", "progress off main", "finish on main"), calls);
    }
}
