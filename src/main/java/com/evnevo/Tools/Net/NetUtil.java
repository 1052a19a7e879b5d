/*
 * Every public call goes through the same steps: build a GET or form POST with the caller's
 * headers, make a fresh client with the given timeout, run the request, and raise an error for a
 * failing status. The whole body is read before the response and client are closed.
 * getResultExtend also sends the conditional headers and returns the status, ETag and
 * Last-Modified, so a caller can reuse stored data on a 304. getResult is getResultExtend with no
 * validators and no user agent.
 */
package com.evnevo.Tools.Net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls on Apache HttpClient. The route follows the JVM proxy setting
 * (http.proxyHost/http.proxyPort). Network failures keep their own types
 * (SocketTimeoutException, UnknownHostException, HttpHostConnectException ...); a status of 400
 * or more gives an HttpResponseException.
 */
public class NetUtil {

	/**
	 * The reply of getResultExtend. On 304 Not Modified there is no data.
	 */
	public static class StringHTTPResult {
		/**
		 * Compared with 304 by isNotChanged; only getResultExtend fills these fields.
		 */
		protected int intStatusCode;
		/**
		 * Stays null on 304 and is "" when the reply has no entity.
		 */
		protected String strData;
		/**
		 * Value of the reply's first ETag header, or null when it has none.
		 */
		protected String strETag;
		/**
		 * Value of the reply's first Last-Modified header, or null when it has none.
		 */
		protected String strLastModified;

		public boolean isNotChanged() {
			return intStatusCode == HttpStatus.SC_NOT_MODIFIED;
		}

		public String getData() {
			return strData;
		}

		public String getETag() {
			return strETag;
		}

		public String getLastModified() {
			return strLastModified;
		}
	}

	/**
	 * A client of its own per call: one plain-socket connection, the timeout for connecting and
	 * for reading.
	 */
	protected static CloseableHttpClient createClient(int intTimeoutMs) {
		// The one value bounds connecting, each socket read and the wait for a pooled connection
		// separately. With 10000, each phase may take up to 10 s, so a whole call can run longer
		// than that.
		RequestConfig rc = RequestConfig.custom().setConnectTimeout(intTimeoutMs)
				.setSocketTimeout(intTimeoutMs).setConnectionRequestTimeout(intTimeoutMs).build();
		// Only the http scheme is registered, so connections are made on plain sockets.
		return HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.setRoutePlanner(new SystemDefaultRoutePlanner(null))
				.setDefaultRequestConfig(rc).build();
	}

	/**
	 * GET, or POST of the form parameters when there are any.
	 */
	protected static HttpRequestBase createRequest(String strUrl, Map<String, String> mpHeaders,
			Map<String, String> mpPostParams) throws IOException {
		HttpRequestBase req;
		// Any non-null map, even an empty one, gives a POST; an empty map sends an empty form
		// body.
		if (mpPostParams != null) {
			HttpPost post = new HttpPost(strUrl);
			List<NameValuePair> ltParams = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : mpPostParams.entrySet())
				ltParams.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			// Form values are always encoded as UTF-8, whatever charset the caller passes for the
			// reply.
			post.setEntity(new UrlEncodedFormEntity(ltParams, "UTF-8"));
			req = post;
		} else
			req = new HttpGet(strUrl);
		// setHeader replaces a header of the same name, so the conditional and User-Agent headers
		// set later by getResultExtend win over equal names in mpHeaders.
		if (mpHeaders != null) {
			for (Map.Entry<String, String> e : mpHeaders.entrySet())
				req.setHeader(e.getKey(), e.getValue());
		}
		return req;
	}

	protected static void checkStatus(CloseableHttpResponse resp) throws HttpResponseException {
		int intStatus = resp.getStatusLine().getStatusCode();
		// Redirect statuses and 304 pass through, so getResultExtend can still report a 304 as not
		// changed.
		if (intStatus >= 400)
			throw new HttpResponseException(intStatus, resp.getStatusLine().getReasonPhrase());
	}

	public static String getResult(String strUrl, int intTimeoutMs) throws IOException {
		// No conditional headers are sent, so the data is the body decoded as UTF-8 unless the
		// reply names its charset.
		StringHTTPResult r = getResultExtend(strUrl, null, null, intTimeoutMs, null, null, "UTF-8", null);
		return r.getData();
	}

	/**
	 * The whole body is read before the connection is closed; the caller closes the stream.
	 */
	public static InputStream getResultInputStream(String strUrl, int intTimeoutMs, Map<String, String> mpHeaders,
			Map<String, String> mpPostParams) throws IOException {
		CloseableHttpClient client = createClient(intTimeoutMs);
		try {
			CloseableHttpResponse resp = client.execute(createRequest(strUrl, mpHeaders, mpPostParams));
			try {
				checkStatus(resp);
				// The body is copied into memory so the stream still works after the response and
				// client close. No entity gives an empty stream.
				return new ByteArrayInputStream(resp.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(resp.getEntity()));
			} finally {
				resp.close();
			}
		} finally {
			client.close();
		}
	}

	/**
	 * strETag/strLastModified, when set, are sent as If-None-Match/If-Modified-Since. The body is
	 * decoded with strCharset unless the reply names its own charset.
	 */
	public static StringHTTPResult getResultExtend(String strUrl, String strETag, String strLastModified,
			int intTimeoutMs, Map<String, String> mpHeaders, Map<String, String> mpPostParams, String strCharset,
			String strUserAgent) throws IOException {
		HttpRequestBase req = createRequest(strUrl, mpHeaders, mpPostParams);
		if (strETag != null)
			req.setHeader("If-None-Match", strETag);
		if (strLastModified != null)
			req.setHeader("If-Modified-Since", strLastModified);
		if (strUserAgent != null)
			req.setHeader("User-Agent", strUserAgent);

		CloseableHttpClient client = createClient(intTimeoutMs);
		try {
			CloseableHttpResponse resp = client.execute(req);
			try {
				checkStatus(resp);
				StringHTTPResult r = new StringHTTPResult();
				r.intStatusCode = resp.getStatusLine().getStatusCode();
				Header h = resp.getFirstHeader("ETag");
				r.strETag = h == null ? null : h.getValue();
				h = resp.getFirstHeader("Last-Modified");
				r.strLastModified = h == null ? null : h.getValue();
				// On 304 the body is not read, so strData stays null and callers fall back to
				// their stored copy.
				if (!r.isNotChanged())
					r.strData = resp.getEntity() == null ? ""
							: EntityUtils.toString(resp.getEntity(), strCharset == null ? "UTF-8" : strCharset);
				return r;
			} finally {
				resp.close();
			}
		} finally {
			// The client is closed after every call, so no connection is reused between calls.
			client.close();
		}
	}
}
