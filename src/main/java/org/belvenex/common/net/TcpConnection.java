/*
 * Wraps one socket, opened by connect() or handed in by the package constructor, as a line reader
 * and writer plus the raw streams beneath them. started is true only between a connect or accept
 * and close, and every send and receive checks it. Both constructors build the same wrappers, and
 * the reader and writer use the platform default charset since none is given.
 */
package org.belvenex.common.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.belvenex.common.asserts.Assert;

/**
 * Client side of a tcp connection.
 */
public class TcpConnection {
    /**
     * The public constructor leaves the streams unset until connect(). Every send or receive
     * checks started first.
     */
    private Socket socket;
    private boolean started = false;
    private String address;
    private int port;
    /**
     * Bytes this reader has buffered beyond the returned line are not seen by receiveBytes, so
     * line and byte reads should not be mixed on one connection.
     */
    private BufferedReader inputStreamReader;
    /**
     * sendLine flushes every line, so nothing is left in this writer when sendBytes writes to the
     * raw stream.
     */
    private PrintWriter outputStreamWriter;
    private InputStream inputStream;
    private OutputStream outputStream;

    public TcpConnection(String address, int port) {
        this.address = address;
        this.port = port;
    }

    // Wraps a socket already accepted by a server
    TcpConnection(Socket socket) throws IOException {
        this.socket = socket;
        started = true;
        // InetAddress.toString() gives "hostname/ip" or "/ip", not a bare address.
        address = socket.getInetAddress().toString();
        port = socket.getPort();
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        inputStreamReader = new BufferedReader(new InputStreamReader(inputStream));
        outputStreamWriter = new PrintWriter(outputStream);
    }

    public synchronized void connect() throws IOException, UnknownHostException {
        Assert.assertFalse(started, "Tcp client is already connected");
        // started is set before the socket opens, so a connect that throws still counts as started
        // and a retry is rejected.
        started = true;
        socket = new Socket(address, port);
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        inputStreamReader = new BufferedReader(new InputStreamReader(inputStream));
        outputStreamWriter = new PrintWriter(outputStream);
    }

    private void assertStarted() {
        Assert.assertTrue(started, "Tcp client hasn't connected yet");
    }

    public synchronized void receiveBytes(byte[] buff) throws IOException {
        assertStarted();
        // Blocks until at least one byte arrives or the stream ends.
        inputStream.read(buff);
    }

    /**
     * All methods lock this client, so a blocked read also holds up sends from other threads.
     */
    public synchronized String receiveLine() throws IOException {
        assertStarted();
        // Returns null once the peer has closed its side.
        return inputStreamReader.readLine();
    }

    public synchronized void sendBytes(byte[] buff) throws IOException {
        assertStarted();
        // Goes straight to the socket stream without buffering.
        outputStream.write(buff);
    }

    public synchronized void sendLine(String line) throws IOException {
        assertStarted();
        // println ends the line with the platform line separator, which readLine on the far side
        // accepts whether it is \n or \r\n.
        outputStreamWriter.println(line);
        // The flush sends each line at once. PrintWriter does not throw IOException, so write
        // errors do not surface here.
        outputStreamWriter.flush();
    }

    public synchronized void close() throws IOException {
        // Closing the writer also closes the socket's output stream; socket.close then releases
        // the input side and the socket itself.
        outputStreamWriter.close();
        socket.close();
        // After close, send and receive are rejected, while connect() opens a new socket to the
        // same address and port.
        started = false;
    }
}
