package org.belvenex.common.net;

/**
 * One side of a line conversation: while continueMessaging() holds, getMessage() is sent and the
 * reply line is handed to response().
 */
public interface TcpClient {
    boolean continueMessaging();

    String getMessage();

    void response(String response);
}
