/*
 * Plain holder of one public token string, read back through getToken.
 */
package app.auth;

public final class AuthToken {

    public String token;

    public AuthToken() {
    }

    public final String getToken() {
        return token;
    }
}
