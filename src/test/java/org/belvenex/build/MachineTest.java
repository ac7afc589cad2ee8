/*
 * Checks Machine against a local TcpServer and DatagramSocket: tcp replies, failure on a closed
 * port, one datagram per udp call, and descriptor validation.
 */
package org.belvenex.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.belvenex.Programs;
import org.belvenex.common.net.TcpClient;
import org.belvenex.common.net.TcpConnection;
import org.belvenex.common.net.TcpServer;
import org.junit.jupiter.api.Test;

class MachineTest {
    @Test
    void tcpRepliesComeFromTheTcpServer() throws Exception {
        int port = Programs.freePort();
        TcpServer server = new TcpServer(port);
        server.connect();
        Thread far = new Thread(() -> {
            try {
                // Exactly two connections are served, the first for tcp(String) and the second for
                // the TcpClient exchange; each line is answered with re: in front.
                for (int i = 0; i < 2; i++) {
                    TcpConnection connection = server.accept();
                    for (String line = connection.receiveLine(); line != null; line = connection.receiveLine())
                        connection.sendLine("re:" + line);
                    connection.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        far.setDaemon(true);
        far.start();
        // The udp part of this descriptor is a free port nobody listens on; only the tcp part is
        // used here.
        Machine machine = new Machine("localhost:" + port + ":" + Programs.freePort());

        // Run preemptively so a hung read fails the test after 10 seconds instead of blocking the
        // build.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals("re:one", machine.tcp("one"));

            Iterator<String> messages = Arrays.asList("a", "b").iterator();
            List<String> replies = new ArrayList<>();
            machine.tcp(new TcpClient() {
                public boolean continueMessaging() {
                    return messages.hasNext();
                }

                public String getMessage() {
                    return messages.next();
                }

                public void response(String response) {
                    replies.add(response);
                }
            });
            // Replies arrive in message order, one per message, because the far side answers each
            // line before reading the next.
            assertEquals(Arrays.asList("re:a", "re:b"), replies);
        });
        server.close();
    }

    @Test
    void tcpToAClosedPortFailsInsteadOfWaiting() throws Exception {
        // Both ports were free and released, so nothing listens on the tcp port; the test expects
        // the refused connect to surface as UncheckedIOException.
        Machine machine = new Machine("localhost:" + Programs.freePort() + ":" + Programs.freePort());
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertThrows(UncheckedIOException.class, () -> machine.tcp("one")));
    }

    @Test
    void udpSendsTheMessageAsOneDatagram() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            // The 10-second receive timeout turns a lost datagram into a failure instead of a
            // hang.
            socket.setSoTimeout(10000);
            new Machine("localhost:" + Programs.freePort() + ":" + socket.getLocalPort()).udp("ping");
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            socket.receive(packet);
            // getLength limits decoding to the 4 bytes received; the rest of the 64-byte buffer
            // stays zero.
            assertEquals("ping", new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
        }
    }

    @Test
    void descriptorNeedsThreePartsAndDistinctPorts() {
        // A descriptor needs host, tcp port and udp port; the message names the rule and echoes
        // the input.
        assertEquals("Expected descriptor in format ip:tcp:udp, localhost:5000",
                assertThrows(IllegalArgumentException.class, () -> new Machine("localhost:5000")).getMessage());
        // Equal tcp and udp ports are rejected even when the form is right.
        assertEquals("Expected different tcp and udp ports, 5000 5000",
                assertThrows(IllegalArgumentException.class, () -> new Machine("localhost:5000:5000")).getMessage());
    }
}
