/*
 * Builds the settings screen: it sets up the toolbar and up button, then fills a SettingsLayout
 * through a Configurator. The rows are two action rows (clear cache, delete downloads), three
 * toggles backed by the shared-preference keys "push", "wifi" and "keepscreen", a version row and
 * an about link. onViewCreated creates the SettingsController, lets setConfiguratorViews register
 * every row, and only then attaches the configurator and pushes values keyed by layout ids. Both
 * size rows start at zero bytes until a background thread measures the cache and download folders
 * and posts the results back on the UI thread.
 */
package ru.fensazo.android.main.fragments.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.ContextStorage;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.settings.Configurator;
import com.github.gallera.corelib.widgets.blocks.settings.SettingsController;
import com.github.gallera.corelib.widgets.blocks.settings.SettingsLayout;
import com.github.gallera.corelib.widgets.blocks.settings.parts.FixedTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.ShowTextView;
import com.github.gallera.corelib.widgets.blocks.settings.parts.ToggleView;
import com.inappstory.sdk.InAppStoryManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.main.settingsscreen.DividerView;
import ru.fensazo.android.main.settingsscreen.WideDividerView;
import ru.fensazo.android.utils.other.GlobalAccessibilityManager;
import ru.fensazo.android.utils.others.AppRouter;

public class SettingsFragment extends BaseFragment {
    /**
     * Suffix added to the version name; String.format with version code 7 gives " (7)", so the row
     * reads as the name followed by " (7)".
     */
    public static final String FORMAT = " (%s)";

    /**
     * Assigned by the binding class when the view is bound, so it is usable from onViewCreated
     * onward and null after unbind.
     */
    @BindView(R.id.settings) SettingsLayout settingsLayout;
    /**
     * Collects the rows that setConfiguratorViews adds before the whole set is handed to
     * settingsLayout.
     */
    Configurator settingsConfigurator = new Configurator();

    SettingsController controller;
    Toolbar toolbar;

