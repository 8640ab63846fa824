/*
 * Token returned at sign-in, together with its valid_until time.
 */
package co.wellafen.famous.network.data;

public class SignInResponseData {
    public String token;
    public double valid_until;
}
