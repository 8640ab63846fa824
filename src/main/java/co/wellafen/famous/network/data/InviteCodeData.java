/*
 * Invite code details: the code, its creation time, its starting and remaining uses, and its
 * canonical URL.
 */
package co.wellafen.famous.network.data;

public class InviteCodeData {
    public String invite_code;
    public double created_at;
    public int start_uses;
    public int uses_left;
    public String canonical_url;
}
