/*
 * Shows a rating-and-review dialog for an audio podcast from a static entry point and sends the
 * user's score or review to the API. showIfNeed builds an AlertDialog from a custom layout,
 * announces it on the EventBus, and attaches an AlertChecker that closes the dialog if a later
 * OpenEndingDialogEvent arrives. Tapping send posts only the score when the review is empty, or
 * else creates or updates a review depending on whether an episode id was given. Each successful
 * call posts a PodcastRateEvent and dismisses the dialog, and cancelling posts a PodcastRateEvent
 * with score -1.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.DialogStartEvent;
import com.github.gallera.corelib.backlib.events.OpenEndingDialogEvent;
import com.github.gallera.corelib.backlib.events.PodcastRateEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.R;

public class AudioScoreDialog extends DialogFragment {

    int podcastId = -1;
    String bookTitle;

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return null;
    }

    /**
     * Does nothing when the activity is null. An audioPodcastId of -1 still shows the dialog but
     * returns before any listener is set, so nothing can be sent from it. score seeds the rating
     * bar only when positive, reviewText pre-fills the review, and userName together with the
     * profile first name decides the author name.
     */
    public static void showIfNeed(
            final FragmentActivity a,
            final int audioPodcastId,
            final String bookTitle,
            boolean markedAsFinished,
            String reviewText,
            String userName,
            final Integer episodeId,
            final int score
    ) {
        if (a == null) {
            return;
        }
        // Both events are posted before this dialog's checker registers, so any checker already
        // registered dismisses its older dialog while this one is not closed by its own event.
        EventBus.getDefault().post(new DialogStartEvent());
        EventBus.getDefault().post(new OpenEndingDialogEvent());
        LayoutInflater inflater = a.getLayoutInflater();

        View view = inflater.inflate(R.layout.custom_audio_score_dialog, null);
        Dialog dialog = new AlertDialog.Builder(a, R.style.SubscriptionEndingDialogStyle)
                .setView(view)
                .create();
        dialog.show();
        new AlertChecker(dialog);
        if (audioPodcastId == -1) {
            return;
        }
        // One-element array so the anonymous listeners can both read and change the rating; 0
        // means no rating chosen yet.
        final int[] ratingVal = {0};

        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        // A stored score of 3, for example, shows three stars and is sent unchanged if the user
        // never touches the bar.
        if (score > 0 ) {
            ratingBar.setRating(score);
            ratingVal[0] = score;
        }
        final CoreTextView title = (CoreTextView) dialog.findViewById(R.id.title);
        final CoreEditText review = (CoreEditText) dialog.findViewById(R.id.review);
        final CoreEditText author = (CoreEditText) dialog.findViewById(R.id.author);

        final String firstName = ProfileObject.getInstance().getFirstName();

        // The author field is shown only when neither the profile first name nor userName is
        // available, which is exactly the case where the click handler falls back to its text.
        if ((firstName == null || firstName.isEmpty()) && userName == null) {
            author.setVisibility(View.VISIBLE);
        } else {
            author.setVisibility(View.GONE);
        }

        final CoreButton ok = (CoreButton) dialog.findViewById(R.id.button_send);

        // markedAsFinished picks between two title strings; both take bookTitle and are rendered
        // as HTML.
        if(markedAsFinished) {
            title.setText(Html.fromHtml(a.getResources().getString(R.string.rate_book_line, bookTitle)));
        } else {
            title.setText(Html.fromHtml(a.getResources().getString(R.string.rate_book_line_non_listened, bookTitle)));
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser){
                // Fractional ratings are truncated, so 3.5 stars becomes 3.
                ratingVal[0] = (int)rating;
            }
        });

        if (reviewText != null) {
            review.setText(reviewText);
        }

        // Cancelling reports -1 as the score with the review flag false, distinguishing it from a
        // submitted rating.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new PodcastRateEvent(audioPodcastId, -1, false));
            }
        });

        final String[] finalFirstName = new String[1];

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Author name priority: profile first name, then userName, then whatever was typed
                // in the author field, which may be empty.
                if (firstName != null && !firstName.isEmpty()) {
                    finalFirstName[0] = firstName;
                } else if (userName != null) {
                    finalFirstName[0] = userName;
                } else {
                    finalFirstName[0] = author.getText().toString();
                }

                // With an empty review only the score is sent; unlike the review path the rating
                // is not checked, so an untouched bar sends 0.
                if (review.getText().toString().isEmpty()) {

                    // The dialog is dismissed only in onSuccess, so on failure it stays open.
                    ApiClient.getApi().audioEpisodeScore(
                            Integer.toString(audioPodcastId), ProfileObject.getCurrentToken(), ratingVal[0]).enqueue(new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody data) {
                            EventBus.getDefault().post(new PodcastRateEvent(audioPodcastId, ratingVal[0], false));
                            dialog.dismiss();
                        }
                    });

                } else {
                    // A written review needs a rating of at least 1; otherwise a toast asks for
                    // one and no request is made.
                    if (ratingVal[0] <= 0) {
                        Toast.makeText(a, "Необходимо оставить оценку", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // episodeId only chooses create versus update; its value is not passed to
                    // either call.
                    if (episodeId == null) {
                        ApiClient.getApi().createAudioEpisodeReview(
                                Integer.toString(audioPodcastId), review.getText().toString(), ratingVal[0], finalFirstName[0], ProfileObject.getCurrentToken()).enqueue(
                                new ResponseCallback<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody data) {
                                        EventBus.getDefault().post(new PodcastRateEvent(audioPodcastId, ratingVal[0], true));
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void onError (int responseCode, String errorMessage) {
                                        // On a create failure the dialog stays open with a generic
                                        // error toast, so the user can send again.
                                        Toast.makeText(a, "Неизвестная ошибка. Попробуйте позже", Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
                    } else {
                        ApiClient.getApi().updateAudioEpisodeReview(
                                Integer.toString(audioPodcastId), review.getText().toString(), ratingVal[0], finalFirstName[0], ProfileObject.getCurrentToken()).enqueue(
                                new ResponseCallback<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody data) {
                                        EventBus.getDefault().post(new PodcastRateEvent(audioPodcastId, ratingVal[0], true));
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }

                }


            }
        });

    }


    // Closes the held dialog as soon as another ending dialog is opened
    public static class AlertChecker {
        /**
         * Cleared after dismissal so a second pass through openEndingDialog does not touch the
         * dialog again.
         */
        Dialog dialog;

        /**
         * Registers on construction, so the bus holds the checker until its first event or until
         * the dialog is dismissed.
         */
        public AlertChecker(Dialog dialog) {
            this.dialog = dialog;
            EventBus.getDefault().register(this);
            if (dialog != null) {
                // Setting this replaces any dismiss listener previously set on the dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The check is needed because openEndingDialog may already have
                        // unregistered the checker before the dismiss callback runs.
                        if (EventBus.getDefault().isRegistered(AlertChecker.this)) {
                            EventBus.getDefault().unregister(AlertChecker.this);
                        }
                    }
                });
            }
        }

        /**
         * Delivered on the main thread because it touches the dialog. Any exception from dismiss
         * is swallowed, and the checker unregisters afterwards, so it reacts to at most one event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void openEndingDialog(OpenEndingDialogEvent event) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ex) { }
            EventBus.getDefault().unregister(this);
        }

    }

}
