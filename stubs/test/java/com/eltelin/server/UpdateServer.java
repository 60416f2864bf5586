/*
 * Stand-in for the vendor's boot-image server and the update server (www.tvbox-vendor.example and
 * www.update-server.example, which can't be had here). A small HTTP server on 127.0.0.1 port 80
 * that serves the files of one folder by name; the host names reach it through the hosts file
 * stubs/hosts given to the JVM with -Djdk.net.hosts.file. A test or run may serve its own folder.
 */
package com.eltelin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    /** The folder of version files, boot image and packages that ships with the stand-in. */
    public static final File DEFAULT_FOLDER = new File(System.getProperty("basedir", ".."), "stubs/update-server");

    private static HttpServer server;
    private static volatile File folder;

    /** Starts the server once and from now on serves the files of dir. */
    public static synchronized void serve(File dir) throws IOException {
        folder = dir;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", exchange -> {
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            });
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
