/*
 * Two-method callback: onSuccess receives a UserPhoto, and onLoaded takes no arguments.
 */
package com.github.gallera.corelib.utils.photo;

import com.github.gallera.corelib.models.objects.UserPhoto;

public interface UserPhotoCallback {
	void onSuccess(UserPhoto photo);
	void onLoaded();
}
