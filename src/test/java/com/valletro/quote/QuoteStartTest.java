package com.valletro.quote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.valletro.android.bs.MainView;
import com.valletro.dzh.view.InitScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteStartTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void launchReachesTheHomeScreen() throws Exception {
        Activity launcher = Robolectric.buildActivity(Valletro.class).create().get();
        Intent toInit = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(InitScreen.class.getName(), toInit.getComponent().getClassName());

        ActivityController<InitScreen> init = Robolectric.buildActivity(InitScreen.class, toInit).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = Shadows.shadowOf(init.get()).getNextStartedActivity();
        }
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
    }
}
