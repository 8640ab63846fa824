/*
 * Plain holder of an avatar's id, URL, pixel size and a boxed ownership flag.
 */
package co.wellafen.famous.network.data;

public class Avatar {
    public String id;
    public Boolean is_yours;
    public String url;
    public int width;
    public int height;
}
