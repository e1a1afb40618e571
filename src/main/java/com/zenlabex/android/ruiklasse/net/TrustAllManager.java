/*
 * Supplies the X509TrustManager that TrustAllSSLSocketFactory installs in its TLS context. It
 * finds the platform's default trust manager once, at construction. It then passes every client
 * check, server check and issuer query straight to it, so certificate chains are judged as the
 * platform judges them.
 */
package com.zenlabex.android.ruiklasse.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

	final TrustAllSSLSocketFactory factory;

	private final X509TrustManager defaultManager;

	TrustAllManager(TrustAllSSLSocketFactory factory) {
		this.factory = factory;
		this.defaultManager = platformTrustManager();
	}

	/**
	 * Initialising the factory with a null KeyStore selects the platform's default trust store,
	 * and the first X509TrustManager it offers is used. If none is found or setup fails,
	 * IllegalStateException is thrown and the socket factory cannot be built.
	 */
	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] managers = tmf.getTrustManagers();
			for (int i = 0; i < managers.length; i++) {
				if (managers[i] instanceof X509TrustManager) {
					return (X509TrustManager) managers[i];
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage());
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		defaultManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// A chain the platform rejects throws CertificateException here, which fails the
		// handshake.
		defaultManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultManager.getAcceptedIssuers();
	}
}
