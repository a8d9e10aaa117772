/*
 * Serves the app's SQLite tables to the rest of the app as an Android ContentProvider under a
 * single authority, with one collection URI and one numeric-id URI per table. A static UriMatcher
 * turns each incoming URI into an integer code, and getQueryParams turns that code into the table
 * name, default sort order and, for id URIs, an extra _id condition; update, delete and query all
 * go through it. Insert instead writes straight to the table named by the URI's last segment, and
 * if the row is ignored on a conflict it falls back to an update keyed by the table's unique
 * column from getUniqueSelectionForUri. Every write notifies observers of the URI unless the URI
 * carries QUERY_NOTIFY set to something other than "true". A background HandlerThread is started
 * when the class loads and its Handler is shared through getDbHandler; onCreate must run before
 * any other method because it supplies the open helper they all use.
 */
package nl.dortadex.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.BaseColumns;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import nl.dortadex.database.model.ArticleSelection;
import nl.dortadex.database.model.ClubInfoSelection;
import nl.dortadex.database.model.ClubPageSelection;
import nl.dortadex.database.model.ClubSelection;
import nl.dortadex.database.model.FormationSelection;
import nl.dortadex.database.model.HomeSelection;
import nl.dortadex.database.model.LeagueSelection;
import nl.dortadex.database.model.LineupSelection;
import nl.dortadex.database.model.LiveStreamSelection;
import nl.dortadex.database.model.MatchEventSelection;
import nl.dortadex.database.model.MatchSelection;
import nl.dortadex.database.model.NotificationSelection;
import nl.dortadex.database.model.PlayRoundMatchSelection;
import nl.dortadex.database.model.PlayerPassportSelection;
import nl.dortadex.database.model.PlayerSeasonSelection;
import nl.dortadex.database.model.PlayerSelection;
import nl.dortadex.database.model.SocialNewsSelection;
import nl.dortadex.database.model.StandingRowSelection;
import nl.dortadex.database.model.StandingSelection;
import nl.dortadex.database.model.VideoUrlSelection;
import nl.dortadex.model.MenuItemSelection;
import nl.thecapitals.datalayerlib.DataLayerLib;
import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Exposes the tables through content URIs and keeps change notifications in step with writes,
 * including the insert-or-update path and batched operations run in one transaction.
 */
public class DatabaseConfigProvider extends ContentProvider {
    private static final String TAG = DatabaseConfigProvider.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Every URI registered in the static block uses this authority, so a URI with any other
     * authority matches no code and getQueryParams rejects it.
     */
    public static final String AUTHORITY = "nl.dortadex.adodenhaag.database";

    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    /**
     * MIME prefix that getType puts in front of the table name for URIs ending in a numeric id,
     * which address a single row.
     */
    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";
    /**
     * MIME prefix that getType puts in front of the table name for bare table URIs, which address
     * the whole table.
     */
    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    /**
     * Query parameter read by insert, update and delete: when it is absent or exactly "true"
     * observers are notified, and any other value, such as the "false" written by notify(uri,
     * false), suppresses the notification.
     */
    public static final String QUERY_NOTIFY = "QUERY_NOTIFY";
    /**
     * Query parameter whose value query passes to SQLite as the GROUP BY clause; groupBy(uri,
     * column) is the helper that appends it.
     */
    public static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";

    /**
     * Set in onCreate and used by every read and write, so no other method works before onCreate
     * has run.
     */
    protected DatabaseConfigSQLiteOpenHelper mDatabaseConfigSQLiteOpenHelper;

    /**
     * Maps authority plus path to the URI_TYPE codes below; any URI not registered in the static
     * block matches NO_MATCH.
     */
    protected static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Handler on the "DatabaseConfig" background thread created in the static block; nothing in
     * this class posts work to it, and it is only handed out through getDbHandler.
     */
    private static Handler sDbHandler;

