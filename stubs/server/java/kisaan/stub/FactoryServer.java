/*
 * Stand-in for the sugar factory's web service (and banner service), not the real server.
 * One port on 127.0.0.1 that is also the HTTP proxy of the app's JVM (http.proxyHost/https.proxyHost): requests in
 * absolute form (GET http://any-host/service1.svc/...) are answered directly; CONNECT host:443 is answered
 * "200 Connection established" and the tunnel speaks TLS with a key from target/stub-keystore.jks (made with keytool
 * when missing; its certificate names the app's https hosts). Answers come from FactoryService and the data file
 * stubs/server/factory-data.txt (paths relative to the working directory, the project root).
 *
 * Tests: start(0), useAsProxy(port); markPaid/reset/setLatestVersion/otpSentTo. Alone:
 * java -cp <classes> kisaan.stub.FactoryServer [port]
 */
package kisaan.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class FactoryServer {

    static final String KEYSTORE = "target/stub-keystore.jks";
    static final String PASSWORD = "changeit";
    static final Path DATA = Path.of("stubs/server/factory-data.txt");
    /** The https hosts the app calls: every host of the factory's web service. */
    private static final String[] TLS_HOSTS = {"api.caneservice.example", "api.farm-portal.example",
            "api.farmapp.example", "api.farmer-service.example", "api.farmservice.example", "api.feedback-host.example",
            "api.grower-service.example", "mobile.agriservice.example", "mobile.canegrower.example",
            "mobileapp.agrinet.example", "mobileapp.agriportal.example", "mobileapp.agriservice.example",
            "mobileapp.agroportal.example", "mobileapp.farm-supply.example", "mobileapp.farmportal.example",
            "mobileapp.farmservice.example"};

    static final Set<String> paid = ConcurrentHashMap.newKeySet();
    static volatile String latestVersion;
    /** Operations answered with a set payload, or (null) failed by closing the connection, until reset. */
    static final Map<String, String> payloads = new ConcurrentHashMap<>();
    static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static volatile FactoryService service;
    private static FactoryData data;
    private static ServerSocket server;
    private static SSLContext tls;
    private static boolean verbose;

    private FactoryServer() {
    }

    /** Starts the stand-in (once) on the port, 0 for a free one; returns the port. */
    public static synchronized int start(int port) {
        try {
            if (server == null) {
                data = FactoryData.load(DATA);
                service = new FactoryService(data);
                tls = tls();
                server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                ServerSocket listening = server;
                Thread accept = new Thread(() -> accept(listening), "factory-stand-in");
                accept.setDaemon(true);
                accept.start();
            }
            return server.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // closed anyway
        }
        server = null;
    }

    /** Points this JVM's proxy settings at the stand-in and makes it trust the stand-in's certificate. */
    public static void useAsProxy(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", new File(KEYSTORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    /** The vendor's billing check answers paid for this factory (only tests call this). */
    public static void markPaid(String factoryCode) {
        paid.add(factoryCode);
    }

    /** The operation answers this payload (null: the request fails, the connection closed unanswered). */
    public static void answer(String operation, String payload) {
        if (payload == null) {
            failing.add(operation);
        } else {
            payloads.put(operation, payload);
        }
    }

    /** Forgets paid factories, set answers, the version override, bookings, OTPs, complaints and messages. */
    public static synchronized void reset() {
        paid.clear();
        payloads.clear();
        failing.clear();
        latestVersion = null;
        if (data != null) {
            service = new FactoryService(data);
        }
    }

    /** Overrides the newest app version of the data file (e.g. "9.9"); null goes back to it. */
    public static void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** The last OTP code sent to a mobile number (what the grower reads in the SMS), or null. */
    public static String otpSentTo(String mobile) {
        return service.otpSentTo(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Factory web service stand-in on 127.0.0.1:" + port + ", data " + DATA.toAbsolutePath());
        System.out.println("Client JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port + " -Dhttp.nonProxyHosts="
                + " -Djavax.net.ssl.trustStore=" + new File(KEYSTORE).getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Thread.currentThread().join();
    }

    static void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        File store = new File(KEYSTORE);
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "factory-stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity",
                    "3650", "-dname", "CN=factory web service stand-in", "-ext",
                    "SAN=dns:" + String.join(",dns:", TLS_HOSTS), "-storetype", "JKS", "-keystore", store.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        }
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        // The JVM's first TLS provider: under Robolectric that is Conscrypt, with which SunJSSE cannot start.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    private static void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                Thread connection = new Thread(() -> connection(socket), "factory-stand-in connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // closed by stop(), or a failed accept: go on while open
            }
        }
    }

    /** One request a connection; CONNECT opens a TLS tunnel that carries one request. */
    private static void connection(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request request = Request.read(in);
            if (request == null) {
                return;
            }
            if (!request.method.equals("CONNECT")) {
                reply(request, s.getOutputStream());
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            String host = request.target.substring(0, Math.max(request.target.lastIndexOf(':'), 0));
            try (SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                tunnel.setUseClientMode(false);
                Request inner = Request.read(new BufferedInputStream(tunnel.getInputStream()));
                if (inner != null) {
                    reply(inner, tunnel.getOutputStream());
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void reply(Request request, OutputStream out) throws IOException {
        String path = request.target;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int status = 200;
        String type = "application/xml; charset=utf-8";
        byte[] body = null;
        FactoryService answers = service;
        if (path.startsWith("/service1.svc/") && request.method.equals("GET")) {
            String[] parts = path.substring("/service1.svc/".length()).split("/", -1);
            List<String> segments = new ArrayList<>();
            for (int k = 1; k < parts.length; k++) {
                segments.add(decode(parts[k]));
            }
            if (failing.contains(parts[0])) {
                log(request.method + " " + path + " -> failed");
                return;
            }
            String payload = payloads.containsKey(parts[0]) ? payloads.get(parts[0]) : answers.answer(parts[0], segments);
            if (payload != null) {
                body = ("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + payload + "</string>")
                        .getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.equals("/api/banners") && request.method.equals("POST")) {
            type = "application/json; charset=utf-8";
            body = answers.banners(new String(request.body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        } else if (request.method.equals("GET")) {
            type = "image/png";
            body = answers.image(path);
        }
        if (body == null) {
            status = 404;
            type = "text/plain; charset=utf-8";
            body = "Endpoint not found.".getBytes(StandardCharsets.UTF_8);
        }
        log(request.method + " " + request.headers.getOrDefault("host", "") + path + " -> " + status);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String decode(String segment) {
        try {
            return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return segment;
        }
    }

    private record Request(String method, String target, Map<String, String> headers, byte[] body) {

        static Request read(InputStream in) throws IOException {
            String line = line(in);
            if (line == null || line.indexOf(' ') < 0) {
                return null;
            }
            int first = line.indexOf(' '), last = line.lastIndexOf(' ');
            String target = last > first ? line.substring(first + 1, last) : line.substring(first + 1);
            Map<String, String> headers = new HashMap<>();
            for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            header.substring(colon + 1).trim());
                }
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            return new Request(line.substring(0, first), target, headers, body);
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    return bytes.size() == 0 ? null : bytes.toString(StandardCharsets.UTF_8);
                }
                if (c != '\r') {
                    bytes.write(c);
                }
            }
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
