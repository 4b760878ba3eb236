package obvilia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class ObviliaTest {
    @TempDir static Path dir;
    static String backend = "http://127.0.0.1:1";

    static SessionConfig config(String url, Path resources) {
        SessionConfig c = new SessionConfig();
        c.setBackendURL(url);
        c.setResourcesDir(resources.toString());
        return c;
    }

    @Test void atomicCounter() {
        AtomicInt64 a = new AtomicInt64();
        assertEquals(5, a.add(5));
        assertEquals(3, a.add(-2));
        assertEquals(3, a.load());
    }

    @Test void openSession() throws Exception {
        Path res = dir.resolve("open/res");
        Session s = new Session(config(backend, res));
        assertTrue(Files.isDirectory(res));
        assertThrows(Exception.class, () -> new Session(config("", res)));
        Context ended = s.newContext();
        ended.cancel();
        assertThrows(Exception.class, () -> new Session(ended, config(backend, res)));
        new Session(s.newContextWithTimeout(60), config(backend, res));
    }
}
