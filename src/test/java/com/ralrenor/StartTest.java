package com.ralrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralrenor.travel.LoginActivity;
import com.ralrenor.travel.SplashActivity;
import com.ralrenor.travel.TravelApplication;

import org.junit.Test;

/**
 * Starts the app from its manifest: the launcher opens, checks the version against the stand-in
 * API and, with no saved session, opens the login screen.
 */
public class StartTest extends AppTest {

    @Test
    public void startsAndReachesLoginAfterVersionCheck() throws Exception {
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue(app() instanceof TravelApplication);
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);

        idleFor(2000);
        Activity next = next(splash);
        System.out.println("Started " + splash.getClass().getSimpleName() + ", then "
                + next.getClass().getSimpleName() + " after check_version on " + server.url());
        assertEquals(LoginActivity.class, next.getClass());
        assertEquals(1, server.calls("check_version"));
    }
}
