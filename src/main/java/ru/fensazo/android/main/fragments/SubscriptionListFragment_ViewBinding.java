/*
 * Fills SubscriptionListFragment's view fields from a layout and clears them again on unbind.
 * Every lookup is required: a missing id makes construction fail with a message naming the field.
 * Fields that need a concrete widget type are fetched with a type-checked lookup, while several
 * containers are kept as plain View. No click listeners are attached, so unbind only has to
 * release the target and set its fields to null.
 */
package ru.fensazo.android.main.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import ru.fensazo.android.R;

public class SubscriptionListFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind; a non-null value marks the bindings as still
   * live.
   */
  private SubscriptionListFragment target;

  public SubscriptionListFragment_ViewBinding(SubscriptionListFragment target, View source) {
    this.target = target;

    // A plain View lookup with no cast, so no_market may be any view class in the layout.
    target.noMarket = Utils.findRequiredView(source, R.id.no_market, "field 'noMarket'");
    // Typed lookups fail if the view found under the id is not an instance of the requested class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.subscriptions = Utils.findRequiredViewAsType(source, R.id.subscriptions, "field 'subscriptions'", RecyclerView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    // The field and id names differ here: progressBar reads R.id.progress.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", CoreProgressBar.class);
    target.firstText = Utils.findRequiredViewAsType(source, R.id.first_text, "field 'firstText'", CoreTextView.class);
    target.subsLayout = Utils.findRequiredViewAsType(source, R.id.subs_layout, "field 'subsLayout'", LinearLayout.class);
    target.feeText = Utils.findRequiredViewAsType(source, R.id.fee_text, "field 'feeText'", CoreTextView.class);
    target.feeButton = Utils.findRequiredViewAsType(source, R.id.fee_button, "field 'feeButton'", CoreButton.class);
    // feeLayout and listSubLayout come from subSingleLayout and subListLayout, so renaming an id
    // means updating these lookups as well.
    target.feeLayout = Utils.findRequiredView(source, R.id.subSingleLayout, "field 'feeLayout'");
    target.listSubLayout = Utils.findRequiredView(source, R.id.subListLayout, "field 'listSubLayout'");
    target.inAppSubsLayout = Utils.findRequiredViewAsType(source, R.id.in_app_subs_layout, "field 'inAppSubsLayout'", RelativeLayout.class);
    target.scrollContainer = Utils.findRequiredView(source, R.id.scroll_container, "field 'scrollContainer'");
    target.headerImageContainer = Utils.findRequiredView(source, R.id.header_image_container, "field 'headerImageContainer'");
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", CoreTextView.class);
    target.thirdText = Utils.findRequiredViewAsType(source, R.id.third_text, "field 'thirdText'", CoreTextView.class);
    target.forthText = Utils.findRequiredViewAsType(source, R.id.forth_text, "field 'forthText'", CoreTextView.class);
    target.subscriptionMainText = Utils.findRequiredViewAsType(source, R.id.subscription_main_text, "field 'subscriptionMainText'", CoreTextView.class);
    target.subscriptionAdditionalText = Utils.findRequiredViewAsType(source, R.id.subscription_additional_text, "field 'subscriptionAdditionalText'", CoreTextView.class);
    target.subscriptionProlongationText = Utils.findRequiredViewAsType(source, R.id.subscription_prolongation_text, "field 'subscriptionProlongationText'", CoreTextView.class);
    // No lookup depends on another; each reads the same source independently.
    target.usualSubscriberInfo = Utils.findRequiredView(source, R.id.usual_subscriber_info, "field 'usualSubscriberInfo'");
  }

  @Override
  public void unbind() {
    SubscriptionListFragment target = this.target;
    // A second call finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is reset so the fragment drops its references to the
    // views; any field added to the constructor must also be reset here.
    target.noMarket = null;
    target.toolbar = null;
    target.subscriptions = null;
    target.contentLayout = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.firstText = null;
    target.subsLayout = null;
    target.feeText = null;
    target.feeButton = null;
    target.feeLayout = null;
    target.listSubLayout = null;
    target.inAppSubsLayout = null;
    target.scrollContainer = null;
    target.headerImageContainer = null;
    target.secondText = null;
    target.thirdText = null;
    target.forthText = null;
    target.subscriptionMainText = null;
    target.subscriptionAdditionalText = null;
    target.subscriptionProlongationText = null;
    target.usualSubscriberInfo = null;
  }
}
