/*
 * Describes one remote machine by a host with separate TCP and UDP ports, and sends messages to it
 * through the shared Tcp and Udp helpers. Both destinations are resolved once in the constructor
 * and reused by every call.
 */
package org.belvenex.build;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.belvenex.common.asserts.Assert;
import org.belvenex.common.net.Destination;
import org.belvenex.common.net.Tcp;
import org.belvenex.common.net.TcpClient;
import org.belvenex.common.net.Udp;

public class Machine {
    private Destination tcpServer;
    private Destination udpServer;

    public Machine(String descriptor) {
        // For example, "localhost:9000:9001" splits into host "localhost", TCP port 9000 and UDP
        // port 9001. A host string that contains ':' gives more than three parts and fails the
        // check below.
        String[] parts = descriptor.split(":");
        Assert.assertTrue(parts.length == 3, "Expected descriptor in format ip:tcp:udp, %s", descriptor);
        Assert.assertFalse(parts[1].equals(parts[2]), "Expected different tcp and udp ports, %s %s", parts[1], parts[2]);
        try {
            InetAddress ipAddress = InetAddress.getByName(parts[0]);
            tcpServer = new Destination(ipAddress, Integer.parseInt(parts[1]));
            udpServer = new Destination(ipAddress, Integer.parseInt(parts[2]));
        } catch (UnknownHostException e) {
            Assert.throwException("Unknown ip address: %s", parts[0]);
        } catch (NumberFormatException e) {
            Assert.throwException("Unknown port: %s, %s", parts[1], parts[2]);
        }
    }

    /**
     * Sends one message and returns the single reply that Tcp.clientSendOneOff produces.
     */
    public String tcp(String message) {
        return Tcp.clientSendOneOff(tcpServer, message);
    }

    /**
     * Hands a longer conversation to the given client, which decides what to send and when to
     * stop.
     */
    public void tcp(TcpClient client) {
        Tcp.clientConnect(tcpServer, client);
    }

    public void udp(String message) {
        Udp.send(udpServer, message);
    }
}
