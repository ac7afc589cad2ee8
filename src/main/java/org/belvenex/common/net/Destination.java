/*
 * Holds an address and a port, both fixed at construction; Tcp and Udp read them to reach the far
 * side.
 */
package org.belvenex.common.net;

import java.net.InetAddress;

/**
 * An address and a port.
 */
public class Destination {
    private final InetAddress address;
    private final int port;

    public Destination(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
