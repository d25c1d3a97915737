/*
 * Shows one issue search result as a list row and handles the actions in its overflow menu. bind
 * fills the cover, the highlighted heading and text, and the number/date line from a SearchItem,
 * then wires the dots button to menuClick. menuClick builds a popup whose titles reflect the
 * issue's current download, follow and favourite state, and routes the choice to
 * onMenuItemClickListener. That listener downloads, cancels or removes the issue, toggles the
 * favourite through the API, or shares a link, and reports results to other screens through
 * EventBus posts. The menu can only open after bind, because bind sets the button listener and the
 * searchItem and issueObject fields it reads.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchresults;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.IssueFavEvent;
import com.github.gallera.corelib.backlib.events.IssueUnfavEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SearchItem;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class IssueSearchViewHolder extends ClickableViewHolder<SearchItem> {
	/**
	 * A new popup is created on every menu click, so this holds only the most recently shown one.
	 */
	PopupMenu popup;
	Context context;
	SearchItem searchItem;
	private final CoreTextView heading;
	private final CoreTextView dateAndNumber;
	private final CoreTextView text;
	private final AppCompatImageView dotsButton;
	private final UniversalImageView issueCover;
	private final AppCompatImageView freeImageView;
	/**
	 * Built from the SearchItem in bind; the menu reads it only to choose the follow title.
	 */
	IssueObject issueObject;
	IssueSearchViewHolder(Context context, ClickableRecyclerAdapter adapter, ViewGroup parent) {
		// The row is inflated without attaching it to parent, so the RecyclerView can attach it
		// itself.
		super(adapter, LayoutInflater.from(context).inflate(R.layout.search_issue_item,
				parent, false));
		this.context = context;
		issueCover = itemView.findViewById(R.id.issue_cover_view);
		freeImageView = itemView.findViewById(R.id.free_image_view);
		heading = itemView.findViewById(R.id.issue_heading);
		dateAndNumber = itemView.findViewById(R.id.date_and_number_text_view);
		text = itemView.findViewById(R.id.issue_text);
		dotsButton = itemView.findViewById(R.id.menuItem);
	}

	@Override
	public void bind(SearchItem object) {
		if (object.getImage() != null) {
			// Only the first image's URL is used for the cover.
			String url = (object.getImage().get(0)).getUrl();
			issueCover.setImageURI(url);
		}
		searchItem = object;
		issueObject = new IssueObject(object);
		heading.setText(GuiUtils.highlight(object.title, context.getResources().getColor(R.color.operator_color)));
		dateAndNumber.setText(object.getNumAndDate(context));
		text.setText(GuiUtils.highlight(object.content, context.getResources().getColor(R.color.operator_color)));
		// The free badge is hidden for every search result.
		freeImageView.setVisibility(View.GONE);
		// The listener is reset on each bind, and menuClick reads the fields, so the menu always
		// reflects the item bound last.
		dotsButton.setOnClickListener(v -> menuClick());
	}

	PopupMenu.OnMenuItemClickListener onMenuItemClickListener = item -> {
		// The field is copied into a final local so the async callbacks below keep the item that
		// was clicked, even if the holder is rebound meanwhile.
		final SearchItem searchItem = IssueSearchViewHolder.this.searchItem;
		int itemId = item.getItemId();
		if (itemId == R.id.download_item) {
			// The download item has three outcomes: cancel a running download and post a
			// CancelEvent; remove an issue already stored, after an alert; or start a new
			// download, which needs a connection.
			if (DownloadManager.alreadyRunning(searchItem.getId(), SourceTypes.ISSUE_TYPE)) {
				DownloadManager.cancelDownload(searchItem.getId(), SourceTypes.ISSUE_TYPE);
				EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled, searchItem.getTitle()), searchItem.getId(), SourceTypes.ISSUE_TYPE));
			} else {
				if (DbWorker.hasIssue(searchItem.getId(), true)) {
					DownloadManager.removeIssueWithAlert(itemView.getContext(), searchItem.getId(), false);
				} else {
					if (Connectivity.isConnected()) {
						// A skipped profile in the operator app gets the skipped dialog instead of
						// a download.
						if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
							AccessibilityManager.getInstance().showSkippedDialog();
							return false;
						}
						// A fresh IssueObject built from the id alone is downloaded. If access is
						// denied, an OpenSubscriptionEvent is posted with the title and content
						// type "mags".
						DownloadManager.downloadIssueObject(itemView.getContext(), new IssueObject(searchItem.id)
								, Sizes.getScreenSize(), new DownloadManager.DeniedActionCallback() {
									@Override
									public void onDeniedAccess(SourceTypes type, Integer id) {
										EventBus.getDefault().post(new OpenSubscriptionEvent(id).setContent(searchItem.getTitle()).setContentType("mags"));
									}

									@Override
									public void onStart() {

									}
								});
					} else {
						AccessibilityManager.getInstance().showNoConnectionDialog();
						return false;
					}
				}
			}
		} else if (itemId == R.id.favourite_item) {
			// Favouriting needs a connection and is blocked for a skipped profile in the operator
			// app, as downloading is.
			if (!Connectivity.isConnected()) {
				AccessibilityManager.getInstance().showNoConnectionDialog();
				return false;
			}
			if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
				AccessibilityManager.getInstance().showSkippedDialog();
				return false;
			}
			if (searchItem.isInFavorite()) {
				// Unfavouriting takes two calls: issueUnfav, then a refetch of the issue. The
				// local flag, toast, IssueUnfavEvent and DB update happen only after the refetch
				// succeeds.
				ApiClient.getApi().issueUnfav(
						Integer.toString(searchItem.getId()), ProfileObject.getCurrentToken())
						.enqueue(new ResponseCallback<ResponseBody>() {
							@Override
							public void onSuccess(ResponseBody response) {
								ApiClient.getApi().issue(Integer.toString(searchItem.getId()), ProfileObject.getCurrentToken(), null, null)
										.enqueue(new ResponseCallback<IssueObject>() {
											@Override
											public void onSuccess(IssueObject response) {
												searchItem.setInFavorite(false);
												EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_unfavorite,
														R.string.unfav_complete));
												EventBus.getDefault().post(new IssueUnfavEvent(searchItem.getId()));
												DbWorker.updateIssue(response);
											}
										});
							}
						});
			} else {
				// The favourite path mirrors the unfavourite one but posts IssueFavEvent before
				// the toast.
				ApiClient.getApi().issueFav(
						Integer.toString(searchItem.getId()), ProfileObject.getCurrentToken())
						.enqueue(new ResponseCallback<ResponseBody>() {
							@Override
							public void onSuccess(ResponseBody response) {
								ApiClient.getApi().issue(Integer.toString(searchItem.getId()), ProfileObject.getCurrentToken(), null, null)
										.enqueue(new ResponseCallback<IssueObject>() {
											@Override
											public void onSuccess(IssueObject response) {
												searchItem.setInFavorite(true);
												EventBus.getDefault().post(new IssueFavEvent(searchItem.getId()));
												EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_favorite,
														R.string.fav_complete));
												DbWorker.updateIssue(response);
											}
										});
							}
						});
			}
		} else if (itemId == R.id.share_item) {
			if (!Connectivity.isConnected()) {
				AccessibilityManager.getInstance().showNoConnectionDialog();
				return false;
			}
			// The share request carries only the issue id.
			BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
			builder.id(searchItem.getId());
			new IssueShareRequest(builder, IssueShareRequest.ISSUE_SHARE).send(new ContextedResponseCallback<ShareObject>(itemView.getContext()) {
				@Override
				public void onSuccess(ShareObject response) {
					// The ShareObject title becomes the subject and its url the body of a
					// plain-text ACTION_SEND intent.
					Intent i = new Intent();
					i.setAction(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_SUBJECT, response.title);
					i.putExtra(Intent.EXTRA_TEXT, response.url);
					i.setType("text/plain");
					itemView.getContext().startActivity(i);
				}
			});
		} else if (itemId == R.id.follow_item) {
			// Following checks only connectivity here.
			if (!Connectivity.isConnected()) {
				AccessibilityManager.getInstance().showNoConnectionDialog();
				return false;
			}
		}
		// Every handled item also reaches this return, so the listener always reports the click as
		// unconsumed.
		return false;
	};

	public void menuClick() {
		// The custom font is loaded from assets on each click, using a path held in a string
		// resource.
		final Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(),
				itemView.getResources().getString(R.string.custom_font));
		ContextThemeWrapper wrapper = new ContextThemeWrapper(itemView.getContext(), R.style.PopupMenu);
		popup = new PopupMenu(wrapper, dotsButton);
		popup.inflate(R.menu.issue_item_menu);
		// Items are addressed by position: 0 download, 2 follow, 3 favourite. Reordering
		// issue_item_menu breaks this. The stored check wins: an issue that is in the DB shows
		// "remove" even while a download runs, otherwise a running download shows "cancel", else
		// "download".
		popup.getMenu().getItem(0).setTitle(DbWorker.hasIssue(searchItem.getId(), true) ? R.string.issue_remove : DownloadManager.alreadyRunning(searchItem.getId(), SourceTypes.ISSUE_TYPE) ? R.string.issue_download_cancel : R.string.issue_download);
		popup.getMenu().getItem(2).setTitle(issueObject.isFollowed() ? R.string.magazine_unfollow : R.string.magazine_follow);
		MenuItem fav = popup.getMenu().getItem(3);
		fav.setTitle(searchItem.isInFavorite() ? R.string.podcast_unfav : R.string.podcast_fav);
		// The favourite item is forced visible whatever its visibility is in the menu resource.
		fav.setVisible(true);
		popup.setOnMenuItemClickListener(onMenuItemClickListener);
		// Positions 0 to 3 get the custom font, so the menu is assumed to have at least four
		// items.
		GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(0), typeface);
		GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(1), typeface);
		GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(2), typeface);
		GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(3), typeface);
		popup.show();
	}
}
