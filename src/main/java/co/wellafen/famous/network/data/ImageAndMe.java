/*
 * Pairs an Image with a Me object.
 */
package co.wellafen.famous.network.data;

public class ImageAndMe {

    public Image photo;
    public Me you;
}
