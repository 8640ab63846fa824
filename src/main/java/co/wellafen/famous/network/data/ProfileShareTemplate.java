/*
 * Share text templates grouped under a relationship name.
 */
package co.wellafen.famous.network.data;

import java.util.ArrayList;

public class ProfileShareTemplate {
    public String relationship;
    public ArrayList<String> templates;
}
