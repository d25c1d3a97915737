/*
 * Shows a preview of one article. onCreate reads the article id, titles and RSS flag from the
 * intent, shows the magazine and article titles in the status bar, and installs a
 * TestReaderFragment with those values as arguments. The menu hides the sound item and tints every
 * icon white, and the home item closes the activity.
 */
package ru.fensazo.android.reader;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class TestReaderActivity extends BaseActivity {

    int articleId;
    boolean isRss;

    CoreTextView statusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partial_reader);

        // The player's open-article button is hidden because an article is already on screen.
        if (this.playerScreen != null)
            this.playerScreen.setHideArticleButton(true);
        initPlayer(true);

        statusBar = (CoreTextView) findViewById(R.id.status_bar);

        articleId = getIntent().getIntExtra("articleId", -1);
        String magazineTitle = getIntent().getStringExtra("magazineTitle");
        String articleSlug = getIntent().getStringExtra("articleSlug");
        String articleTitle = getIntent().getStringExtra("articleTitle");
        // A missing extra shows as the text null, for example "null | Title".
        statusBar.setText(magazineTitle + " | " + articleTitle);
        isRss = getIntent().getBooleanExtra("isRss", false);

        TestReaderFragment fragment = new TestReaderFragment();
        Bundle args = new Bundle();
        // Of these arguments the fragment reads only magazineTitle and articleId.
        args.putInt("articleId", articleId);
        args.putString("magazineTitle", magazineTitle);
        args.putString("articleSlug", articleSlug);
        args.putBoolean("isRss", isRss);

        fragment.setArguments(args);
        fragment.setPresenter(new MainFragmentPresenter(this));
        FragmentWorker.openRootFragmentWithClear(this, fragment);
    }
    MenuItem soundMenuItem;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_partial_reader, menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.soundButton) {
                soundMenuItem = menu.getItem(i);
                soundMenuItem.setVisible(false);
            }

            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate gives this item its own drawable state, so the white filter does not tint
                // other users of the same drawable.
                icon.mutate();
                icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Every item is reported as handled, so the event is consumed here.
        return true;
    }
}
