/*
 * Shows a detail screen for one podcast summary, built from a PodcastObject that arrives as JSON
 * in the fragment arguments under "summaryObject". onViewCreated parses that object and fills the
 * views. It then registers on the EventBus, requests the fuller episode record and the first
 * reviews, and starts loading recommendations. EventBus subscribers filter every event by the
 * podcast id and update download progress, like state and the user's score. The options menu
 * handles share, download/cancel/delete, like and dislike. podcastObject is the shared state
 * behind every handler, and downloadItem and typeface come from onCreateOptionsMenu, so the
 * download handlers rely on the menu having been built.
 */
package ru.fensazo.android.main.fragments.content;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastDownloadStartEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastRateEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.StopPodcastDownloadingEvent;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.objects.SummaryReview;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.main.dialogs.AudioScoreDialog;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;
import ru.fensazo.android.utils.others.AppRouter;

public class SummaryFragment extends BaseFragment {
	@BindView(R.id.button_trailer)
	View buttonTrailer;

	@BindView(R.id.background)
	View background;

	@BindView(R.id.scroller)
	View scroller;

	@BindView(R.id.image)
	UniversalImageView image;

	@BindView(R.id.title)
	CoreTextView podcastTitle;

	@BindView(R.id.subtitle)
	CoreTextView podcastSubtitle;

	@BindView(R.id.description)
	CoreTextView podcastDescription;

	@BindView(R.id.tags)
	CoreTextView podcastTags;

	@BindView(R.id.first_rus)
	View firstRus;

	@BindView(R.id.imageContainer)
	View imageContainer;

	@BindView(R.id.recommendedCard)
	View recommendedBlock;

	/**
	 * Menu item at position 0, assigned in onCreateOptionsMenu; its title switches between
	 * download, cancel and delete as download events arrive and as the item is used.
	 */
	MenuItem downloadItem;

	@BindView(R.id.recommendedSummaries)
	PodcastSummaryListLayout recommendedSummaries;

