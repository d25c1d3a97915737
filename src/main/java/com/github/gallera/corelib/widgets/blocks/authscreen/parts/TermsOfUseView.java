/*
 * A text view that shows the full terms sentence from resources and makes the terms phrase inside
 * it tappable. Tapping the phrase calls AuthManager.termsOfUseClick. A boolean resource decides
 * whether the phrase is underlined.
 */
package com.github.gallera.corelib.widgets.blocks.authscreen.parts;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.authscreen.AuthManager;

public class TermsOfUseView extends CoreTextView {

    public TermsOfUseView(Context context) {
        super(context);
        init();
    }

    public TermsOfUseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TermsOfUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        final String s = getResources().getString(R.string.terms_and_conditions_full);
        final String clickable = getResources().getString(R.string.terms_and_conditions_clickable);
        SpannableString spannableString = new SpannableString(s);
        // Underlining is read from the boolean resource each time the span is drawn, and it
        // overrides the default link underline that super applies.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AuthManager.getInstance().termsOfUseClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(getContext().getResources().getBoolean(R.bool.underlineTerms));
            }
        };
        // If the clickable phrase is missing from the full string, indexOf returns -1 and setSpan
        // throws on the negative start. The catch then leaves the text displayed without spans.
        try {
            int start = s.indexOf(clickable);
            int end = start+clickable.length();
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour span runs from the start of the phrase to the end of the whole string, so
            // any text after the phrase is coloured too.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.underline_color)), start, s.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setText(spannableString);
        // A ClickableSpan only receives taps when a LinkMovementMethod is installed on the text
        // view.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
