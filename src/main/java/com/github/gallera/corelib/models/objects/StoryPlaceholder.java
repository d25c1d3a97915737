/*
 * Maps a JSON name and value pair, with the value key filling defaultVal.
 */
package com.github.gallera.corelib.models.objects;

import com.google.gson.annotations.SerializedName;

public class StoryPlaceholder {

    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String defaultVal;

}
