/*
 * Lets Apache HttpClient accept a server certificate chain only when the platform's default X509
 * trust manager accepts it, building that manager afresh on each check.
 */
package com.rendarix.view;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.TrustStrategy;

/**
 * Strategy that checks every certificate chain against the platform's default trust store
 * 
 */
public class DefaultTrustStoreStrategy implements TrustStrategy {

	@Override
	public boolean isTrusted(final X509Certificate[] chain, final String authType)
			throws CertificateException {
		// isTrusted never returns false; a rejected chain throws CertificateException from
		// checkServerTrusted instead.
		getDefaultTrustManager().checkServerTrusted(chain, authType);
		return true;
	}

	private static X509TrustManager getDefaultTrustManager()
			throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager)
					return (X509TrustManager) tm;
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available");
	}
}
