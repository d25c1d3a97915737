/*
 * Gson model for phone replies with one process-wide instance; save copies only the nested
 * response into that instance, and getPhone reads the nested msisdn, not the top-level one.
 */
package ru.fensazo.android.apiclient;

public class GetPhoneResponse {
  public String msisdn;
  public GetResponse response;

  class GetResponse {
    public String msisdn;
  }

  private static GetPhoneResponse instance;
  public static GetPhoneResponse getInstance() {
    if (instance == null) {
      instance = new GetPhoneResponse();
    }
    return instance;
  }

  public String getPhone() {
    if (response == null) {
      return null;
    } else {
      return  response.msisdn;
    }
  }

  public static void save(GetPhoneResponse object) {
    getInstance();
    if (object != null) {
      instance.response = object.response;
    }
  }
}
