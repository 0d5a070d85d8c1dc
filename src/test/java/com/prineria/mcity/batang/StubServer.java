/*
 * Runs one stub server per JVM through static fields. start first stops any earlier process,
 * launches the python script and reads its first output line for the port. It then points the
 * proxy and trust store properties at that server. stop only ends the process, so stateDir still
 * gives the last run's folder, and state() reads state.json from there on each call.
 */
package com.prineria.mcity.batang;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

/** Starts stubs/server.py on a free port with a fresh state folder and makes it the JVM's HTTP(S) proxy. */
public final class StubServer {

    private static Process process;
    private static File state;

    private StubServer() {
    }

    public static void start() throws Exception {
        stop();
        state = Files.createTempDirectory("stub-state").toFile();
        // With --port 0 the server chooses the port, and stderr is merged so that an error printed
        // at start becomes the line shown in the exception.
        process = new ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--state", state.getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("PORT ")) {
            throw new IllegalStateException("stub server did not start: " + line);
        }
        // For the line "PORT 54321", substring(5) drops "PORT " and leaves "54321".
        String port = line.substring(5).trim();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        // Clears the default list that bypasses the proxy for localhost, so loopback requests also
        // reach the stub.
        System.setProperty("http.nonProxyHosts", "");
        trustStubCertificate();
    }

    public static void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** What the server has stored so far (state.json). */
    public static JSONObject state() throws Exception {
        File file = new File(state, "state.json");
        // Before the server writes state.json, this gives an empty object.
        return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                : new JSONObject();
    }

    public static File stateDir() {
        return state;
    }

    private static void trustStubCertificate() throws Exception {
        File store = new File("target/stub-truststore.p12");
        // An existing trust store file is reused as is, so a changed cert.pem is picked up only
        // after the file is deleted.
        if (!store.exists()) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            try (FileInputStream in = new FileInputStream("stubs/tls/cert.pem")) {
                keyStore.setCertificateEntry("stub", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            try (FileOutputStream out = new FileOutputStream(store)) {
                keyStore.store(out, "changeit".toCharArray());
            }
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }
}
