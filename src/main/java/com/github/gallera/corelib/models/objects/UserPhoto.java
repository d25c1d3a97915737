package com.github.gallera.corelib.models.objects;

import java.util.List;

/**
 * Profile photo: the uploaded picture in several sizes.
 */
public class UserPhoto {
    private List<ImageSet> image;

    public List<ImageSet> getImage() {
        return image;
    }
}
