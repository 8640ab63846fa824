/*
 * Share details: a reward, the share id and the text.
 */
package co.wellafen.famous.network.data;

public class Share {
    public int reward;
    public String share_id;
    public String text;
}
