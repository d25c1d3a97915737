/*
 * Wires the views of a settings screen into fields of a ShelfSettingsFragment, attaches click
 * handlers to three of them, and undoes all of it on request. The constructor looks up each view
 * by id in the given source view, assigns it to the fragment's fields, and keeps the three
 * clickable views itself. Later, unbind nulls those same fields, detaches the listeners and clears
 * the stored fragment. The constructor must run with a fully inflated layout before unbind, and
 * unbind may run only once per instance.
 */
package ru.fensazo.android.tabbar.fragments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.navigationmenulist.MenuItem;

import ru.fensazo.android.R;

public class ShelfSettingsFragment_ViewBinding implements Unbinder {

	/**
	 * Non-null between construction and unbind; unbind treats null here as the sign of a second
	 * call.
	 */
	private ShelfSettingsFragment target;

	/**
	 * The three clickable views are kept only so unbind can remove their listeners, because the
	 * fragment has no fields for them.
	 */
	private View buttonAuthView;
	private View promocodeButtonView;
	private View subscriptionCardView;

	/**
	 * Each required lookup throws if the id is missing from source, quoting the description string
	 * in the message. The layout must therefore contain every id listed here, or construction
	 * stops partway with the earlier fields already assigned.
	 */
	public ShelfSettingsFragment_ViewBinding(final ShelfSettingsFragment target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbarLayout, "field 'toolbarLayout'");
		target.historyItem = Utils.findRequiredViewAsType(source, R.id.history_item, "field 'historyItem'", MenuItem.class);
		target.favoriteItem = Utils.findRequiredViewAsType(source, R.id.favorite_item, "field 'favoriteItem'", MenuItem.class);
		target.followItem = Utils.findRequiredViewAsType(source, R.id.follows_item, "field 'followItem'", MenuItem.class);
		target.bonusesItem = Utils.findRequiredViewAsType(source, R.id.bonuses_item, "field 'bonusesItem'", MenuItem.class);
		target.downloadsItem = Utils.findRequiredViewAsType(source, R.id.downloads_item, "field 'downloadsItem'", MenuItem.class);
		target.subscriptionStatus = Utils.findRequiredViewAsType(source, R.id.subscription_item, "field 'subscriptionStatus'", MenuItem.class);
		target.megafonTitle = Utils.findRequiredViewAsType(source, R.id.megafon_press_title, "field 'megafonTitle'", CoreTextView.class);
		target.beelineUnsub = Utils.findRequiredViewAsType(source, R.id.beeline_unsub, "field 'beelineUnsub'", CoreTextView.class);
		target.beelineUnsub2 = Utils.findRequiredViewAsType(source, R.id.beeline_unsub2, "field 'beelineUnsub2'", CoreTextView.class);
		target.inappSubTab = Utils.findRequiredView(source, R.id.inapp_sub_tab, "field 'inappSubTab'");
		target.authCard = Utils.findRequiredView(source, R.id.auth_card, "field 'authCard'");
		target.usualSubTab = Utils.findRequiredView(source, R.id.usual_sub_tab, "field 'usualSubTab'");
		target.promocodeCard = Utils.findRequiredView(source, R.id.promocode_card, "field 'promocodeCard'");
		target.oldUsualSubTab = Utils.findRequiredView(source, R.id.old_usual_sub_tab, "field 'oldUsualSubTab'");
		target.subUpTo = Utils.findRequiredViewAsType(source, R.id.sub_upto, "field 'subUpTo'", CoreTextView.class);
		target.subHowTo = Utils.findRequiredViewAsType(source, R.id.sub_how_to, "field 'subHowTo'", CoreTextView.class);
		target.subDaysLeft = Utils.findRequiredViewAsType(source, R.id.sub_days, "field 'subDaysLeft'", CoreTextView.class);
		target.bottomSpace = Utils.findRequiredView(source, R.id.bottomSpace, "field 'bottomSpace'");
		target.buttonRead = Utils.findRequiredViewAsType(source, R.id.button_read, "field 'buttonRead'", CoreButton.class);
		target.promocodeText = Utils.findRequiredViewAsType(source, R.id.promocode_text, "field 'promocodeText'", CoreEditText.class);
		target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", NestedScrollView.class);

		// One local is reused for each clickable view; the field assignment right after each
		// lookup is what keeps the view for unbind.
		View view;
		view = Utils.findRequiredView(source, R.id.button_auth, "method 'buttonAuth'");
		buttonAuthView = view;
		// The debouncing listener drops further clicks that arrive before the first one has been
		// handled, so a burst of quick taps reaches the fragment method once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// The call goes through the constructor's target parameter, not the field, so it
				// still reaches the fragment after unbind nulls the field, until the listener
				// itself is removed.
				target.buttonAuth();
			}
		});
		view = Utils.findRequiredView(source, R.id.promocode_button, "method 'promoCodeOnClick'");
		promocodeButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.promoCodeOnClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.subscription_card, "method 'openSubscription'");
		subscriptionCardView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.openSubscription();
			}
		});
	}

	@Override
	public void unbind() {
		ShelfSettingsFragment target = this.target;
		// A second unbind fails with an exception instead of silently clearing an already cleared
		// fragment.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fragment's fields, so the guard above trips on any later call, while
		// the local copy still serves the resets below.
		this.target = null;

		target.toolbar = null;
		target.toolbarLayout = null;
		target.historyItem = null;
		target.favoriteItem = null;
		target.followItem = null;
		target.bonusesItem = null;
		target.downloadsItem = null;
		target.subscriptionStatus = null;
		target.megafonTitle = null;
		target.beelineUnsub = null;
		target.beelineUnsub2 = null;
		target.inappSubTab = null;
		target.authCard = null;
		target.usualSubTab = null;
		target.promocodeCard = null;
		target.oldUsualSubTab = null;
		target.subUpTo = null;
		target.subHowTo = null;
		target.subDaysLeft = null;
		target.bottomSpace = null;
		target.buttonRead = null;
		target.promocodeText = null;
		target.scrollContainer = null;

		// Detaching the listeners drops the anonymous handlers, each of which holds the fragment;
		// otherwise these views would keep the fragment reachable.
		buttonAuthView.setOnClickListener(null);
		buttonAuthView = null;
		promocodeButtonView.setOnClickListener(null);
		promocodeButtonView = null;
		subscriptionCardView.setOnClickListener(null);
		subscriptionCardView = null;
	}
}
