/*
 * Checks BugReport.send against a local HTTP server that records the method and the decoded form
 * fields. It also checks send when no URL is set and when nothing listens on the port.
 */
package dorleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class BugReportTest
{
    @AfterEach
    void clearSupportUrl()
    {
        // The service URL is a system property, so it is cleared after each test; the failure test
        // expects send to fail while none is set.
        System.clearProperty("dorleno.support.url");
    }

    static BugReport report()
    {
        BugReport report = new BugReport();
        report.setEmail("zoé@example.org");
        // The content holds &, =, quotes, a newline and accented letters, which come back intact
        // only if send URL-encodes each field.
        report.setContent("#Connecté à \"iPhone\"\nonError() -> a & b = c");
        return report;
    }

    @Test
    void sendsTheAddressAndTheLogToTheSupportService() throws Exception
    {
        Map<String, String> received = new HashMap<String, String>();
        // Port 0 lets the system choose a free port, which getAddress reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.put("method", exchange.getRequestMethod());
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            {
                String[] pair = field.split("=", 2);
                received.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try
        {
            System.setProperty("dorleno.support.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
            assertTrue(report().send());
        }
        finally
        {
            server.stop(0);
        }
        assertEquals("POST", received.get("method"));
        assertEquals("zoé@example.org", received.get("email"));
        assertEquals("#Connecté à \"iPhone\"\nonError() -> a & b = c", received.get("content"));
    }

    @Test
    void failsWhenNoServiceIsSetOrItCantBeReached() throws Exception
    {
        assertFalse(report().send());

        int closedPort;
        // Binding port 0 and then closing the socket gives a port that most likely has no
        // listener, so send cannot connect and returns false.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("dorleno.support.url", "http://127.0.0.1:" + closedPort + "/report");
        assertFalse(report().send());
    }
}
