/*
 * Invite result holding a Me object and the invited account's Twitter data.
 */
package co.wellafen.famous.network.data;

public class InvitesInvitedData {

    public Me you;
    public InviteTwitterData invited;
}
