// The library's example: talks to a machine over TCP and UDP through build.Machine. It plays the far
// machine itself, with the library's TcpServer and a DatagramSocket on free local ports.
// Run from the project root after mvn package:
//   java -cp target/proofs-and-algorithms.jar examples/MachineExample.java
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.belvenex.build.Machine;
import org.belvenex.common.net.TcpClient;
import org.belvenex.common.net.TcpConnection;
import org.belvenex.common.net.TcpServer;

public class MachineExample {
    public static void main(String[] args) throws Exception {
        int tcpPort;
        // Binding port 0 lets the system pick a free port; the probe is closed at once so
        // TcpServer can bind that number before the client below connects.
        try (ServerSocket probe = new ServerSocket(0)) {
            tcpPort = probe.getLocalPort();
        }
        TcpServer server = new TcpServer(tcpPort);
        server.connect();
        // The far side serves one connection at a time: it answers each line until receiveLine
        // returns null because the client closed, then closes and waits for the next, so both tcp
        // calls below are served in turn.
        Thread far = new Thread(() -> {
            try {
                while (true) {
                    TcpConnection connection = server.accept();
                    // Each reply is computed from the line received: its upper case and length.
                    for (String line = connection.receiveLine(); line != null; line = connection.receiveLine())
                        connection.sendLine(line.toUpperCase() + " (" + line.length() + " chars)");
                    connection.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon the endless accept loop does not keep the JVM alive once main returns.
        far.setDaemon(true);
        far.start();

        try (DatagramSocket udpSocket = new DatagramSocket(0)) {
            // The descriptor is host, tcp port, udp port; the udp port is the local socket opened
            // here, so the datagram sent below arrives on it.
            Machine machine = new Machine("localhost:" + tcpPort + ":" + udpSocket.getLocalPort());

            // "hello machine" has 13 characters, so this prints HELLO MACHINE (13 chars).
            System.out.println("tcp(String) replied: " + machine.tcp("hello machine"));

            Deque<String> messages = new ArrayDeque<>(Arrays.asList("first line", "second line"));
            machine.tcp(new TcpClient() {
                public boolean continueMessaging() {
                    return !messages.isEmpty();
                }

                public String getMessage() {
                    return messages.poll();
                }

                public void response(String response) {
                    System.out.println("tcp(TcpClient) got: " + response);
                }
            });

            machine.udp("a datagram");
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            // receive blocks until a datagram arrives; getLength keeps only the bytes received
            // when decoding the 1024-byte buffer.
            udpSocket.receive(packet);
            System.out.println("udp received: "
                    + new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        }
    }
}
