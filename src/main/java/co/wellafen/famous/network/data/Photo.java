/*
 * Photo URLs at thumb, display and original sizes, with the MIME type and pixel size.
 */
package co.wellafen.famous.network.data;

public class Photo {
    public String thumb;
    public String display;
    public String original;
    public String mimetype;
    public int width;
    public int height;

}
