/*
 * A response shape listing invite-code packages: data.products holds InviteCodeProduct entries.
 * Each entry has an invites count, a title, a productid and a Cost, which pairs an int amount with
 * a type string.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;

import java.util.ArrayList;

public class InviteCodePackageResponse extends BasePacketResponse {
    /**
     * GEMS_TYPE holds the string gems, for comparing against Cost.type.
     */
    public static final String GEMS_TYPE = "gems";

    public static class Cost {
        public int cost;
        public String type;
    }

    public static class InviteCodeProduct {
        public Cost cost;
        public int invites;
        public String productid;
        public String title;
    }

    public static class InviteCodePackageResponseData {
        public ArrayList<InviteCodeProduct> products;
    }

    public InviteCodePackageResponseData data;
}
