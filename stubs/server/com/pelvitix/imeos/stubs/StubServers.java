// Stand-in for the app's servers: starts HttpStub (REST API + pictures) and SocketStub (Socket.IO) on 127.0.0.1.
package com.pelvitix.imeos.stubs;

import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.network.SocketClient;

import java.io.File;
import java.io.IOException;

/**
 * Tests: StubServers.start(); StubServers.pointApp(); ... StubServers.stop(). start() is idempotent.
 * Standalone: java -cp ... com.pelvitix.imeos.stubs.StubServers [dataDir] prints "http URL" and
 * "socket URL", then serves until its stdin closes.
 */
public class StubServers {
    private static HttpStub http;
    private static SocketStub socket;

    /** Serves the data under -Dstubs.data, default stubs/data (relative to the project folder). */
    public static synchronized void start() throws IOException {
        start(new File(System.getProperty("stubs.data", "stubs/data")));
    }

    public static synchronized void start(File dataDir) throws IOException {
        if (http != null) {
            return;
        }
        http = new HttpStub(dataDir);
        try {
            socket = new SocketStub(dataDir);
        } catch (IOException | RuntimeException e) {
            http.stop();
            http = null;
            throw e;
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop();
            socket.stop();
            http = null;
            socket = null;
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public static synchronized String httpUrl() {
        return http.url();
    }

    /** "http://127.0.0.1:PORT" (no trailing slash, as SocketClient.BASE_URL) */
    public static synchronized String socketUrl() {
        return socket.url();
    }

    /** Points the app's host settings at the running stand-ins. */
    public static void pointApp() {
        Constants.API_BASE_URL = httpUrl();
        Constants.FILES_BASE_URL = httpUrl();
        Constants.STATIC_BASE_URL = httpUrl();
        Constants.ASSETS_BASE_URL = httpUrl();
        SocketClient.BASE_URL = socketUrl();
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            start(new File(args[0]));
        } else {
            start();
        }
        System.out.println("http " + httpUrl());
        System.out.println("socket " + socketUrl());
        System.out.flush();
        while (System.in.read() != -1) {
            // serve until stdin closes
        }
        stop();
    }
}
