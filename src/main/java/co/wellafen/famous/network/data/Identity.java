/*
 * Identity record with a type code, ids, username, and creation and modified times.
 */
package co.wellafen.famous.network.data;

public class Identity {
    public int type;
    public String id;
    public String user_id;
    public String username;
    public double created_at;
    public double modified;
}
