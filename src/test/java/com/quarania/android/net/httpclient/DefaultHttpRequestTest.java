/*
 * Tests the request helper against a local HTTP server that writes back what it received as one
 * line of text. Each check reads the method, raw query, api key, cookie, custom header, user
 * agent, content type and body from that line. Form calls send parameters in the body for POST and
 * in the query for GET, with the key, headers and cookies on both; JSON calls send a JSON body or
 * return the reply as text.
 */
package com.quarania.android.net.httpclient;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultHttpRequestTest {

	private HttpServer server;
	private String url;

	/** Answers each request with what arrived: method, query, headers and body. */
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context handles every path the /empty context doesn't, /api included.
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// getRawQuery is null when the URL has no query, so a POST reads "POST null". X-Client
			// prints as its whole value list, so a header sent twice would show two entries.
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " apikey=" + exchange.getRequestHeaders().getFirst("apikey")
					+ " cookie=" + exchange.getRequestHeaders().getFirst("Cookie") + " x=" + exchange.getRequestHeaders().get("X-Client")
					+ " agent=" + exchange.getRequestHeaders().getFirst("User-Agent") + " type=" + exchange.getRequestHeaders().getFirst("Content-Type") + " body=" + body;
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		// A length of -1 makes the server send the 204 with no body at all.
		server.createContext("/empty", exchange -> exchange.sendResponseHeaders(204, -1));
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static DefaultHttpRequest caller(String key) {
		// Pins the user agent so the echoed line can be matched exactly.
		return new DefaultHttpRequest(key) {
			@Override
			public String getUserAgent() {
				return "OmeTest";
			}
		};
	}

	@Test
	public void postAndGetSendTheFormOrQueryWithKeyHeadersAndCookies() throws Exception {
		DefaultHttpRequest request = caller("k1");
		BasicClientCookie cookie = new BasicClientCookie("session", "s1");
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		request.addCookies(Arrays.asList(cookie));
		request.setHeader(Collections.singletonMap("X-Client", "ome"));
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("a", 1);
		// LinkedHashMap keeps a before b, and form encoding turns the space into +, giving
		// a=1&b=x+y.
		params.put("b", "x y");

		String post = EntityUtils.toString(request.post(url, params).getEntity());
		// The echo is cut at " agent" and at "body=" so these checks skip the user agent and
		// content type in between.
		assertEquals("POST null apikey=k1 cookie=session=s1 x=[ome]", post.substring(0, post.indexOf(" agent")));
		assertEquals("body=a=1&b=x+y", post.substring(post.indexOf("body=")));

		String get = EntityUtils.toString(request.get(url, params).getEntity());
		assertEquals("GET a=1&b=x+y apikey=k1 cookie=session=s1 x=[ome]", get.substring(0, get.indexOf(" agent")));

		// the second calls send each header once, with its latest value
		request.setHeader(Collections.singletonMap("X-Client", "ome2"));
		post = EntityUtils.toString(request.post(url, params).getEntity());
		assertEquals("POST null apikey=k1 cookie=session=s1 x=[ome2]", post.substring(0, post.indexOf(" agent")));
		get = EntityUtils.toString(request.get(url, params).getEntity());
		assertEquals("GET a=1&b=x+y apikey=k1 cookie=session=s1 x=[ome2]", get.substring(0, get.indexOf(" agent")));
	}

	@Test
	public void jsonCallsSendTheJsonBodyAndReturnTheAnswer() throws Exception {
		DefaultHttpRequest request = caller(null);
		// The reply is decoded as UTF-8 explicitly because the server names no charset, so the
		// non-ASCII character comes back intact.
		String post = EntityUtils.toString(request.postJSON(url, new JSONObject("{\"n\":\"\u0436\"}")).getEntity(), "UTF-8");
		assertEquals("type=application/json body={\"n\":\"\u0436\"}", post.substring(post.indexOf("type=")));

		String answer = request.postJSON(url, Collections.<String, Object> singletonMap("q", "ome"));
		// the form after the JSON goes out with its own content type
		assertEquals("POST null apikey=null cookie=null x=null agent=OmeTest type=application/x-www-form-urlencoded; charset=UTF-8 body=q=ome", answer);
		assertEquals("GET q=ome apikey=null cookie=null x=null agent=OmeTest type=null body=", request.getJSON(url, Collections.<String, Object> singletonMap("q", "ome")));
		// The /empty context answers 204 without a body, and getJSON turns that into an empty
		// string.
		assertEquals("a reply with no content gives no text", "", request.getJSON(url.replace("/api", "/empty"), Collections.<String, Object> emptyMap()));
	}
}
