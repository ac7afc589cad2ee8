/*
 * Sends a string as a single UTF-8 datagram from a fresh socket on a system-chosen port, closed
 * after the send; nothing waits for a reply, and IOException is rethrown as UncheckedIOException.
 */
package org.belvenex.common.net;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

public class Udp {
    private Udp() {}

    /**
     * Sends message, in UTF-8, as one datagram.
     */
    public static void send(Destination destination, String message) {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, destination.getAddress(), destination.getPort()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
