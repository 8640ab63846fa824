/*
 * Plain stand-in for persistentsearch's SearchResult (com.quinny898.library.persistentsearch, not
 * served by Maven Central): a small working replacement.
 */
package com.quinny898.library.persistentsearch;

/**
 * One suggestion of a search box, by its title.
 */
public class SearchResult {
    public final String title;

    public SearchResult(String title) {
        this.title = title;
    }
}
