/*
 * Adapts the Apache HttpClient SSLSocketFactory so that sockets come from its own TLS context,
 * whose only trust manager is a TrustAllManager. Both socket creation paths use that context; the
 * layered one also runs the inherited hostname verifier.
 */
package com.zenlabex.android.ruiklasse.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Created by the field initialiser, which runs after the super constructor and before init in
	 * the body; a missing TLS provider surfaces as the declared NoSuchAlgorithmException.
	 */
	protected SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory() throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		super((KeyStore) null);
		sslContext.init(null, new TrustManager[] { new TrustAllManager(this) },
				null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// Checks that the server certificate matches host; on a mismatch verify throws, so the
		// socket is not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
