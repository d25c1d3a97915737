/*
 * Declares the only version-one Retrofit call, a GET returning phone data.
 */
package ru.fensazo.android.apiclient;

import retrofit2.Call;
import retrofit2.http.GET;

public  interface ApiInterfaceV1 {
    @GET("api/v1/util.phone")
    Call<GetPhoneResponse> getPhone();
}
