/*
 * Extends com.google.auth.oauth2.c with public mutable fields for an account, a key, scopes and
 * transport settings. Both constructors only pass through to the superclass.
 */
package app.core;

import com.google.auth.oauth2.GoogleCredentials;

import java.net.URI;
import java.security.PrivateKey;
import java.util.Collection;

public final class ServiceAccountCredentials extends com.google.auth.oauth2.c {
	public String id;
	public String account;
	public PrivateKey privateKey;
	public String keyId;
	public String user;
	public URI uri;
	public Collection scopes;
	public CredentialsTransport transport;
	public int lifetime;
	public boolean enabled;

	public ServiceAccountCredentials() {
		super();
	}

	public ServiceAccountCredentials(GoogleCredentials credentials) {
		super(credentials);
	}
}
