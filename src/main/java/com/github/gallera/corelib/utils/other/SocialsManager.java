/*
 * Provides a process-wide abstract manager for linked social accounts, with one name constant per
 * network. Subclasses implement the per-network auth and bind flows and onActivityResult. This
 * class dispatches to those flows by name in authSocial and changeSocial, and it does the
 * unbinding itself through ApiClient using the current profile's token. The static helpers read
 * and change the social list held by ProfileObject.getInstance(). An instance becomes the one
 * returned by getInstance only after save() is called, which first unregisters the previous
 * instance from the default EventBus.
 */
package com.github.gallera.corelib.utils.other;

import android.content.Context;
import android.content.Intent;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SocialAccountObject;

import org.greenrobot.eventbus.EventBus;

public abstract class SocialsManager {


    /**
     * These values are what authSocial and changeSocial switch on, and what the unbind methods
     * send as the network name.
     */
    public static final String VK = "vkontakte";
    public static final String FB = "facebook";
    public static final String GOOGLE = "google";
    public static final String YANDEX = "yandex";



    /*   abstract methods*/

    public abstract void authVK(ResponseCallback<ProfileObject> callback);
    public abstract void authFB(ResponseCallback<ProfileObject> callback);
    public abstract void authGoogle(ResponseCallback<ProfileObject> callback);
    public abstract void authGoogleOld(ResponseCallback<ProfileObject> callback);
    public abstract void authGoogleWithCancel(ResponseCallback<ProfileObject> callback, ResponseCallback<Void> callBack);
    public abstract void authYandex(ResponseCallback<ProfileObject> callback);

    public abstract void bindVK(ResponseCallback<ProfileObject> callback);
    public abstract void bindFB(ResponseCallback<ProfileObject> callback);
    public abstract void bindGoogle(ResponseCallback<ProfileObject> callback);
    public abstract void bindYandex(ResponseCallback<ProfileObject> callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /*   end abstract methods*/

    public static SocialsManager getInstance() {
        // Returns null until some instance has called save().
        return INSTANCE;
    }
    private static SocialsManager INSTANCE;
    Context context;

 /**
  * Returns true when the current profile's social list has an entry whose name equals social
  * exactly (case-sensitive), stopping at the first match. It returns false when there is no
  * profile, no list, or no match.
  */
 public static boolean isSocialActive(String social) {
        if (ProfileObject.getInstance() == null) {
            return false;
        }
        if (ProfileObject.getInstance().getSocials() == null) {
            return false;
        }
        boolean active = false;
        for (SocialAccountObject socialItem: ProfileObject.getInstance().getSocials()) {
            if (socialItem.getName().equals(social)) {
                active = true;
                break;
            }
        }
        return active;
    }


    /**
     * Removes, in place, the first entry in the profile's list whose name equals social, so with
     * duplicates only one is removed. It does nothing when there is no profile or no list.
     */
    public static void removeSocial(final String social) {
        if (ProfileObject.getInstance() == null) {
            return;
        }
        if (ProfileObject.getInstance().getSocials() == null) {
            return;
        }
        SocialAccountObject removable = null;
        for (SocialAccountObject socialItem: ProfileObject.getInstance().getSocials()) {
            if (socialItem.getName().equals(social)) {
                removable = socialItem;
                break;
            }
        }
        ProfileObject.getInstance().getSocials().remove(removable);
    }

    /**
     * Makes this the instance returned by getInstance. The previous instance is unregistered from
     * the default EventBus first, with any exception swallowed, so a replaced manager no longer
     * gets events posted there.
     */
    public void save() {
        if (INSTANCE != null) {
            try {
                EventBus.getDefault().unregister(INSTANCE);
            } catch (Exception ignored) {

            }
        }
        INSTANCE = this;
    }

    public SocialsManager(Context context) {
        this.context = context;
    }

    /**
     * When addSocial is true, the call goes to the subclass bind method for the name; when false,
     * it goes to the unbind method in this class. Names other than the four constants do nothing,
     * and a null name throws NullPointerException from the string switch. For example, (FB, false,
     * cb) calls unbindFB(cb).
     */
    public void changeSocial(String social, boolean addSocial, ResponseCallback callback) {
        if (addSocial) {
            switch (social) {
                case VK:
                    bindVK(callback);
                    break;
                case FB:
                    bindFB(callback);
                    break;
                case GOOGLE:
                    bindGoogle(callback);
                    break;
                case YANDEX:
                    bindYandex(callback);
                    break;
            }
        } else {
            switch (social) {
                case VK:
                    unbindVK(callback);
                    break;
                case FB:
                    unbindFB(callback);
                    break;
                case GOOGLE:
                    unbindGoogle(callback);
                    break;
                case YANDEX:
                    unbindYandex(callback);
                    break;
            }
        }
    }

    /**
     * Uses the same name dispatch for sign-in. GOOGLE goes to authGoogle, never to authGoogleOld
     * or authGoogleWithCancel, and unknown names do nothing.
     */
    public void authSocial(String socialName, ResponseCallback responseCallback) {
        switch (socialName) {
            case VK:
                authVK(responseCallback);
                break;
            case FB:
                authFB(responseCallback);
                break;
            case GOOGLE:
                authGoogle(responseCallback);
                break;
            case YANDEX:
                authYandex(responseCallback);
                break;
        }
    }

    /**
     * Each unbind method enqueues socialUnbind with its constant and the current profile's token
     * value, and the response goes to callback. It needs ProfileObject.getInstance() and its token
     * to be non-null.
     */
    public void unbindVK(ResponseCallback callback) {
        ApiClient.getApi().socialUnbind(VK,ProfileObject.getInstance().getToken().getValue()).enqueue(callback);
    }
    public void unbindFB(ResponseCallback callback) {
        ApiClient.getApi().socialUnbind(FB,ProfileObject.getInstance().getToken().getValue()).enqueue(callback);
    }
    public void unbindGoogle(ResponseCallback callback) {
        ApiClient.getApi().socialUnbind(GOOGLE,ProfileObject.getInstance().getToken().getValue()).enqueue(callback);
    }
    public void unbindYandex(ResponseCallback callback) {
        ApiClient.getApi().socialUnbind(YANDEX,ProfileObject.getInstance().getToken().getValue()).enqueue(callback);
    }
}
