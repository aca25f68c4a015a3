/*
 * Trust manager that hands server certificate checks to the platform's default X509 trust manager,
 * which it looks up again on each call. It reports an empty list of accepted issuers.
 */
package com.valletro.enterprise;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
	        throws CertificateException {
		
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
	        throws CertificateException {
		// A new factory is built for every check, so no trust state is cached between handshakes.
		defaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {

		return new X509Certificate[0];
	}

	// Server chains are verified against the platform's trusted certificates
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Setup failures are wrapped, so callers see them as a failed certificate check.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default trust manager");
	}
}
