package ru.fensazo.android.issue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.fensazo.android.R;

/**
 * The page previews of an issue: PreviewsFragment's views come from its generated-style binding
 * (PreviewsFragment_ViewBinding, found by ButterKnife by name) and show the images from the intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewsActivityTest {

    @Test
    public void previewsShowEveryImageFromThePosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewsActivity.class)
                .putExtra("images", new String[]{"http://localhost/a.png", "http://localhost/b.png", "http://localhost/c.png"})
                .putExtra("pos", 1)
                .putExtra("title", "Наука сегодня");
        PreviewsActivity activity = Robolectric.buildActivity(PreviewsActivity.class, intent).setup().get();

        PreviewsFragment fragment = (PreviewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
        // Bound from fragment_previews by PreviewsFragment_ViewBinding.
        assertEquals(R.id.pager, fragment.pager.getId());
        assertEquals(3, fragment.pager.getAdapter().getCount());
        assertEquals(1, fragment.pager.getCurrentItem());
        assertEquals(3, fragment.circlesLayout.getChildCount());
        assertEquals("Наука сегодня", ((CoreTextView) fragment.toolbar.findViewById(android.R.id.title)).getText().toString());
    }
}
