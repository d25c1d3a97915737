/*
 * Callback interface with a single no-argument method, onSendMail.
 */
package angtrim.com.fivestarslibrary;

public interface SendMailListener {
    void onSendMail();
}
