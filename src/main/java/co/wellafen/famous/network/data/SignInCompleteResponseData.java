/*
 * Sign-in completion holding the person as Me, whether the account was created, and a token.
 */
package co.wellafen.famous.network.data;

public class SignInCompleteResponseData {
    public Me person;
    public boolean created;
    public String token;
}
