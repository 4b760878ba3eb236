/*
 * Runs the obvilia bindings end to end against a stub backend that is started once for the whole
 * class with go run. The first line the stub prints on stdout is taken as the backend URL. Most
 * tests share the static session s, whose resources live under the JUnit temp directory. Tests
 * that need their own resources directory build their own sessions. Each test passes its call a
 * fresh context, except where it checks how a cancelled or expired context fails.
 */
package obvilia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class ObviliaTest {
    @TempDir static Path dir;
    static Process server;
    static String backend;
    static Session s;

    @BeforeAll static void start() throws Exception {
        // Stderr is inherited so the stub's logs appear in the test output, while stdout stays
        // piped so the URL can be read from it.
        server = new ProcessBuilder("go", "run", "./stubs/backend").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // readLine blocks until the stub prints its first line; if the process exits first, this
        // is null.
        backend = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        s = new Session(config(backend, dir.resolve("res")));
    }

    @AfterAll static void stop() {
        // Descendants are destroyed first, because the program that go run launches is its child
        // and would keep running if only the go process were destroyed.
        server.descendants().forEach(ProcessHandle::destroy);
        server.destroy();
    }

    static SessionConfig config(String url, Path resources) {
        SessionConfig c = new SessionConfig();
        c.setBackendURL(url);
        c.setResourcesDir(resources.toString());
        return c;
    }

    @Test void atomicCounter() {
        AtomicInt64 a = new AtomicInt64();
        // add returns the new total: 0 + 5 = 5, then 5 - 2 = 3, and load reads that 3 back.
        assertEquals(5, a.add(5));
        assertEquals(3, a.add(-2));
        assertEquals(3, a.load());
    }

    @Test void openSession() throws Exception {
        Path res = dir.resolve("open/res");
        Session s = new Session(config(backend, res));
        // Opening a session creates the resources directory, including the missing parent "open".
        assertTrue(Files.isDirectory(res));
        assertThrows(Exception.class, () -> new Session(config("", res)));
        Context ended = s.newContext();
        ended.cancel();
        // A session built on a cancelled context fails, while the same call with a live context on
        // the next line succeeds.
        assertThrows(Exception.class, () -> new Session(ended, config(backend, res)));
        new Session(s.newContextWithTimeout(60), config(backend, res));
    }

    static String urls(URLListResult r) {
        StringBuilder b = new StringBuilder();
        for (long i = 0; i < r.size(); i++) {
            URLInfo u = r.at(i);
            // Each entry becomes "url category country;", so empty fields leave two spaces, as in
            // the expected check-in string.
            b.append(u.getURL()).append(' ').append(u.getCategory()).append(' ').append(u.getCountryCode()).append(';');
        }
        return b.toString();
    }

    @Test void checkIn() throws Exception {
        CheckInConfig c = new CheckInConfig();
        // With no URL list set, the stub's check-in returns 4 entries.
        assertEquals(4, s.checkIn(s.newContext(), c).getWebConnectivity().size());
        c.setWebConnectivity(new CheckInConfigWebConnectivity());
        c.getWebConnectivity().add("https://www.example.net/");
        c.getWebConnectivity().add("http://unlisted.example/");
        // A listed URL comes back with its category and country, and an unlisted one with both
        // fields empty.
        assertEquals("https://www.example.net/ NEWS DE;http://unlisted.example/  ;",
            urls(s.checkIn(s.newContext(), c).getWebConnectivity()));
    }

    @Test void urlList() throws Exception {
        URLListConfig c = new URLListConfig();
        c.setCountryCode("DE");
        assertEquals("https://www.example.net/ NEWS DE;https://example.edu/ GRP DE;", urls(s.fetchURLList(s.newContext(), c)));
        // Clearing the country to empty and adding two categories filters by category instead,
        // which gives 3 entries.
        c.setCountryCode("");
        c.addCategory("NEWS");
        c.addCategory("HUMR");
        URLListResult r = s.fetchURLList(s.newContext(), c);
        assertEquals(3, r.size());
        // at() past the end returns null rather than throwing.
        assertNull(r.at(3));
        c.setLimit(2);
        // The limit cuts the same query from 3 entries to 2.
        assertEquals(2, s.fetchURLList(s.newContext(), c).size());
    }

    @Test void endedContextFails() throws Exception {
        Context c = s.newContext();
        c.cancel();
        assertThrows(Exception.class, () -> s.fetchURLList(c, new URLListConfig()));
        // A timeout of 0 makes the context already expired by the time checkIn uses it.
        Context t = s.newContextWithTimeout(0);
        assertThrows(Exception.class, () -> s.checkIn(t, new CheckInConfig()));
    }

    @Test void resourcesAndGeolocation() throws Exception {
        Path res = dir.resolve("geo");
        Session g = new Session(config(backend, res));
        // A fresh resources directory has no geolocation data, so geolocate fails until the
        // resources are updated.
        assertThrows(Exception.class, () -> g.geolocate(g.newContext()));
        g.maybeUpdateResources(g.newContext());
        GeolocateResults r = g.geolocate(g.newContext());
        assertEquals("127.0.0.1 AS64496 ZZ Loopback IPv4", String.join(" ", r.getIP(), r.getASN(), r.getCountryCode(), r.getOrg()));
        Path file = res.resolve("geoip.json");
        Files.writeString(file, "kept");
        // A freshly written file is left alone even though its contents are wrong, so the update
        // is judged by modification time and not by content.
        g.maybeUpdateResources(g.newContext());
        assertEquals("kept", Files.readString(file));
        Files.setLastModifiedTime(file, java.nio.file.attribute.FileTime.fromMillis(0));
        g.maybeUpdateResources(g.newContext());
        // With its modification time set to zero, the file is replaced by the stub's own copy.
        assertEquals(Files.readString(Path.of("stubs/backend/geoip.json")), Files.readString(file));
    }

    static String measure(String url) throws Exception {
        WebConnectivityConfig c = new WebConnectivityConfig();
        c.setURL(url);
        return s.webConnectivity(s.newContext(), c).getMeasurement();
    }

    @Test void webConnectivity() throws Exception {
        String m = measure(backend + "/ip");
        for (String part : new String[] {"\"accessible\":true", "\"addresses\":[\"127.0.0.1\"]", "\"failure\":null", "\"status_code\":200"})
            assertTrue(m.contains(part), m);
        int port;
        // Binding port 0 picks a free port, and the socket closes at the end of the try, so
        // nothing is listening when the measurement connects.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) { port = closed.getLocalPort(); }
        m = measure("http://127.0.0.1:" + port + "/");
        assertTrue(m.contains("\"accessible\":false") && m.contains("refused"), m);
        // A URL scheme the measurement does not accept throws instead of producing a measurement.
        assertThrows(Exception.class, () -> measure("ftp://127.0.0.1/"));
    }

    @Test void submit() throws Exception {
        SubmitMeasurementResults r = s.submit(s.newContext(), "{\"report_id\":\"\",\"x\":1}");
        assertFalse(r.getUpdatedReportID().isEmpty());
        // The empty report_id is filled in with the assigned ID, and the other fields stay as they
        // were.
        assertEquals("{\"report_id\":\"" + r.getUpdatedReportID() + "\",\"x\":1}", r.getUpdatedMeasurement());
        // Resubmitting with the assigned ID keeps that same ID.
        assertEquals(r.getUpdatedReportID(), s.submit(s.newContext(), r.getUpdatedMeasurement()).getUpdatedReportID());
        assertThrows(Exception.class, () -> s.submit(s.newContext(), "{\"report_id\":\"unknown\"}"));
        // A JSON array instead of an object is rejected.
        assertThrows(Exception.class, () -> s.submit(s.newContext(), "[1]"));
    }
}
