/*
 * Contract for a component bound to an activity or fragment through setters that return the worker
 * for chaining. takePhoto reports through UserPhotoCallback, and the host forwards activity and
 * permission results to it.
 */
package com.github.gallera.corelib.utils.photo;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface GalleryWorker {
	GalleryWorker setActivity(FragmentActivity activity);
	GalleryWorker setFragment(Fragment fragment);
	void takePhoto(UserPhotoCallback callback);
	void showError(int code, String message);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
