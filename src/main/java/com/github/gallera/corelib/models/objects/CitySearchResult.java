/*
 * Extends the autocomplete result with a region and the is_important flag, which stays null when
 * absent.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

public class CitySearchResult extends AutocompleteSearchResult {

    public String region;

    @SerializedName("is_important")
    public Boolean isImportant;
}
