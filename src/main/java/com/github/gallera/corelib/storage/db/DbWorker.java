/*
 * Keeps per-user local copies of articles, RSS articles, podcast episodes, issues, issue pages and
 * audio playback positions in one database handle held in static state. Most methods look up the
 * current user id from ProfileObject, using 0 when there is no profile, and use it to scope the
 * rows they read and write. Each object is stored as Gson JSON in an "object" column next to its
 * id and its offline and single flag columns. Readers rebuild the object from that JSON and then
 * put the flag columns, and for articles the separate content column, back onto it. setupDb must
 * run before anything else, because every method reaches the database through db().
 */
package com.github.gallera.corelib.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.AudioPlayedObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.IssuePageObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.cursors.ContentIterator;
import com.github.gallera.corelib.storage.db.persistence.SQLiteDb;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so all callers share one database handle and one stored uid.
 */
public class DbWorker {
	/**
	 * Created once by setupDb and reached through db(); it stays null until setupDb has run.
	 */
	private static SQLiteDb db;
	/**
	 * Set by setupDb from the current profile, or 0 without one; the methods below compute their
	 * own local uid for each call.
	 */
	private static int uid;

	/**
	 * Returns null if setupDb has not been called, so every method below depends on setup
	 * happening first.
	 */
	public static SQLiteDb db() {
		return db;
	}

	/**
	 * A repeated call keeps the first handle, but re-reads uid from whichever profile is current
	 * at that moment.
	 */
	public static void setupDb(Context context) {
		if (db == null) {
			db = new SQLite(context).getWritableDb();
		}
		uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
	}

	/**
	 * The text is stored twice: raw in the "article" column and inside the JSON of a copy made
	 * with the ArticleObject copy constructor. An insert that throws is printed and swallowed, so
	 * callers never learn that it failed.
	 */
	public static void saveRss(ArticleObject rssObject, boolean offline) {
		ContentValues values = new ContentValues();
		// Without a profile, the row is filed under user_id 0, and later reads made without a
		// profile see that same bucket.
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		values.put("rss_id", rssObject.getId());
		values.put("user_id", uid);
		values.put("article", rssObject.getContent());
		values.put("offline", offline ? 1 : 0);
		values.put("object", new Gson().toJson(new ArticleObject(rssObject)));
		try {
			db().insert("rssarticles", values);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}


	/**
	 * Works like saveRss but writes to the articles table with the issue id and a single flag.
	 * hasDownloadedArticles and getDownloadedArticles(true) filter on that single flag.
	 */
	public static void saveArticle(final ArticleObject articleObject, final boolean offline, final boolean single) {
		ContentValues values = new ContentValues();
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		values.put("article_id", articleObject.getId());
		values.put("issue_id", articleObject.getIssueId());
		values.put("user_id", uid);
		values.put("article", articleObject.getContent());
		values.put("offline", offline ? 1 : 0);
		values.put("object", new Gson().toJson(new ArticleObject(articleObject)));
		values.put("single", single ? 1 : 0);
		try {
			db().insert("articles", values);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Rewrites both flags on the current user's existing row; if no row matches, nothing is
	 * inserted.
	 */
	public static void setSingleArticle(final int articleId, final boolean offline, final boolean single) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().exec("UPDATE articles SET offline = " + Integer.toString(offline ? 1 : 0) + ", single = " + Integer.toString(single ? 1 : 0) + " WHERE article_id = "
				+ Integer.toString(articleId) + " and user_id = " + Long.toString(uid));
	}


	public static void savePodcast(PodcastObject podcastObject, boolean offline, boolean single) {
		ContentValues values = new ContentValues();
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		values.put("podcast_id", podcastObject.getId());
		// Prefers the RSS article id, then the issue article id, then -1. For example, ids (12,
		// null) store 12; (null, 40) store 40; (null, null) store -1.
		values.put("article_id", (Integer) (podcastObject.getArticleId() != null ? podcastObject.getArticleId() : podcastObject.getIssueArticleId() != null ? podcastObject.getIssueArticleId() : -1));
		// True only when the first id was set, so it tells which of the two ids article_id holds;
		// with -1 it is false.
		values.put("is_rss", podcastObject.getArticleId() != null);
		values.put("user_id", uid);
		values.put("offline", offline ? 1 : 0);
		// Serializes the passed object itself, unlike the article saves, which serialize a copy.
		values.put("object", new Gson().toJson(podcastObject));
		values.put("single", single ? 1 : 0);
		try {
			db().insert("audio_episodes", values);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Only changes flags on rows that already exist; it does not create a row for an unknown
	 * podcast.
	 */
	public static void setSinglePodcast(final int podcastId, final boolean offline, final boolean single) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().exec("UPDATE audio_episodes SET offline = " + Integer.toString(offline ? 1 : 0) + ", single = " + Integer.toString(single ? 1 : 0) + " WHERE podcast_id = "
				+ Integer.toString(podcastId) + " and user_id = " + Long.toString(uid));
	}

	/**
	 * Replaces only the JSON, so the offline, single, article_id and is_rss columns keep their
	 * stored values.
	 */
	public static void updatePodcast(PodcastObject object) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		ContentValues values = new ContentValues();
		values.put("object", new Gson().toJson(object));
		db().update("audio_episodes", values, "podcast_id = ? and user_id = ?", new String[]{Integer.toString(object.getId()), Long.toString(uid)});
	}

	/**
	 * Changes only the offline flag of the current user's stored RSS row.
	 */
	public static void setOfflineRss(final int id, final boolean offline) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().exec(
				"UPDATE rssarticles SET offline = " + Integer.toString(offline ? 1 : 0) + " WHERE rss_id = " +
						Integer.toString(id) + " and user_id = " + Long.toString(uid));
	}

	/**
	 * The JSON is always replaced, but the "article" column is overwritten only when the new
	 * content is non-null. Because getArticle reattaches content from that column, an update
	 * without content keeps the stored text.
	 */
	public static void updateArticle(ArticleObject articleObject) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		ContentValues values = new ContentValues();
		values.put("object", new Gson().toJson(articleObject));
		if (articleObject.getContent() != null) values.put("article", articleObject.getContent());
		db().update("articles", values, "article_id = ? and user_id = ?", new String[]{Integer.toString(articleObject.getId()), Long.toString(uid)});
	}

