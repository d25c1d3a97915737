/*
 * Bundles two lines of profile text and an avatar URI string; all three are stored as given, null
 * included, and read through getters, though classes in the package can also write the fields
 * directly.
 */
package com.github.gallera.corelib.backlib.events;

public class SaveProfileEvent {
    String firstLine;
    String secondaryLine;
    String avatarUri;

    public String getFirstLine() {
        return firstLine;
    }

    public String getSecondaryLine() {
        return secondaryLine;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public SaveProfileEvent(String firstLine, String secondaryLine, String avatarUri) {
        this.firstLine = firstLine;
        this.secondaryLine = secondaryLine;
        this.avatarUri = avatarUri;
    }
}