    @OnClick(R.id.feedback) final void feedback(){
        AppRouter.getInstance().sendFeedback(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by other screens, so only the items of menu_empty
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);

        for (int i = 0; i < menu.size(); i++){
            Drawable drawable = menu.getItem(i).getIcon();

            if (drawable != null){
                // mutate gives this icon its own drawable state, so the white tint does not spread
                // to other users of the same resource.
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // In dialog mode the up button is not handled here; returning false lets the event go
            // on to other handlers.
            if (isDialogFragment)
                return false;
            // Removes this fragment with a fade, then pops the back stack at once so the previous
            // entry is restored synchronously.
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out).remove(this).commit();
            getFragmentManager().popBackStackImmediate();
            return true;
        } else
            return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar must become the support action bar before getSupportActionBar is read below,
        // or the settings would apply to a different bar.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseActivity)getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Dialog mode shows a close icon instead of the back arrow; both are tinted white.
        Drawable res = getResources().getDrawable(isDialogFragment ? R.drawable.ic_remove_text : R.drawable.ic_back);
        res.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        actionBar.setHomeAsUpIndicator(res);
        // The built-in title is turned off above, so the header text goes into this text view
        // inside the toolbar.
        CoreTextView titleTV = (CoreTextView) toolbar.findViewById(android.R.id.title);
        titleTV.setText(R.string.settings_header);

        // Order matters: controller, then rows, then configurator, then values, because the map
        // keys are the layout ids that setConfiguratorViews registers.
        controller = new SettingsController(settingsLayout);
        settingsLayout.setController(controller);
        setConfiguratorViews();
        settingsLayout.setConfigurator(settingsConfigurator);
        // Toggles default to true when no preference is stored; both sizes show zero bytes until
        // the background measurement replaces them.
        settingsLayout.setValues(new HashMap<Integer, Object>(){{
            put(R.id.settings_layout_cache, getString(R.string.zero_bytes));
            put(R.id.settings_layout_loaded, getString(R.string.zero_bytes));
            put(R.id.settings_layout_push, (SharedPreferencesAPI.getBoolean("push",true)));
            put(R.id.settings_layout_wifi, (SharedPreferencesAPI.getBoolean("wifi", true)));
            put(R.id.settings_layout_keep_screen, (SharedPreferencesAPI.getBoolean("keepscreen", true)));
            try {
                PackageInfo pInfo = ContextStorage.appContext.getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                put(R.id.settings_layout_version, pInfo.versionName + String.format(FORMAT, pInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, a fixed name with code 1 is shown, which formats as
                // "3.0.0 (1)".
                put(R.id.settings_layout_version, "3.0.0" + String.format(FORMAT, 1));
                e.printStackTrace();
            }
        }});
    }

    /**
     * Устанавливаем конфигурацию настроек
     */
    private void setConfiguratorViews(){
        // Rows go top to bottom: thin dividers between rows of one group, wide dividers between
        // groups (storage, toggles, info).
        DividerView dwl = new DividerView(getBaseActivity());
        settingsConfigurator.addView(dwl);

        FixedTextView clearButton = new FixedTextView(getBaseActivity()).setTitle(getString(R.string.clear_cache));

        // Empties the "tmp" and "narrative_image" folders, the story SDK cache and the image
        // loader's disk cache, then shows zero without measuring again.
        clearButton.setOnClickListener(view -> {
            FileCache.INSTANCE.clearFolder(getContext(), "tmp", null);
            FileCache.INSTANCE.clearFolder(getContext(), "narrative_image", null);
            InAppStoryManager.getInstance().clearCache();
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().getDiskCache().clear();
            settingsLayout.setValues(new HashMap<Integer, Object>() {{
                put(R.id.settings_layout_cache, FileCache.getSizeStr(0));
            }});

        });

        // Links the row to R.id.settings_layout_cache, the key under which setValues updates its
        // size text.
        settingsConfigurator.addFixedTextView(
                clearButton,
                R.id.settings_layout_cache,
                R.id.settings_cache
        );

        dwl = new DividerView(getBaseActivity());
        settingsConfigurator.addView(dwl);

        FixedTextView removeDownloads = new FixedTextView(getBaseActivity()).setTitle(getString(R.string.remove_downloads));
        removeDownloads.setOnClickListener(view -> {
            // Deletion needs confirmation in a title-less dialog; cancelling does nothing.
            AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                    .setMessage(R.string.downloads_deletion_alert_message)
                    .setPositiveButton(
                            getContext().getResources().getString(R.string.contineu),
                            (dialog, which) -> {
                                // The handler is created on the UI thread, so the posted deletion
                                // runs on that thread after this callback returns, and
                                // dialog.cancel below runs before it.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileCache.INSTANCE.clearFolder(getContext(), "stored", null);

                                        // Saved articles, RSS, issues and podcasts are removed
                                        // from the database together with the files in "stored".
                                        DbWorker.removeAllArticles();
                                        DbWorker.removeAllRss();
                                        DbWorker.removeAllIssues();
                                        DbWorker.removeAllPodcasts();

                                        settingsLayout.setValues(new HashMap<Integer, Object>() {{
                                            put(R.id.settings_layout_loaded, FileCache.getSizeStr(0));
                                        }});
                                    }
                                });

                                dialog.cancel();
                            }
                    )
                    .setNegativeButton(
                            getContext().getResources().getString(R.string.cancel),
                            (dialog, which) -> dialog.cancel()
                    )
                    .create();
            // The no-title feature has to be requested before show.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

        });
        settingsConfigurator.addFixedTextView(
                removeDownloads,
                R.id.settings_layout_loaded,
                R.id.settings_loaded
        );

        WideDividerView dw = new WideDividerView(getBaseActivity());
        settingsConfigurator.addView(dw);

        ToggleView toggleView = new ToggleView(getBaseActivity()).setTitle(getString(R.string.push_notifications));
        // The field name matches the preference key read for this toggle's value.
        toggleView.setFieldName("push");

        // Returning false rejects the change: push can only be switched while connected, and
        // otherwise the no-connection dialog is shown.
        toggleView.setSuccessChanges((field, field1, field2) -> {
            if (Connectivity.isConnected()) {
                return true;
            } else {
                AccessibilityManager.getInstance().showNoConnectionDialog(true);
                return false;
            }
        });

