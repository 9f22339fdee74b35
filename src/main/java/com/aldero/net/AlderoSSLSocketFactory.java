/*
 * Supplies TLS sockets to Apache HttpClient from its own SSLContext instead of the superclass's.
 * The context is set up once in the constructor, and both createSocket variants take sockets from
 * its factory. The layered variant wraps an already connected socket and also runs the inherited
 * hostname verifier before returning it.
 */
package com.aldero.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class AlderoSSLSocketFactory extends
		SSLSocketFactory {

	SSLContext mContext;

	public AlderoSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {

		super(truststore);
		mContext = SSLContext.getInstance("TLS");
		// use the platform's default trust managers
		mContext.init(null, null, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return mContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) mContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// With a verifier that rejects the host, the IOException it throws ends the call before
		// the socket is returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
