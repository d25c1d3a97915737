/*
 * Shows a one-button informational dialog with an image about the play button. The SECOND_PLAY
 * argument chooses between the starter and the repeat title and text. The only button dismisses
 * it.
 */
package ru.fensazo.android.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.R;

public class NewPlayButtonDialogDialog extends BeautifulDialog {

  public static final String FIRST_PLAY = "firstPlayShow";
  public static final String SECOND_PLAY = "secondPlayShow";

  public static void showIfNeed(final FragmentActivity activity) {
  }

  /**
   * secondPlay goes in under SECOND_PLAY. With false the starter title and text are used, with true
   * the repeat ones. A missing key reads as false.
   */
  static NewPlayButtonDialogDialog newInstance(boolean secondPlay) {
    NewPlayButtonDialogDialog dialog = new NewPlayButtonDialogDialog();
    Bundle args = new Bundle();
    // FIRST_PLAY is never written here; only the SECOND_PLAY flag drives the texts.
    args.putBoolean(SECOND_PLAY, secondPlay);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Activity activity = getActivity();
    // getArguments() is dereferenced directly, so the dialog relies on having been created through
    // newInstance, which always sets a bundle.
    final boolean secondPlay = getArguments().getBoolean(SECOND_PLAY, false);
    final View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_dialog_with_image, null);
    final CoreTextView title = dialogView.findViewById(R.id.title);
    final CoreTextView message = dialogView.findViewById(R.id.message);
    final ImageView img = dialogView.findViewById(R.id.img);

    title.setText(activity.getString(!secondPlay ? R.string.play_starter_title : R.string.play_repeat_title));
    message.setText(activity.getString(!secondPlay ? R.string.play_starter_info : R.string.play_repeat_info));
    // The image is decoded from the drawable resource into a bitmap each time the dialog is
    // created, including after recreation.
    img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.play_popup_img));
    // The single positive button only dismisses; nothing is recorded about the dialog having been
    // seen.
    return new AlertDialog.Builder(activity, R.style.SubscriptionEndingDialogStyle)
      .setView(dialogView)
      .setPositiveButton(R.string.understand, (dialogInterface, i) -> dialogInterface.dismiss())
      .create();
  }
}
