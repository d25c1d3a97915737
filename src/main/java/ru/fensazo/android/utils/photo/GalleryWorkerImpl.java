package ru.fensazo.android.utils.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserPhoto;
import com.github.gallera.corelib.utils.photo.GalleryWorker;
import com.github.gallera.corelib.utils.photo.UserPhotoCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Picks an image from the gallery and uploads it as the user's avatar (POST v3/photo). The host
 * fragment forwards its permission and activity results here. The callback's onLoaded fires when
 * the upload starts, onSuccess with the stored photo when it is done.
 */
public class GalleryWorkerImpl implements GalleryWorker {

    /**
     * Permission request code for reading the gallery.
     */
    private static final int REQUEST_READ_GALLERY = 14;
    /**
     * Activity request code of the image picker.
     */
    private static final int REQUEST_PICK_IMAGE = 15;

    private static GalleryWorkerImpl INSTANCE;

    private FragmentActivity activity;
    private Fragment fragment;
    private UserPhotoCallback callback;

    public static GalleryWorkerImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GalleryWorkerImpl();
        }
        return INSTANCE;
    }

    @Override
    public GalleryWorker setActivity(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
        return this;
    }

    /**
     * Results then come back through the fragment, which must forward them.
     */
    @Override
    public GalleryWorker setFragment(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        return this;
    }

    @Override
    public void takePhoto(UserPhotoCallback callback) {
        this.callback = callback;
        // From Android 13 the picker needs no storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            if (fragment != null) {
                fragment.requestPermissions(permissions, REQUEST_READ_GALLERY);
            } else {
                activity.requestPermissions(permissions, REQUEST_READ_GALLERY);
            }
            return;
        }
        openGallery();
    }

    @Override
    public void showError(int code, String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        byte[] image;
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            image = out.toByteArray();
        } catch (IOException e) {
            showError(0, e.getMessage());
            return;
        }
        String type = getActivity().getContentResolver().getType(data.getData());
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "image/jpeg"), image);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "avatar.jpg", body);

        if (callback != null) {
            callback.onLoaded();
        }
        ApiClient.getApi().photo(ProfileObject.getCurrentToken(), file, null, null, null, null)
                .enqueue(new ResponseCallback<UserPhoto>() {
                    @Override
                    public void onSuccess(UserPhoto photo) {
                        if (callback != null) {
                            callback.onSuccess(photo);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        showError(code, message);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_GALLERY && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    private FragmentActivity getActivity() {
        return fragment != null && fragment.getActivity() != null ? fragment.getActivity() : activity;
    }
}
