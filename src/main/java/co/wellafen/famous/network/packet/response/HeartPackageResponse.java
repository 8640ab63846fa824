/*
 * A response shape listing heart packages: data.products is a list of HeartProduct. Each product
 * has gems and hearts counts, a title, and the productid that PurchaseHeartRequest sends.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.BasePacketResponse;

import java.util.ArrayList;

public class HeartPackageResponse extends BasePacketResponse {
    public static class HeartProduct {
        public int gems;
        public int hearts;
        public String productid;
        public String title;
    }

    public static class HeartPackageResponsedata {
        public ArrayList<HeartProduct> products;
    }

    public HeartPackageResponsedata data;
}
