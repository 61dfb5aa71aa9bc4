package com.ralrenor.core;

import android.os.Handler;
import android.os.Looper;

import com.ralrenor.AppTest;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

/** The pool that runs every screen's network work, and its completion on the UI thread. */
public class BackgroundTaskTest extends AppTest {

    @Test
    public void completionIsPostedWhenTheWorkThrows() {
        AtomicBoolean completed = new AtomicBoolean();
        new BackgroundTask().run(new BackgroundTaskRunnable(() -> {
            throw new IllegalStateException("work failed");
        }, () -> completed.set(true), new Handler(Looper.getMainLooper())));
        waitUntil(completed::get);
    }
}
