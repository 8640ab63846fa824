/*
 * Signup token with its valid_until time, shaped the same way as the sign-in response.
 */
package co.wellafen.famous.network.data;

public class SignupResponseData {

    public String token;
    public double valid_until;
}
