/*
 * Callbacks for the outcome of authentication and for a closed connection.
 */
package com.brivavex.qrcode.manager;

public interface AuthenticationResultInteface {

    void OnAuthenticationSucceed();

    void OnAuthenticationError();

    void OnConnectionClosed();
}
