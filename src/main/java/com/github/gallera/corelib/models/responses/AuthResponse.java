/*
 * Holds the result of an auth step: the current scenario, the scenarios available, photo sets,
 * screen name, session id, an embedded SMS-code block and the operator code name. Gson fills the
 * annotated fields from their JSON keys. save() or the static save(...) stores one instance in a
 * static slot, and getInstance() returns it to later callers. getInstance() returns null until one
 * of the save methods has run.
 */
package com.github.gallera.corelib.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.gallera.corelib.models.objects.ImageSet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthResponse implements Parcelable{

    private static AuthResponse INSTANCE;

    public static AuthResponse getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces whatever instance was stored before. Saving null through the static overload clears
     * the slot.
     */
    public void save () {
        INSTANCE = this;
    }

    public static void save (AuthResponse entity) {
        INSTANCE = entity;
    }

    private String scenario;

    @SerializedName("available_scenarios")
    private List<String> availableScenarios;

    @SerializedName("photo")
    private List<ImageSet> photo;

    @SerializedName("screen_name")
    private String  screenName;

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("sms_code")
    private GetSmsCodeResponse smsCode;

    @SerializedName("mobile_operator_code_name")
    private String operatorCodeName;

    public String getScenario() {return scenario;}

    public List<String> getAvailableScenarios() {return availableScenarios;}

    public List<ImageSet> getPhoto() {return photo;}

    public String getScreenName() {return screenName;}

    public String getSessionId() {return sessionId;}

    public GetSmsCodeResponse getSmsCode() {return smsCode;}

    public void setScenario(String value) {this.scenario = value;}

    /**
     * Returns "" in place of null, so callers can use the result directly without a null check.
     */
    public String getOperatorCodeName() {
        return operatorCodeName == null ? "" : operatorCodeName;
    }

    protected AuthResponse(Parcel in) {
    }

    /**
     * The factory that Android's Parcelable mechanism uses to rebuild instances and typed arrays.
     */
    public static final Creator<AuthResponse> CREATOR = new Creator<AuthResponse>() {
        @Override
        public AuthResponse createFromParcel(Parcel in) {
            return new AuthResponse(in);
        }

        @Override
        public AuthResponse[] newArray(int size) {
            return new AuthResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
