/*
 * Listening TCP server that binds its ServerSocket only when connect() is called. accept() is
 * valid only after that and wraps each incoming socket in a TcpConnection. Every public method is
 * synchronized, so a thread blocked in accept() holds the lock, and close() waits until that
 * accept returns.
 */
package org.belvenex.common.net;

import java.io.IOException;
import java.net.ServerSocket;

import org.belvenex.common.asserts.Assert;

public class TcpServer {
    private ServerSocket socket;
    private boolean started = false;
    private int port;

    public TcpServer(int port) {
        this.port = port;
    }

    private void assertStarted() {
        Assert.assertTrue(started, "Tcp server hasn't connected yet");
    }

    public synchronized void connect() throws IOException {
        // A second connect() throws IllegalArgumentException. Since started is never reset, this
        // also applies after close().
        Assert.assertFalse(started, "Tcp server is already connected.");
        socket = new ServerSocket(port);
        started = true;
    }

    public synchronized TcpConnection accept() throws IOException {
        assertStarted();
        return new TcpConnection(socket.accept());
    }

    public synchronized void close() throws IOException {
        socket.close();
    }
}
