/*
 * Paging state: whether more items exist, a count, and the max and min ids.
 */
package co.wellafen.famous.network.data;

public class Pagination {
    public boolean more;
    public int count;
    public String max_id;
    public String min_id;
}
