/*
 * One explore section with its title, a path and a list id.
 */
package co.wellafen.famous.network.data;

public class ExploreSectionData {
    public String title;
    public String path;
    public String list_id;
}
