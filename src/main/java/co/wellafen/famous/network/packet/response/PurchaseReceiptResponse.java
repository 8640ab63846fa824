/*
 * Unlike the other responses here, this class extends nothing. It carries data as MeResponseData,
 * plus three named int codes.
 */
package co.wellafen.famous.network.packet.response;

import co.wellafen.famous.network.data.MeResponseData;

public class PurchaseReceiptResponse {
    public static final int FRAUD = 0;
    public static final int DUPLICATE = 1;
    public static final int TOO_MANY_TRY = 2;
    public MeResponseData data;
}
