package com.github.gallera.corelib.models.objects;

/**
 * Public fields with no logic; id is boxed, so it can be null.
 */
public class AutocompleteSearchResult {
    public String name;
    public Integer id;
}
