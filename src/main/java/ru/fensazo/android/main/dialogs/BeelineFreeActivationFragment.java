/*
 * Shows a free subscription activation screen with a title and text taken from its arguments, and
 * on the activate button calls the free-subscription API once with a fixed list of profile fields.
 * Success saves the returned profile and logs analytics. Success and failure both continue to the
 * main or categories screen through LoginAuthActivity, using the stored callback and the onlyMain
 * argument. Back must be pressed twice to leave, which finishes the activity.
 */
package ru.fensazo.android.main.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.ArrayList;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.utils.analytics.ApplicationAnalyticsStrategy;

public class BeelineFreeActivationFragment extends BaseFragment {

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    public String getFragmentTag() {
        return "BEELINE_FREE_SUB_SCREEN";
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.beeline_free_activation_screen;
    }

    /**
     * Set by the first back press and never reset, so every later press exits.
     */
    boolean backPressed = false;
    @Override
    public boolean onBackPressed() {
        if (backPressed) {
            ApplicationAnalyticsStrategy.getAnalytics().beelineDigitalCancel();
            getActivity().finish();
        } else {
            backPressed = true;
            Toast.makeText(getContext(), "Нажмите еще раз для выхода", Toast.LENGTH_LONG).show();
        }

        // Always consumed, so the host never handles back itself.
        return true;
    }

    @BindView(R.id.background)
    View background;

    @BindView(R.id.title)
    CoreTextView title;

    @BindView(R.id.text)
    CoreTextView text;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing title or text arguments show as empty strings; the arguments bundle itself must
        // be set.
        title.setText(getArguments().getString("title", ""));
        text.setText(getArguments().getString("text", ""));

    }

    /**
     * Passed unchanged to LoginAuthActivity; stays null unless setCallback is called.
     */
    LoginAuthActivity.OpenMainActivityCallback callback;

    public void setCallback(LoginAuthActivity.OpenMainActivityCallback callback) {
        this.callback = callback;
    }

    /**
     * Guards against repeated taps and is never reset, so the button does nothing after the first
     * request.
     */
    boolean activated = false;

    @OnClick(R.id.activate)
    public void activate() {
        if (activated) {
            return;
        }
        activated = true;
        // Joined with commas into "token,city_name,...". The entry "subscriptions,boughts" already
        // holds a comma, so it contributes two field names.
        String fields = TextUtils.join(
                ",",
                new ArrayList<String>() {
                    {
                        add("token");
                        add("city_name");
                        add("country_name");
                        add("interesting_categories_ids");
                        add("uninteresting_categories_ids");
                        add("partner_slug");
                        add("socials");
                        add("tags");
                        add("placeholders");
                        add("subscriptions,boughts");
                        add("article_downloaded_count");
                        add("available_free_articles_count");
                        add("mobile_operator_code_name");
                    }
                }
        );
        ApiClient.getApi().freeSubscriptionActivate(getArguments().getString("id"), fields, ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ProfileObject>() {
            @Override
            public void onSuccess(ProfileObject data) {
                data.save();
                ApplicationAnalyticsStrategy.getAnalytics().beelineDigitalSuccess();

                // The response may arrive after the fragment has left its activity, so navigation
                // runs only while it is still attached; the profile is saved either way.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    LoginAuthActivity.openMainOrCategoriesActivityInner(
                            getBaseActivity(),
                            callback,
                            getArguments().getBoolean("onlyMain"),
                            false
                    );
                }

            }
            @Override
            public void onError(int responseCode, String errorMessage) {
                // A failed activation still continues to the next screen, without saving a profile
                // or logging analytics.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    LoginAuthActivity.openMainOrCategoriesActivityInner(
                            getBaseActivity(),
                            callback,
                            getArguments().getBoolean("onlyMain"),
                            false
                    );
                }
            }
        });

    }

}
