/*
 * Holds either a username and password or, through fromToken, only a token.
 * ApiRequest.setCredentials sends the token when it is present, otherwise the username and
 * password.
 */
package de.rensalio.android.framework.api;

public final class Credentials {

    final String username;
    final String password;
    final String token;

    public Credentials(final String username, final String password) {
        this.username = username;
        this.password = password;
        token = null;
    }

    private Credentials(final String token) {
        this.token = token;
        username = null;
        password = null;
    }

    public static final Credentials fromToken(final String token) {
        return new Credentials(token);
    }
}
