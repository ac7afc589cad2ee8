package org.belvenex.common.net;

import org.belvenex.common.async.Future;

/**
 * Implementation for sending a single request and receiving a single response
 * over a tcp channel.
 *
 * This class responds with a future which must be resolved elsewhere.
 */
public class OneOffTcpClient implements TcpClient {
    private String message;
    private Future<String> response;
    private boolean messageSent = false;

    public OneOffTcpClient(String message) {
        response = new Future<>();
        this.message = message;
    }

    public boolean continueMessaging() {
        return !messageSent;
    }

    public String getMessage() {
        messageSent = true;
        return message;
    }

    /**
     * Resolving wakes any thread blocked on the future's get().
     */
    public void response(String response) {
        this.response.resolve(response);
    }

    /**
     * The future is created in the constructor, so this never returns null. Its get() blocks until
     * response() runs.
     */
    public Future<String> getResponse() {
        return response;
    }
}