        settingsConfigurator.addToggleView(
                toggleView,
                R.id.settings_layout_push,
                R.id.settings_push
        );

        dwl = new DividerView(getBaseActivity());
        settingsConfigurator.addView(dwl);

        toggleView = new ToggleView(getBaseActivity()).setTitle(getString(R.string.wifi_only));
        toggleView.setFieldName("wifi");
        // This toggle accepts every change, connected or not.
        toggleView.setSuccessChanges((field, field1, field2) -> true);
        settingsConfigurator.addToggleView(
                toggleView,
                R.id.settings_layout_wifi,
                R.id.settings_wifi
        );

        dwl = new DividerView(getBaseActivity());
        settingsConfigurator.addView(dwl);

        toggleView = new ToggleView(getBaseActivity()).setTitle(getString(R.string.keep_screen));
        toggleView.setFieldName("keepscreen");
        toggleView.setSuccessChanges((field, field1, field2) -> true);
        settingsConfigurator.addToggleView(
                toggleView,
                R.id.settings_layout_keep_screen,
                R.id.settings_keep_screen
        );

        dw = new WideDividerView(getBaseActivity());
        settingsConfigurator.addView(dw);

        FixedTextView version = new FixedTextView(getBaseActivity()).setTitle(getString(R.string.app_version));
        settingsConfigurator.addFixedTextView(
                version,
                R.id.settings_layout_version,
                R.id.settings_version
        );

        dwl = new DividerView(getBaseActivity());
        settingsConfigurator.addView(dwl);

        ShowTextView aboutText = new ShowTextView(getBaseActivity());
        aboutText.setValue(getResources().getString(R.string.about));
        // The about screen opens only with a connection and needs the host activity to be a
        // MainFragmentActivity.
        aboutText.setOnClickListener(v -> {
            if (Connectivity.isConnected()) {
                ScreensManager.openAboutScreen(((MainFragmentActivity) getActivity()).getCurrentFragment());
            } else {
                GlobalAccessibilityManager.getInstance().showNoConnectionDialog();
            }
        });

        settingsConfigurator.addShowTextView(
                aboutText,
                R.id.settings_layout_about,
                R.id.settings_about
        );

        settingsConfigurator.addView(new WideDividerView(getBaseActivity()));

        // Toggle states are set right after the rows are registered; onViewCreated sets them again
        // along with the other values.
        settingsLayout.setValues(new HashMap<Integer, Object>(){{
            put(R.id.settings_layout_push, (SharedPreferencesAPI.getBoolean("push",true)));
            put(R.id.settings_layout_wifi, (SharedPreferencesAPI.getBoolean("wifi", true)));
            put(R.id.settings_layout_keep_screen, (SharedPreferencesAPI.getBoolean("keepscreen", true)));
        }});

        // Folder sizes are measured off the UI thread and posted back with runOnUiThread; nothing
        // is posted once the fragment has no activity. Toggle values are read again when the post
        // runs.
        new Thread(() -> {
            final long cacheSize = FileCache.INSTANCE.getCacheSize(getContext());
            final long downloadsSize = FileCache.INSTANCE.getDownloadsSize(getContext());
            if (getActivity() != null)
            getActivity().runOnUiThread(() ->
                    settingsLayout.setValues(new HashMap<Integer, Object>(){{
                            put(R.id.settings_layout_cache, FileCache.getSizeStr(cacheSize));
                            put(R.id.settings_layout_push, (SharedPreferencesAPI.getBoolean("push",true)));
                            put(R.id.settings_layout_wifi, (SharedPreferencesAPI.getBoolean("wifi", true)));
                            put(R.id.settings_layout_keep_screen, (SharedPreferencesAPI.getBoolean("keepscreen", true)));
                            put(R.id.settings_layout_loaded, FileCache.getSizeStr(downloadsSize));
                         }})
            );
        }).start();


    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        // String resource id naming this screen for analytics.
        return R.string.analytic_screen_settingsscreen;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public boolean hasHome() {
        // Tells the base fragment that this screen shows a home button.
        return true;
    }

    /**
     * Tag returned by getFragmentTag.
     */
    private static final String TAG = "SETTINGS_FRAGMENT";
}
