/*
 * Runs NetUtil against an in-process HttpServer on a free loopback port, named as the JVM's HTTP
 * proxy so that requests for the made-up host arrive there. The handler answers /hang after a
 * five-second sleep, and /etag with an ETag, or with 304 when If-None-Match matches. It answers
 * /echo with the host, query and User-Agent plus non-ASCII text, and anything else with 404. The
 * tests cover decoding, conditional requests and the exception type of each kind of failure.
 */
package com.evnevo.Tools.Net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * NetUtil against a local server reached as the HTTP proxy, as the replacement server is.
 */
public class NetUtilTest {
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; setUp reads it back from getAddress() for the
		// proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool keeps a still-sleeping /hang handler from blocking later requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String strPath = ex.getRequestURI().getPath();
				if (strPath.equals("/hang")) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				int intStatus = 404;
				String strBody = "";
				if (strPath.equals("/etag")) {
					ex.getResponseHeaders().set("ETag", "\"v1\"");
					intStatus = "\"v1\"".equals(ex.getRequestHeaders().getFirst("If-None-Match")) ? 304 : 200;
					strBody = intStatus == 200 ? "<a>v1</a>" : "";
				} else if (strPath.equals("/echo")) {
					intStatus = 200;
					// Through a proxy the request line carries the absolute URL, so getHost()
					// gives the name the client asked for, not 127.0.0.1.
					strBody = "<r>" + ex.getRequestURI().getHost() + " " + ex.getRequestURI().getQuery() + " "
							+ ex.getRequestHeaders().getFirst("User-Agent") + " 中文</r>";
				}
				byte[] bytBody = strBody.getBytes("UTF-8");
				// -1 sends a 304 with no body; otherwise the length is the UTF-8 byte count, not
				// the character count.
				ex.sendResponseHeaders(intStatus, intStatus == 304 ? -1 : bytBody.length);
				OutputStream os = ex.getResponseBody();
				os.write(bytBody);
				os.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clearing the properties keeps later code from being routed to the stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void getThroughProxyAndErrorStatus() throws Exception {
		NetUtil.StringHTTPResult r = NetUtil.getResultExtend("http://soccerapi.example/echo?x=1", null, null, 5000,
				null, null, "UTF-8", "UA/1");
		assertEquals("<r>soccerapi.example x=1 UA/1 中文</r>", r.getData());
		// With no query, getQuery() is null and the echo prints "null".
		assertTrue(NetUtil.getResult("http://soccerapi.example/echo", 5000).startsWith("<r>soccerapi.example null"));
		InputStream is = NetUtil.getResultInputStream("http://soccerapi.example/echo", 5000, null, null);
		assertTrue(new String(is.readAllBytes(), "UTF-8").startsWith("<r>"));
		is.close();
		try {
			NetUtil.getResult("http://soccerapi.example/missing", 5000);
			fail();
		} catch (HttpResponseException e) {
			// A 404 arrives as HttpResponseException carrying the status.
			assertEquals(404, e.getStatusCode());
		}
	}

	@Test
	public void eTagGives304() throws Exception {
		NetUtil.StringHTTPResult r = NetUtil.getResultExtend("http://soccerapi.example/etag", null, null, 5000, null,
				null, "UTF-8", null);
		assertEquals("<a>v1</a>", r.getData());
		assertEquals("\"v1\"", r.getETag());
		assertNull(r.getLastModified());
		// Sending the ETag back makes the handler answer 304, so the result reports no change and
		// holds no data.
		r = NetUtil.getResultExtend("http://soccerapi.example/etag", r.getETag(), null, 5000, null, null, "UTF-8", null);
		assertTrue(r.isNotChanged());
		assertNull(r.getData());
	}

	@Test
	public void failuresKeepTheirTypes() throws Exception {
		try {
			// The 500 ms timeout runs out during the handler's five-second sleep.
			NetUtil.getResult("http://soccerapi.example/hang", 500);
			fail();
		} catch (SocketTimeoutException e) {
		}

		// Binding and then closing a socket gives a freed port; using it as the proxy makes the
		// connection fail.
		ServerSocket ss = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int intClosedPort = ss.getLocalPort();
		ss.close();
		System.setProperty("http.proxyPort", "" + intClosedPort);
		try {
			NetUtil.getResult("http://soccerapi.example/echo", 5000);
			fail();
		} catch (HttpHostConnectException e) {
		}

		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		try {
			// With no proxy, the host name must be resolved, and the reserved .invalid name does
			// not resolve.
			NetUtil.getResultInputStream("http://nohost.invalid/echo", 5000, null, null);
			fail();
		} catch (UnknownHostException e) {
		}
	}
}
