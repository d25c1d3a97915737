package ru.fensazo.android.issue;

import android.os.Bundle;
import android.view.MenuItem;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

/**
 * Full-screen page previews of an issue. The intent carries "images" (the preview URLs), "pos" (the
 * page to open) and "title" (the magazine name), which are handed to PreviewsFragment.
 */
public class PreviewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if (savedInstanceState == null) {
            PreviewsFragment fragment = new PreviewsFragment();
            fragment.setArgs(getIntent().getIntExtra("pos", 0), getIntent().getStringExtra("title"),
                    getIntent().getStringArrayExtra("images"));
            fragment.setPresenter(new BaseFragmentsPresenter(this));
            FragmentWorker.addFragment(this, fragment);
        }
    }

    /**
     * The fragment shows a back arrow as home; it closes the previews.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
