/*
 * Loads a BKS key store from a stream and builds a map from each certificate's subject principal
 * to that certificate. For a presented X.509 certificate, the map answers two questions: does its
 * key equal the stored key under the same subject, and which stored certificate issued and signed
 * it. The map is built once in the constructor and never changes afterward. Any failure while
 * loading or indexing surfaces as an AssertionError instead of a checked exception.
 */
package net.selladex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

final class TrustStore {
	private final HashMap<Principal, X509Certificate> certificatesByPrincipal;
	final KeyStore keyStore;

	public TrustStore(InputStream stream, String password) {
		// The store must be loaded before it is indexed. A bad stream, a wrong password or an
		// unsupported store type aborts construction.
		KeyStore store = loadKeyStore(stream, password);
		this.certificatesByPrincipal = indexCertificates(store);
		this.keyStore = store;
	}

	public final boolean matchesPinnedKey(X509Certificate cert) {
		boolean matches;
		  // The lookup uses the presented certificate's subject. A matching key stored under a
		  // different subject still gives false.
		  X509Certificate pinned = this.certificatesByPrincipal.get(cert.getSubjectX500Principal());
		  
		  if ((pinned != null) && (pinned.getPublicKey().equals(cert.getPublicKey())))
		    matches = true;
		  else
		    matches = false;
		  return matches;
		}

	// Returns the trusted certificate that signed the given one, or null if none (or a self-issued one) matches.
	public final X509Certificate findIssuer(X509Certificate cert) {
		  X509Certificate issuer = this.certificatesByPrincipal.get(cert.getIssuerX500Principal());
		  

		  X509Certificate result;
		  if (issuer == null)
		    result = null;
		  else if (issuer.getSubjectX500Principal().equals(cert.getSubjectX500Principal()))
		    result = null;
		  else
		    try {
		      // A bad signature throws, and that exception is caught so the result is null rather
		      // than an error.
		      cert.verify(issuer.getPublicKey());
		      result = issuer;
		    } catch (GeneralSecurityException e) {
		      result = null;
		    } 

		    return result;
		}

	private static HashMap<Principal, X509Certificate> indexCertificates(KeyStore store)
			{
				try {
					HashMap<Principal, X509Certificate> map = new HashMap<>();
					Enumeration<String> alias = store.aliases();
					while (alias.hasMoreElements()) {
						X509Certificate cert = (X509Certificate)store.getCertificate(alias.nextElement());
						if (cert != null) {
							// Certificates that share a subject overwrite each other, so the last
							// alias enumerated wins. Aliases with no certificate are skipped.
							map.put(cert.getSubjectX500Principal(), cert);
						}
					}
					return map;
				} catch (KeyStoreException e) {
					throw new AssertionError(e);
				}
			}

	private static KeyStore loadKeyStore(final InputStream certificates, final String password)
			{
				try {
					KeyStore keyStore = KeyStore.getInstance("BKS");
					BufferedInputStream bufferedStream = new BufferedInputStream(certificates);
					try
					{
						keyStore.load(bufferedStream, password.toCharArray());
					} finally {
						// Closing in finally releases the stream even when load throws.
						bufferedStream.close();
					}
						
					return keyStore;
				} catch (KeyStoreException e) {
					throw new AssertionError(e);
				} catch (NoSuchAlgorithmException e) {
					throw new AssertionError(e);
				} catch (CertificateException e) {
					throw new AssertionError(e);
				} catch (IOException e) {
					throw new AssertionError(e);
				}
			}
}
