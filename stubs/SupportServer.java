/*
 * Stand-in for the dorleNo support service, which can't be had. It takes the
 * reports that BugReport posts, appends them to support-reports.txt, prints
 * them and answers 200.
 * Run: java stubs/SupportServer.java PORT
 */
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import com.sun.net.httpserver.HttpServer;

public class SupportServer
{
    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestMethod().equals("POST"))
            {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            StringBuilder report = new StringBuilder();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            {
                String[] pair = field.split("=", 2);
                report.append(URLDecoder.decode(pair[0], StandardCharsets.UTF_8)).append(": ")
                        .append(URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8)).append("\n");
            }
            report.append("\n");
            Files.writeString(Path.of("support-reports.txt"), report, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.print(report);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Support stand-in listening on 127.0.0.1:" + args[0]);
    }
}
