/*
 * Wrapper holding a list of Contact entries.
 */
package co.wellafen.famous.network.data;

import java.util.ArrayList;

public class Contacts {
    public ArrayList<Contact> contacts;
}