    /**
     * Codes come in pairs per table: the even code is the bare table path and the next odd code is
     * the same path followed by a numeric id, for example 6 for "club" and 7 for "club/42".
     */
    protected static final int URI_TYPE_ARTICLE = 0;
    protected static final int URI_TYPE_ARTICLE_ID = 1;
    protected static final int URI_TYPE_CLUB_INFO = 2;
    protected static final int URI_TYPE_CLUB_INFO_ID = 3;
    protected static final int URI_TYPE_CLUB_PAGE = 4;
    protected static final int URI_TYPE_CLUB_PAGE_ID = 5;
    protected static final int URI_TYPE_CLUB = 6;
    protected static final int URI_TYPE_CLUB_ID = 7;
    protected static final int URI_TYPE_FORMATION = 8;
    protected static final int URI_TYPE_FORMATION_ID = 9;
    protected static final int URI_TYPE_HOME = 10;
    protected static final int URI_TYPE_HOME_ID = 11;
    protected static final int URI_TYPE_LEAGUE = 12;
    protected static final int URI_TYPE_LEAGUE_ID = 13;
    protected static final int URI_TYPE_LINEUP = 14;
    protected static final int URI_TYPE_LINEUP_ID = 15;
    protected static final int URI_TYPE_LIVE_STREAM = 16;
    protected static final int URI_TYPE_LIVE_STREAM_ID = 17;
    protected static final int URI_TYPE_MATCH_EVENT_V6 = 18;
    protected static final int URI_TYPE_MATCH_EVENT_V6_ID = 19;
    protected static final int URI_TYPE_MATCH = 20;
    protected static final int URI_TYPE_MATCH_ID = 21;
    protected static final int URI_TYPE_NOTIFICATION = 22;
    protected static final int URI_TYPE_NOTIFICATION_ID = 23;
    protected static final int URI_TYPE_PLAYERPASSPORT = 24;
    protected static final int URI_TYPE_PLAYERPASSPORT_ID = 25;
    protected static final int URI_TYPE_PLAYERSEASON = 26;
    protected static final int URI_TYPE_PLAYERSEASON_ID = 27;
    protected static final int URI_TYPE_PLAYER = 28;
    protected static final int URI_TYPE_PLAYER_ID = 29;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH = 30;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH_ID = 31;
    protected static final int URI_TYPE_SOCIAL_NEWS = 32;
    protected static final int URI_TYPE_SOCIAL_NEWS_ID = 33;
    protected static final int URI_TYPE_STANDING_ROW = 34;
    protected static final int URI_TYPE_STANDING_ROW_ID = 35;
    protected static final int URI_TYPE_STANDING = 36;
    protected static final int URI_TYPE_STANDING_ID = 37;
    protected static final int URI_TYPE_VIDEO_URL = 38;
    protected static final int URI_TYPE_VIDEO_URL_ID = 39;
    protected static final int URI_TYPE_MENU_ITEM = 40;
    protected static final int URI_TYPE_MENU_ITEM_ID = 41;

    /**
     * Result of getQueryParams: table is used by update and delete, tablesWithJoins by query, and
     * in every case here both hold the same table name; selection is the caller's selection,
     * narrowed to one row for id URIs.
     */
    protected static class QueryParams {
        public String table;
        public String tablesWithJoins;
        public String orderBy;
        public String selection;
        public String[] projection;
    }

    /**
     * Returns the Handler created when the class loaded, so callers can run database work on the
     * shared background thread instead of their own.
     */
    public static Handler getDbHandler() {
        return sDbHandler;
    }