	@BindView(R.id.download_progress)
	ProgressBar progressBar;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.read_button)
	CoreButton readButton;

	@BindView(R.id.quizCard)
	View quizCard;

	@BindView(R.id.ratingCard)
	View ratingCard;

	@BindView(R.id.reviewCard)
	View reviewCard;

	@BindView(R.id.reviews)
	RecyclerView reviews;
	@BindView(R.id.ratingTitle)
	CoreTextView ratingTitle;

	@BindView(R.id.summary_rating)
	RatingBar summaryRating;

	@BindView(R.id.summaryRatingContainer)
	View summaryRatingContainer;

	@BindView(R.id.moreReviews)
	CoreButton moreReviews;

	@BindView(R.id.writeReview)
	CoreButton writeReview;

	@BindView(R.id.ratingBar)
	RatingBar ratingBar;

	/**
	 * Like and dislike menu items, taken from positions 2 and 3 of the inflated menu; their titles
	 * are recolored to show the current choice.
	 */
	MenuItem likeItem;
	MenuItem dislikeItem;

	@BindView(R.id.podcast_rating_text)
	CoreTextView podcastRating;

	/**
	 * Set to true once onCreateOptionsMenu has run; onViewCreated checks it and then skips its own
	 * action bar and toolbar setup.
	 */
	boolean menuIsInvalidated = false;

	/**
	 * The current user's review, if it is among the reviews loaded by loadReviews;
	 * podcastRateEvent writes new scores into it so the review list stays in step.
	 */
	SummaryReview myReview;

	@BindView(R.id.podcastPlay)
	AppCompatImageView playButton;

	/**
	 * Created in onCreateOptionsMenu from the asset named by R.string.custom_font, and applied
	 * again after every menu title change so the new title keeps the same font.
	 */
	Typeface typeface;

	@OnClick(R.id.podcastPlay)
	public void listenPodcast()
	{
		// Hands the podcast id to the shared player manager to load and play it.
		PodcastsManager.getInstance().loadPodcast(podcastObject.getId());
	}

	@OnClick(R.id.quizCard)
	public void openQuiz()
	{
		// The quiz card is only made visible when the quiz id is non-null and non-empty, so this
		// never sees a missing id from the initial object.
		AppRouter.getInstance().showNarrative(podcastObject.getQuizId());
	}

	@OnClick(R.id.button_trailer)
	public void openTrailer()
	{
		// showTrailers takes a list plus a start index, so a one-item list is built and index 0 is
		// passed.
		List<PodcastObject> newlist = new ArrayList<>();
		newlist.add(podcastObject);

		AppRouter.getInstance().showTrailers(newlist, MainFragmentActivity.getCurrentActivity(), 0, -1);
	}

	@OnClick(R.id.read_button)
	public void openArticle()
	{
		// readButton is only made visible when getArticleId() is non-null, which keeps this
		// intValue call away from a null article id.
		AppRouter.getInstance().showRss(podcastObject.getArticleId().intValue(), MainFragmentActivity.getCurrentActivity());
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadProgress(final ProgressEvent progressEvent)
	{
		// Ignores progress for other objects and for non-podcast sources; a percent of -1 becomes
		// an indeterminate bar in setProgress.
		if (podcastObject.getId() == progressEvent.getObjectId() && progressEvent.getSourceType() == SourceTypes.PODCAST_TYPE)
		{
			setProgress(progressEvent.getProgressPercent());
			downloadItem.setTitle(R.string.podcast_download_cancel);
			GuiUtils.applyFontToMenuItem(downloadItem, typeface);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dislikePodcastEvent(final PodcastDislikeEvent event)
	{
		// The like-state handlers only change the local object; the menu titles pick the new state
		// up the next time onCreateOptionsMenu runs.
		if (event.getPodcastId() == podcastObject.getId())
		{
			podcastObject.setLike(LIKE_DISLIKED);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void unfavPodcastEvent(final PodcastUnlikeEvent event)
	{
		if (event.getPodcastId() == podcastObject.getId())
		{
			podcastObject.setLike(LIKE_NONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void favPodcastEvent(final PodcastLikeEvent event)
	{
		if (event.getPodcastId() == podcastObject.getId())
		{
			podcastObject.setLike(LIKE_LIKED);
		}
	}

	/**
	 * null hides the bar (INVISIBLE keeps its layout space), -1 shows an indeterminate bar, and
	 * any other value shows a determinate bar; for example 40 makes the bar visible, determinate
	 * and at 40.
	 */
	public void setProgress(Integer progress)
	{
		if (progress == null)
		{
			progressBar.setVisibility(View.INVISIBLE);
			return;
		} else
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		if (progress == -1)
		{
			progressBar.setIndeterminate(true);
		} else
		{
			progressBar.setIndeterminate(false);
			progressBar.setProgress(progress);
		}
	}

	@Override
	public Toolbar getToolbar()
	{
		return toolbar;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadStart(final PodcastDownloadStartEvent event)
	{
		if (podcastObject.getId() == event.getPodcastId())
		{
			setProgress(-1);
			downloadItem.setTitle(R.string.podcast_download_cancel);
			GuiUtils.applyFontToMenuItem(downloadItem, typeface);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadError(final ErrorEvent errorEvent)
	{
		// Failure and cancellation both hide the bar and put the item back to the plain download
		// title, so the user can start again.
		if (podcastObject.getId() == errorEvent.getObjectId()
				&& errorEvent.getSourceType() == SourceTypes.PODCAST_TYPE)
		{

			setProgress(null);
			downloadItem.setTitle(R.string.podcast_download);
			GuiUtils.applyFontToMenuItem(downloadItem, typeface);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadCancel(final CancelEvent cancelEvent)
	{
		if (podcastObject.getId() == cancelEvent.getObjectId()
				&& cancelEvent.getSourceType() == SourceTypes.PODCAST_TYPE)
		{
			setProgress(null);
			downloadItem.setTitle(R.string.podcast_download);
			GuiUtils.applyFontToMenuItem(downloadItem, typeface);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadSuccess(final SuccessEvent successEvent)
	{
		// After a successful download the item offers Delete, because the download menu branch
		// removes a podcast that is already stored.
		if (podcastObject.getId() == successEvent.getObjectId()
				&& successEvent.getSourceType() == SourceTypes.PODCAST_TYPE)
		{
			setProgress(null);
			downloadItem.setTitle(R.string.delete);
			GuiUtils.applyFontToMenuItem(downloadItem, typeface);
		}
	}

	@Override
	public void onDestroyView()
	{
		// Undoes the register call made in onViewCreated; without it a recreated view would
		// register the same instance twice, which EventBus rejects with an exception.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// Tells onViewCreated that the menu already exists, so it does not set up the action bar
		// again.
		menuIsInvalidated = true;

		inflater.inflate(R.menu.menu_summary, menu);

		// Items are taken by position, so the order of items in menu_summary must keep download at
		// 0, like at 2 and dislike at 3.
		downloadItem = menu.getItem(0);
		likeItem = menu.getItem(2);
		dislikeItem = menu.getItem(3);

		// The order of checks decides the title: a locally stored podcast gives Delete, otherwise
		// a running download gives Cancel, otherwise Download.
		downloadItem.setTitle(DbWorker.hasPodcast(podcastObject.getId(), true, true) ?
				R.string.delete : DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE) ?
				R.string.podcast_download_cancel : R.string.podcast_download);

		SpannableString likeTitle = new SpannableString(getResources().getString(R.string.issue_like));
		SpannableString dislikeTitle = new SpannableString(getResources().getString(R.string.issue_dislike));

		// At most one of the two titles is colored; a podcast that is neither liked nor disliked
		// leaves both plain.
		if (podcastObject.liked())
		{
			likeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, likeTitle.length(), 0);
		} else if (podcastObject.disliked())
		{
			dislikeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, dislikeTitle.length(), 0);
		}

		likeItem.setTitle(likeTitle);
		dislikeItem.setTitle(dislikeTitle);

		typeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.custom_font));

		for (int i = 0; i < menu.size(); i++)
		{
			Drawable dr = menu.getItem(i).getIcon();
			if (dr != null)
			{
				// mutate gives this item its own drawable state, so the white filter does not
				// spread to other users of the same icon resource.
				dr.mutate();
				dr.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			}
			GuiUtils.applyFontToMenuItem(menu.getItem(i), typeface);
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Removes this fragment with a fade and pops the back stack at once; returning true
		// reports the back press as handled.
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
				.remove(this).commit();

		getFragmentManager().popBackStackImmediate();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.share:
				// Sharing needs the server, so offline it shows the no-connection dialog and
				// reports the item as not handled.
				if (!Connectivity.isConnected())
				{
					AccessibilityManager.getInstance().showNoConnectionDialog();
					return false;
				}
				BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
				builder.id(podcastObject.getId());

				// The server returns a share object; its url is sent as plain text through an
				// ACTION_SEND intent from this fragment's context.
				new IssueShareRequest(builder, IssueShareRequest.PODCAST_SHARE).send(new ContextedResponseCallback<ShareObject>(getContext()) {
					@Override
					public void onSuccess(ShareObject object) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, object.url);
						sendIntent.setType("text/plain");
						SummaryFragment.this.getContext().startActivity(sendIntent);
					}
				});
				return true;
			case R.id.download:
				// Three cases in order: a running download is stopped and cancelled; a stored
				// podcast is removed; otherwise a new download starts if there is a connection.
				if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE))
				{
					EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastObject.getId()));
					DownloadManager.cancelDownload(podcastObject.getId(), SourceTypes.PODCAST_TYPE);
					// The CancelEvent carries this podcast's id and PODCAST_TYPE, so this
					// fragment's own downloadCancel handler receives it and resets the bar and the
					// title.
					EventBus.getDefault().post(new CancelEvent
							(getContext().getResources().getString(R.string.download_canceled, podcastObject.getTitle()),
							podcastObject.getId(), SourceTypes.PODCAST_TYPE));
				} else if (DbWorker.hasPodcast(podcastObject.getId(), true, true))
				{
					DownloadManager.removePodcast(getContext(), podcastObject.getId());
					// Removal posts no event here, so the title is reset directly.
					downloadItem.setTitle(R.string.podcast_download);
					GuiUtils.applyFontToMenuItem(downloadItem, typeface);
				} else
				{
					if (Connectivity.isConnected())
						DownloadManager.downloadPodcastObject(getContext(), podcastObject, Sizes.getScreenSize(), null);
					else
						AccessibilityManager.getInstance().showNoConnectionDialog();
				}
				return true;
			case R.id.like:
				if (!Connectivity.isConnected())
				{
					AccessibilityManager.getInstance().showNoConnectionDialog();
					return false;
				} else
				{
					// On success the like title is colored only when likeAdded is true, and the
					// dislike title is always rebuilt without color.
					ContentManager.addPodcastToLike(podcastObject, new ResponseCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean likeAdded) {
							SpannableString likeTitle = new SpannableString(getResources().getString(R.string.issue_like));
							SpannableString dislikeTitle = new SpannableString(getResources().getString(R.string.issue_dislike));

							if (likeAdded)
							{
								likeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, likeTitle.length(), 0);
							}

							dislikeItem.setTitle(dislikeTitle);
							likeItem.setTitle(likeTitle);

							GuiUtils.applyFontToMenuItem(dislikeItem, typeface);
							GuiUtils.applyFontToMenuItem(likeItem, typeface);
						}
					});
				}
				return true;
			case R.id.dislike:
				if (!Connectivity.isConnected())
				{
					AccessibilityManager.getInstance().showNoConnectionDialog();
					return false;
				} else
				{
					// Mirrors the like branch: the dislike title is colored only when dislikeAdded
					// is true, and the like title is always rebuilt plain.
					ContentManager.addPodcastToDislike(podcastObject, new ResponseCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean dislikeAdded) {
							SpannableString likeTitle = new SpannableString(getResources().getString(R.string.issue_like));
							SpannableString dislikeTitle = new SpannableString(getResources().getString(R.string.issue_dislike));

							if (dislikeAdded)
							{
								dislikeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, dislikeTitle.length(), 0);
							}

							dislikeItem.setTitle(dislikeTitle);
							likeItem.setTitle(likeTitle);

							GuiUtils.applyFontToMenuItem(dislikeItem, typeface);
							GuiUtils.applyFontToMenuItem(likeItem, typeface);
						}
					});
				}
				// Unlike the other cases this breaks instead of returning, and reaches the final
				// return true.
				break;
			case android.R.id.home: {
				// Получаем DialogFragment, если он существует, и если он умеет обработать нажатие "Домой",
				// то просим его сделать это...
				Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("DialogFragment");
				if (dialog != null)
				{
					if (dialog.onOptionsItemSelected(item))
					{
						// Если нажатие обработано, то просто сообщаем об этом и выходим.
						return true;
					}
				}
				// Если диалог отсутствует или не умеет обрабатывать "Домой", то обрабатываем сами.
				onBackPressed();
				break;
			}
		}

		// Every item reaches true here, including ids this switch does not handle.
		return true;
	}

	@Override
	protected int getFragmentAnalyticsScreen() {
		return R.string.analytic_screen_summaryscreen;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// On a landscape tablet equal side margins shrink the content to the shorter screen side:
		// for 2560x1600, margin = (2560 - 1600) / 2 = 480 on each side.
		if (GuiUtils.isLandTablet())
		{
			Point size = Sizes.getScreenSize();
			int margin = (Math.max(size.x, size.y) - Math.min(size.x, size.y)) / 2;

			LinearLayout.LayoutParams params =
					(LinearLayout.LayoutParams) scroller.getLayoutParams();
			params.setMargins(margin, 0, margin, 0);

			scroller.setLayoutParams(params);
		} else
		{
			LinearLayout.LayoutParams params =
					(LinearLayout.LayoutParams) scroller.getLayoutParams();

			// Other devices reset the margins to zero so the content uses the full width.
			params.setMargins(0, 0, 0, 0);

			scroller.setLayoutParams(params);
		}

		moreReviews.setOnClickListener((V) ->
				ScreensManager.openSummaryReviewsScreen(getBaseActivity(), podcastObject.getId())
		);

		// setRating calls in this class fire this listener with fromUser false, which returns at
		// once. Offline taps are dropped without a message. With an existing review the score goes
		// straight to the server; without one the score dialog is opened.
		ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
			if (!fromUser)
			{
				return;
			}
			if (!Connectivity.isConnected())
				return;

			if (podcastObject.hasUserReview())
			{
				ApiClient.getApi().audioEpisodeScore(Integer.toString(podcastObject.getId()),
						ProfileObject.getCurrentToken(), (int) rating)
						.enqueue(new ResponseCallback<ResponseBody>() {
							@Override
							public void onSuccess(ResponseBody object) {
								// The posted PodcastRateEvent also reaches this fragment's own
								// podcastRateEvent handler, which updates the bar, the title and
								// myReview.
								EventBus.getDefault().post(new PodcastRateEvent(podcastObject.getId(), (int) rating, false));
								ratingTitle.setText(getResources().getString(R.string.rated_book));
							}
						});
			} else
			{
				AudioScoreDialog.showIfNeed(BaseActivity.getCurrentActivity(), podcastObject.getId(), podcastObject.getTitle(),
						false, null, null, null, (int) rating);
			}
		});

		// Handles lifting a finger on the star that matches the bar's current whole rating,
		// opening the score dialog when connected and no review exists. It always returns false so
		// the RatingBar still handles the touch itself.
		ratingBar.setOnTouchListener((touchedView, motionEvent) -> {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP)
			{
				// номер звезды, на которую пришлось касание
				int star = (int) (motionEvent.getX() / ratingBar.getWidth() * 5.0F) + 1;

				if ((int) ratingBar.getRating() == star)
				{
					if (Connectivity.isConnected())
					{
						if (!podcastObject.hasUserReview())
						{
							AudioScoreDialog.showIfNeed(BaseActivity.getCurrentActivity(), podcastObject.getId(), podcastObject.getTitle(),
									false, null, null, null, (int) ratingBar.getRating());
						}
					} else
						return false;
				}
			}
			return false;
		});

		// The EventBus registration is undone in onDestroyView.
		EventBus.getDefault().register(this);
		((BaseActivity) getActivity()).setSupportActionBar(toolbar);

		// Every line below and every handler reads this object, so it must be parsed before
		// anything uses it.
		podcastObject = new Gson().fromJson(getArguments().getString("summaryObject"), PodcastObject.class);
		firstRus.setVisibility(podcastObject.isFirstRus() ? View.VISIBLE : View.GONE);
		quizCard.setVisibility(podcastObject.getQuizId() != null && !podcastObject.getQuizId().isEmpty() ? View.VISIBLE : View.GONE);
		buttonTrailer.setVisibility(podcastObject.hasTrailer() ? View.VISIBLE : View.GONE);
		readButton.setVisibility(podcastObject.getArticleId() != null ? View.VISIBLE : View.GONE);

		// Fires the change listener with fromUser false, so no score is sent to the server.
		ratingBar.setRating(podcastObject.getUserScore());

		if (podcastObject.getUserScore() > 0)
			ratingTitle.setText(getResources().getString(R.string.rated_book));
		else
			ratingTitle.setText(getResources().getString(R.string.rate_book));

		// An "autoplay" argument of "1" or "true" starts playback as soon as the view is created.
		if (getArguments().getString("autoplay") != null && (getArguments().getString("autoplay").equals("1")
				|| getArguments().getString("autoplay").equals("true")))
			PodcastsManager.getInstance().loadPodcast(podcastObject.getId());

		// 9999999 is the default when no color is passed; the background is only set when the
		// value is below it.
		int rgbColor = getArguments().getInt("backgroundColor", 9999999);

		((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getResources().getString(R.string.summary));

		// Done only when the menu has not been created yet; the up arrow and overflow icons are
		// tinted white.
		if (!menuIsInvalidated)
		{
			((BaseActivity) this.getActivity()).setSupportActionBar(this.getToolbar());
			ActionBar actionBar = ((BaseActivity) this.getActivity()).getSupportActionBar();
			actionBar.setDisplayShowHomeEnabled(hasHome());
			actionBar.setDisplayShowTitleEnabled(false);

			actionBar.setDisplayHomeAsUpEnabled(hasHome());

			final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
			upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

			actionBar.setHomeAsUpIndicator(upArrow);

			Drawable overflow = toolbar.getOverflowIcon();
			overflow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

			toolbar.setOverflowIcon(overflow);
		}

		// Tablets get a fixed 300dp square cover; phones get a square of screen width / 1.7, e.g.
		// 1080 / 1.7 = 635px.
		if (GuiUtils.isTablet())
		{
			image.getLayoutParams().height = Sizes.dpToPxExt(300);
			image.getLayoutParams().width = Sizes.dpToPxExt(300);
		} else
		{
			image.getLayoutParams().height = (int) (Sizes.getScreenSize().x / 1.7);
			image.getLayoutParams().width = (int) (Sizes.getScreenSize().x / 1.7);
		}

		image.requestLayout();

		if (this.podcastObject != null)
		{
			// Recommendations are requested for this podcast id with recommend set to 1; the outer
			// callback shows the card only when the list is non-empty.
			this.recommendedSummaries.setBuilder(
					MainApplication.contentManager.loadSummariesBuilder(null)
							.id(this.podcastObject.getId())
							.recommend(1)
			);
			this.recommendedSummaries.setOuterCallback(new ResponseCallback<List<PodcastObject>>() {
				@Override
				public void onSuccess(List<PodcastObject> object) {
					if (object != null && !object.isEmpty())
					{
						recommendedBlock.setVisibility(View.VISIBLE);
					} else
					{
						recommendedBlock.setVisibility(View.GONE);
					}
				}
			});

			this.recommendedSummaries.getAdapter().loadPodcastSummaries(true);

			// The average rating section is shown only for a positive rating, both here and again
			// after the full record loads.
			if (podcastObject.getRating() > 0)
			{
				summaryRatingContainer.setVisibility(View.VISIBLE);
				summaryRating.setRating(podcastObject.getRating());
				podcastRating.setText(Float.toString(podcastObject.getRating()));
			} else
			{
				summaryRatingContainer.setVisibility(View.GONE);
			}

			if (rgbColor < 9999999)
				background.setBackgroundColor(rgbColor);

			if (this.podcastObject.getTitle() != null)
				this.podcastTitle.setText(this.podcastObject.getTitle());

			if (this.podcastObject.getDescription() != null)
				this.podcastDescription.setText(this.podcastObject.getDescription());

			if (this.podcastObject.getAuthor() != null)
				this.podcastSubtitle.setText(this.podcastObject.getAuthor());

			if (this.podcastObject.getImage() != null)
			{
				// When the cover finishes loading, its container appears and the background takes
				// the color of the image's top-left pixel, replacing any color passed in the
				// arguments.
				image.setCallback(new UniversalImageView.UILCallback() {
					@Override
					public void loadingStarted() {
					}

					@Override
					public void loadingFinished(Bitmap loadedImage) {
						imageContainer.setVisibility(View.VISIBLE);
						background.setBackgroundColor(loadedImage.getPixel(0, 0));
					}
				});

				image.setImageURI(ImageSet.getSquareImage(this.podcastObject.getImage()));
			}

			// Requests the fields named in the string, which the passed object may lack. The
			// results are copied into podcastObject one by one rather than replacing it, so values
			// that came from the arguments are kept.
			ApiClient.getApi().audioEpisode(Integer.toString(podcastObject.getId()),
					ProfileObject.getCurrentToken(), "description,tags,user_review,user_score,score,video_trailer,video_trailer_image", null, null)
					.enqueue(new ContextedResponseCallback<PodcastObject>(getContext()) {
						@Override
						public void onSuccess(PodcastObject podcast) {
							podcastObject.setVideoTrailers(podcast.getVideoTrailers());
							podcastObject.setVideoTrailerImages(podcast.getVideoTrailerImages());
							podcastObject.setDescription(podcast.getDescription());
							podcastObject.userReview = podcast.userReview;
							podcastObject.setTags(podcast.getTags());
							podcastObject.setScore(podcast.getScore());

							// setRating here fires the listener with fromUser false, so the user's
							// stored score is shown without a server call.
							ratingBar.setRating(podcast.getUserScore());

							if (podcastObject.getRating() > 0)
							{
								summaryRatingContainer.setVisibility(View.VISIBLE);
								summaryRating.setRating(podcastObject.getRating());
								podcastRating.setText(Float.toString(podcastObject.getRating()));
							} else
							{
								summaryRatingContainer.setVisibility(View.GONE);
							}
							if (podcast.getUserScore() > 0)
								ratingTitle.setText(getResources().getString(R.string.rated_book));
							else
								ratingTitle.setText(getResources().getString(R.string.rate_book));

							// The rating card stays hidden unless this request succeeds.
							ratingCard.setVisibility(View.VISIBLE);

							// Tags are shown only when the joined tag string is non-empty.
							if (podcastObject.getTagsString().isEmpty())
								podcastTags.setVisibility(View.GONE);
							else
							{
								podcastTags.setVisibility(View.VISIBLE);
								podcastTags.setText(podcastObject.getTagsString());
							}

							podcastObject.isListened(podcast.isListened());

							if (podcastObject.getDescription() != null)
								podcastDescription.setText(podcastObject.getDescription());
						}
					});
		}

		loadReviews();
	}

	/**
	 * Requests reviews with the arguments 3 and 0; the totalCount <= 3 check below treats 3 as the
	 * number shown here. Called once from onViewCreated and again from podcastRateEvent.
	 */
	public void loadReviews()
	{
		ApiClient.getApi().audioEpisodeReviews(Integer.toString(podcastObject.getId()),
				ProfileObject.getCurrentToken(), 3, 0)
				.enqueue(new ResponseCallback<List<SummaryReview>>() {
					@Override
					public void onSuccess(List<SummaryReview> object) {
						if (object != null)
						{
							// Only the first review whose user id matches the current profile is
							// kept. A later load that does not contain it leaves the previous
							// myReview in place.
							for (SummaryReview review : object)
							{
								if (review.getUserId() == ProfileObject.getInstance().getId())
								{
									myReview = review;
									break;
								}
							}
						}
						if (object != null && !object.isEmpty())
						{
							reviewCard.setVisibility(View.VISIBLE);
							reviews.setLayoutManager(new LinearLayoutManager(getContext(),
									LinearLayoutManager.VERTICAL, false));
							// Each load builds a new adapter over the returned list.
							reviews.setAdapter(new ReviewsAdapter(object));
						} else
						{
							reviewCard.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess(List<SummaryReview> object, int pagesCnt, int totalCount) {
						if (object != null && !object.isEmpty())
						{
							if (totalCount <= 3)
							{
								moreReviews.setVisibility(View.GONE);
							} else
							{
								moreReviews.setVisibility(View.VISIBLE);
							}

						}
						onSuccess(object);
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void podcastRateEvent(final PodcastRateEvent event)
	{
		// Scores for other podcasts are ignored.
		if (podcastObject.getId() != event.getPodcastId())
			return;

		int score = event.getValue();
		// -1 means the event carries no value, so the stored user score is shown instead.
		if (score == -1)
		{
			score = podcastObject.getUserScore();
		}

		ratingBar.setRating(score);
		if (score > 0)
		{
			ratingTitle.setText(getResources().getString(R.string.rated_book));

			// Keeps the score inside the user's own listed review in step with the bar, then
			// redraws the list.
			if (myReview != null)
			{
				myReview.score = score;

				if (reviews.getAdapter() != null)
					reviews.getAdapter().notifyDataSetChanged();
			}
		} else
		{
			ratingTitle.setText(getResources().getString(R.string.rate_book));
		}

		// Reloads reviews when the user's review is not yet in the list but one exists or was just
		// written, so it appears without reopening the screen.
		if (myReview == null && (podcastObject.hasUserReview() || event.hasReview()))
			loadReviews();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.summary_fragment;
	}


	/**
	 * Values passed to setLike by the like, unlike and dislike event handlers.
	 */
	public static final int LIKE_LIKED = 1;
	public static final int LIKE_NONE = 0;
	public static final int LIKE_DISLIKED = -1;

	PodcastObject podcastObject;

	@Override
	public boolean hasHome() {
		return true;
	}

	@Override
	public String getFragmentTag() {
		return "SUMMARY_FRAGMENT";
	}

	/**
	 * Adapter that fills a ReviewHolder for each SummaryReview. It keeps the list it is given, so
	 * score changes made through myReview show after notifyDataSetChanged; its click handlers do
	 * nothing.
	 */
	public class ReviewsAdapter extends ClickableRecyclerAdapter<ReviewHolder> {
		/**
		 * This empty list is replaced by the constructor argument.
		 */
		List<SummaryReview> reviews = new ArrayList<>();

		public ReviewsAdapter(List<SummaryReview> reviews)
		{
			super();
			this.reviews = reviews;
		}

		@Override
		public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_layout, parent, false);
			return new ReviewHolder(view, SummaryFragment.this.getContext());
		}

		@Override
		public void onBindViewHolder(ReviewHolder holder, int position) {
			// Binds only positions inside the list.
			if (position < reviews.size())
				holder.bind(reviews.get(position));
		}

		@Override
		public int getItemCount() {
			return this.reviews.size();
		}

		@Override
		public void onItemClick(ReviewHolder holderClicked) {

		}

		@Override
		public void onItemClick(Object object) {

		}

		@Override
		public boolean onLongItemClick(ReviewHolder holderClicked) {
			return false;
		}
	}
}
