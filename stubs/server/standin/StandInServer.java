// Stand-in for every outside server the app talks to: the book backend api.storybooks.example, the
// pages of company.example and api.bookshop.example (TLS), images and audio of cdn.example, and the
// HUAWEI sign-in server oauth-login.cloud.huawei.com (TLS; its key set and the ID tokens it issues). One
// server on 127.0.0.1, reached as the JVM's HTTP and HTTPS proxy, so no URL of the app changes.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {

    private static final String SIGN_IN_HOST = "oauth-login.cloud.huawei.com";
    private static final String STORE_HOST = "api.bookshop.example";
    private static final String PASSWORD = "standin";
    private static StandInServer instance;

    private final BookBackend backend = new BookBackend(new File("stubs/server/catalogue.json"));
    private final SecureRandom random = new SecureRandom();
    private final SSLContext tls;
    private final KeyPair signKey;
    private final String kid;
    private final ServerSocket serverSocket;

    /** Starts the server once per JVM (class loader) and points the proxy and trust store settings at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    private StandInServer() throws Exception {
        // TLS certificate for the sign-in host and the store's host, made by keytool; its certificate alone
        // goes into the trust store.
        File dir = new File("target/standin");
        dir.mkdirs();
        File keys = new File(dir, "server.p12");
        File trust = new File(dir, "trust.p12");
        keys.delete();
        // The certificate is self-signed, made afresh at each start and valid for 30 days; it is
        // accepted only because the trust store set below holds it, unlike the real hosts'
        // certificates, which chain to public authorities.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + SIGN_IN_HOST, "-ext", "san=dns:" + SIGN_IN_HOST + ",dns:" + STORE_HOST, "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("server", keyStore.getCertificate("server"));
        try (OutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the providers, and the JDK's TLS classes (set up once
        // per JVM) fail to set up their EC groups through it: set them up here with Conscrypt set aside.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }

        // The key pair that signs ID tokens, published at /oauth2/v3/certs.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        // A new signing key is made at each start, unlike the real sign-in server's published
        // keys, so a token issued in one run fails to verify against the key set of another.
        signKey = generator.generateKeyPair();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signKey.getPublic().getEncoded());
        kid = String.format("%032x", new BigInteger(1, Arrays.copyOf(digest, 16)));

        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread connection = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "stand-in connection");
                        connection.setDaemon(true);
                        connection.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "stand-in server");
        accept.setDaemon(true);
        accept.start();

        String port = String.valueOf(serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * A signed RS256 ID token as the HUAWEI sign-in server issues it. exp is in seconds since the
     * epoch (a past value makes an expired token).
     */
    public String issueIdToken(String issuer, String audience, long exp, String displayName) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("kid", kid);
        header.put("typ", "JWT");
        header.put("alg", "RS256");
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", issuer);
        claims.put("aud", audience);
        claims.put("exp", exp);
        claims.put("iat", System.currentTimeMillis() / 1000);
        // The subject comes from the display name, so two users with the same name share a subject
        // here, whereas a real ID token's sub identifies the account.
        claims.put("sub", String.format("%08x", displayName.hashCode()));
        claims.put("display_name", displayName);
        String input = base64url(Json.write(header).getBytes(StandardCharsets.UTF_8)) + "."
                + base64url(Json.write(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA", "SunRsaSign");
            signature.initSign(signKey.getPrivate());
            signature.update(input.getBytes(StandardCharsets.US_ASCII));
            return input + "." + base64url(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A valid token for the app (its issuer and client id), expiring in an hour. */
    public String issueIdToken(String displayName) {
        return issueIdToken("https://accounts.huawei.com", "YOUR_CLIENT_ID",
                System.currentTimeMillis() / 1000 + 3600, displayName);
    }

    /** How often a book was watched (addwatch), for tests. */
    public int lookNum(String bookId) {
        return backend.count(bookId, "lookNum", 0);
    }

    /** How often a book was listened to (addlisten), for tests. */
    public int listenNum(String bookId) {
        return backend.count(bookId, "listenNum", 0);
    }

    /** One client connection: proxy requests (absolute URIs), and CONNECT followed by TLS. */
    private void serve(Socket socket) {
        try {
            while (true) {
                InputStream in = socket.getInputStream();
                String head = readHead(in);
                if (head == null) break;
                String[] lines = head.split("\r\n");
                String[] request = lines[0].split(" ");
                Map<String, String> headers = new HashMap<>();
                for (int i = 1; i < lines.length; i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) {
                        headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT),
                                lines[i].substring(colon + 1).trim());
                    }
                }
                // The request method is never looked at, and any body is read past and dropped, so
                // a POST is answered as a GET would be and only query parameters reach the
                // backend, unlike a real HTTP server, which hands the body on.
                if (headers.containsKey("content-length")) {
                    for (int n = Integer.parseInt(headers.get("content-length")); n > 0 && in.read() >= 0; n--) ;
                }
                if (request[0].equals("CONNECT")) {
                    String host = request[1].substring(0, request[1].lastIndexOf(':'));
                    int port = Integer.parseInt(request[1].substring(request[1].lastIndexOf(':') + 1));
                    socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, port, true);
                    secure.setUseClientMode(false);
                    socket = secure;
                    continue;
                }
                String target = request[1];
                String host = headers.get("host");
                if (target.startsWith("http://")) {
                    int slash = target.indexOf('/', 7);
                    host = slash < 0 ? target.substring(7) : target.substring(7, slash);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
                Object[] reply = route(host, target);
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                byte[] body = (byte[]) reply[2];
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 " + reply[0] + "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: "
                        + body.length + (close ? "\r\nConnection: close" : "") + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
                if (close) break;
            }
        } catch (Exception e) {
            // the client closed the connection or sent something this stand-in does not speak
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The request line and headers up to the empty line, or null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        for (int c = in.read(); c >= 0; c = in.read()) {
            head.write(c);
            last = last << 8 | c;
            if (last == 0x0D0A0D0A) return new String(head.toByteArray(), StandardCharsets.ISO_8859_1).trim();
        }
        return null;
    }

    /** {status, content type, body} for one request. */
    private Object[] route(String host, String target) throws IOException {
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        Map<String, String> query = new HashMap<>();
        if (question >= 0) {
            for (String pair : target.substring(question + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        if (host.equals("api.storybooks.example")) {
            Object answer = backend.answer(path, query);
            if (answer != null) {
                return new Object[]{"200 OK", "text/plain", encode(Json.write(answer).getBytes(StandardCharsets.UTF_8))};
            }
        } else if (host.equals("company.example") && path.equals("/PrivacyPolicy.html")) {
            return page("隐私政策", "我们只保存您的昵称、头像、生日、性别，以及您收藏、购买、看过和听过的绘本，用于为您提供服务。");
        } else if (host.equals("company.example") && path.equals("/ChildrenPrivacyPolicy.html")) {
            return page("儿童隐私保护政策", "儿童的昵称、头像、生日和性别只在监护人同意后保存，仅用于提供绘本服务，不提供给他人。");
        } else if (host.equals(STORE_HOST) && path.equals("/pages/booksmall.html")) {
            return new Object[]{"200 OK", "text/html; charset=utf-8", backend.storePage().getBytes(StandardCharsets.UTF_8)};
        } else if (host.equals("cdn.example") && path.startsWith("/pic/")) {
            // Any name under /pic/ gets a generated one-colour PNG, even a name ending in .jpg or
            // one that names no file, where a real image host sends the stored picture or a 404.
            return new Object[]{"200 OK", "image/png", png(path)};
        } else if (host.equals("cdn.example") && path.startsWith("/audio/") && path.endsWith(".mp3")) {
            // Every .mp3 path gets the same half second of WAV silence, typed audio/wav, not the
            // MP3 data a real host would send for that name.
            return new Object[]{"200 OK", "audio/wav", wav()};
        } else if (host.equals(SIGN_IN_HOST) && path.equals("/oauth2/v3/certs")) {
            RSAPublicKey key = (RSAPublicKey) signKey.getPublic();
            Map<String, Object> jwk = new LinkedHashMap<>();
            jwk.put("kty", "RSA");
            jwk.put("kid", kid);
            jwk.put("alg", "RS256");
            jwk.put("use", "sig");
            jwk.put("n", base64url(unsigned(key.getModulus())));
            jwk.put("e", base64url(unsigned(key.getPublicExponent())));
            // The key set holds only this run's single key, while a real key set endpoint may list
            // several.
            String keys = Json.write(Collections.singletonMap("keys", Collections.singletonList(jwk)));
            return new Object[]{"200 OK", "application/json", keys.getBytes(StandardCharsets.UTF_8)};
        }
        return new Object[]{"404 Not Found", "text/plain", "not found".getBytes(StandardCharsets.US_ASCII)};
    }

    /** The backend's wire form, as Tools/Decrypt.java reverses it: Base64 of a key byte, then each byte plus the key. */
    private byte[] encode(byte[] plain) {
        int key = 1 + random.nextInt(255);
        byte[] data = new byte[plain.length + 1];
        data[0] = (byte) key;
        for (int i = 0; i < plain.length; i++) data[i + 1] = (byte) (plain[i] + key);
        return Base64.getEncoder().encode(data);
    }

    private static Object[] page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new Object[]{"200 OK", "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    /** A 64x64 PNG of one colour, which the file name chooses. */
    private static byte[] png(String name) throws IOException {
        int hash = name.hashCode();
        int size = 64;
        byte[] rows = new byte[size * (1 + size * 3)];
        for (int i = 0; i < rows.length; i++) {
            int x = i % (1 + size * 3);
            rows[i] = x == 0 ? 0 : (byte) (64 + ((hash >> (8 * ((x - 1) % 3))) & 0x7F));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(z)) {
            deflate.write(rows);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", z.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /** Half a second of silence, 8 kHz 8-bit mono WAV. */
    private static byte[] wav() {
        int samples = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    private static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
    }

    private static String base64url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