    static {
        // Registers a bare path and a "path/#" form for every table; the "#" wildcard only matches
        // a segment made of digits, which is why getQueryParams can later splice the id into SQL
        // as a number.
        URI_MATCHER.addURI(AUTHORITY, "article", URI_TYPE_ARTICLE);
        URI_MATCHER.addURI(AUTHORITY, "article/#", URI_TYPE_ARTICLE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_info", URI_TYPE_CLUB_INFO);
        URI_MATCHER.addURI(AUTHORITY, "club_info/#", URI_TYPE_CLUB_INFO_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_page", URI_TYPE_CLUB_PAGE);
        URI_MATCHER.addURI(AUTHORITY, "club_page/#", URI_TYPE_CLUB_PAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club", URI_TYPE_CLUB);
        URI_MATCHER.addURI(AUTHORITY, "club/#", URI_TYPE_CLUB_ID);
        URI_MATCHER.addURI(AUTHORITY, "formation", URI_TYPE_FORMATION);
        URI_MATCHER.addURI(AUTHORITY, "formation/#", URI_TYPE_FORMATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "home", URI_TYPE_HOME);
        URI_MATCHER.addURI(AUTHORITY, "home/#", URI_TYPE_HOME_ID);
        URI_MATCHER.addURI(AUTHORITY, "league", URI_TYPE_LEAGUE);
        URI_MATCHER.addURI(AUTHORITY, "league/#", URI_TYPE_LEAGUE_ID);
        URI_MATCHER.addURI(AUTHORITY, "lineup", URI_TYPE_LINEUP);
        URI_MATCHER.addURI(AUTHORITY, "lineup/#", URI_TYPE_LINEUP_ID);
        URI_MATCHER.addURI(AUTHORITY, "live_stream", URI_TYPE_LIVE_STREAM);
        URI_MATCHER.addURI(AUTHORITY, "live_stream/#", URI_TYPE_LIVE_STREAM_ID);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6", URI_TYPE_MATCH_EVENT_V6);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6/#", URI_TYPE_MATCH_EVENT_V6_ID);
        URI_MATCHER.addURI(AUTHORITY, "match", URI_TYPE_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "match/#", URI_TYPE_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "notification", URI_TYPE_NOTIFICATION);
        URI_MATCHER.addURI(AUTHORITY, "notification/#", URI_TYPE_NOTIFICATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport", URI_TYPE_PLAYERPASSPORT);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport/#", URI_TYPE_PLAYERPASSPORT_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerseason", URI_TYPE_PLAYERSEASON);
        URI_MATCHER.addURI(AUTHORITY, "playerseason/#", URI_TYPE_PLAYERSEASON_ID);
        URI_MATCHER.addURI(AUTHORITY, "player", URI_TYPE_PLAYER);
        URI_MATCHER.addURI(AUTHORITY, "player/#", URI_TYPE_PLAYER_ID);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match", URI_TYPE_PLAY_ROUND_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match/#", URI_TYPE_PLAY_ROUND_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "social_news", URI_TYPE_SOCIAL_NEWS);
        URI_MATCHER.addURI(AUTHORITY, "social_news/#", URI_TYPE_SOCIAL_NEWS_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing_row", URI_TYPE_STANDING_ROW);
        URI_MATCHER.addURI(AUTHORITY, "standing_row/#", URI_TYPE_STANDING_ROW_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing", URI_TYPE_STANDING);
        URI_MATCHER.addURI(AUTHORITY, "standing/#", URI_TYPE_STANDING_ID);
        URI_MATCHER.addURI(AUTHORITY, "video_url", URI_TYPE_VIDEO_URL);
        URI_MATCHER.addURI(AUTHORITY, "video_url/#", URI_TYPE_VIDEO_URL_ID);
        URI_MATCHER.addURI(AUTHORITY, "menu_item", URI_TYPE_MENU_ITEM);
        URI_MATCHER.addURI(AUTHORITY, "menu_item/#", URI_TYPE_MENU_ITEM_ID);

        // Create an instance of the Handler thread.
        final HandlerThread thread = new HandlerThread("DatabaseConfig",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Start the Handler thread.
        thread.start();
        // Create the new handler that runs on the new thread to perform any work.
        sDbHandler = new Handler(thread.getLooper());
    }

    /**
     * Runs once when the system creates the provider; it always reports success, even when the
     * debug logging below cannot be turned on.
     */
    @Override
    public boolean onCreate() {
        // Only when the data layer library is in debug mode does this switch on SQL statement
        // logging, by setting the static DEBUG_SQL_STATEMENTS field of the platform class
        // SQLiteDebug through reflection.
        if (DataLayerLib.isDebug()) {
            // Debug logging on all Sqlite statements
            try {
                final Class<?> debug = Class.forName("android.database.sqlite.SQLiteDebug");
                final Field field = debug.getDeclaredField("DEBUG_SQL_STATEMENTS");
                field.setAccessible(true);
                field.set(null, true);
            } catch (final Throwable t) {
                if (DataLayerLib.isDebug()) {
                    Log.w(TAG, "Could not enable SQLiteDebug logging", t);
                }
            }
        }
        // Obtains the open helper from DatabaseConfigSQLiteOpenHelper.getInstance with the
        // provider's context; opening the database itself happens later, when a method first asks
        // for a readable or writable database.
        mDatabaseConfigSQLiteOpenHelper = DatabaseConfigSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    /**
     * Derives the MIME type from the matched code alone: bare table URIs get the dir prefix and id
     * URIs the item prefix, so "club/42" yields the item prefix plus "club"; unmatched URIs return
     * null.
     */
    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case URI_TYPE_ARTICLE:
                return TYPE_CURSOR_DIR + "article";
            case URI_TYPE_ARTICLE_ID:
                return TYPE_CURSOR_ITEM + "article";
            case URI_TYPE_CLUB_INFO:
                return TYPE_CURSOR_DIR + "club_info";
            case URI_TYPE_CLUB_INFO_ID:
                return TYPE_CURSOR_ITEM + "club_info";
            case URI_TYPE_CLUB_PAGE:
                return TYPE_CURSOR_DIR + "club_page";
            case URI_TYPE_CLUB_PAGE_ID:
                return TYPE_CURSOR_ITEM + "club_page";
            case URI_TYPE_CLUB:
                return TYPE_CURSOR_DIR + "club";
            case URI_TYPE_CLUB_ID:
                return TYPE_CURSOR_ITEM + "club";
            case URI_TYPE_FORMATION:
                return TYPE_CURSOR_DIR + "formation";
            case URI_TYPE_FORMATION_ID:
                return TYPE_CURSOR_ITEM + "formation";
            case URI_TYPE_HOME:
                return TYPE_CURSOR_DIR + "home";
            case URI_TYPE_HOME_ID:
                return TYPE_CURSOR_ITEM + "home";
            case URI_TYPE_LEAGUE:
                return TYPE_CURSOR_DIR + "league";
            case URI_TYPE_LEAGUE_ID:
                return TYPE_CURSOR_ITEM + "league";
            case URI_TYPE_LINEUP:
                return TYPE_CURSOR_DIR + "lineup";
            case URI_TYPE_LINEUP_ID:
                return TYPE_CURSOR_ITEM + "lineup";
            case URI_TYPE_LIVE_STREAM:
                return TYPE_CURSOR_DIR + "live_stream";
            case URI_TYPE_LIVE_STREAM_ID:
                return TYPE_CURSOR_ITEM + "live_stream";
            case URI_TYPE_MATCH_EVENT_V6:
                return TYPE_CURSOR_DIR + "match_event_v6";
            case URI_TYPE_MATCH_EVENT_V6_ID:
                return TYPE_CURSOR_ITEM + "match_event_v6";
            case URI_TYPE_MATCH:
                return TYPE_CURSOR_DIR + "match";
            case URI_TYPE_MATCH_ID:
                return TYPE_CURSOR_ITEM + "match";
            case URI_TYPE_NOTIFICATION:
                return TYPE_CURSOR_DIR + "notification";
            case URI_TYPE_NOTIFICATION_ID:
                return TYPE_CURSOR_ITEM + "notification";
            case URI_TYPE_PLAYERPASSPORT:
                return TYPE_CURSOR_DIR + "playerpassport";
            case URI_TYPE_PLAYERPASSPORT_ID:
                return TYPE_CURSOR_ITEM + "playerpassport";
            case URI_TYPE_PLAYERSEASON:
                return TYPE_CURSOR_DIR + "playerseason";
            case URI_TYPE_PLAYERSEASON_ID:
                return TYPE_CURSOR_ITEM + "playerseason";
            case URI_TYPE_PLAYER:
                return TYPE_CURSOR_DIR + "player";
            case URI_TYPE_PLAYER_ID:
                return TYPE_CURSOR_ITEM + "player";
            case URI_TYPE_PLAY_ROUND_MATCH:
                return TYPE_CURSOR_DIR + "play_round_match";
            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                return TYPE_CURSOR_ITEM + "play_round_match";
            case URI_TYPE_SOCIAL_NEWS:
                return TYPE_CURSOR_DIR + "social_news";
            case URI_TYPE_SOCIAL_NEWS_ID:
                return TYPE_CURSOR_ITEM + "social_news";
            case URI_TYPE_STANDING_ROW:
                return TYPE_CURSOR_DIR + "standing_row";
            case URI_TYPE_STANDING_ROW_ID:
                return TYPE_CURSOR_ITEM + "standing_row";
            case URI_TYPE_STANDING:
                return TYPE_CURSOR_DIR + "standing";
            case URI_TYPE_STANDING_ID:
                return TYPE_CURSOR_ITEM + "standing";
            case URI_TYPE_VIDEO_URL:
                return TYPE_CURSOR_DIR + "video_url";
            case URI_TYPE_VIDEO_URL_ID:
                return TYPE_CURSOR_ITEM + "video_url";
            case URI_TYPE_MENU_ITEM:
                return TYPE_CURSOR_DIR + "menu_item";
            case URI_TYPE_MENU_ITEM_ID:
                return TYPE_CURSOR_ITEM + "menu_item";
            default: {
                return null;
            }
        }
    }

    /**
     * Expects a bare table URI, because the table name is taken from the last path segment and not
     * from getQueryParams; on success it returns the URI with the row's _id appended, and it
     * returns null when no row was written or found.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "insert uri=" + uri + " values=" + values);
        }

        final String table = uri.getLastPathSegment();

        long rowId = -1;
        try {
            // CONFLICT_IGNORE makes a unique-constraint clash come back as -1 instead of an
            // exception, which is what sends an existing row into the update branch below.
            rowId = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase().insertWithOnConflict(
                    table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteConstraintException sqLiteException) {
            // A constraint exception that still escapes is logged with the URI and values and then
            // rethrown, so the caller sees the failure and no notification is sent.
            Log.e(TAG,
                    String.format("insert exception uri = %s values = %s", uri.toString(), values
                            .toString()), sqLiteException);
            throw sqLiteException;
        }
        // -1 means no row was inserted, most often because a row with the same unique key already
        // exists.
        if (rowId == -1) {
            // row might already exist -> try to update

            // compile uri for row update
            final int uriType = URI_MATCHER.match(uri);
            // Builds a selection on the table's unique column taken from the incoming values, for
            // example a club whose values hold id 7 yields a selection matching id 7; codes
            // outside the collection cases return null.
            final AbstractSelection selection = getUniqueSelectionForUri(uri, uriType, values);
            // Without the unique key in values the selection is empty and would match every row.
            if (selection.sel().isEmpty()) {
                // Returns null without updating and without notifying.
                return null;
            }
            // update row based on selection
            int rowsUpdated = update(uri, values, selection.sel(), selection.args());
            // More than one matching row is only logged; the insert still goes on and reports the
            // _id of the first row the read-back below returns.
            if (rowsUpdated > 1) {
                // update succeeded but multiple rows were updated.
                Log
                        .w(
                                TAG,
                                "update after insert with unique contraint violation caused multiple rows to be updated");
            }

            // get id back from row that is updated
            // Reads back the _id of the row just updated, using the same selection, so that the
            // returned URI and the notification point at a real row.
            final Cursor c = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase().query(
                    table, new String[]{BaseColumns._ID},
                    selection.sel(),
                    selection.args(), null, null, null);
            // If the read-back finds no row, rowId stays -1, so the method returns null and sends
            // no notification from here.
            if (c.moveToFirst()) {
                // get id for notify
                rowId = c.getLong(0);
            }
            // Closed right after reading the single value so the cursor is not left open on the
            // readable database.
            c.close();
        }

        // Notifies only when a row was inserted or found; the URI used is the bare table URI the
        // caller passed in, not the one with the id appended.
        if (rowId != -1) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);
            // An absent parameter counts as "true", so plain URIs always notify and only an
            // explicit other value turns notification off.
            if (notify == null || "true".equals(notify)) {
                final Context context = getContext();
                context.getContentResolver().notifyChange(uri, null);
            }
        }

        // create uri to row basis on row id, or null when no row was inserted or found
        return rowId == -1 ? null : uri.buildUpon().appendEncodedPath(String.valueOf(rowId)).build();
    }

    /**
     * Picks the Selection class for the table and, where the table has a unique column, adds one
     * condition on it from the values; keys are id for most tables, match_id for formation and
     * topic for notification.
     */
    protected AbstractSelection getUniqueSelectionForUri(Uri uri, final int uriType, ContentValues values) {
        AbstractSelection selection = null;
        switch (uriType) {
            // If values has no "id" key no condition is added, and insert then stops at its
            // emptiness check instead of updating.
            case URI_TYPE_ARTICLE: {
                // Unique on id
                ArticleSelection sel = new ArticleSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            case URI_TYPE_CLUB_INFO: {
                // Unique on id
                ClubInfoSelection sel = new ClubInfoSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            // Tables marked as having no unique key get a selection with no condition, so for them
            // insert returns null whenever the first insert attempt is ignored.
            case URI_TYPE_CLUB_PAGE: {
                // No unique key
                ClubPageSelection sel = new ClubPageSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_CLUB: {
                // Unique on id
                ClubSelection sel = new ClubSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            // A formation is matched by the match it belongs to, so a second insert for the same
            // match_id rewrites the stored formation rather than adding another.
            case URI_TYPE_FORMATION: {
                // Unique on match id
                FormationSelection sel = new FormationSelection();
                selection = sel;
                if (values.containsKey("match_id"))
                    sel.matchId(values.getAsLong("match_id"));
                break;
            }
            case URI_TYPE_HOME: {
                // Unique on id
                HomeSelection sel = new HomeSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            case URI_TYPE_LEAGUE: {
                // Unique on id
                LeagueSelection sel = new LeagueSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            case URI_TYPE_LINEUP: {
                // No unique key
                LineupSelection sel = new LineupSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_LIVE_STREAM: {
                // No unique key
                LiveStreamSelection sel = new LiveStreamSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_MATCH_EVENT_V6: {
                // Unique on id
                MatchEventSelection sel = new MatchEventSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            case URI_TYPE_MATCH: {
                // Unique on id
                MatchSelection sel = new MatchSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            // Notifications are matched by their topic string, so inserting an existing topic
            // updates that row.
            case URI_TYPE_NOTIFICATION: {
                // Unique on topic
                NotificationSelection sel = new NotificationSelection();
                selection = sel;
                if (values.containsKey("topic"))
                    sel.topic(values.getAsString("topic"));
                break;
            }
            case URI_TYPE_PLAYERPASSPORT: {
                // No unique key
                PlayerPassportSelection sel = new PlayerPassportSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_PLAYERSEASON: {
                // No unique key
                PlayerSeasonSelection sel = new PlayerSeasonSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_PLAYER: {
                // Unique on id
                PlayerSelection sel = new PlayerSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            case URI_TYPE_PLAY_ROUND_MATCH: {
                // No unique key
                PlayRoundMatchSelection sel = new PlayRoundMatchSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_SOCIAL_NEWS: {
                // Unique on id
                SocialNewsSelection sel = new SocialNewsSelection();
                selection = sel;
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                break;
            }
            case URI_TYPE_STANDING_ROW: {
                // No unique key
                StandingRowSelection sel = new StandingRowSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_STANDING: {
                // No unique key
                StandingSelection sel = new StandingSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_VIDEO_URL: {
                // No unique key
                VideoUrlSelection sel = new VideoUrlSelection();
                selection = sel;
                break;
            }
            case URI_TYPE_MENU_ITEM: {
                // No unique key
                MenuItemSelection sel = new MenuItemSelection();
                selection = sel;
                break;
            }
        }
        // Only the collection codes have cases; an id code or NO_MATCH falls through the switch
        // and this returns null.
        return selection;
    }


    /**
     * Writes to the table from getQueryParams, so an id URI narrows the change to that row while
     * selectionArgs are passed on unchanged; returns the number of rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection
                    + " selectionArgs=" + Arrays.toString(selectionArgs));
        }
        // Throws IllegalArgumentException for URIs the matcher does not know, before any database
        // access happens.
        final QueryParams queryParams = getQueryParams(uri, selection, null);
        int rows = 0;
        try {
            rows = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase().update(queryParams.table,
                    values,
                    queryParams.selection, selectionArgs);
        } catch (SQLiteConstraintException sqLiteException) {
            // Logs the URI, selection, arguments and values and rethrows, so a constraint failure
            // reaches the caller and no notification is sent.
            Log.e(TAG,
                    String
                            .format(
                                    "update exception uri = %s selection = %s selectionArgs = %s values = %s",
                                    uri.toString(), selection, Arrays.toString(selectionArgs),
                                    values
                                            .toString()), sqLiteException);
            throw sqLiteException;
        }
        // Observers are told only when at least one row changed, so an update that matches nothing
        // stays silent.
        if (rows != 0) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return rows;
    }

    /**
     * Removes rows from the table that getQueryParams resolves; a bare table URI with a null
     * selection passes no WHERE clause, which makes SQLite delete every row of the table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "delete uri=" + uri + " selection=" + selection + " selectionArgs="
                    + Arrays.toString(selectionArgs));
        }
        // The id in an id URI becomes an _id condition joined to the caller's selection, so
        // deleting "club/42" removes at most that row.
        final QueryParams queryParams = getQueryParams(uri, selection, null);
        int rows = 0;
        try {
            rows = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase().delete(queryParams.table,
                    queryParams.selection, selectionArgs);
        } catch (SQLiteConstraintException sqLiteException) {
            Log.e(TAG,
                    String.format(
                            "delete exception uri = %s selection = %s, selectionArgs = %s", uri
                                    .toString(), selection, Arrays.toString(selectionArgs)),
                    sqLiteException);
            throw sqLiteException;
        }
        // As in update, notification depends on rows actually removed and on the QUERY_NOTIFY
        // parameter.
        if (rows != 0) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "deleted " + rows + " items on uri " + uri);
        }
        return rows;
    }

    /**
     * Reads from tablesWithJoins with the projection and selection from getQueryParams, grouping
     * by the QUERY_GROUP_BY parameter when present and ordering by the caller's sortOrder or, when
     * that is null, by the table's default order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final String groupBy = uri.getQueryParameter(QUERY_GROUP_BY);
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " selection=" + selection + " selectionArgs="
                    + Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder + " groupBy="
                    + groupBy);
        }
        final QueryParams queryParams = getQueryParams(uri, selection, projection);

        final Cursor cursor = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase().query(
                queryParams.tablesWithJoins, queryParams.projection, queryParams.selection,
                selectionArgs, groupBy, null, sortOrder == null ? queryParams.orderBy : sortOrder);
        // Ties the cursor to the requested URI, so a later notifyChange for that URI from insert,
        // update, delete or applyBatch tells loaders holding this cursor to re-query.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // The clock starts after query() returns, so the logged duration covers the getCount call,
        // which is where the rows are actually read.
        final long start = System.currentTimeMillis();
        // Forces the query to run on the calling thread
        cursor.getCount();
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " duration="
                    + (System.currentTimeMillis() - start) + "ms");
        }

        return cursor;
    }

    /**
     * Runs every operation inside one transaction on the writable database and notifies each
     * distinct URI once after the transaction ends; the result array has one slot per operation,
     * in the same order.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // A HashSet keeps one entry per URI, so a batch of 50 inserts into "club" leads to a
        // single notification for that URI below.
        final HashSet<Uri> urisToNotify = new HashSet<Uri>(operations.size());
        for (final ContentProviderOperation operation : operations) {
            urisToNotify.add(operation.getUri());
        }

        // Each operation calls back into this provider's insert, update or delete, which use the
        // same helper and so run inside this transaction; those calls can still send their own
        // notifications unless their URIs set QUERY_NOTIFY to "false".
        final SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase();
        final ContentProviderResult[] results;
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            int i = 0;
            for (final ContentProviderOperation operation : operations) {
                if (operation != null) {
                    try {
                        // Passing the results array lets an operation use back-references to the
                        // results of earlier operations in the same batch.
                        results[i] = operation.apply(this, results, i);
                    } catch (final OperationApplicationException e) {
                        // A failing operation leaves a null result and the loop goes on, so the
                        // remaining operations still run and the transaction is still marked
                        // successful.
                        results[i] = null;
                    }
                    // Yielding commits the work done so far and starts a new transaction when
                    // another thread is waiting, so a batch with yield points is committed in
                    // pieces rather than all at once.
                    if (operation.isYieldAllowed()) {
                        db.yieldIfContendedSafely();
                    }
                }
                i++;
            }
            // Reached only if no exception other than OperationApplicationException escaped the
            // loop; otherwise endTransaction in the finally block rolls the batch back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Observers are told only once the batch is committed, so a re-query sees its rows.
        for (final Uri uri : urisToNotify) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return results;
    }

    /**
     * Resolves a URI into the table, default order and final selection; each id case stores the
     * last path segment and then falls through into its table's case, so both URI forms share one
     * table setup.
     */
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        // The projection is passed through unchanged; null makes SQLite return all columns.
        final QueryParams res = new QueryParams();
        res.projection = projection;
        String id = null;
        final int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case URI_TYPE_ARTICLE_ID:
                // No break here on purpose: falling into the next case fills in the table name for
                // the id URI as well.
                id = uri.getLastPathSegment();
            case URI_TYPE_ARTICLE: {
                res.table = "article";
                res.tablesWithJoins = "article";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_CLUB_INFO_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_INFO: {
                res.table = "club_info";
                res.tablesWithJoins = "club_info";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_CLUB_PAGE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_PAGE: {
                res.table = "club_page";
                res.tablesWithJoins = "club_page";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_CLUB_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB: {
                res.table = "club";
                res.tablesWithJoins = "club";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_FORMATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_FORMATION: {
                res.table = "formation";
                res.tablesWithJoins = "formation";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_HOME_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_HOME: {
                res.table = "home";
                res.tablesWithJoins = "home";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_LEAGUE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LEAGUE: {
                res.table = "league";
                res.tablesWithJoins = "league";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_LINEUP_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LINEUP: {
                res.table = "lineup";
                res.tablesWithJoins = "lineup";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_LIVE_STREAM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LIVE_STREAM: {
                res.table = "live_stream";
                res.tablesWithJoins = "live_stream";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_MATCH_EVENT_V6_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH_EVENT_V6: {
                res.table = "match_event_v6";
                res.tablesWithJoins = "match_event_v6";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH: {
                res.table = "match";
                res.tablesWithJoins = "match";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_NOTIFICATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_NOTIFICATION: {
                res.table = "notification";
                res.tablesWithJoins = "notification";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_PLAYERPASSPORT_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERPASSPORT: {
                res.table = "playerpassport";
                res.tablesWithJoins = "playerpassport";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_PLAYERSEASON_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERSEASON: {
                res.table = "playerseason";
                res.tablesWithJoins = "playerseason";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_PLAYER_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYER: {
                res.table = "player";
                res.tablesWithJoins = "player";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAY_ROUND_MATCH: {
                res.table = "play_round_match";
                res.tablesWithJoins = "play_round_match";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_SOCIAL_NEWS_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_SOCIAL_NEWS: {
                res.table = "social_news";
                res.tablesWithJoins = "social_news";
                // The only table with a default order, newest news_date first, which query applies
                // when the caller passes no sortOrder.
                res.orderBy = "news_date DESC";
                break;
            }
            case URI_TYPE_STANDING_ROW_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING_ROW: {
                res.table = "standing_row";
                res.tablesWithJoins = "standing_row";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_STANDING_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING: {
                res.table = "standing";
                res.tablesWithJoins = "standing";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_VIDEO_URL_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_VIDEO_URL: {
                res.table = "video_url";
                res.tablesWithJoins = "video_url";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_MENU_ITEM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MENU_ITEM: {
                res.table = "menu_item";
                res.tablesWithJoins = "menu_item";
                res.orderBy = "";
                break;
            }
            // Any URI not registered in the static block ends here, so update, delete and query
            // reject it before touching the database.
            default: {
                throw new IllegalArgumentException("The uri '" + uri
                        + "' is not supported by this ContentProvider");
            }
        }
        // Combines the id with the caller's selection, for example "club/42" with selection
        // "name=?" gives "_id=42 and (name=?)"; the brackets keep an OR inside the caller's
        // selection from escaping the _id condition.
        if (id != null) {
            if (selection != null) {
                res.selection = BaseColumns._ID + "=" + id + " and " + "(" + selection + ")";
            } else {
                res.selection = BaseColumns._ID + "=" + id;
            }
        } else {
            // For bare table URIs the caller's selection is used as is, including null.
            res.selection = selection;
        }
        return res;
    }

    /**
     * Returns a copy of the URI with QUERY_NOTIFY set, for example notify(uri, false) appends
     * QUERY_NOTIFY=false, which makes insert, update and delete skip notifyChange for that call.
     */
    public static Uri notify(Uri uri, boolean notify) {
        return uri.buildUpon().appendQueryParameter(QUERY_NOTIFY, String.valueOf(notify)).build();
    }

    /**
     * Returns the URI with QUERY_GROUP_BY set to the given column; only query reads this
     * parameter, and it passes the value to SQLite as written.
     */
    public static Uri groupBy(Uri uri, String column) {
        return uri.buildUpon().appendQueryParameter(QUERY_GROUP_BY, column).build();
    }
}
