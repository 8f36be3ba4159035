package com.dortefen.newcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.carclient.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestCreatesTheApplicationAndTheLauncherOpens() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CarClientApplication);
        Host.prepare(app);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.tv_jump));
    }
}
