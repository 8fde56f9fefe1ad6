package com.rendarix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back end, which can't be had: an HTTPS server on 127.0.0.1:443 for
 * the api hosts and a plain one on :80 for the media hosts (stubs/hosts points them here).
 * Every call is a POST whose parameters are in the query; the endpoint is the last path
 * segment. Each area class registers its endpoints; state is in memory ({@link Store}).
 */
public final class BackEnd {

    /** One endpoint: answers a call with the reply's XML. */
    public interface Endpoint {
        String handle(Call call) throws Exception;
    }

    private static BackEnd instance;

    public Store store;
    public Accounts accounts;
    public Challenges challenges;
    public Home home;
    public Catalogue catalogue;
    public Community community;
    public Groups groups;
    public Reminders reminders;
    public Settings settings;
    /** Files served by the media server, by path (e.g. "/groups/3.png"). */
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Boolean> needsLogin = new ConcurrentHashMap<>();

    private BackEnd() {
        reset();
    }

    /** Forgets every user and everything stored; each area registers its endpoints anew. */
    public synchronized void reset() {
        store = new Store();
        media.clear();
        accounts = new Accounts(this);
        challenges = new Challenges(this);
        home = new Home(this);
        catalogue = new Catalogue(this);
        community = new Community(this);
        groups = new Groups(this);
        reminders = new Reminders(this);
        settings = new Settings(this);
    }

    /** Starts the servers once per JVM and returns the running back end. */
    public static synchronized BackEnd start() {
        if (instance != null) {
            return instance;
        }
        BackEnd backEnd = new BackEnd();
        String address = System.getProperty("stub.address", "127.0.0.1");
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", backEnd::serve);
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            http.createContext("/", backEnd::serve);
            // Started from a daemon thread, the servers' threads are daemons: they don't keep the JVM up.
            Thread starter = new Thread(() -> {
                https.start();
                http.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            throw new IllegalStateException("stub back end did not start", e);
        }
        instance = backEnd;
        return backEnd;
    }

    /** Registers an endpoint; with login set, the caller's securityToken and sessionId are checked first. */
    public void on(String name, boolean login, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        needsLogin.put(name, login);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore", "target/stubs/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "text/xml";
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] file = media.get(path);
            if (file != null) {
                reply = file;
                type = path.endsWith(".html") ? "text/html" : "image/png";
            } else {
                Call call = new Call(exchange, readAll(exchange.getRequestBody()));
                reply = dispatch(call).getBytes(StandardCharsets.US_ASCII);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = new Xml("Error").el("Status", "failure").el("Message", String.valueOf(e)).toString()
                    .getBytes(StandardCharsets.US_ASCII);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String dispatch(Call call) throws Exception {
        Endpoint endpoint = endpoints.get(call.endpoint);
        if (endpoint == null) {
            throw new IllegalArgumentException("no endpoint " + call.endpoint);
        }
        if (needsLogin.get(call.endpoint)) {
            Store.User user = store.userById(call.header("sessionId"));
            String token = call.header("securityToken");
            if (user == null || token == null || !token.equals(user.securityToken)) {
                return new Xml("Response").el("Status", "failure").el("Message", "Please log in again").toString();
            }
            if (user.tokenExpired) {
                return new Xml("Response").el("Status", "failure").el("Message", "Your token is expired").toString();
            }
            call.user = user;
        }
        return endpoint.handle(call);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
