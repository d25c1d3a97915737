/*
 * Links an AvatarView to photo picking. The constructor installs itself as the view's manager,
 * which the view's click handler relies on. setAvatar goes through the view's galleryWorker, so
 * setGalleryWorker must be called first.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.UserPhoto;
import com.github.gallera.corelib.utils.photo.UserPhotoCallback;

public class AvatarManager {

    AvatarView view;

    public AvatarManager(AvatarView view) {
        this.view = view;
        view.setManager(this);
    }

    public void setAvatar(ContextedResponseCallback<String> callback, ResponseCallback<Void> loadCallback) {

        view.galleryWorker.takePhoto(new UserPhotoCallback() {
            @Override
            public void onSuccess(UserPhoto response) {
                // Only the first image's URL is passed on, so the photo must carry at least one
                // image.
                callback.onSuccess(response.getImage().get(0).getUrl());
            }

            @Override
            public void onLoaded() {
                loadCallback.onSuccess(null);
            }
        });
    }
}