	/**
	 * Same rule as updateArticle, applied to the rssarticles table.
	 */
	public static void updateRss(ArticleObject articleObject) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		ContentValues values = new ContentValues();
		values.put("object", new Gson().toJson(articleObject));
		if (articleObject.getContent() != null) values.put("article", articleObject.getContent());
		db().update("rssarticles", values, "rss_id = ? and user_id = ?", new String[]{Integer.toString(articleObject.getId()), Long.toString(uid)});
	}

	/**
	 * Linear scan by id, so merging n new articles with m old ones costs about n×m comparisons.
	 */
	private static boolean hasArticleInArray(List<ArticleObject> array, int id) {
		for (ArticleObject article : array) if (article.getId() == id) return true;
		return false;
	}

	/**
	 * Inserts the issue when no row exists; otherwise it merges with the stored copy and rewrites
	 * only the JSON. It reads the profile id without a null check, so a profile must exist.
	 */
	public static void updateIssue(IssueObject issueObject) {
		long uid = ProfileObject.getInstance().getId();
		// readyOnly is false, so any stored row counts, whether or not it is marked offline.
		if (hasIssue(issueObject.getId(), false)) {
			IssueObject oldIssue = getIssue(issueObject.getId());
			// Merging happens only when the stored copy has pages; otherwise the else branch below
			// stores the incoming JSON as it is.
			if (oldIssue.getStructure() != null && oldIssue.getStructure().getPages() != null) {
				if (issueObject.getStructure() != null) {
					//Update Articles
					List<ArticleObject> tempList = new ArrayList<>();
					// New articles go in first, then stored articles whose id is missing are
					// appended. New [1,2] and old [2,3] give [1,2,3], with article 2 taken from
					// the new issue.
					if (issueObject.getStructure().getArticles() != null) {
						tempList.addAll(issueObject.getStructure().getArticles());
					}
					if (oldIssue.getStructure() != null && oldIssue.getStructure().getArticles() != null) {
						for (ArticleObject old : oldIssue.getStructure().getArticles()) {
							if (!hasArticleInArray(tempList, old.getId())) {
								tempList.add(old);
							}
						}
					}
					// Assigns the field directly, replacing the incoming article list with the
					// merged list.
					issueObject.getStructure().articles = tempList;
				} else {
					// When the incoming issue has no structure, the whole stored structure is
					// reused, articles and pages included.
					issueObject.setStructure(oldIssue.getStructure());
				}
				// An incoming issue without pages inherits the stored page list unchanged.
				if (issueObject.getStructure().getPages() == null) {
					issueObject.getStructure().pages = oldIssue.getStructure().pages;
				} else {
					// Keep stored pages whose PDF link has not expired yet
					for (int i = 0; i < oldIssue.getStructure().getPages().size(); i++) {
						// An old page with no pdf, or an incoming list shorter than the stored
						// one, throws here. That index is then skipped and the loop goes on with
						// the rest.
						try {
							IssuePageObject pageObject = oldIssue.getStructure().getPages().get(i);
							// Expiry is compared in seconds: an expiry of 5000 against a current
							// time of 4000 is still valid, so the stored page is kept.
							if (pageObject.getPdf().getExpire() > System.currentTimeMillis() / 1000) {
								issueObject.getStructure().getPages().set(i, pageObject);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Only the JSON column is rewritten; the stored offline flag is left alone.
				ContentValues values = new ContentValues();
				values.put("object", new Gson().toJson(issueObject));
				db().update("issues", values, "issue_id = ? and user_id = ?", new String[]{Integer.toString(issueObject.getId()), Long.toString(uid)});
			} else {
				ContentValues values = new ContentValues();
				values.put("object", new Gson().toJson(issueObject));
				db().update("issues", values, "issue_id = ? and user_id = ?", new String[]{Integer.toString(issueObject.getId()), Long.toString(uid)});
			}
		} else {
			// A new issue is always inserted as not offline, whatever the caller intends;
			// setOfflineIssue can change this later.
			saveIssue(issueObject, false);
		}
	}

	/**
	 * Needs a current profile, because the id is read without the null fallback used elsewhere.
	 */
	public static void setOfflineIssue(final int issueId, final boolean offline) {
		long uid = ProfileObject.getInstance().getId();
		db().exec(
				"UPDATE issues SET offline = " + (offline ? 1 : 0) + " WHERE issue_id = " +
						Integer.toString(issueId) + " and " +
						"user_id = " + Long.toString(uid));
	}

	/**
	 * A plain insert with no existence check; updateIssue is the path that checks first.
	 */
	public static void saveIssue(IssueObject issueObject, boolean offline) {
		ContentValues values = new ContentValues();
		long uid = ProfileObject.getInstance().getId();
		values.put("issue_id", issueObject.getId());
		values.put("user_id", uid);
		values.put("object", new Gson().toJson(issueObject));
		values.put("offline", offline ? 1 : 0);
		db().insert("issues", values);
	}

	/**
	 * Reads only the first matching row. The offline column then overrides whatever offline value
	 * the JSON held. Returns null when there is no row.
	 */
	public static IssueObject getIssue(int issueId) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("issues",
				"issue_id = ? and user_id = ?",
				new String[]{Integer.toString(issueId),
						Long.toString(uid)});
		if (c.moveToFirst()) {
			int object = c.getColumnIndexOrThrow("object");
			int offline = c.getColumnIndexOrThrow("offline");
			IssueObject issueObject = new Gson()
					.fromJson(c.getString(object), IssueObject.class)
					.setOffline(c.getInt(offline) == 1);
			if (c != null) {
				c.close();
			}
			return issueObject;
		}
		if (c != null) {
			c.close();
		}
		return null;
	}

	/**
	 * Each remove deletes one id for the current user only; another user's copy of the same id
	 * stays.
	 */
	public static void removeIssue(int id) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("issues", "issue_id = ? and user_id = ?", new String[]{Integer.toString(id), Long.toString(uid)});
	}

	public static void removeArticle(int id) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("articles", "article_id = ? and user_id = ?", new String[]{Integer.toString(id), Long.toString(uid)});
	}

	public static void removePodcast(int id) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("audio_episodes", "podcast_id = ? and user_id = ?", new String[]{Integer.toString(id), Long.toString(uid)});
	}

	public static void removeRss(int id) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("rssarticles", "rss_id = ? and user_id = ?", new String[]{Integer.toString(id), Long.toString(uid)});
	}

	/**
	 * Clears the current user's articles only; rows under other user ids, including 0, remain.
	 */
	public static void removeAllArticles() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("articles", "user_id = ?", new String[]{Long.toString(uid)});
	}

	public static void removeAllPodcasts() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("audio_episodes", "user_id = ?", new String[]{Long.toString(uid)});
	}

	public static void removeAllRss() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("rssarticles", "user_id = ?", new String[]{Long.toString(uid)});
	}

	public static void removeAllIssues() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().delete("issues", "user_id = ?", new String[]{Long.toString(uid)});
	}

	/**
	 * With readyOnly, only rows marked offline are returned; otherwise every issue row for the
	 * user is returned. The loop stops at the first null from the iterator.
	 */
	public static List<IssueObject> getDownloadedIssues(boolean readyOnly) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("issues", "user_id = ? " + (readyOnly ? "and offline = 1" : ""), new String[]{Long.toString(uid)});
		ContentIterator<IssueObject> iterator = new ContentIterator<>(c, ContentIterator.ContentType.ISSUES);
		List<IssueObject> list = new ArrayList<>();
		IssueObject element;
		while ((element = iterator.next()) != null) list.add(element);
		if (c != null) c.close();
		return list;
	}

	/**
	 * Issues and RSS count as downloaded by their offline flag, while podcasts and articles below
	 * use the single flag.
	 */
	public static boolean hasDownloadedIssues() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("issues", "user_id = ? and offline = 1", new String[]{Long.toString(uid)});
		boolean returnValue = c.moveToFirst();
		if (c != null) c.close();
		return returnValue;
	}

	/**
	 * Only podcasts saved with single = 1 count, so episodes stored only as part of an issue are
	 * not reported.
	 */
	public static boolean hasDownloadedPodcasts() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("audio_episodes", "user_id = ? and single = 1", new String[]{Long.toString(uid)});
		boolean returnValue = c.moveToFirst();
		if (c != null) c.close();
		return returnValue;
	}

	public static boolean hasDownloadedRss() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("rssarticles", "user_id = ? and offline = 1", new String[]{Long.toString(uid)});
		boolean returnValue = c.moveToFirst();
		if (c != null) c.close();
		return returnValue;
	}

	public static boolean hasDownloadedArticles() {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("articles", "user_id = ? and single = 1", new String[]{Long.toString(uid)});
		boolean returnValue = c.moveToFirst();
		if (c != null) c.close();
		return returnValue;
	}

	/**
	 * With single false, this returns every article row for the user, including those stored with
	 * an issue.
	 */
	public static List<ArticleObject> getDownloadedArticles(boolean single) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("articles",
				"user_id = ? " + (single ? "and single = 1" : ""),
				new String[]{Long.toString(uid)});
		ContentIterator<ArticleObject> iterator = new ContentIterator<>(c, ContentIterator.ContentType.ARTICLES);
		List<ArticleObject> list = new ArrayList<>();
		ArticleObject element;
		while ((element = iterator.next()) != null) list.add(element);
		if (c != null) c.close();
		return list;
	}

	/**
	 * The single flag adds the single = 1 filter; offline is not checked here.
	 */
	public static List<PodcastObject> getDownloadedPodcasts(final boolean single) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("audio_episodes", "user_id = ? " + (single ? "and single = 1" : ""), new String[]{Long.toString(uid)});
		ContentIterator<PodcastObject> iterator = new ContentIterator<>(c, ContentIterator.ContentType.PODCASTS);
		List<PodcastObject> list = new ArrayList<>();
		PodcastObject element;
		while ((element = iterator.next()) != null) list.add(element);
		if (c != null) c.close();
		return list;
	}

	/**
	 * The issue filter is applied in memory after the query. An issueId of 0 or less returns
	 * everything, and podcasts with no issue id are dropped when filtering.
	 */
	public static List<PodcastObject> getDownloadedPodcasts(final boolean single, final int issueId) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("audio_episodes", "user_id = ? " + (single ? "and single = 1" : ""), new String[]{Long.toString(uid)});
		ContentIterator<PodcastObject> iterator = new ContentIterator<>(c, ContentIterator.ContentType.PODCASTS);
		List<PodcastObject> list = new ArrayList<>();
		PodcastObject element;
		while ((element = iterator.next()) != null) {
			if (issueId > 0) {
				if (element.getIssueId() != null && element.getIssueId().intValue() == issueId) list.add(element);
			} else list.add(element);
		}
		if (c != null) c.close();
		return list;
	}

	public static List<ArticleObject> getDownloadedRss(final boolean readyOnly) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("rssarticles",
				"user_id = ? " + (readyOnly ? "and offline = 1" : ""),
				new String[]{Long.toString(uid)});
		// RSS rows use the ARTICLES content type because both tables store ArticleObject JSON.
		ContentIterator<ArticleObject> iterator = new ContentIterator<>(c, ContentIterator.ContentType.ARTICLES);
		List<ArticleObject> list = new ArrayList<>();
		ArticleObject element;
		while ((element = iterator.next()) != null) list.add(element);
		if (c != null) c.close();
		return list;
	}

	/**
	 * readyOnly adds offline = 1; without it, any stored row makes this true.
	 */
	public static boolean hasIssue(int issueId, boolean readyOnly) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("issues",
				"issue_id = ? and user_id = ? " + (readyOnly ? "and offline = 1 " : ""),
				new String[]{Integer.toString(issueId), Long.toString(uid)});
		boolean rv = c.moveToFirst();
		if (c != null) {
			c.close();
		}
		return rv;
	}

	/**
	 * The two flags narrow the match together: both true require offline = 1 and single = 1, and a
	 * false flag adds no condition.
	 */
	public static boolean hasArticle(int articleId, boolean readyOnly, boolean single) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("articles",
				"article_id = ? and user_id = ? " + (readyOnly ? "and offline = 1 " : "") + (single ? "and single = 1 " : ""),
				new String[]{Integer.toString(articleId), Long.toString(uid)});
		boolean rv = c.moveToFirst();
		if (c != null) {
			c.close();
		}
		return rv;
	}

	/**
	 * Returns false instead of throwing when the cursor is already closed or reading it fails, and
	 * closes the cursor on the failure path.
	 */
	public static boolean hasPodcast(final int id, final boolean readyOnly, final boolean single) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db()
				.queryWhere("audio_episodes",
						"podcast_id = ? and user_id = ? " + (readyOnly ? "and offline = 1 " : "") + (single ? "and single = 1 " : ""),
						new String[]{Integer.toString(id), Long.toString(uid)});
		try {
			if (c.isClosed()) {
				return false;
			}
			boolean rv = c.moveToFirst();
			if (c != null) {
				c.close();
			}
			return rv;
		} catch (Exception e) {
			if (c != null && !c.isClosed()) c.close();
			return false;
		}
	}

	/**
	 * Existence check on the rssarticles table; readyOnly adds the offline = 1 condition.
	 */
	public static boolean hasRss(final int id, final boolean readyOnly) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("rssarticles",
				"rss_id = ? and user_id = ? " + (readyOnly ? "and offline = 1 " : ""),
				new String[]{Integer.toString(id), Long.toString(uid)});
		boolean rv = c.moveToFirst();
		if (c != null) {
			c.close();
		}
		return rv;
	}

	/**
	 * Content from the "article" column replaces whatever content the JSON held, and the offline
	 * column sets the flag.
	 */
	public static ArticleObject getArticle(int articleId) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("articles",
				"article_id = ? and user_id = ?",
				new String[]{Integer.toString(articleId),
						Long.toString(uid)});
		if (c.moveToFirst()) {
			int object = c.getColumnIndexOrThrow("object");
			int content = c.getColumnIndexOrThrow("article");
			int offline = c.getColumnIndexOrThrow("offline");
			ArticleObject hArticle = new Gson()
					.fromJson(c.getString(object), ArticleObject.class)
					.setContent(c.getString(content))
					.setOffline(c.getInt(offline) == 1);
			if (c != null) {
				c.close();
			}
			return hArticle;
		}
		if (c != null) {
			c.close();
		}
		return null;
	}

	/**
	 * Only changes an existing position row; if there is none, nothing is stored, so
	 * saveAudioPlayedObject must create it first.
	 */
	public static void updateAudioPlayedObject(int id, long time) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		db().exec(
				"UPDATE audio_player_objects SET audio_time = " + Long.toString(time) + " WHERE episode_id = " +
						Integer.toString(id) + " and " +
						"user_id = " + Long.toString(uid));
	}

	/**
	 * Always inserts, so the caller chooses between this and updateAudioPlayedObject; it needs a
	 * current profile.
	 */
	public static void saveAudioPlayedObject(AudioPlayedObject audioPlayedObject) {
		ContentValues values = new ContentValues();
		long uid = ProfileObject.getInstance().getId();
		values.put("episode_id", audioPlayedObject.getEpisodeId());
		values.put("user_id", uid);
		values.put("audio_time", audioPlayedObject.getTime());
		db().insert("audio_player_objects", values);
	}

	/**
	 * Returns -1 when no position is stored for this episode and user. The stored value is read
	 * back with getInt.
	 */
	public static int getAudioPlayedObjectTime(int episodeId) {
		long uid = ProfileObject.getInstance().getId();
		Cursor c = db().queryWhere("audio_player_objects",
				"episode_id = ? and user_id = ?",
				new String[]{Integer.toString(episodeId),
						Long.toString(uid)});
		if (c.moveToFirst()) {
			int time = c.getInt(c.getColumnIndexOrThrow("audio_time"));
			if (c != null) {
				c.close();
			}
			return time;
		}
		if (c != null) {
			c.close();
		}
		return -1;
	}


	/**
	 * Works on the podcasts table for all users, unlike the per-user audio_episodes methods. It
	 * clears each podcast's cached media folder before deleting every row. A failed clear does not
	 * stop the loop or the delete.
	 */
	public static void removeAllOldPodcasts(Context context) {
		Cursor c = db().query("podcasts");
		c.moveToFirst();
		ContentIterator<PodcastObject> iterator = new ContentIterator<>(c, ContentIterator.ContentType.PODCASTS);
		PodcastObject element;
		while ((element = iterator.next()) != null) {
			FileCache cache = FileCache.INSTANCE;
			try {
				cache.clearFolder(context, "podcast_media", element.getId());
			} catch (Exception e) {
				// Failures are ignored; cached files may remain
			}
		}
		// The delete runs after iteration and before the cursor is closed, so the iterator has
		// already read every row.
		db().delete("podcasts", "", null);
		if (c != null) {
			c.close();
		}

	}


	/**
	 * Reads the first matching episode for the current user; the offline column overrides the
	 * value in the JSON. Returns null when there is no row.
	 */
	public static PodcastObject getPodcast(int podcastId) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("audio_episodes",
				"podcast_id = ? and user_id = ?",
				new String[]{Integer.toString(podcastId),
						Long.toString(uid)});
		if (c.moveToFirst()) {
			int object = c.getColumnIndexOrThrow("object");
			int offline = c.getColumnIndexOrThrow("offline");
			PodcastObject podcastObject = new Gson()
					.fromJson(c.getString(object), PodcastObject.class)
					.setOffline(c.getInt(offline) == 1);
			if (c != null) {
				c.close();
			}
			return podcastObject;
		}
		if (c != null) {
			c.close();
		}
		return null;
	}

	/**
	 * Rebuilds an RSS article the same way getArticle does, but from rssarticles keyed by rss_id.
	 */
	public static ArticleObject getRss(int id) {
		long uid = ProfileObject.getInstance() != null ? ProfileObject.getInstance().getId() : 0;
		Cursor c = db().queryWhere("rssarticles",
				"rss_id = ? and user_id = ?",
				new String[]{Integer.toString(id),
						Long.toString(uid)});
		if (c.moveToFirst()) {
			int object = c.getColumnIndexOrThrow("object");
			int content = c.getColumnIndexOrThrow("article");
			int offline = c.getColumnIndexOrThrow("offline");
			ArticleObject hArticle = new Gson()
					.fromJson(c.getString(object), ArticleObject.class)
					.setContent(c.getString(content))
					.setOffline(c.getInt(offline) == 1);
			if (c != null) {
				c.close();
			}
			return hArticle;
		}
		if (c != null) {
			c.close();
		}
		return null;
	}

	/**
	 * Pages are keyed only by issue and page number, not by user, so all profiles share them.
	 * Returns null when the page is absent.
	 */
	public static IssuePageObject getIssuePage(int issue, int page) {
		Cursor c = db().queryWhere("issue_pages",
				"issue_id = ? and page_num = ?",
				new String[]{Integer.toString(issue),
						Integer.toString(page)});
		if (c.moveToFirst()) {
			int object = c.getColumnIndexOrThrow("object");
			IssuePageObject pageObject = new Gson()
					.fromJson(c.getString(object), IssuePageObject.class);
			c.close();
			return pageObject;
		}
		else {
			c.close();
			return null;
		}

	}

	/**
	 * page_num comes from the page's own index, and page_path holds the pdf descriptor as JSON
	 * beside the full page JSON.
	 */
	public static void saveIssuePage(IssuePageObject pageObject, int issueId) {
		ContentValues values = new ContentValues();
		ProfileObject.getInstance().getId();
		values.put("issue_id", issueId);
		values.put("page_path", new Gson().toJson(pageObject.getPdf()));
		values.put("page_num", pageObject.getIndex());
		values.put("object", new Gson().toJson(pageObject));

		db().insert("issue_pages", values);
	}

}
