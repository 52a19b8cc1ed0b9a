/*
 * Checks how the start screen handles a city list it cannot get or gets too late. The class setup
 * points the API base URL at a port with nothing listening. The second test instead serves its own
 * socket and holds the city request until the activity is gone. It then answers with the bytes the
 * usual test server returns for that path.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.ui.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartFailureTest extends AppTest {

    @BeforeClass
    public static void pointAtClosedPort() throws IOException {
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves it with no
        // listener, so connections there are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("elbero.api.v1", "http://127.0.0.1:" + port + "/v1");
    }

    @Test
    public void withoutCitiesTheSplashShowsTheErrorAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the failure the activity finishes itself; the toast carries city_error_message and
        // the splash is still shown.
        await(activity::isFinishing);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.city_error_message)));
        assertTrue(activity.findViewById(R.id.splash_screen).isShown());
    }

    // The city reply is held until the user has backed out, then passed on from the stand-in;
    // the tabs' requests are refused.
    @Test
    public void citiesComingAfterTheUserBackedOutAreDropped() throws IOException {
        try (ServerSocket gate = new ServerSocket(0)) {
            // the Application has built its clients already: they are built again for the gate
            System.setProperty("elbero.api.v1", "http://127.0.0.1:" + gate.getLocalPort() + "/v1");
            REST_Controller.setUp();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Socket held = null;
            String path = "";
            // Requests that arrive earlier are closed, which refuses them, until the city listing
            // request is accepted and kept open.
            while (!path.contains("/listing/cities")) {
                if (held != null) {
                    held.close();
                }
                held = gate.accept();
                // The path is the second word of the HTTP request line: method, path, version.
                path = new BufferedReader(new InputStreamReader(held.getInputStream())).readLine().split(" ")[1];
            }
            // Back press and destroy happen while the reply is pending, so the reply reaches a
            // destroyed activity.
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            // The body is fetched from the usual test server for the same path and written back as
            // a full HTTP response with Content-Length and Connection: close.
            byte[] cities = new URL("http://127.0.0.1:" + api.getPort() + path).openStream().readAllBytes();
            OutputStream reply = held.getOutputStream();
            reply.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + cities.length
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            reply.write(cities);
            held.close();
            // settle lets the late callback run; no dialog may appear after it.
            settle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
