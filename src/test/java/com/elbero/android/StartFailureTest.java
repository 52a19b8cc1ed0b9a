package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elbero.android.ui.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartFailureTest extends AppTest {

    @BeforeClass
    public static void pointAtClosedPort() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("elbero.api.v1", "http://127.0.0.1:" + port + "/v1");
    }

    @Test
    public void withoutCitiesTheSplashShowsTheErrorAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(activity::isFinishing);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.city_error_message)));
        assertTrue(activity.findViewById(R.id.splash_screen).isShown());
    }
}
