// Stand-in for the InAppStory SDK's com.inappstory.sdk.exceptions.DataException (the SDK is not
// served by the registry): raised when the stories service is used without the data it needs.
package com.inappstory.sdk.exceptions;

public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }
}
