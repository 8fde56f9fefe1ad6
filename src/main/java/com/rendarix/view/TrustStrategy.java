package com.rendarix.view;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Interface used to trust the certificates which need to be verified
 * 
 */
public interface TrustStrategy {

	/**
	 * Decides whether a server certificate chain is accepted; may signal rejection by throwing.
	 */
	boolean isTrusted(final X509Certificate[] chain, String authType)
			throws CertificateException;
}
