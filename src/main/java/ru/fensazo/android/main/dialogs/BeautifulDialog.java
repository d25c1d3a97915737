/*
 * Sizes its dialog window to 300 x 400 dp on start and, on phones only, brackets its visible
 * lifetime with DialogStartEvent and DialogStopEvent on the EventBus.
 */
package ru.fensazo.android.main.dialogs;

import androidx.fragment.app.DialogFragment;

import com.github.gallera.corelib.backlib.events.DialogStartEvent;
import com.github.gallera.corelib.backlib.events.DialogStopEvent;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;

import org.greenrobot.eventbus.EventBus;

public class BeautifulDialog extends DialogFragment {

    @Override
    public void onStop() {
        if (!GuiUtils.isTablet()) {
            EventBus.getDefault().post(new DialogStopEvent());
        }
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

        if (!GuiUtils.isTablet()) {
            EventBus.getDefault().post(new DialogStartEvent());
        }

        // The start event has already been posted even when there is no dialog window to size.
        if (getDialog() == null) {
            return;
        }
        int width = Sizes.dpToPxExt(300);
        int height = Sizes.dpToPxExt(400);
        getDialog().getWindow().setLayout(width, height);

    }

}
