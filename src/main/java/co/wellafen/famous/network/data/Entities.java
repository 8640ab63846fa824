/*
 * Lists of hashtags and URL strings belonging to a Status text.
 */
package co.wellafen.famous.network.data;

import java.util.ArrayList;

public class Entities {
    public ArrayList<HashTag> hashtags;
    public ArrayList<String> urls;
}
