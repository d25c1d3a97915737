package ru.fensazo.android.main.settingsscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gallera.corelib.utils.gui.Sizes;

import ru.fensazo.android.R;

/**
 * Тонкий разделитель между строками настроек
 * Ресурсы
 * Фоновый цвет заливки: @color/white_10
 * Высота: 1dp
 */
public class DividerView extends View {
    public DividerView(Context context) {
        super(context);
        // LinearLayout params, like WideDividerView, since the settings rows sit in a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Sizes.dpToPxExt(1)));
        setBackgroundColor(getResources().getColor(R.color.white_10));
    }
}
