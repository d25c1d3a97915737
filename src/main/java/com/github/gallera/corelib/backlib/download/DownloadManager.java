/*
 * Runs offline downloads of issues, issue articles, RSS articles and podcasts, and serves
 * on-demand reads of articles and single PDF pages. Each download method builds a Runnable,
 * registers it in a per-type map keyed by id, and queues it on a single-thread executor. Inside,
 * the Runnable fetches metadata through ApiClient, builds Callable tasks and runs them one by one
 * on another single-thread executor, posting EventBus progress, success, cancel and error events.
 * Page reads go into a priority map that a Handler polls every 100 ms; while any are pending,
 * isReadingPaused makes download tasks wait on a shared monitor. Remove methods delete cached
 * files and database rows or clear their offline flags.
 */
package com.github.gallera.corelib.backlib.download;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.EmptyCancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
import com.github.gallera.corelib.backlib.events.InternetErrorEvent;
import com.github.gallera.corelib.backlib.events.NoAccessEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.PodcastDownloadStartEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.RemoveIssueEvent;
import com.github.gallera.corelib.backlib.events.RemoveItemEvent;
import com.github.gallera.corelib.backlib.events.RemovePodcastEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.StopPodcastDownloadingEvent;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.backlib.events.WifiErrorEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.IssuePageObject;
import com.github.gallera.corelib.models.objects.PdfObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.models.objects.VoiceFile;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.HtmlParser;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.utils.other.Triplet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManager {

  /**
   * Single thread for blocking API calls made from inside download runnables, which wait on the
   * returned Future.
   */
  private static final ExecutorService netExecutor = Executors.newFixedThreadPool(1);
  /**
   * Runs the fetch callables taken from enqueuedPages by the polling runnable.
   */
  private static final ExecutorService fastPDFExecutor = Executors.newFixedThreadPool(2);
  /**
   * Waits on each page future and calls its callback, so the blocking get() runs here and not on
   * the polling Handler's thread.
   */
  private static final ExecutorService runnableExecutor = Executors.newFixedThreadPool(1);
  /**
   * Every download task of every type is submitted here and awaited with get(), so tasks from all
   * downloads run strictly one after another.
   */
  private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);
  /**
   * Queue for the top-level download runnables. With one thread, a whole download finishes before
   * the next starts, and a resubmitted runnable waits behind those already queued.
   */
  private static final ExecutorService downloadRunnableExecutor = Executors.newFixedThreadPool(1);
  /**
   * Used only by readArticle and readRss. That task waits for the lookup submitted to
   * fastArticlesExecutor, stores the result and calls the callback.
   */
  private static final ExecutorService fastImageExecutor = Executors.newFixedThreadPool(1);
  private static final ExecutorService fastArticlesExecutor = Executors.newFixedThreadPool(1);

  /**
   * Set to the first podcast response when it is null, and overwritten by each podcast runnable as
   * it starts. The podcast listener reads the title and id for its events from here, so those
   * events name the podcast that started most recently.
   */
  public static PodcastObject currentPodcast;
  private static final Set<IssueObject> enqueuedIssues = new HashSet<>();
  private static final Set<ArticleObject> enqueuedArticles = new HashSet<>();
  private static final Set<Integer> enqueuedRss = new HashSet<>();
  /**
   * Keyed by page URL. The Triplet holds a priority (lower is fetched first), the fetch callable
   * and the callback. Every access synchronizes on the map itself.
   */
  private static final Map<String, Triplet<Integer, Callable<File>, Callback>> enqueuedPages =
      new HashMap<>();

  public static final Object lock = new Object();
  public static final Object downloadLock = new Object();
  /**
   * Monitor that download tasks wait on while isReadingPaused is true. removeAndCheckQueue
   * notifies it when the page queue empties.
   */
  private static Object isReadingPausedObject = new Object();

  /**
   * Set to true by readPdf when a page has to be fetched, and set back to false only when
   * enqueuedPages becomes empty. A task checks it only before it starts, so a task that is already
   * downloading is not interrupted.
   */
  private static boolean isReadingPaused = false;

  /**
   * Registered runnables marked to stop. A running runnable checks membership between its steps
   * and removes itself from the set when it acts on the mark.
   */
  public static HashSet<Runnable> cancelledRunnables = new HashSet<>();
  /**
   * The maps from here to runningDownloadPodcast hold, per id, the runnable currently registered
   * for that content type. An entry is removed on success, cancellation or final error. An issue
   * or podcast waiting for connectivity stays registered, which blocks a duplicate start.
   */
  public static HashMap<Integer, Runnable> runningDownloadIssues = new HashMap<>();
  public static HashMap<Integer, Runnable> runningDownloadArticles = new HashMap<>();
  public static HashMap<Integer, Runnable> runningDownloadRss = new HashMap<>();
  public static HashMap<Integer, Runnable> runningDownloadPodcast = new HashMap<>();
  /**
   * Registered runnables that stopped to wait for Wi-Fi or a connection. Only these are resubmitted
   * by restartRunnables.
   */
  private static final Set<Runnable> waitingRunnables = Collections.synchronizedSet(new HashSet<>());
  /**
   * Counts every page future that completed without throwing. The counter is never reset.
   */
  public static int downloadedPages = 0;
  public static Object readLock = new Object();

  public void downloadRss() {}

  private static Handler handler;
  private static Runnable queueReadRunnable;

  static {
    // Bound to the Looper of the thread that first loads the class. The page queue is polled on
    // that thread.
    handler = new Handler();

    // Polls the page queue and downloads the page with the highest priority (lowest value)
    queueReadRunnable = new Runnable() {
      @Override
      public void run() {
        // An empty key means no entry has a priority below 30, that is, the queue is empty. The
        // poll then re-arms itself and returns.
        String futureKey = getMaxPriorityFuture();
        if (futureKey.isEmpty()) {
          handler.postDelayed(queueReadRunnable, 100);
          return;
        }
        // Holding the map lock keeps readPdf from replacing the entry while its callable and
        // callback are read.
        synchronized (enqueuedPages) {
          Future future = fastPDFExecutor.submit(enqueuedPages.get(futureKey).second);
          Callback f = enqueuedPages.get(futureKey).third;
          // The poll is re-armed only after this page completes, so pages are fetched one after
          // another. The entry stays in the map while its fetch runs.
          runnableExecutor.submit(() -> {
            File result = null;
            try {
              result = (File) future.get();
              downloadedPages++;
              // The entry is removed before the callback runs. Success and failure both re-arm the
              // poll. On failure the callback's onError is called.
              removeAndCheckQueue(futureKey);
              if (result != null && f != null) {
                f.onSuccess(result);
              }
              handler.postDelayed(queueReadRunnable, 100);
            } catch (Throwable throwable) {
              removeAndCheckQueue(futureKey);
              handler.postDelayed(queueReadRunnable, 100);
              if (f != null) {
                f.onError(throwable);
              }
            }
          });
        }
      }
    };

    // Starts the first poll. Each later poll is posted either by the empty-queue branch or after a
    // page completes.
    handler.postDelayed(queueReadRunnable, 100);
  }

  /**
   * For issues, a registered runnable that is already marked cancelled does not count, so a new
   * download of the same issue can start while the cancelled one winds down. For the other types,
   * any registered entry blocks a new start. Unknown types are never running.
   */
  public static boolean alreadyRunning(int id, SourceTypes sourceTypes) {
    if (sourceTypes == SourceTypes.ISSUE_TYPE) {
      return runningDownloadIssues.containsKey(id)
          && !cancelledRunnables.contains(runningDownloadIssues.get(id));
    } else if (sourceTypes == SourceTypes.ISSUE_ARTICLE_TYPE) {
      return runningDownloadArticles.containsKey(id);
    } else if (sourceTypes == SourceTypes.RSS_TYPE) {
      return runningDownloadRss.containsKey(id);
    } else if (sourceTypes == SourceTypes.PODCAST_TYPE) {
      return runningDownloadPodcast.containsKey(id);
    } else {
      return false;
    }
  }

  /**
   * Only marks the registered runnable; it stops at its next check. A podcast entry is also
   * unregistered at once. The podcast runnable checks the set only when it starts, and there the
   * mark just skips its first progress event. The transfer itself is stopped through
   * StopPodcastDownloadingEvent.
   */
  public static void cancelDownload(final int id, SourceTypes sourceTypes) {
    if (sourceTypes == SourceTypes.ISSUE_TYPE) {
      cancelledRunnables.add(runningDownloadIssues.get(id));
    } else if (sourceTypes == SourceTypes.ISSUE_ARTICLE_TYPE) {
      cancelledRunnables.add(runningDownloadArticles.get(id));
    } else if (sourceTypes == SourceTypes.RSS_TYPE) {
      cancelledRunnables.add(runningDownloadRss.get(id));
    } else if (sourceTypes == SourceTypes.PODCAST_TYPE) {
      cancelledRunnables.add(runningDownloadPodcast.get(id));
      runningDownloadPodcast.remove(id);
    }
  }

  private void downloadArticle(final ArticleObject articleObject,
      final DownloadActionCallback downloadActionCallback) {}

  /**
   * Fetches the issue with its structure, description, previews and audio flag, and uses this
   * response in place of source. Both DENIED and DENIED_OPERATOR count as no access: a
   * NoAccessEvent is posted and the callback gets the magazine id. Otherwise the download starts.
   */
  public static void downloadIO(final Context context, IssueObject source, Point bestSize,
      DownloadActionCallback<IssueObject> callback, boolean allowCellular) {

    ApiClient.getApi()
        .issue(Integer.toString(source.getId()), UserTokenObject.getTokenValue(),
            "structure,description,previews,has_audio_episodes", null)
        .enqueue(new ContextedResponseCallback<IssueObject>(context) {
          @Override
          public void onSuccess(IssueObject response) {
            AccessibilityManager.AccesibilityResult issueAccessGranted = AccessibilityManager.getInstance()
                .isIssueAccessGranted(response);
            if (issueAccessGranted == AccessibilityManager.AccesibilityResult.DENIED
                || issueAccessGranted == AccessibilityManager.AccesibilityResult.DENIED_OPERATOR) {

              EventBus.getDefault()
                  .post(new NoAccessEvent("", response.getId(), SourceTypes.ISSUE_TYPE));

              if (callback != null) {
                callback.onDeniedAccess(SourceTypes.ISSUE_TYPE, response.getMagazineId());
              }
            } else {
              downloadIssueLocal(this.context, response, bestSize, callback, allowCellular);
            }
          }
        });
  }

  /**
   * Same as downloadIO, but starts from a bare id instead of an IssueObject.
   */
  public static void downloadIOById(final Context context, final int id, Point bestSize,
      DownloadActionCallback<IssueObject> callback, boolean allowCellular) {

    ApiClient.getApi()
        .issue(Integer.toString(id), UserTokenObject.getTokenValue(),
            "structure,description,previews,has_audio_episodes", null)
        .enqueue(new ContextedResponseCallback<IssueObject>(context) {
          @Override
          public void onSuccess(IssueObject response) {
            AccessibilityManager.AccesibilityResult issueAccessGranted = AccessibilityManager.getInstance()
                .isIssueAccessGranted(response);
            if (issueAccessGranted == AccessibilityManager.AccesibilityResult.DENIED
                || issueAccessGranted == AccessibilityManager.AccesibilityResult.DENIED_OPERATOR) {

              EventBus.getDefault()
                  .post(new NoAccessEvent("", response.getId(), SourceTypes.ISSUE_TYPE));

              if (callback != null) {
                callback.onDeniedAccess(SourceTypes.ISSUE_TYPE, response.getMagazineId());
              }
            } else {
              downloadIssueLocal(this.context, response, bestSize, callback, allowCellular);
            }
          }
        });
  }

  /**
   * A missing profile shows the skipped dialog and nothing downloads. The "wifi" preference
   * defaults to true, so Wi-Fi counts as required unless it was turned off. Without Wi-Fi, the
   * user can continue with cellular allowed or cancel, which posts EmptyCancelEvent. With Wi-Fi,
   * or when it is not required, the download runs with cellular not allowed.
   */
  public static void downloadIssueObject(final Context context, final IssueObject issueObject,
      final Point bestSize, final DownloadActionCallback<IssueObject> callback) {
    if (ProfileObject.getInstance() == null) {
      AccessibilityManager.getInstance().showSkippedDialog();
      return;
    }
    if (SharedPreferencesAPI.getBoolean("wifi", true) && !Connectivity.isConnectedWifi()) {
      AlertDialog dialog =
          new AlertDialog.Builder(context, R.style.DialogStyle).setMessage(R.string.issue_alert_no_wifi)
              .setPositiveButton(
                  context.getResources().getString(R.string.contineu), (dialog1, which) -> {
                    downloadIO(context, issueObject, bestSize, callback, true);
                    dialog1.cancel();
                  })
              .setNegativeButton(context.getResources().getString(R.string.cancel), (dialog12, which) -> {
                    EventBus.getDefault().post(new EmptyCancelEvent("", issueObject.getId(),
                            SourceTypes.ISSUE_TYPE));
                    dialog12.cancel();
                  }).create();
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.show();
    } else {
      downloadIO(context, issueObject, bestSize, callback, false);
    }
  }

  /**
   * Steps, in order: load the metadata and store it; build preview, cover and page tasks plus
   * article tasks; run the podcast tasks, then the page tasks, then the article tasks; mark the
   * issue offline and report success. WifiException, CancelException and other exceptions each end
   * the run through their own catch branch.
   */
  public static void downloadIssueLocal(final Context context, final IssueObject issueObject,
                                        final Point bestSize,
                                        final DownloadActionCallback<IssueObject> callback,
                                        final boolean allowCellular) {
    if (alreadyRunning(issueObject.getId(), SourceTypes.ISSUE_TYPE)) {
      return;
    }
    // This progress event is posted at once. The runnable posts it again when it starts, because
    // it may first wait behind other queued downloads.
    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_download, R.string.downloading));
    EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
            issueObject.getDownloadName(context)), -1, issueObject.getId(), SourceTypes.ISSUE_TYPE));
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        try {
          EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                  issueObject.getDownloadName(context)), -1, issueObject.getId(), SourceTypes.ISSUE_TYPE));
          IssueObject issue;
          // A cancel made while the runnable was still queued is handled here, before any network
          // or database work.
          if (!cancelledRunnables.contains(this)) {
            // Metadata source in order: the given object if it has a structure, then the database,
            // then a blocking API call on netExecutor.
            issue = issueObject.getStructure() != null ? issueObject : DbWorker.getIssue(issueObject.getId());
            if (issue == null || issue.getStructure() == null) {
              Future<IssueObject> future = netExecutor.submit(
                      () -> ApiClient.getApi().issue(Integer.toString(issueObject.getId()), UserTokenObject.getTokenValue(),
                              "structure,description,previews,has_audio_episodes", null).execute().body()
              );
              issue = future.get();
            }

            // The metadata is stored with false before any file downloads. Only the final save,
            // after every task, passes true or calls setOfflineIssue(true).
            if (DbWorker.hasIssue(issue.getId(), false)) {
              DbWorker.updateIssue(issue);
            } else {
              DbWorker.saveIssue(issue, false);
            }
          } else {
            cancelledRunnables.remove(this);
            throw new CancelException();
          }

          // downloadings issue
          List<Callable> pdfTasks = new ArrayList<>();
          List<Callable> articleTasks = new ArrayList<>();
          List<Callable> podcastTasks = new ArrayList<>();
          List<PdfObject> pdfs = new ArrayList<>();
          List<ImageSet> previews = new ArrayList<>();
          // pdfs and previews stay index-aligned: a page without a pdf or thumb gets an empty
          // object, so getPDFTasks pairs page i's pdf with page i's thumb.
          for (IssuePageObject page : issue.getStructure().getPages()) {
            if (page.getPdf() == null) {
              pdfs.add(new PdfObject());
            } else {
              pdfs.add(page.getPdf());
            }
            if (page.getThumb() == null) {
              previews.add(new ImageSet());
            } else {
              previews.add(page.getThumb());
            }
          }
          // Preview and cover images are queued before the page tasks and stored in the issue's
          // "issue_pdf" folder. Each task first waits while page reads are pending.
          if (issue.getPreviews() != null) {
            for (List<ImageSet> previewSet : issue.getPreviews()) {
              for (ImageSet imageSet : previewSet) {
                pdfTasks.add(() -> {
                  if (isReadingPaused) {
                    synchronized (isReadingPausedObject) {
                      while (isReadingPaused) {
                        isReadingPausedObject.wait();
                      }
                    }
                  }
                  return Downloader.downFile(context, imageSet.getUrl(), "issue_pdf",
                          issueObject.getId());
                });
              }
            }
          }
          if (issue.getCover().size() > 0) {
            for (ImageSet imageSet : issue.getCover()) {
              pdfTasks.add(() -> {
                if (isReadingPaused) {
                  synchronized (isReadingPausedObject) {
                    while (isReadingPaused) {
                      isReadingPausedObject.wait();
                    }
                  }
                }
                return Downloader.downFile(context, imageSet.getUrl(), "issue_pdf",
                        issueObject.getId());
              });
            }
          }
          pdfTasks.addAll(getPDFTasks(context, issueObject.getId(), pdfs, previews));
          // Article tasks pass forceLoad false, unlike the single-article download.
          articleTasks.addAll(
                  getArticleTasks(context, issueObject.getId(), issue.getStructure().getArticles(), bestSize, false));
          // A one-element array so the anonymous listener can change the count. It is incremented
          // once per finished podcast task.
          final int[] downLoadCounter = {0};
          DownloadFileListener listener = new DownloadFileListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFileDownloadUpdate(int percent) {
              // Checked on every progress tick. When the registered runnable is marked cancelled,
              // the listener unregisters the issue, posts CancelEvent and sets its stop flag,
              // which isStopped() reports.
              if (cancelledRunnables.contains(runningDownloadIssues.get(issueObject.getId()))) {
                runningDownloadIssues.remove(issueObject.getId());
                EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled,
                        issueObject.getDownloadName(context)), issueObject.getId(), SourceTypes.ISSUE_TYPE));
                setStop();
              } else {
                // Podcasts fill the first half of the bar. With 4 podcast tasks, 1 finished and
                // the current one at 50%: (1*100/4 + 50/4)/2 = (25 + 12)/2 = 18.
                EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                        issueObject.getDownloadName(context)),
                        (downLoadCounter[0] * 100 / podcastTasks.size() + percent / podcastTasks.size()) / 2,
                        issueObject.getId(), SourceTypes.ISSUE_TYPE));
              }
            }

            @Override
            public void onFileDownloadFinished() {
              downLoadCounter[0]++;
            }

            @Override
            public void onFileDownloadUpdate(Buffer sink, long byteCount, long contentLength) {
              // Same cancel check on each byte-level update, without posting progress.
              if (cancelledRunnables.contains(runningDownloadIssues.get(issueObject.getId()))) {
                runningDownloadIssues.remove(issueObject.getId());
                EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled,
                "" + issueObject.getDownloadName(context)), issueObject.getId(), SourceTypes.ISSUE_TYPE));
                setStop();
              }
            }

            @Override
            public void onFileDownloadSuccess() {
            }

            @Override
            public void onFileDownloadError() {
            }

            @Override
            public void onStop() {
              // Cancels the HTTP call stored through setCall, if one is set.
              if (call != null)
                call.cancel();
            }
          };
          // Only articles with a positive podcast id produce a task, so an issue without podcasts
          // has an empty list and skips this phase.
          podcastTasks.addAll(
              getPodcastArticleTasks(context, issue.getStructure().getArticles(), bestSize, false, listener));
          // A task runs only if Wi-Fi is not required, Wi-Fi is enabled, or cellular is allowed;
          // otherwise WifiException is thrown. The finally block unregisters the listener, which
          // its constructor registered, even when a task throws.
          try {
            for (Callable callable : podcastTasks) {
              if (!cancelledRunnables.contains(this)) {
                if (!Connectivity.wifiRequired() || Connectivity.wifiEnabled() || allowCellular) {
                  downloadExecutor.submit(callable).get();
                } else {
                  throw new WifiException();
                }
              } else {
                cancelledRunnables.remove(this);
                throw new CancelException();
              }
            }
          } finally {
            EventBus.getDefault().unregister(listener);
          }
          // When there are no podcasts, the page and article tasks fill the whole bar instead of
          // its second half.
          boolean podcastExists = podcastTasks.size() > 0;
          int taskCounter = 0;
          // Example: podcasts present and 3 page tasks plus 1 article task; after 2 tasks the
          // event shows 50 + 50*2/4 = 75, and without podcasts 100*2/4 = 50. callback.onProgress
          // gets the raw count (2, 4) and ignores podcasts.
          for (Callable callable : pdfTasks) {
            if (!cancelledRunnables.contains(this)) {
              if (!Connectivity.wifiRequired() || Connectivity.wifiEnabled() || allowCellular) {
                downloadExecutor.submit(callable).get();
              } else {
                throw new WifiException();
              }
              taskCounter++;
              if (callback != null) {
                callback.onProgress(taskCounter, pdfTasks.size() + articleTasks.size());
              }
            } else {
              cancelledRunnables.remove(this);
              throw new CancelException();
            }
            // podcasts take the first half of the progress when present
            EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                    issueObject.getDownloadName(context)),
                    (podcastExists ? 50 : 0) + (podcastExists ? 50 : 100) * taskCounter / (pdfTasks.size() + articleTasks.size()),
                    issueObject.getId(), SourceTypes.ISSUE_TYPE));
          }
          // taskCounter carries on from the page loop, so the bar reaches its end after the last
          // article.
          for (Callable callable : articleTasks) {
            if (!cancelledRunnables.contains(this)) {
              if (!Connectivity.wifiRequired() || Connectivity.wifiEnabled() || allowCellular) {
                downloadExecutor.submit(callable).get();
              } else {
                throw new WifiException();
              }
              taskCounter++;
              if (callback != null) {
                callback.onProgress(taskCounter, pdfTasks.size() + articleTasks.size());
              }
            } else {
              cancelledRunnables.remove(this);
              throw new CancelException();
            }
            EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                    issueObject.getDownloadName(context)),
                    (podcastExists ? 50 : 0) + (podcastExists ? 50 : 100) * taskCounter / (pdfTasks.size() + articleTasks.size()),
                    issueObject.getId(), SourceTypes.ISSUE_TYPE));
          }

          // The issue is marked offline only after every task succeeded, so an interrupted run
          // never leaves it flagged as downloaded.
          if (DbWorker.hasIssue(issue.getId(), false)) {
            DbWorker.updateIssue(issue);
            DbWorker.setOfflineIssue(issue.getId(), true);
          } else {
            DbWorker.saveIssue(issue, true);
          }
          // Unregistered before the callback and the events, so a handler that restarts the
          // download is not blocked by alreadyRunning.
          runningDownloadIssues.remove(issueObject.getId());
          if (callback != null)
            callback.onSuccess(issue);

          EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_download, R.string.download_complete));
          EventBus.getDefault().post(new SuccessEvent(context.getResources().getString(R.string.download_success,
                  issueObject.getDownloadName(context)), issueObject.getId(), SourceTypes.ISSUE_TYPE));
        } catch (WifiException e) {
          // The entry stays registered and the runnable joins waitingRunnables. restartRunnables
          // resubmits it later, and it then starts again from its first task.
          waitingRunnables.add(this);
          EventBus.getDefault().post(new WifiErrorEvent(context.getResources().getString(R.string.download_waiting_wifi),
                  issueObject.getId(), SourceTypes.ISSUE_TYPE));
        } catch (CancelException e) {
          // Cleans up only if no newer runnable has taken this issue's slot, which alreadyRunning
          // allows after a cancel. The row is stored with true before removeIssueWithoutToast,
          // whose first branch checks hasIssue(id, true) and clears the files. onlyDownloaded true
          // keeps the row.
          Runnable registered = runningDownloadIssues.get(issueObject.getId());
          if (registered == null || registered == this) {
            if (DbWorker.hasIssue(issueObject.getId(), false)) {
              DbWorker.setOfflineIssue(issueObject.getId(), true);
            } else {
              DbWorker.saveIssue(issueObject, true);
            }
            removeIssueWithoutToast(context, issueObject.getId(), true);
            runningDownloadIssues.remove(issueObject.getId());
          }
          EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled,
                  issueObject.getDownloadName(context)), issueObject.getId(), SourceTypes.ISSUE_TYPE));
        } catch (Exception e) {
          // A task can fail after the listener stopped its transfer. When the registered runnable
          // is marked cancelled, the failure is handled like a cancel. An exception thrown during
          // that check is swallowed and the timer path below runs.
          try {
            if (cancelledRunnables.contains(runningDownloadIssues.get(issueObject.getId()))) {
              if (DbWorker.hasIssue(issueObject.getId(), false)) {
                DbWorker.setOfflineIssue(issueObject.getId(), true);
              } else {
                DbWorker.saveIssue(issueObject, true);
              }
              removeIssueWithoutToast(context, issueObject.getId(), true);
              runningDownloadIssues.remove(issueObject.getId());
              EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled,
                      issueObject.getDownloadName(context)), issueObject.getId(), SourceTypes.ISSUE_TYPE));
              return;
            }
          } catch (Exception ex) {
          }
          // This decision runs 500 ms later on a Timer thread. Without a connection, the entry
          // stays registered and InternetErrorEvent is posted. With a connection and a failed task
          // (ExecutionException) there are two cases. If Wi-Fi is required, cellular was not
          // allowed and Wi-Fi is down, the entry stays and WifiErrorEvent is posted. If cellular
          // is allowed or Wi-Fi is not required, the waiting downloads are resubmitted. Every
          // other case removes the downloaded files, unregisters the download and posts
          // ErrorEvent.
          final Runnable self = this;
          TimerTask repeatedTask = new TimerTask() {
            public void run() {
              if (Connectivity.isConnected()) {
              if (e instanceof ExecutionException) {
                  if (!allowCellular && Connectivity.wifiRequired()) {
                    if (!Connectivity.isConnectedWifi() && Connectivity.wifiRequired()) {
                      waitingRunnables.add(self);
                      EventBus.getDefault().post(new WifiErrorEvent(context.getResources().getString(R.string.download_waiting_wifi),
                              issueObject.getId(), SourceTypes.ISSUE_TYPE));
                      return;
                    }
                  } else {
                    waitingRunnables.add(self);
                    // Resubmits after 500 ms on the main Looper. Only runnables found in
                    // waitingRunnables are resubmitted, and this one was just added.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                      restartRunnables();
                    }, 500);
                    return;
                  }
                }
                removeIssueWithoutToast(context, issueObject.getId(), true);
                runningDownloadIssues.remove(issueObject.getId());
                EventBus.getDefault().post(new ErrorEvent(context.getResources().getString(R.string.download_canceled,
                        issueObject.getDownloadName(context)), issueObject.getId(),
                        SourceTypes.ISSUE_TYPE));
              } else {
                waitingRunnables.add(self);
                EventBus.getDefault()
                        .post(new InternetErrorEvent(context.getResources().getString(R.string.download_waiting_internet),
                                issueObject.getId(), SourceTypes.ISSUE_TYPE));
              }
            }
          };
          Timer timer = new Timer();
          timer.schedule(repeatedTask, 500);
        }
      }
    };
    // Registered before it is queued, so alreadyRunning, cancelDownload and the listener's cancel
    // check can find it at once.
    runningDownloadIssues.put(issueObject.getId(), runnable);
    downloadRunnableExecutor.submit(runnable);
  }

  /**
   * Resubmits the registered podcast and issue downloads that wait for Wi-Fi or a connection. An
   * issue runnable starts over from its first task. Article and RSS downloads are
   * not restarted.
   */
  public static void restartRunnables() {
    HashMap<Integer, Runnable> allDowns = new HashMap<>();
    allDowns.putAll(runningDownloadPodcast);
    allDowns.putAll(runningDownloadIssues);
    // Copied from the registries, so the loop does not read the live maps while it submits. An
    // issue entry replaces a podcast entry with the same id in this copy.
    while (allDowns.size() > 0) {
      int current = (int) allDowns.keySet().toArray()[0];
      Runnable runnable = allDowns.get(current);
      allDowns.remove(current);
      // remove returns true only for a waiting runnable, so each is submitted once. It must add
      // itself again if it fails again.
      if (runnable != null && waitingRunnables.remove(runnable)) {
        downloadRunnableExecutor.submit(runnable);
      }
    }
  }

  /**
   * When hasArticle(id, true, false) holds, the article's files are kept if its issue passes
   * hasIssue(id, true), and only its single flag is cleared. Otherwise its image folder and row
   * are deleted. If that check fails, the temporary files for the image URLs in its HTML are
   * deleted, and then the row.
   */
  public static void removeArticle(Context context, final int articleId) {
    FileCache fileCache = FileCache.INSTANCE;
    ArticleObject article = DbWorker.getArticle(articleId);
    if (DbWorker.hasArticle(articleId, true, false)) {
      if (!DbWorker.hasIssue(article.getIssueId(), true)) {
        fileCache.clearFolder(context, "article_image", articleId);
        DbWorker.removeArticle(article.getId());
      } else {
        DbWorker.setSingleArticle(article.getId(), true, false);
      }
    } else {
      Set<String> srcs = HtmlParser.getSrcUrls(article.getContent());
      for (String src : srcs) {
        fileCache.deleteStorageFile(context, src, "tmp", null);
      }
      DbWorker.removeArticle(article.getId());
    }
    EventBus.getDefault().post(new RemoveItemEvent(articleId));

    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_delete, R.string.remove_complete));
  }

  /**
   * A podcast that belongs to an issue passing hasIssue(id, true) keeps its media and loses only
   * its single flag. Otherwise its media folder and row are removed. A podcast that fails
   * hasPodcast(id, true, false) loses only its row, if it exists. Posts RemovePodcastEvent and a
   * toast.
   */
  public static void removePodcast(Context context, final int podcastId) {
    FileCache fileCache = FileCache.INSTANCE;
    PodcastObject podcast = DbWorker.getPodcast(podcastId);
    if (DbWorker.hasPodcast(podcastId, true, false)) {
      if (podcast.getIssueId() != null && DbWorker.hasIssue(podcast.getIssueId(), true)) {
        DbWorker.setSinglePodcast(podcast.getId(), true, false);
      } else {
        fileCache.clearFolder(context, "audio_episodes_media", podcastId);
        DbWorker.removePodcast(podcast.getId());
      }
    } else {
      if (podcast != null) {
        DbWorker.removePodcast(podcast.getId());
      }
    }
    EventBus.getDefault().post(new RemovePodcastEvent(podcastId));

    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_delete, R.string.remove_complete));
  }

  /**
   * Same as removePodcast without the toast. removeIssueWithoutToast calls it for an issue's
   * podcasts.
   */
  public static void removePodcastWithoutToast(Context context, final int podcastId) {
    FileCache fileCache = FileCache.INSTANCE;
    PodcastObject podcast = DbWorker.getPodcast(podcastId);
    if (DbWorker.hasPodcast(podcastId, true, false)) {
      if (podcast.getIssueId() != null && DbWorker.hasIssue(podcast.getIssueId(), true)) {
        DbWorker.setSinglePodcast(podcast.getId(), true, false);
      } else {
        fileCache.clearFolder(context, "audio_episodes_media", podcastId);
        DbWorker.removePodcast(podcast.getId());
      }
    } else {
      if (podcast != null) {
        DbWorker.removePodcast(podcast.getId());
      }
    }
    EventBus.getDefault().post(new RemovePodcastEvent(podcastId));
  }

  /**
   * Returns at once when the downloaded list is null. With removeDownloadedFromIssue true,
   * podcasts of stored issues are deleted too instead of only losing their single flag.
   */
  public static void removeAllPodcasts(Context context, boolean removeDownloadedFromIssue) {
    FileCache fileCache = FileCache.INSTANCE;
    List<PodcastObject> podcastObjects = DbWorker.getDownloadedPodcasts(true);
    if (podcastObjects == null) {
      return;
    }
    for (PodcastObject tmpPodcast : podcastObjects) {
      PodcastObject podcastObject = DbWorker.getPodcast(tmpPodcast.getId());
      if (DbWorker.hasPodcast(podcastObject.getId(), true, false)) {
        if (podcastObject.getIssueId() != null
            && DbWorker.hasIssue(podcastObject.getIssueId(), true)
            && !removeDownloadedFromIssue) {
          DbWorker.setSinglePodcast(podcastObject.getId(), true, false);
        } else {
          fileCache.clearFolder(context, "audio_episodes_media", podcastObject.getId());
          DbWorker.removePodcast(podcastObject.getId());
        }
      } else {
        DbWorker.removePodcast(podcastObject.getId());
      }
    }
  }

  /**
   * When hasRss(id, true) holds, the rss_image folder and the row are removed. Otherwise the
   * temporary files for the image URLs in the content are deleted first. Unlike removeArticle, no
   * RemoveItemEvent is posted.
   */
  public static void removeRss(Context context, final int articleId) {
    FileCache fileCache = FileCache.INSTANCE;
    ArticleObject article = DbWorker.getRss(articleId);

    if (DbWorker.hasRss(articleId, true)) {
      fileCache.clearFolder(context, "rss_image", articleId);
      DbWorker.removeRss(article.getId());

    } else {
      Set<String> srcs = HtmlParser.getSrcUrls(article.getContent());
      for (String src : srcs) {
        fileCache.deleteStorageFile(context, src, "tmp", null);
      }
      DbWorker.removeRss(article.getId());
    }
    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_delete, R.string.remove_complete));
  }

  /**
   * Deletes the whole row, because onlyDownloaded is false, and shows the toast.
   */
  public static void removeIssue(Context context, final int issueId) {
    DownloadManager.removeIssue(context, issueId, false);
  }

  public static void removeIssueWithAlert(Context context, final int issueId,
      boolean isFavorite) {
    removeIssueWithAlert(context, issueId, false, isFavorite);
  }

  /**
   * Nothing is removed until the user confirms. Confirming removes the issue, posts
   * RemoveIssueEvent and closes the dialog.
   */
  public static void removeIssueWithAlert(Context context, final int issueId,
      boolean onlyDownloaded, boolean isFavorite) {
    AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setMessage(R.string.deletion_alert_message)
            .setPositiveButton(context.getResources().getString(R.string.delete), (dialog1, which) -> {
                      removeIssue(context, issueId, onlyDownloaded);
                      EventBus.getDefault().post(new RemoveIssueEvent(issueId));
                      dialog1.cancel();
                    })
.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog12, which) -> dialog12.cancel()).create();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.show();
  }

  /**
   * For an issue passing hasIssue(id, true): each article's podcast and article files are removed
   * unless hasPodcast or hasArticle with (true, true) holds for them; then the issue_pdf folder is
   * cleared. Otherwise only the temporary files for content images and page pdf, image and thumb
   * URLs are deleted. onlyDownloaded keeps the row and sets its offline flag to false instead of
   * deleting it.
   */
  public static void removeIssueWithoutToast(Context context, final int issueId, boolean onlyDownloaded) {
    FileCache fileCache = FileCache.INSTANCE;
    IssueObject issueObject = DbWorker.getIssue(issueId);
    if (DbWorker.hasIssue(issueId, true)) {
      // remove from storage
      if (issueObject.getStructure() != null) {
        for (ArticleObject article : issueObject.getStructure().getArticles()) {
          if (article.getPodcastId() != null) {
            if (!DbWorker.hasPodcast(article.getPodcastId(), true, true))
              removePodcastWithoutToast(context, article.getPodcastId());
          }
          if (!DbWorker.hasArticle(article.getId(), true, true)) {
            fileCache.clearFolder(context, "article_image", article.getId());
            DbWorker.removeArticle(article.getId());
          }
        }
      }
      fileCache.clearFolder(context, "issue_pdf", issueId);
      if (onlyDownloaded) {
        DbWorker.setOfflineIssue(issueId, false);
      } else {
        DbWorker.removeIssue(issueId);
      }
    } else {
      if (issueObject != null) {
        if (issueObject.getStructure() != null && issueObject.getStructure().getArticles() != null) {
          for (ArticleObject article : issueObject.getStructure().getArticles()) {
            if (article.getContent() != null) {
              Set<String> srcs = HtmlParser.getSrcUrls(article.getContent());
              for (String src : srcs) {
                fileCache.deleteStorageFile(context, src, "tmp", null);
              }
            }
          }
        }
        if (issueObject.getStructure() != null && issueObject.getStructure().getPages() != null) {
          for (IssuePageObject page : issueObject.getStructure().getPages()) {
            if (page.getPdf() != null) {
              fileCache.deleteStorageFile(context, page.getPdf().getUrl(), "tmp", null);
            }
            if (page.getImage() != null) {
              fileCache.deleteStorageFile(context, page.getImage().getUrl(), "tmp", null);
            }

            if (page.getThumb() != null) {
              fileCache.deleteStorageFile(context, page.getThumb().getUrl(), "tmp", null);
            }
          }
        }
        if (onlyDownloaded) {
          DbWorker.setOfflineIssue(issueId, false);
        } else {
          DbWorker.removeIssue(issueId);
        }
      }
    }
  }

  /**
   * Posts the toast only after the removal finished.
   */
  public static void removeIssue(Context context, final int issueId, boolean onlyDownloaded) {
   removeIssueWithoutToast(context, issueId, onlyDownloaded);
    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_delete, R.string.remove_complete));
  }

  /**
   * A missing profile shows the skipped dialog. RSS articles are fetched with rssArticle, others
   * with article plus their page list. Only DENIED blocks the download; unlike downloadIO,
   * DENIED_OPERATOR does not. A blocked article posts NoAccessEvent and a subscription prompt; an
   * allowed one shows the downloading toast and starts the typed download with the fetched
   * response.
   */
  public static void downloadArticleObject(final Context context, final ArticleObject articleObject,
      final Point bestSize, DownloadActionCallback<ArticleObject> callback) {
    if (ProfileObject.getInstance() == null) {
      AccessibilityManager.getInstance().showSkippedDialog();
      return;
    }
    if (articleObject.isRssArticle()) {
      ApiClient.getApi().rssArticle(Integer.toString(articleObject.getId()),
          UserTokenObject.getTokenValue(),
          null, 0, "content", null)
          .enqueue(new ResponseCallback<ArticleObject>() {
            @Override
            public void onSuccess(ArticleObject response) {
              if (AccessibilityManager.getInstance()
                  .isRssAccessGranted(response) == AccessibilityManager.AccesibilityResult.DENIED) {

                EventBus.getDefault()
                    .post(new NoAccessEvent("", response.getId(), SourceTypes.RSS_TYPE));
                EventBus.getDefault().post(
                    new OpenSubscriptionEvent().setContent(articleObject.getTitle()).setContentType("rss"));
              } else {
                EventBus.getDefault().post(
                    new ToastEvent(R.drawable.ic_articles_download, R.string.downloading));
                downloadRssObject(context, response, bestSize, callback);
              }
            }
          });
    } else {
      ApiClient.getApi().article(Integer.toString(articleObject.getId()), UserTokenObject.getTokenValue(), 0,
              "content,pages", null)
              .enqueue(new ResponseCallback<ArticleObject>() {
                @Override
                public void onSuccess(ArticleObject response) {
                  if (AccessibilityManager.getInstance()
                          .isArticleAccessGranted(response) == AccessibilityManager.AccesibilityResult.DENIED) {
                    EventBus.getDefault()
                            .post(new NoAccessEvent("", response.getId(), SourceTypes.ISSUE_ARTICLE_TYPE));
                    EventBus.getDefault().post(
                            new OpenSubscriptionEvent().setContent(articleObject.getTitle()).setContentType("rss"));
                  } else {
                    EventBus.getDefault().post(
                            new ToastEvent(R.drawable.ic_articles_download, R.string.downloading));
                    downloadIssueArticleObject(context, response, bestSize, callback);
                  }
                }
          });
    }
  }

  /**
   * Returns at once when a podcast runnable is already registered for this id. On denied access,
   * the subscription prompt appears only for a profile without a catalog subscription. Otherwise
   * the start event is posted and the core download runs with a listener that reports through
   * currentPodcast.
   */
  public static void downloadPodcastObject(final Context context, final PodcastObject podcastObject,
      final Point bestSize, DownloadActionCallback<PodcastObject> callback) {
    if (ProfileObject.getInstance() == null) {
      AccessibilityManager.getInstance().showSkippedDialog();
      return;
    }
    if (runningDownloadPodcast.get(podcastObject.getId()) != null) {
      return;
    }
    ApiClient.getApi()
        .audioEpisode(Integer.toString(podcastObject.getId()), UserTokenObject.getTokenValue(), "current_time",
            null, null)
        .enqueue(new ResponseCallback<PodcastObject>() {
          @Override
          public void onSuccess(PodcastObject response) {
            if (AccessibilityManager.getInstance()
                .isPodcastObjectGranred(response) == AccessibilityManager.AccesibilityResult.DENIED) {
              EventBus.getDefault()
                  .post(new NoAccessEvent("", response.getId(), SourceTypes.PODCAST_TYPE));
              if (!ProfileObject.getInstance().catalogSubscription()) {
                EventBus.getDefault().post(
                    new OpenSubscriptionEvent().setContent(podcastObject.getTitle()).setContentType("audio"));
              }
            } else {
              if (currentPodcast == null) {
                currentPodcast = response;
              }
              EventBus.getDefault().post(new PodcastDownloadStartEvent(response.getId(), response.getPodcastSlug()));
              downloadPodcastObjectCore(context, response, bestSize, callback, new DownloadFileListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFileDownloadUpdate(int percent) {
                  // After a stop, progress ticks are dropped so the bar does not move past the
                  // cancel.
                  if (isStop)
                    return;
                  EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                          "" + currentPodcast.getTitle()), percent, currentPodcast.getId(), SourceTypes.PODCAST_TYPE));
                }

                @Override
                public void onFileDownloadFinished() {
                }

                @Override
                public void onFileDownloadUpdate(Buffer sink, long byteCount, long contentLength) {
                }

                @Override
                public void onFileDownloadSuccess() {
                  EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_download, R.string.download_podcast_complete));

                  EventBus.getDefault().post(new SuccessEvent(context.getResources().getString(R.string.download_success,
                          "" + currentPodcast.getTitle()), currentPodcast.getId(), SourceTypes.PODCAST_TYPE));
                }

                @Override
                public void onFileDownloadError() {
                  // The core calls onFileDownloadError both on failure and after a stop. The stop
                  // flag decides whether the user sees an error or a cancel.
                  if (!isStop) {
                    EventBus.getDefault().post(new ErrorEvent(context.getResources().getString(R.string.download_error,
                            "" + currentPodcast.getTitle()), currentPodcast.getId(), SourceTypes.PODCAST_TYPE));
                  } else {
                    EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_download, R.string.download_podcast_canceled));
                    EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled,
                            "" + currentPodcast.getTitle()), currentPodcast.getId(), SourceTypes.PODCAST_TYPE));
                  }
                }

                @Override
                public void onStop() {
                  if (call != null)
                    call.cancel();
                }
              });
            }
          }
        });
  }

  /**
   * Returns at once when the article is already registered. The issue comes from the database if
   * hasIssue(id, true) holds, otherwise from the API and is stored with false. The article is
   * fetched only when the given object has no content. Its page numbers index the issue's page
   * list directly; a page that can't be resolved is skipped by the empty catch.
   */
  public static void downloadIssueArticleObject(final Context context, final ArticleObject articleObject,
      final Point bestSize, final DownloadActionCallback<ArticleObject> callback) {
    if (runningDownloadArticles.containsKey(articleObject.getId())) {
      return;
    }
    EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
            "" + articleObject.getDownloadName()), -1, articleObject.getId(), SourceTypes.ISSUE_ARTICLE_TYPE));
    Runnable runnable = () -> {
      try {
        if (callback != null) {
          callback.onProgress(-1, 1);
        }
        IssueObject issue;
        if (DbWorker.hasIssue(articleObject.getIssueId(), true)) {
          issue = DbWorker.getIssue(articleObject.getIssueId());
        } else {
          issue = netExecutor
              .submit(
                  () -> ApiClient.getApi()
                      .issue(Integer.toString(articleObject.getIssueId()),
                          UserTokenObject.getTokenValue(), "structure", null)
                      .execute().body())
              .get();
          DbWorker.saveIssue(issue, false);
        }

        ArticleObject article;
        if (articleObject.getContent() != null) {
          article = articleObject;
        } else {
          article = netExecutor
              .submit(
                  () -> ApiClient.getApi()
                      .article(Integer.toString(articleObject.getId()),
                          UserTokenObject.getTokenValue(), 0, "content,pages", null)
                      .execute().body())
              .get();
        }
        List<Callable> tasks = new ArrayList<>();
        List<PdfObject> pdfs = new ArrayList<>();
        List<ImageSet> previews = new ArrayList<>();
        for (Integer pageNumber : article.getPages()) {
          try {
            pdfs.add(issue.getStructure().getPages().get(pageNumber).getPdf());
            previews.add(issue.getStructure().getPages().get(pageNumber).getThumb());
          } catch (Exception ex) {
            // ignore
          }
        }
        // Both task lists pass forceLoad true, unlike the issue download.
        tasks.addAll(getPDFTasks(context, article.getIssueId(), pdfs, previews));
        List<ArticleObject> articles = new ArrayList<>();
        articles.add(article);
        tasks.addAll(getArticleTasks(context, article.getIssueId(), articles, bestSize, true));
        int taskCounter = 0;
        // Progress is a percentage. With 3 tasks it goes 33, 66, 100, and the callback's max is
        // the task count, 3.
        for (Callable callable : tasks) {
          downloadExecutor.submit(callable).get();
          taskCounter++;
          if (callback != null) {
            callback.onProgress(taskCounter * 100 / tasks.size(), tasks.size());
          }
          EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                  "" + article.getDownloadName()), taskCounter * 100 / tasks.size(), article.getId(),
                  SourceTypes.ISSUE_ARTICLE_TYPE));
        }

        // An existing row is updated and gets setSingleArticle(true, true); a new one is saved
        // with (true, true).
        if (DbWorker.hasArticle(article.getId(), false, false)) {
          DbWorker.updateArticle(article);
          DbWorker.setSingleArticle(article.getId(), true, true);
        } else {
          DbWorker.saveArticle(article, true, true);
        }
        runningDownloadArticles.remove(article.getId());
        if (callback != null) {
          callback.onSuccess(article);
        }
        EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_download, R.string.download_article_complete));
        EventBus.getDefault().post(new SuccessEvent(context.getResources().getString(R.string.download_success,
                "" + article.getDownloadName()), article.getId(), SourceTypes.ISSUE_ARTICLE_TYPE));
      } catch (Exception ex) {
        // Any failure unregisters the article and calls onError. No event is posted and no files
        // are removed.
        runningDownloadArticles.remove(articleObject.getId());
        if (callback != null) {
          callback.onError();
        }
      }
    };
    runningDownloadArticles.put(articleObject.getId(), runnable);
    downloadRunnableExecutor.submit(runnable);
  }

  /**
   * onStart runs on the caller's thread before the runnable is queued. Setting podcastId lets a
   * StopPodcastDownloadingEvent for this id set the listener's stop flag.
   */
  public static void downloadPodcastObjectCore(final Context context, final PodcastObject podcastObject,
      final Point bestSize, final DownloadActionCallback<PodcastObject> callback, DownloadFileListener listener) {

    if (callback != null) {
      callback.onStart();
    }

    listener.podcastId = podcastObject.getId();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        try {
          if (callback != null)
            callback.onProgress(-1, 1);
          if (cancelledRunnables.contains(this)) {
            cancelledRunnables.remove(this);
          } else {
            EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                    "" + podcastObject.getTitle()), -1, podcastObject.getId(), SourceTypes.PODCAST_TYPE));
          }

          List<Callable> tasks = new ArrayList<>();
          List<PodcastObject> podcasts = new ArrayList<>();
          podcasts.add(podcastObject);
          tasks.addAll(getPodcastTasks(context, podcasts, bestSize, false, listener));
          int taskCounter = 0;
          // Set here so the listener's events name this podcast while its tasks run.
          currentPodcast = podcastObject;
          for (Callable callable : tasks) {
            downloadExecutor.submit(callable).get();
            taskCounter++;
            if (callback != null) {
              callback.onProgress(taskCounter * 100 / tasks.size(), tasks.size());
            }
          }
          // An internet error recorded on the listener during the transfer leaves the entry
          // registered. If Wi-Fi is not required and a connection exists, the waiting downloads
          // are resubmitted, this one included. Otherwise a waiting message is posted.
          if (listener.isInternetError) {
            listener.setInternetError(false);
            waitingRunnables.add(this);
            if (!Connectivity.wifiRequired() || Connectivity.isConnectedWifi()) {
              if (!Connectivity.wifiRequired() && Connectivity.isConnected()) {
                restartRunnables();
              } else {
                EventBus.getDefault().post(new InternetErrorEvent(context.getResources().getString(R.string.download_waiting_internet),
                        podcastObject.getId(), SourceTypes.PODCAST_TYPE));
              }
            } else {
              EventBus.getDefault().post(new InternetErrorEvent(context.getResources().getString(R.string.download_waiting_wifi),
                      podcastObject.getId(), SourceTypes.PODCAST_TYPE));
            }
          } else if (listener.isStop) {
            // onFileDownloadError sees isStop and posts a cancel. The entry is removed by value,
            // because cancelDownload may already have removed the key.
            listener.onFileDownloadError();
            runningDownloadPodcast.values().remove(this);
            EventBus.getDefault().unregister(listener);
          } else {
            // An existing row is updated and gets setSinglePodcast(true, true); a new one is saved
            // with (true, true). Success is reported only after this.
            if (DbWorker.hasPodcast(podcastObject.getId(), false, false)) {
              DbWorker.updatePodcast(podcastObject);
              DbWorker.setSinglePodcast(podcastObject.getId(), true, true);
            } else {
              DbWorker.savePodcast(podcastObject, true, true);
            }
            runningDownloadPodcast.values().remove(this);
            if (callback != null) {
              callback.onSuccess(podcastObject);
            }
            listener.onFileDownloadSuccess();
            EventBus.getDefault().unregister(listener);
          }
        } catch (Exception ex) {
          // Unregisters and reports the failure. The listener's error handler posts ErrorEvent, or
          // a cancel if a stop was set.
          runningDownloadPodcast.values().remove(this);
          listener.onFileDownloadError();
          EventBus.getDefault().unregister(listener);
          if (callback != null) {
            callback.onError();
          }
        }
      }
    };
    runningDownloadPodcast.put(podcastObject.getId(), runnable);
    downloadRunnableExecutor.submit(runnable);
  }

  /**
   * Returns at once when the RSS item is already registered. The item is always fetched from the
   * API, even if it is stored. It gets one task, and each step posts progress as a percentage of
   * that task count.
   */
  public static void downloadRssObject(final Context context, final ArticleObject articleObject,
      final Point bestSize, final DownloadActionCallback<ArticleObject> callback) {
    if (runningDownloadRss.containsKey(articleObject.getId())) {
      return;
    }
    EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
            "" + articleObject.getDownloadName()), -1, articleObject.getId(), SourceTypes.RSS_TYPE));
    Runnable runnable = () -> {
      try {
        if (callback != null) {
          callback.onProgress(-1, 1);
        }

        ArticleObject rss = netExecutor
            .submit(
                () -> ApiClient.getApi()
                    .rssArticle(Integer.toString(articleObject.getId()),
                        UserTokenObject.getTokenValue(),
                        null, 0, "content,pages", null)
                    .execute().body())
            .get();

        List<Callable> tasks = new ArrayList<>();
        List<PdfObject> pdfs = new ArrayList<>();
        List<ImageSet> previews = new ArrayList<>();

        List<ArticleObject> articles = new ArrayList<>();
        articles.add(rss);
        tasks.addAll(getRssTasks(context, articles, bestSize, true));
        int taskCounter = 0;
        for (Callable callable : tasks) {
          downloadExecutor.submit(callable).get();
          taskCounter++;
          if (callback != null) {
            callback.onProgress(taskCounter * 100 / tasks.size(), tasks.size());
          }
          EventBus.getDefault().post(new ProgressEvent(context.getResources().getString(R.string.download_progress,
                  "" + rss.getDownloadName()), taskCounter * 100 / tasks.size(), rss.getId(), SourceTypes.RSS_TYPE));
        }

        // An existing row is updated and marked offline; a new one is saved with true.
        if (DbWorker.hasRss(rss.getId(), false)) {
          DbWorker.updateRss(rss);
          DbWorker.setOfflineRss(rss.getId(), true);
        } else {
          DbWorker.saveRss(rss, true);
        }
        runningDownloadRss.remove(rss.getId());
        if (callback != null) {
          callback.onSuccess(rss);
        }
        EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_download, R.string.download_article_complete));
        EventBus.getDefault().post(new SuccessEvent(context.getResources().getString(R.string.download_success,
                "" + rss.getDownloadName()), rss.getId(), SourceTypes.RSS_TYPE));
      } catch (Exception ex) {
        runningDownloadRss.remove(articleObject.getId());
        if (callback != null) {
          callback.onError();
        }
      }
    };
    runningDownloadRss.put(articleObject.getId(), runnable);
    downloadRunnableExecutor.submit(runnable);
  }

  /**
   * pdfs and previews must be at least as long as each other, because index i reads both lists. A
   * task returns null when either entry is null. Otherwise it stores the compressed preview, then
   * downloads the pdf into the issue's "issue_pdf" folder and returns that file.
   */
  private static List<Callable> getPDFTasks(final Context context, final Integer issueId,
      List<PdfObject> pdfs, List<ImageSet> previews) {
    List<Callable> tasks = new ArrayList<>(pdfs.size());
    for (int i = 0; i < pdfs.size(); i++) {
      final PdfObject pdf = pdfs.get(i);
      final ImageSet imageSet = previews.get(i);
      Callable<File> callable = () -> {

        if (isReadingPaused) {
          synchronized (isReadingPausedObject) {
            while (isReadingPaused) {
              isReadingPausedObject.wait();
            }
          }
        }
        if (imageSet == null || pdf == null) {
          return null;
        }
        Downloader.downAndCompressImg(context, imageSet.getUrl(), "issue_pdf", issueId, null);
        return Downloader.downFile(context, pdf.getUrl(), "issue_pdf", issueId);
      };
      tasks.add(callable);
    }
    return tasks;
  }

  /**
   * Each task takes the article from the database, or fetches it and saves it with (true,
   * forceLoad). It downloads the images in the article's HTML under the article id, then its
   * preview images under the issue id. A failed image is skipped. The task returns the last stored
   * preview file, or null.
   */
  private static List<Callable> getArticleTasks(final Context context, final Integer issueId,
      List<ArticleObject> articleObjects, final Point bestSize, boolean forceLoad) {
    List<Callable> tasks = new ArrayList<>(articleObjects.size());
    for (int i = 0; i < articleObjects.size(); i++) {
      final ArticleObject articleObject = articleObjects.get(i);
      Callable<File> callable = () -> {

        if (isReadingPaused) {
          synchronized (isReadingPausedObject) {
            while (isReadingPaused) {
              isReadingPausedObject.wait();
            }
          }
        }

        File file = null;
        ArticleObject article = DbWorker.getArticle(articleObject.getId());
        if (article == null) {
          article = ApiClient.getApi()
              .article(Integer.toString(articleObject.getId()), UserTokenObject.getTokenValue(), 0,
                  "content,pages", null)
              .execute().body();
          DbWorker.saveArticle(article, true, forceLoad);
        } else {
          DbWorker.setSingleArticle(article.getId(), true, forceLoad);
        }
        downloadArticleImagesWaited(context, article, bestSize);
        for (ImageSet preview : article.getImage()) {
          try {
            file = Downloader.downAndCompressImg(context, preview.getUrl(), "article_image", issueId, bestSize);
          } catch (Exception e) {
          }
        }
        return file;
      };
      tasks.add(callable);
    }
    return tasks;
  }

  /**
   * Each task loads or fetches the podcast, then streams every voice file through downLongFile
   * with the shared listener, which receives byte progress and stop checks. Preview image failures
   * are ignored. onFileDownloadFinished marks the end of one podcast for progress counting.
   */
  private static List<Callable> getPodcastTasks(final Context context,
      List<PodcastObject> podcastObjects, final Point bestSize, boolean forceLoad, DownloadFileListener listener) {
    List<Callable> tasks = new ArrayList<>(podcastObjects.size());
    for (int i = 0; i < podcastObjects.size(); i++) {
      final PodcastObject podcastObject = podcastObjects.get(i);
      Callable<File> callable = () -> {

        if (isReadingPaused) {
          synchronized (isReadingPausedObject) {
            while (isReadingPaused) {
              isReadingPausedObject.wait();
            }
          }
        }

        File file = null;
        PodcastObject podcast = DbWorker.getPodcast(podcastObject.getId());
        if (podcast == null) {
          podcast = ApiClient.getApi()
              .audioEpisode(Integer.toString(podcastObject.getId()), UserTokenObject.getTokenValue(),
                  "current_time", null, null)
              .execute().body();
          DbWorker.savePodcast(podcast, true, forceLoad);
        } else {
          DbWorker.setSinglePodcast(podcast.getId(), true, forceLoad);
        }

        if (podcast.getVoices() != null) {
          for (VoiceFile voiceFile : podcast.getVoices()) {
            Downloader.downLongFile(context, voiceFile.getUrl(), "audio_episodes_media",
                    podcast.getId(), listener);
          }
        }
        for (ImageSet preview : podcast.getImage()) {
          try {
            file = Downloader.downAndCompressImg(context, preview.getUrl(), "audio_episodes_media",
                podcast.getId(), bestSize);
          } catch (Exception e) {
          }
        }
        listener.onFileDownloadFinished();
        return file;
      };
      tasks.add(callable);
    }
    return tasks;
  }

  /**
   * Same as getPodcastTasks, but the podcast id comes from each article. Articles without a
   * positive podcast id produce no task.
   */
  private static List<Callable> getPodcastArticleTasks(final Context context,
      List<ArticleObject> articleObjects, final Point bestSize, boolean forceLoad, DownloadFileListener listener) {
    List<Callable> tasks = new ArrayList<>();
    for (int i = 0; i < articleObjects.size(); i++) {
      final ArticleObject articleObject = articleObjects.get(i);
      if (articleObject.getPodcastId() == null || articleObject.getPodcastId() <= 0) {
        continue;
      }
      Callable<File> callable = () -> {

        if (isReadingPaused) {
          synchronized (isReadingPausedObject) {
            while (isReadingPaused) {
              isReadingPausedObject.wait();
            }
          }
        }

        File file = null;
        PodcastObject podcast = DbWorker.getPodcast(articleObject.getPodcastId());
        if (podcast == null) {
          podcast = ApiClient.getApi()
              .audioEpisode(Integer.toString(articleObject.getPodcastId()),
                  UserTokenObject.getTokenValue(), "current_time", null, null)
              .execute().body();
          DbWorker.savePodcast(podcast, true, forceLoad);
        } else {
          DbWorker.setSinglePodcast(podcast.getId(), true, forceLoad);
        }

        if (podcast.getVoices() != null) {
          for (VoiceFile voiceFile : podcast.getVoices()) {
            Downloader.downLongFile(context, voiceFile.getUrl(), "audio_episodes_media",
                    podcast.getId(), listener);
          }
        }
        for (ImageSet preview : podcast.getImage()) {
          try {
            file = Downloader.downAndCompressImg(context, preview.getUrl(), "audio_episodes_media",
                podcast.getId(), bestSize);
          } catch (Exception e) {
          }
        }
        listener.onFileDownloadFinished();
        return file;
      };
      tasks.add(callable);
    }
    return tasks;
  }

  /**
   * Same pattern as getArticleTasks for RSS: rows are saved or flagged with forceLoad, and content
   * and preview images go to the item's "rss_image" folder.
   */
  private static List<Callable> getRssTasks(final Context context, List<ArticleObject> articleObjects,
      final Point bestSize, boolean forceLoad) {
    List<Callable> tasks = new ArrayList<>(articleObjects.size());
    for (int i = 0; i < articleObjects.size(); i++) {
      final ArticleObject articleObject = articleObjects.get(i);
      Callable<File> callable = () -> {

        if (isReadingPaused) {
          synchronized (isReadingPausedObject) {
            while (isReadingPaused) {
              isReadingPausedObject.wait();
            }
          }
        }

        File file = null;
        ArticleObject article = DbWorker.getRss(articleObject.getId());
        if (article == null) {
          article = ApiClient.getApi()
              .rssArticle(Integer.toString(articleObject.getId()),
                  UserTokenObject.getTokenValue(),
                  null, 0, "content,pages", null)
              .execute().body();
          DbWorker.saveRss(article, forceLoad);
        } else {
          DbWorker.setOfflineRss(article.getId(), forceLoad);
        }
        downloadRssImagesWaited(context, article, bestSize);
        for (ImageSet preview : article.getImage()) {
          try {
            file = Downloader.downAndCompressImg(context, preview.getUrl(), "rss_image", article.getId(), bestSize);
          } catch (Exception e) {
          }
        }
        return file;
      };
      tasks.add(callable);
    }
    return tasks;
  }

  private static void downloadRssImages(Context context, ArticleObject article, Point bestSize, String type)
          throws IOException, InterruptedException {
    Set<String> imageURLs = HtmlParser.getSrcUrls(article.getContent());
    for (String url : imageURLs) {
      String fieldName = type.isEmpty() ? "rss_image" : type;
      Downloader.downAndCompressImg(context, url, fieldName, article.getId(), bestSize);
    }
  }

  /**
   * Checks the pause flag before each image, so a page read can take over between images of one
   * article. A failed image is skipped.
   */
  private static void downloadArticleImagesWaited(Context context, ArticleObject article, Point bestSize)
      throws IOException, InterruptedException {
    Set<String> imageURLs = HtmlParser.getSrcUrls(article.getContent());
    for (String url : imageURLs) {
      if (isReadingPaused) {
        synchronized (isReadingPausedObject) {
          while (isReadingPaused) {
            isReadingPausedObject.wait();
          }
        }
      }
      try {
        Downloader.downAndCompressImg(context, url, "article_image", article.getId(), bestSize);
      } catch (Exception ex) {
      }
    }
  }

  /**
   * The RSS version of downloadArticleImagesWaited, storing into the item's "rss_image" folder.
   */
  private static void downloadRssImagesWaited(Context context, ArticleObject article, Point bestSize)
          throws IOException, InterruptedException {
    Set<String> imageURLs = HtmlParser.getSrcUrls(article.getContent());
    for (String url : imageURLs) {
      if (isReadingPaused) {
        synchronized (isReadingPausedObject) {
          while (isReadingPaused) {
            isReadingPausedObject.wait();
          }
        }
      }
      try {
        Downloader.downAndCompressImg(context, url, "rss_image", article.getId(), bestSize);
      } catch (Exception ex) {
      }
    }
  }

  /**
   * The article comes from the database unless it has no content or only shortened content, in
   * which case it is fetched. The second task waits for that result and saves it only if the
   * database lacked the row or its content. It then passes the result to the callback. An
   * interrupted or failed lookup is printed and passed to callback.onError.
   */
  public static void readArticle(final Context context, final ArticleObject article,
      final Point screenSize, final Callback<ArticleObject> callback) {
    Future dbFuture = fastArticlesExecutor.submit(() -> {
      ArticleObject dbArticle = DbWorker.getArticle(article.getId());
      if (dbArticle == null || dbArticle.getContent() == null || dbArticle.getContent().isEmpty()
          || dbArticle.isContentShortened()) {
        // Fetched with the is_content_shortened field, so the next read can tell whether the
        // stored copy is complete.
        return ApiClient.getApi()
            .article(Integer.toString(article.getId()), UserTokenObject.getTokenValue(), 1,
                "content, is_content_shortened", null)
            .execute().body();
      } else {
        return dbArticle;
      }
    });
    Future imagesFuture = fastImageExecutor.submit(() -> {
      try {
        Thread.yield();
        ArticleObject apiArticle = (ArticleObject) dbFuture.get();
        // Read again after the lookup finishes, so the row is inserted only if it is still
        // missing, or updated only if it still has no content.
        ArticleObject dbArticle = DbWorker.getArticle(article.getId());
        if (dbArticle == null) {
          DbWorker.saveArticle(apiArticle, false, false);
        } else if (dbArticle.getContent() == null) {
          DbWorker.updateArticle(apiArticle);
        }
        // Runs on the fastImageExecutor thread, so a callback that touches views must move to the
        // UI thread itself.
        callback.onSuccess(apiArticle);
      } catch (InterruptedException e) {
        e.printStackTrace();
        callback.onError(e);
      } catch (ExecutionException e) {
        e.printStackTrace();
        callback.onError(e);
      }
    });
  }

  /**
   * Like readArticle, but the result is stored only when it has full, unshortened content.
   */
  public static void readRss(final Context context, final ArticleObject article,
      final Point screenSize, final Callback<ArticleObject> callback) {
    Future dbFuture = fastArticlesExecutor.submit(() -> {
      ArticleObject dbArticle = DbWorker.getRss(article.getId());
      // Unlike readArticle, a stored row with shortened content is returned as it is.
      if (dbArticle == null || dbArticle.getContent() == null || dbArticle.getContent().isEmpty()) {
        return ApiClient.getApi()
            .rssArticle(Integer.toString(article.getId()), UserTokenObject.getTokenValue(), 1, 1,
                "content,slug,is_content_shortened", null)
            .execute().body();
      } else {
        return dbArticle;
      }
    });
    Future imagesFuture = fastImageExecutor.submit(() -> {
      try {
        ArticleObject rssObject = (ArticleObject) dbFuture.get();
        Thread.yield();
        if (rssObject.getContent() != null && !rssObject.isContentShortened()) {
          ArticleObject dbArticle = DbWorker.getRss(article.getId());
          if (dbArticle == null) {
            DbWorker.saveRss(rssObject, false);
          } else if (dbArticle.getContent() == null) {
            DbWorker.updateRss(rssObject);
          }
        }
        // Called whether or not the result was stored.
        callback.onSuccess(rssObject);
      } catch (Exception e) {
        e.printStackTrace();
        callback.onError(e);
      }
      // Returning a value makes the lambda a Callable; its future is never read.
      return "";
    });
  }

  /**
   * Mutates the Triplet in place by adding 2 to its priority and returns the new value.
   */
  private static int reducePriority(Triplet<Integer, Callable<File>, Callback> triplet) {
    triplet.first += 2;
    return triplet.first;
  }

  /**
   * Picks the lowest priority below 30. For ties, the winner follows HashSet iteration order.
   * Returns an empty key when the map is empty.
   */
  private static String getMaxPriorityFuture() {
    Integer priority = 30;
    String url = "";
    synchronized (enqueuedPages) {
      Set<String> keys = new HashSet<>();
      keys.addAll(enqueuedPages.keySet());
      for (String key : keys) {
        if (enqueuedPages.get(key) != null) {
          if (enqueuedPages.get(key).first < priority) {
            priority = enqueuedPages.get(key).first;
            url = key;
          }
        }
      }
    }
    return url;
  }

  /**
   * The lock order is enqueuedPages, then isReadingPausedObject. When the last page leaves the
   * queue, the flag is cleared and every waiting download task is woken.
   */
  private static void removeAndCheckQueue(String key) {
    synchronized (enqueuedPages) {
      enqueuedPages.remove(key);
      if (enqueuedPages.isEmpty()) {
        synchronized (isReadingPausedObject) {
          isReadingPaused = false;
          isReadingPausedObject.notifyAll();
        }
      }
    }
  }

  /**
   * A file already in the issue's folder or the temporary cache is passed to the callback at once,
   * on the caller's thread. Otherwise background downloads are paused and the URL is queued. A
   * repeated URL replaces its old entry, whose callback is dropped.
   */
  public static void readPdf(final String url, final Integer issueId, final Context context,
                             final Callback<File> callback, boolean pageRequest) {
    FileCache fileCache = FileCache.INSTANCE;
    File file = fileCache.getStoredFile(context, url, "issue_pdf", issueId);
    if (file.exists()) {
      if (callback != null) {
        callback.onSuccess(file);
      }
      return;
    }
    file = fileCache.getStoredFile(context, url, "tmp", null);
    if (file.exists()) {
      if (callback != null) {
        callback.onSuccess(file);
      }
      return;
    }
    // Set before the page is queued. A task that already started keeps running; tasks that start
    // later wait.
    isReadingPaused = true;
    synchronized (enqueuedPages) {
      Triplet<Integer, Callable<File>, Callback> triplet = enqueuedPages.get(url);
      Callable<File> task = null;
      if (triplet != null) {
        task = triplet.second;
      }
      if (task != null) {
        enqueuedPages.remove(url);
      }
      // older requests lose priority and are dropped once it gets too low
      Set<String> keys = new HashSet<>();
      keys.addAll(enqueuedPages.keySet());
      // Each newer request ages every other entry by 2. A page request starts at 1 and a
      // background one at 2, so either is dropped on the sixth later request: 1 + 12 = 13 and 2 +
      // 12 = 14, both above 12.
      for (String key : keys) {
        if (enqueuedPages.get(key) != null) {
          if (reducePriority(enqueuedPages.get(key)) > 12) {
            enqueuedPages.remove(key);
          }
        }
      }
      Callable<File> callable = () -> {
        // load
        return Downloader.downFile(context, url, "tmp", null);
      };
      // Page requests get 1 and other reads get 2, so a page the user asked for goes first.
      enqueuedPages.put(url, new Triplet<>(pageRequest ? 1 : 2, callable, callback));
    }
  }

  /**
   * Result callback for page reads and for readArticle and readRss. It is called on executor
   * threads, or on the caller's thread when the file is already cached.
   */
  public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable error);
  }

  public interface TimeoutCallback<T> extends Callback<T> {
    void onTimeout();
  }

  /**
   * onProgress is called with (count, total) for issues. Article, podcast and RSS downloads call
   * it with (-1, 1) at start, then (percent, task count).
   */
  public interface DownloadActionCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onProgress(int progress, int max);

    void onError();

    void onCancel();

    void onDeniedAccess(SourceTypes sourceTypes, Integer magazineId);

    void onPause();
  }

  /**
   * Empty defaults for every method except onDeniedAccess and onStart, which a concrete subclass
   * must still implement.
   */
  public static abstract class DeniedActionCallback implements DownloadActionCallback {
    @Override
    public void onProgress(int progress, int max) {}

    @Override
    public abstract void onDeniedAccess(SourceTypes sourceTypes, Integer magazineId);

    @Override
    public void onSuccess(Object result) {}

    @Override
    public void onError() {}

    @Override
    public void onCancel() {}

    @Override
    public void onPause() {}
  }

  /**
   * Thrown inside the issue runnable when it finds itself marked cancelled. Its catch branch
   * removes the partial files.
   */
  static class CancelException extends Exception {
    public CancelException() {}
  }

  /**
   * Thrown inside the issue runnable when Wi-Fi is required and missing. Its catch branch parks
   * the download in waitingRunnables.
   */
  static class WifiException extends Exception {
    public WifiException() {}
  }

  static class SpaceException extends Exception {
    public SpaceException() {}
  }

  /**
   * Pairs a Future with an index. get() waits and discards the result; cancel passes the flag
   * through.
   */
  public static class ExtendedFuture {
    private Future f;
    public int index;

    public ExtendedFuture(Future f, int index) {
      this.f = f;
      this.index = index;
    }

    public void get() throws ExecutionException, InterruptedException {
      f.get();
    }

    public void cancel(boolean mayInterruptIfRunning) {
      f.cancel(mayInterruptIfRunning);
    }
  }

  public static abstract class DownloadFileListener
          implements ProgressResponseBody.OnFileDownloadListener {
    /**
     * Registers with EventBus so it can receive stop events. Every instance must later be
     * unregistered, which the download code does when it finishes, fails or stops.
     */
    public DownloadFileListener () {
      EventBus.getDefault().register(this);
    }

    /**
     * Set by setStop, either from a matching stop event or from the issue download's cancel check.
     * Read through isStopped().
     */
    boolean isStop = false;

    /**
     * Set by downloadPodcastObjectCore. The issue download's listener leaves it at its default.
     */
    public int podcastId;

    /**
     * Read after the tasks by downloadPodcastObjectCore, which resets it before it parks the
     * download.
     */
    boolean isInternetError = false;

    public void setInternetError(boolean internetError) {
      isInternetError = internetError;
    }

    /**
     * Delivered on a background thread. Only events whose object id equals podcastId stop this
     * listener.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void stopPodcastDownloadingEvent(StopPodcastDownloadingEvent stopPodcastDownloadingEvent) {
      if (stopPodcastDownloadingEvent.getObjectId() == podcastId){
        setStop();
      }
    }
    public void setStop() {
      isStop = true;
    }

    @Override
    public abstract void onStop();

    @Override
    public boolean isStopped() {
      return isStop;
    }

    /**
     * The HTTP call in flight, stored through setCall. The onStop implementations cancel it when
     * it is not null.
     */
    Call call;
    public void setCall(Call call) {
      this.call = call;
    }

  }
}
