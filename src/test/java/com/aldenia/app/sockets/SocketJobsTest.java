/*
 * Runs a loopback ServerSocket on a free port and points the app's socket calls at it through the
 * aldenia.socket.host and aldenia.socket.port system properties, which are set before the first
 * call. A listener thread counts connections, reads one line from each, and answers the first two
 * with a fixed JSON reply; the third is closed unanswered. The test checks the PUT request
 * SocketConnection sends, that Client opens the second connection, and that an unanswered call
 * yields null. Closing the server at the end makes accept throw, which ends the thread.
 */
package com.aldenia.app.sockets;

import static com.aldenia.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldenia.app.AppointmentDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The raw socket calls, against a listener on this machine where the setting points. */
@RunWith(RobolectricTestRunner.class)
public class SocketJobsTest {

    @Test
    public void socketCallsReachTheConfiguredHost() throws Exception {
        // Port 0 lets the system pick a free port; the listener binds only to the loopback
        // address.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("aldenia.socket.host", "127.0.0.1");
            System.setProperty("aldenia.socket.port", String.valueOf(server.getLocalPort()));
            AtomicReference<String> asked = new AtomicReference<>();
            AtomicInteger connections = new AtomicInteger();
            Thread answer = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket s = server.accept()) {
                            connections.incrementAndGet();
                            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                            // Only the first two connections are recorded and answered; connection
                            // three gets no reply, which the final null check depends on.
                            if (line != null && connections.get() < 3) {
                                asked.set(line);
                                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                                out.println("{\"status\":\"1\",\"access\":\"accepted\"}");
                            }
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            answer.start();

            // These static fields supply the request's id and acceptance value.
            AppointmentDetailsActivity.requestId = "7";
            AppointmentDetailsActivity.userAcceptance = "accepted";
            JSONObject reply = SocketConnection.putRecordAccessRequest();
            assertEquals("accepted", reply.getString("access"));
            // asked holds the line the first connection sent, the request body as JSON.
            JSONObject sent = new JSONObject(asked.get());
            assertEquals("PUT", sent.getString("method"));
            assertEquals("7", sent.getString("requestId"));

            new Client().execute();
            // The count is awaited rather than read once, so the check does not depend on
            // execute() having finished its connection by the time it returns.
            await(() -> connections.get() == 2);

            // The third connection is closed without a line: no reply, and no crash.
            assertNull(SocketConnection.putRecordAccessRequest());
            assertEquals(3, connections.get());
        }
    }
}
