/*
 * Array of the explore sections that make up the explore structure.
 */
package co.wellafen.famous.network.data;

public class ExploreStructureData {
    public ExploreSectionData[] sections;
}
