/*
 * Turns Retrofit callbacks into calls on overridable hooks. onResponse sends statuses in
 * successCodes to successAction, which picks an onSuccess overload from the pagination headers.
 * Status 449 goes to error449 with a parsed CaptchaObject. Other statuses go to onError and, where
 * the error body parses, to onFieldError with the first FieldError after login placeholders are
 * removed. onError switches on the code to one errorNNN method, all empty here. onFailure maps
 * timeouts to onTimeout, reports other errors except SocketException with code 0, and releases the
 * UI only when the fragment check allows it.
 */
package com.github.gallera.corelib.apiclient;

import android.app.Fragment;

import com.github.gallera.corelib.backlib.events.Error423;
import com.github.gallera.corelib.models.objects.CaptchaObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<T> {
    public static final String RESPONSE_LINK = "Link";
    public static final String RESPONSE_PAGE_COUNT = "X-Pagination-Page-Count";
    public static final String RESPONSE_ITEMS_COUNT = "X-Pagination-Total-Count";
    public static final String RESPONSE_CUR_PAGE = "X-Pagination-Current-Page";
    public static final String RESPONSE_PER_PAGE = "X-Pagination-Per-Page";
    public static final String RESPONSE_KEY = "X-Pagination-Key";
    private static long lastFail = 0;

    public abstract void onSuccess(T data);

    /**
     * Null unless given to the constructor; only onFailure reads it, to decide whether releaseUi
     * may run.
     */
    protected final Fragment fragment;

    public ResponseCallback() {
        fragment = null;
    }

    public ResponseCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Default chain: the four-argument form drops key, the three-argument form drops itemsCount,
     * and this one drops page, so a subclass overrides only the widest form it needs.
     */
    public void onSuccess(T data, int page) {
        onSuccess(data);
    }

    public void onSuccess(T data, int page, int itemsCount) {
        onSuccess(data, page);
    }

    public void onSuccess(T data, int page, int itemsCount, String key) {
        onSuccess(data, page, itemsCount);
    }

    /**
     * Timeouts are reported as code 500 with a fixed message, so they reach error500 rather than
     * errorDefault.
     */
    public void onTimeout() {
        onError(500, "Медленное соединение с интернетом");
    }

    /**
     * Each listed code goes to its own hook; any other code, including the 0 used for exceptions,
     * goes to errorDefault.
     */
    public void onError(int code, String message) {
        switch (code) {
            case 400: {
                error400(message);
                break;
            }
            case 401: {
                error401(message);
                break;
            }
            case 403: {
                error403(message);
                break;
            }
            case 404: {
                error404(message);
                break;
            }
            case 405: {
                error405(message);
                break;
            }
            case 409: {
                error409(message);
                break;
            }
            case 410: {
                error410(message);
                break;
            }
            case 415: {
                error415(message);
                break;
            }
            case 418: {
                error418(message);
                break;
            }
            case 422: {
                error422(message);
                break;
            }
            case 423: {
                error423(message);
                // Posted after the hook, so subscribers get the event whether or not error423 is
                // overridden.
                EventBus.getDefault().post(new Error423());
                break;
            }
            case 424: {
                error424(message);
                break;

            }
            case 429: {
                error429(message);
                break;
            }
            case 502: {
                error502(message);
                break;

            }
            case 500: {
                error500(message);
                break;
            }

            default: {
                errorDefault(message);

            }
        }
    }

    protected void errorDefault(String message) {
    }

    protected void error502(String message) {
    }

    protected void error500(String message) {
    }

    protected void error429(String message) {
    }

    protected void error424(String message) {
    }

    protected void error423(String message) {
    }

    protected void error422(String message) {
    }

    protected void error418(String message) {
    }

    protected void error415(String message) {
    }

    protected void error410(String message) {

    }

    protected void error409(String message) {
    }

    protected void error405(String message) {
    }

    protected void error404(String message) {
    }

    protected void error403(String message) {
    }

    protected void error401(String message) {
    }

    protected void error400(String message) {
    }

    /**
     * Reached only when the response has no page-count header; overriding one of these changes
     * handling for that status alone.
     */
    public void success200(Response<T> response) {
        onSuccess(response.body());
    }

    public void success201(Response<T> response) {
        onSuccess(response.body());
    }

    public void success202(Response<T> response) {
        onSuccess(response.body());
    }

    /**
     * Public and mutable: a code added here is routed to successAction, but without a page-count
     * header only 200, 201 and 202 lead to an onSuccess call.
     */
    public static ArrayList<Integer> successCodes = new ArrayList<Integer>() {{
        add(200);
        add(201);
        add(202);
    }};

    /**
     * The paginated overloads need the page-count header; the three-argument one also needs the
     * total-count header, and the four-argument one also needs the key. For example, page count 3
     * and total 57 without a key call onSuccess(body, 3, 57), which by default ends at
     * onSuccess(body). The page argument receives the page-count header, not the current page.
     */
    private void successAction(Response<T> response) {
        String pageCount = response.headers().get(RESPONSE_PAGE_COUNT);
        String itemsCount = response.headers().get(RESPONSE_ITEMS_COUNT);
        String key = response.headers().get(RESPONSE_KEY);
        if (pageCount != null) {
            if (itemsCount != null) {
                if (key != null) {
                    onSuccess(response.body(), Integer.parseInt(pageCount), Integer.parseInt(itemsCount), key);
                } else {
                    onSuccess(response.body(), Integer.parseInt(pageCount), Integer.parseInt(itemsCount));
                }
            } else {
                onSuccess(response.body(), Integer.parseInt(pageCount));
            }
        } else {
            switch (response.raw().code()) {
                case 200:
                    success200(response);
                    break;
                case 201:
                    success201(response);
                    break;
                case 202:
                    success202(response);
            }
        }
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Any exception from successAction, including one from a subclass's onSuccess or a
        // non-numeric header, is reported to onError with code 0; releaseUi still runs.
        if (successCodes.contains(response.raw().code())) {
            try {
                successAction(response);
            } catch (Exception e) {
                e.printStackTrace();
                onError(0, e.getMessage());
            }
        } else if (response.raw().code() == 449) {
            try {
                // Any failure here, including a null error body or bad JSON, is dropped silently,
                // and neither error449 nor onError runs.
                CaptchaObject captchaObject = new Gson().fromJson(response.errorBody().string(), CaptchaObject.class);
                error449(captchaObject);
            } catch (Exception e) {

            }
        } else
        if (response.raw().code() == 409) {
            // With no error body, a 409 calls neither onError nor onFieldError, though releaseUi
            // still runs. onError receives the HTTP reason phrase, not the body.
            if (response.errorBody() != null) {
                onError(response.raw().code(), response.raw().message());
                try {
                    FieldError fieldError = new Gson().fromJson(response.errorBody().string(), FieldError.class);
                    if (fieldError != null) {
                        // Strips the placeholder forms " «{login}»" and "{login} " from the server
                        // message; a null message throws here and is caught below, skipping
                        // onFieldError.
                        fieldError.message = fieldError.message.replace(" «{login}»", "");
                        fieldError.message = fieldError.message.replace("{login} ", "");
                        onFieldError(fieldError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else

        if (response.raw().code() == 422) {
                if (response.errorBody() != null) {
                    onError(response.raw().code(), response.raw().message());
                    // The body is read once into a string because an OkHttp body can be consumed
                    // only once, and both parse attempts need it; a read failure leaves it empty.
                    String bodyString = "";
                    try {
                        bodyString = response.errorBody().string();
                    } catch(Exception e) {

                    }
                    FieldError fieldError = null;
                    try {
                        fieldError = new Gson().fromJson(bodyString, FieldError.class);
                    } catch (Exception e){
                        // The body may hold a list of errors instead of a single one
                        try {
                            Type listType = new TypeToken<List<FieldError>>(){}.getType();
                            List<FieldError> fieldErrors  = new Gson().fromJson(bodyString, listType);
                            // An empty list throws here and is swallowed, leaving fieldError null
                            // so that onFieldError is not called.
                            fieldError = fieldErrors.get(0);
                        } catch (Exception j) {

                        }
                    }
                    if (fieldError != null) {
                        fieldError.message = fieldError.message.replace(" «{login}»", "");
                        fieldError.message = fieldError.message.replace("{login} ", "");
                        onFieldError(fieldError);
                    }
                }
        } else {
            // Other statuses expect a JSON array of errors; with a null body or non-array JSON the
            // exception is caught, and only onError has run.
            onError(response.raw().code(), response.raw().message());
            try {
                FieldError fieldError[] = new Gson().fromJson(response.errorBody().string(), FieldError[].class);
                if (fieldError.length > 0) {
                    fieldError[0].message = fieldError[0].message.replace(" «{login}»", "");
                    fieldError[0].message = fieldError[0].message.replace( "{login} ", "");
                    onFieldError(fieldError[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        releaseUi();
    }

    protected void error449(CaptchaObject captchaObject) {

    }

    public void releaseUi() {

    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // A timeout is checked first; a plain SocketException reports no error at all, only the UI
        // release below.
        if (t instanceof SocketTimeoutException) {
            onTimeout();
        } else if (!(t instanceof SocketException)) {
            onError(0, t.getMessage());
            t.printStackTrace();
        }
        // On failure, the UI is released without a fragment, or for an attached fragment with an
        // activity.
        if (fragment == null || (fragment.isAdded() && fragment.getActivity() != null)) {
            releaseUi();
        }
    }

    static public void fail(Throwable t) {
        fail(t, null);
    }

    static public void fail(Throwable t, Fragment f) {
    }

    /**
     * Filled by Gson from the keys "field" and "message" of an error body.
     */
    public static class FieldError {
        public String field;
        public String message;
    }


    /**
     * Its message joins code and text; for example, code 404 with "Not Found" gives "404 Not
     * Found".
     */
    public static class HttpException extends IOException {

        public final int code;
        public final String message;

        public HttpException(int code, String message) {
            super(code + " " + message);
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Does nothing by default; it receives only the first error when the body holds several.
     */
    public void onFieldError(FieldError fieldError) {

    }

}
