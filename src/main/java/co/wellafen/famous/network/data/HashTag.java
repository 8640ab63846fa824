/*
 * A hashtag's text with its start offset and length within the owning text.
 */
package co.wellafen.famous.network.data;

public class HashTag {

    public int start;
    public int len;
    public String tag;
}
