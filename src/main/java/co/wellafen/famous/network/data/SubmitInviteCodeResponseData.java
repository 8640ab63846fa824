/*
 * Result of submitting an invite code, holding a Me object.
 */
package co.wellafen.famous.network.data;

public class SubmitInviteCodeResponseData {
    public Me you;
}
