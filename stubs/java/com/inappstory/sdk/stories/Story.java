// Part of the stand-in for the InAppStory SDK (not served by the registry): one story as the
// stand-in's lists show it. The stand-in has no stories server; its InAppStoryManager holds the
// stories it is given, none by default.
package com.inappstory.sdk.stories;

public class Story {
    public final int id;
    public final String title;
    public final Integer titleColor;
    public final String image;
    public final String video;
    public final int backgroundColor;
    public final boolean hasAudio;
    public boolean opened;
    public boolean favorite;

    public Story(int id, String title, Integer titleColor, String image, String video,
                 int backgroundColor, boolean hasAudio) {
        this.id = id;
        this.title = title;
        this.titleColor = titleColor;
        this.image = image;
        this.video = video;
        this.backgroundColor = backgroundColor;
        this.hasAudio = hasAudio;
    }
}
