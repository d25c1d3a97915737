/*
 * Sends one changed setting at a time to where it is stored, chosen by its field-name key. Profile
 * fields (first and last name, birthday, city, gender) go out as a ChangeProfileRequest with the
 * current token. Mail and password go to ApiClient as a pair of strings, and the push, Wi-Fi and
 * keep-screen flags are written with SharedPreferencesAPI. Rows reach this object through
 * BaseSettingsView.controller, which SettingsLayout.setConfigurator assigns.
 */
package com.github.gallera.corelib.widgets.blocks.settings;

import android.util.Pair;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.profile.ChangeProfileRequest;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

public class SettingsController {
    ProfileObject profileObject;
    SettingsLayout settingsLayout;

    protected void saveUsername() {
    }

    public void setProfileObject(ProfileObject profileObject) {
        this.profileObject = profileObject;
    }

    ContextedResponseCallback callback;

    /**
     * A null value is ignored, but a null key still throws NullPointerException at the switch.
     * Keys with an empty branch do nothing, and so do keys that are not listed, such as PHONE.
     */
    public void save(String key, Object value) {
        if (value == null) return;

        switch (key) {
            case FieldNames.AVATAR:
                break;
            case FieldNames.FIRST_NAME:
            case FieldNames.LAST_NAME:
            case FieldNames.BIRTHDAY:
            case FieldNames.CITY:
            case FieldNames.SEX:
                // The outer case groups the profile fields so they share one builder and one
                // request. The inner switch sets only the field being changed: names and birthday
                // are cast to String, city and gender to Integer, and a value of any other type
                // throws ClassCastException.
                ChangeProfileRequest.Builder builder = new ChangeProfileRequest.Builder();
                builder.token(ProfileObject.getCurrentToken());

                switch (key) {
                    case FieldNames.FIRST_NAME:
                        builder.firstName((String) value);
                        break;
                    case FieldNames.LAST_NAME:
                        builder.lastName((String) value);
                        break;
                    case FieldNames.BIRTHDAY:
                        builder.birthday((String) value);
                        break;
                    case FieldNames.CITY:
                        builder.cityId((Integer) value);
                        break;
                    case FieldNames.SEX:
                        builder.gender((Integer) value);
                        break;
                }

                new ChangeProfileRequest(builder).send(new ResponseCallback<ProfileObject>() {
                    @Override
                    public void onSuccess(ProfileObject response) {
                        // The returned profile is saved before the callback runs. The callback
                        // built in the constructor has an empty onSuccess.
                        response.save();
                        callback.onSuccess(response);
                    }
                });
                break;
            case FieldNames.VK:
                break;
            case FieldNames.GOOGLE:
                break;
            case FieldNames.FB:
                break;
            case FieldNames.YANDEX:
                break;
            case FieldNames.SUBSCRIPTION:
                break;
            case FieldNames.CATEGORIES:
                break;
            case FieldNames.MAIL:
                // Expects a Pair whose first and second are passed after the token. A non-Pair
                // throws ClassCastException here. The generic types are not checked, so a Pair
                // holding non-strings fails only where a field is used.
                Pair<String, String> pair = (Pair<String, String>) value;

                ApiClient.getApi().createEmail(ProfileObject.getCurrentToken(), pair.first, pair.second, null, null, null,
                        null);
                break;
            case FieldNames.PASSWORD:
                Pair<String, String> pass = (Pair<String, String>) value;
                ApiClient.getApi().createPassword(ProfileObject.getCurrentToken(), pass.first, pass.second, null, null, null, null);
                break;
            case FieldNames.PUSH:
                // The cast to boolean unboxes the value, so it must be a non-null Boolean.
                SharedPreferencesAPI.saveBoolean(FieldNames.PUSH, (boolean) value);
                break;
            case FieldNames.WIFI:
                SharedPreferencesAPI.saveBoolean(FieldNames.WIFI, (boolean) value);
                break;
            case FieldNames.KEEP_SCREEN:
                SharedPreferencesAPI.saveBoolean(FieldNames.KEEP_SCREEN, (boolean) value);
                break;
        }
    }

    public SettingsController(SettingsLayout settingsLayout) {
        this.settingsLayout = settingsLayout;
        callback = new ContextedResponseCallback(settingsLayout.getContext()) {
            @Override
            public void onSuccess(Object response) {
            }
        };
    }
}
