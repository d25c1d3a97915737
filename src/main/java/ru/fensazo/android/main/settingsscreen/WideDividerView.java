/*
 * Draws a plain horizontal bar. Each constructor runs init after the View constructor has
 * finished. init gives the view match-parent LinearLayout params with a fixed height and fills its
 * background with the white_10 color.
 */
package ru.fensazo.android.main.settingsscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gallera.corelib.utils.gui.Sizes;

import ru.fensazo.android.R;

/**
 * Широкий разделитель между блоками с информацией для настроек
 * Ресурсы
 * Фоновый цвет заливки: @color/white_10
 * Высота: 20dp
 */
public class WideDividerView extends View {
    public WideDividerView(Context context) {
        super(context);
        init();
    }

    public WideDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WideDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // LayoutParams take pixels, so the 20 dp height goes through Sizes.dpToPxExt. These are
        // LinearLayout params, so they suit a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Sizes.dpToPxExt(20));
        setLayoutParams(params);

        setBackgroundColor(getResources().getColor(R.color.white_10));
    }
}
