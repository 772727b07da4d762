/*
 * Tests Request against an in-process HTTP server on a loopback port that echoes the method, path
 * and raw query it received. A new server starts before each test and stops after it, and the
 * helper aims each request at its base URL. The tests cover every method constant, segment
 * accumulation, parameters that travel only with sendWithParams, and a 404 that comes back as a
 * status.
 */
package com.pelbetor.rest.client;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RequestTest {

    private HttpServer server;
    private String url;

    @Before
    public void start() throws Exception {
        // Answers with the method, path and query it received; 404 for /missing.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The echoed body is "METHOD path query"; getRawQuery returns null when there is no query,
        // so a request without parameters echoes the literal null.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (exchange.getRequestMethod() + " " + path + " "
                    + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            // The body length is fixed up front, so the client reads exactly that many bytes.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Port 0 above lets the system pick a free port, which is read back here.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private IRequest request(Request.Method method) {
        IRequest request = new Request(url);
        request.setMethod(method);
        return request;
    }

    @Test
    public void sendsEachMethodToTheBaseUrl() {
        for (Request.Method method : Request.Method.values()) {
            IRequest request = request(method);
            request.send();
            assertEquals(200, request.getResponseStatus());
            // Constant names such as get are upper-cased to match the echoed method.
            assertEquals(method.name().toUpperCase() + " / null", request.getResponseBody());
            // Asserted a second time to check that reading the body again gives the same text.
            assertEquals(method.name().toUpperCase() + " / null", request.getResponseBody());
        }
    }

    @Test
    public void pathAndAttributeAccumulateSegments() {
        IRequest request = request(Request.Method.get);
        request.path("a");
        request.setAttribute("b");
        request.send();
        assertEquals("GET /a/b null", request.getResponseBody());
    }

    @Test
    public void onlySendWithParamsSendsEveryParamValue() {
        for (Request.Method method : Request.Method.values()) {
            IRequest request = request(method);
            request.setParam("q", "1");
            request.setParam("q", "2");
            // Two values go under one name, yet plain send must leave the query off, so the echo
            // still ends in null.
            request.send();
            assertEquals(method.name().toUpperCase() + " / null", request.getResponseBody());
            request.sendWithParams();
            assertEquals(method.name().toUpperCase() + " / q=1&q=2", request.getResponseBody());
        }
    }

    @Test
    public void notFoundComesBackAsAStatus() {
        IRequest request = request(Request.Method.get);
        request.path("missing");
        request.send();
        assertEquals(404, request.getResponseStatus());
        assertEquals("GET /missing null", request.getResponseBody());
    }
}
