/*
 * Wraps one shared AndroidHttpClient behind a lazily created singleton. The client picks up the
 * app's proxy when it is built, and resetHttpClient closes and rebuilds it after failed requests.
 * executeHttpRequest runs a request and turns each failure into a reset plus either a rethrow or a
 * null result. executeHttpRequestForByte builds on it to follow GET redirects and read a 200 body,
 * unzipping through getUngzippedContent. Checked exceptions leave as unchecked through
 * sneakyThrow.
 */
package com.aldero.net;

import com.aldero.constants.AlderoApplication;
import com.aldero.exception.AlderoServerException;
import com.aldero.http.AndroidHttpClient;
import com.aldero.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class Server {

	private static Server _instance = null;

	private static final String TAG = Server.class.getSimpleName();
	private static final String USER_AGENT="Mozilla/5.0 AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";
	private AndroidHttpClient mHttpClient;

	/**
	 * Set true whenever a client is built and cleared just before each execute; the catch blocks
	 * reset the client only while it is false.
	 */
	private boolean mIsNewClient = false;

	private static final int BUFFER_SIZE = 4096;

	private Server() {
		createHttpClient();
	}

	private void createHttpClient() {
		mIsNewClient = true;
		mHttpClient = AndroidHttpClient.newInstance(USER_AGENT);

		AlderoApplication _app = (AlderoApplication) AlderoApplication
				.getContext();
		HttpHost host = _app.getHttpProxy().getHttpHost();
		if (host != null) {
			// This is HttpClient's default-proxy route parameter, so every request from this
			// client goes through the app's proxy host; with no host, connections are direct.
			mHttpClient.getParams().setParameter("http.route.default-proxy",
					host);
		}
	}

	/**
	 * Synchronized on the class, so concurrent first calls build only one Server and one client.
	 */
	public synchronized static Server getInstance() {
		if (_instance == null) {
			_instance = new Server();
		}
		return _instance;
	}

	/**
	 * Returns the raw stream when there is no content, no Content-Encoding header or no header
	 * value; any value containing gzip, such as x-gzip, gets wrapped. Building the GZIPInputStream
	 * reads the gzip header, so a bad body fails here with an IOException that leaves unchecked.
	 */
	public static InputStream getUngzippedContent(HttpEntity entity) {
		try {
			InputStream responseStream = entity.getContent();
			if (responseStream == null)
				return responseStream;
			Header header = entity.getContentEncoding();
			if (header == null)
				return responseStream;
			String contentEncoding = header.getValue();
			if (contentEncoding == null)
				return responseStream;
			if (contentEncoding.contains("gzip"))
				responseStream = new GZIPInputStream(responseStream);
			return responseStream;
		} catch (IOException e) {
			throw Server.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * Outcomes by failure type: an IOException aborts, resets the client and propagates; a
	 * NullPointerException resets and retries the same request once, returning null if the retry
	 * fails; any other Throwable is logged, aborts, resets and yields null.
	 */
	public HttpResponse executeHttpRequest(HttpRequestBase httpRequest) {
		Logger.getInstance().d(TAG,
				"executing HttpRequest for: " + httpRequest.getURI().toString());

		HttpResponse httpResponse = null;
		try {
			// Closes pooled connections whose keep-alive has run out before each request.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			mIsNewClient = false;
			httpResponse = mHttpClient.execute(httpRequest);
		} catch (IOException e) {
			Logger.getInstance().e(TAG, e);
			httpRequest.abort();
			if (!mIsNewClient) {
				resetHttpClient();
			}
			// pass the failure on to the caller
			throw Server.<RuntimeException>sneakyThrow(e);
		} catch (NullPointerException e) {
			Logger.getInstance().e(TAG, e);

			if (!mIsNewClient) {
				resetHttpClient();
			}
			try {
				mHttpClient.getConnectionManager().closeExpiredConnections();
				mIsNewClient = false;
				httpResponse = mHttpClient.execute(httpRequest);
			} catch (Exception e2) {
				httpRequest.abort();
				Logger.getInstance().e(TAG, e2);
			}
		} catch (Throwable e) {
			Logger.getInstance().e(TAG, new Exception(e));
			httpRequest.abort();
			if (!mIsNewClient) {
				resetHttpClient();
			}
		}
		return httpResponse;
	}

	/**
	 * Returns the body bytes for 200. For a 301 on a GET, it follows the last Location header by
	 * calling itself again. Any other status throws AlderoServerException after the body is
	 * consumed. Returns null when no response came back.
	 */
	public byte[] executeHttpRequestForByte(HttpRequestBase httpRequest)  {
		// Null here means the request failed in a way executeHttpRequest swallowed; an IOException
		// has already propagated instead.
		HttpResponse httpResponse = executeHttpRequest(httpRequest);

		if (httpResponse == null) {
			return null;
		}

		byte[] response = null;
		int statusCode = httpResponse.getStatusLine().getStatusCode();

		Logger.getInstance().d(TAG,
				"executing HttpRequest, response code : " + statusCode);

		try {
			switch (statusCode) {
			case 301:
				Header[] headers = httpResponse.getHeaders("Location");
				if (headers != null && headers.length != 0
						&& httpRequest.getMethod().equals("GET")) {
					// With several Location headers the last one wins, and the same request object
					// is re-pointed and sent again.
					String url = headers[headers.length - 1].getValue();
					httpRequest.setURI(new URI(url));
					// Consuming the body releases the connection to the manager before the
					// recursive call.
					httpResponse.getEntity().consumeContent();
					response = executeHttpRequestForByte(httpRequest);
				} else {
					httpResponse.getEntity().consumeContent();
					throw new AlderoServerException(httpResponse
							.getStatusLine().toString(), statusCode);
				}
				break;
			case 200:
				InputStream is = getUngzippedContent(httpResponse.getEntity());
				byte[] tmpbuffer = new byte[BUFFER_SIZE];
				// Both branches copy the whole body into memory, reading at most BUFFER_SIZE bytes
				// per call until read returns -1, then close the stream.
				if (is instanceof GZIPInputStream) {
					GZIPInputStream gzipInputStream = (GZIPInputStream) is;
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					int read;
					while ((read = gzipInputStream.read(tmpbuffer, 0,
							BUFFER_SIZE)) != -1) {
						byteArrayOutputStream.write(tmpbuffer, 0, read);
					}

					response = byteArrayOutputStream.toByteArray();

					byteArrayOutputStream.close();

					gzipInputStream.close();
				} else {
					DataInputStream dis = new DataInputStream(is);
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					int read;
					while ((read = dis.read(tmpbuffer, 0, BUFFER_SIZE)) != -1) {
						byteArrayOutputStream.write(tmpbuffer, 0, read);
					}

					response = byteArrayOutputStream.toByteArray();

					byteArrayOutputStream.close();

					dis.close();
				}
				break;
			default:
				httpResponse.getEntity().consumeContent();
				throw new AlderoServerException(httpResponse.getStatusLine()
						.toString(), statusCode);
			}
		} catch (Exception e) {
			// Rethrows unchecked, so callers see AlderoServerException and IO errors without a
			// throws clause.
			throw Server.<RuntimeException>sneakyThrow(e);
		}

		return response;
	}



	/**
	 * Synchronized on this instance. If close or the rebuild throws, the error is only logged and
	 * whatever client mHttpClient then holds stays in use.
	 */
	public synchronized void resetHttpClient() {
		try {
			mHttpClient.close();
			createHttpClient();
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original exception is thrown unchanged; the
		// RuntimeException return type lets callers write throw in front, which tells the compiler
		// the path ends.
		throw (T) thrown;
	}
}
