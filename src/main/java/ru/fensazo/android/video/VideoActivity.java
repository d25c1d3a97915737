/*
 * Full-screen phone host for the video pager. onCreate removes the title bar, sets the fullscreen
 * window flag, and adds a VideoMainFragment that receives the serialized "owner" list and starting
 * "index" from the launching intent. Pressing back simply finishes the activity.
 */
package ru.fensazo.android.video;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class VideoActivity extends BaseActivity {

    public int tabIndex = 0;
    public boolean doNotOpen = false;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video);
        VideoMainFragment fragment = new VideoMainFragment();

        Bundle bundle = new Bundle();
        // The "owner" JSON string is passed through unparsed; VideoMainFragment parses it.
        bundle.putString("owner", getIntent().getStringExtra("owner"));
        bundle.putInt("index", getIntent().getIntExtra("index", 0));
        // doNotOpen and tabIndex are read into public fields, defaulting to false and 0, and are
        // not handed to the fragment.
        doNotOpen = getIntent().getBooleanExtra("doNotOpen", false);
        tabIndex = getIntent().getIntExtra("tabIndex", 0);

        fragment.setArguments(bundle);

        FragmentWorker.addFragment(this, fragment);


    }


}
