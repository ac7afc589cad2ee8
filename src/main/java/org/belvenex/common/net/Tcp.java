/*
 * Runs line-by-line exchanges with a TcpClient over a new TcpConnection per call, wrapping every
 * IOException as UncheckedIOException.
 */
package org.belvenex.common.net;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Tcp {
    private Tcp() {}

    /**
     * Sends message as one line and returns the reply line. A failed connection throws
     * UncheckedIOException before the future is waited on.
     */
    public static String clientSendOneOff(Destination destination, String message) {
        OneOffTcpClient client = new OneOffTcpClient(message);
        clientConnect(destination, client);
        return client.getResponse().get();
    }

    /**
     * Opens a connection, exchanges lines while the client wants to, then closes it.
     */
    public static void clientConnect(Destination destination, TcpClient client) {
        // getHostAddress gives the numeric address, so TcpConnection does not resolve a name
        // again.
        TcpConnection connection =
                new TcpConnection(destination.getAddress().getHostAddress(), destination.getPort());
        try {
            connection.connect();
            try {
                // continueMessaging is asked before each message, and every message waits for
                // exactly one reply line, which is null if the far side has closed.
                while (client.continueMessaging()) {
                    connection.sendLine(client.getMessage());
                    client.response(connection.receiveLine());
                }
            } finally {
                // The finally closes the connection even when a client callback throws.
                connection.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
