/*
 * Robolectric tests that drive DatabaseConfigProvider through the application's ContentResolver,
 * as a client would. Table URIs come from CONTENT_URI_BASE plus a table name; rows go in through
 * values() and come back one column at a time through column(). setUp first empties five tables
 * through quiet URIs. Together the tests pin down the provider's contract: insert falling back to
 * update on a unique key, row URIs narrowing a selection, the social_news default sort and
 * grouping, answered counts, change notifications, batches with back references and rollback, MIME
 * types, the worker handler and debug logging.
 */
package nl.dortadex.database;

import static nl.dortadex.database.DatabaseConfigProvider.AUTHORITY;
import static nl.dortadex.database.DatabaseConfigProvider.CONTENT_URI_BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConfigProviderTest {
    private static final Uri PLAYER = table("player");
    private static final Uri FORMATION = table("formation");
    private static final Uri NOTIFICATION = table("notification");
    private static final Uri LINEUP = table("lineup");
    private static final Uri SOCIAL_NEWS = table("social_news");
    /**
     * Names no table in the helper's schema; the tests expect an exception from query, update,
     * delete and a batch insert, and null from getType.
     */
    private static final Uri UNKNOWN = table("unknown");

    /**
     * Taken fresh from the Robolectric application in setUp; shadowOf on it lists every URI the
     * provider notified.
     */
    private ContentResolver resolver;

    private static Uri table(String name) {
        // The table name becomes the last path segment, for example CONTENT_URI_BASE + "/player".
        return Uri.parse(CONTENT_URI_BASE + "/" + name);
    }

    /**
     * Reads the arguments as alternating column, value pairs and stores every value as its
     * toString text; a null value puts SQL NULL, and an odd argument count makes pairs[i + 1]
     * throw.
     */
    private static ContentValues values(Object... pairs) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] == null ? null : pairs[i + 1].toString());
        }
        return values;
    }

    /** The values of one column of the rows that the query answers, in order. */
    private List<String> column(Uri uri, String column, String selection, String[] args,
            String sortOrder) {
        final List<String> result = new ArrayList<String>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a column
        // the query did not return.
        try (Cursor cursor = resolver.query(uri, null, selection, args, sortOrder)) {
            while (cursor.moveToNext()) {
                // getString answers null for SQL NULL, which updateAnswersTheCount relies on.
                result.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return result;
    }

    private int notifications() {
        // Counts every notified URI so far, duplicates included; tests subtract a count taken just
        // before their calls.
        return shadowOf(resolver).getNotifiedUris().size();
    }

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The helper is one a process, so rows of an earlier test are still there.
        for (Uri uri : Arrays.asList(PLAYER, FORMATION, NOTIFICATION, LINEUP, SOCIAL_NEWS)) {
            // notify(uri, false) marks the URI so this clearing delete sends no change
            // notification of its own.
            resolver.delete(DatabaseConfigProvider.notify(uri, false), null, null);
        }
    }

    @Test
    public void startOpensTheDatabaseWithAllTables() {
        // Each must be reachable by URI and answer _id as its first column, the column every
        // CREATE TABLE starts with.
        for (String name : Arrays.asList("article", "club_info", "club_page", "club", "formation",
                "home", "league", "lineup", "live_stream", "match_event_v6", "match",
                "notification", "playerpassport", "playerseason", "player", "play_round_match",
                "social_news", "standing_row", "standing", "video_url", "menu_item")) {
            try (Cursor cursor = resolver.query(table(name), null, null, null, null)) {
                assertEquals(name, "_id", cursor.getColumnName(0));
            }
        }
    }

    @Test
    public void insertAnswersTheRowUri() {
        // The answered URI is PLAYER with the new row's _id appended, and querying it returns only
        // that row.
        final Uri row = resolver.insert(PLAYER, values("id", 42));

        assertEquals(ContentUris.withAppendedId(PLAYER, ContentUris.parseId(row)), row);
        assertEquals(Arrays.asList("42"), column(row, "id", null, null, null));
    }

    @Test
    public void insertFallsBackToUpdateOnTheUniqueKeyOnly() {
        // id 2 gets _id 1 and id 1 gets _id 2; re-inserting id 1 with news_date 20 updates _id 2
        // in place and answers the first URI, so rows read by _id give 10, 20.
        resolver.insert(SOCIAL_NEWS, values("id", 2, "news_date", 10));
        final Uri first = resolver.insert(SOCIAL_NEWS, values("id", 1, "news_date", 10));
        assertEquals(first, resolver.insert(SOCIAL_NEWS, values("id", 1, "news_date", 20)));
        assertEquals(Arrays.asList("10", "20"),
                column(SOCIAL_NEWS, "news_date", null, null, "_id"));

        // The same rule holds for match_id: inserting 7 twice still leaves two rows, 6 and 7.
        resolver.insert(FORMATION, values("match_id", 6));
        final Uri formation = resolver.insert(FORMATION, values("match_id", 7));
        assertEquals(formation, resolver.insert(FORMATION, values("match_id", 7)));
        assertEquals(2, column(FORMATION, "_id", null, null, null).size());

        // The same rule holds for the text key topic: "news" twice still leaves two rows.
        resolver.insert(NOTIFICATION, values("topic", "goals"));
        final Uri topic = resolver.insert(NOTIFICATION, values("topic", "news"));
        assertEquals(topic, resolver.insert(NOTIFICATION, values("topic", "news")));
        assertEquals(2, column(NOTIFICATION, "_id", null, null, null).size());

        // A table with no unique key gains a row at every insert.
        final Uri lineup = resolver.insert(LINEUP, values("_id", null));
        // A null _id lets SQLite assign the next _id, so the two answered URIs differ.
        assertNotEquals(lineup, resolver.insert(LINEUP, values("_id", null)));
        final List<String> rows = column(LINEUP, "_id", null, null, "_id");
        assertEquals(2, rows.size());
        // An ignored insert whose values hold no unique key updates no row.
        resolver.insert(LINEUP, values("_id", ContentUris.parseId(lineup)));
        // The _id lists before and after must match, so the repeated _id neither added a row nor
        // threw out of insert.
        assertEquals(rows, column(LINEUP, "_id", null, null, "_id"));
    }

    @Test
    public void queryAppliesSelectionArgsAndSortOrder() {
        for (int id = 1; id <= 3; id++) {
            resolver.insert(PLAYER, values("id", id));
        }

        // The selection id > 1 keeps 2 and 3, and id DESC orders them 3, 2, so both args and sort
        // order reach the query.
        assertEquals(Arrays.asList("3", "2"),
                column(PLAYER, "id", "id > ?", new String[]{"1"}, "id DESC"));
    }

    @Test
    public void singleRowUriAndsTheCallersSelection() {
        final Uri seven = resolver.insert(PLAYER, values("id", 7));
        resolver.insert(PLAYER, values("id", 8));

        // The caller's OR alone would match both rows, so the provider must AND the row's _id with
        // the whole selection grouped; otherwise "_id AND id = 7 OR id = 8" would also return 8.
        assertEquals(Arrays.asList("7"),
                column(seven, "id", "id = ? OR id = ?", new String[]{"7", "8"}, null));
    }

    @Test
    public void socialNewsSortsNewestFirstUnlessTheCallerSortsAndGroupsBy() {
        // Rows with ids 0 to 3 get news_date 1, 3, 2, 3, so two rows share 3.
        final int[] dates = {1, 3, 2, 3};
        for (int id = 0; id < dates.length; id++) {
            resolver.insert(SOCIAL_NEWS, values("id", id, "news_date", dates[id]));
        }

        // With no sort order, social_news comes back newest first.
        assertEquals(Arrays.asList("3", "3", "2", "1"),
                column(SOCIAL_NEWS, "news_date", null, null, null));
        // A sort order from the caller replaces that default.
        assertEquals(Arrays.asList("1", "2", "3", "3"),
                column(SOCIAL_NEWS, "news_date", null, null, "news_date ASC"));
        // groupBy yields one row for each distinct date and keeps the newest-first order: 3, 2, 1.
        assertEquals(Arrays.asList("3", "2", "1"), column(
                DatabaseConfigProvider.groupBy(SOCIAL_NEWS, "news_date"), "news_date", null,
                null, null));
    }

    @Test
    public void updateAnswersTheCount() {
        resolver.insert(PLAYER, values("id", 1));
        resolver.insert(PLAYER, values("id", 2));

        // Both rows match the IN selection, so update answers 2 and stores SQL NULL in each.
        assertEquals(2, resolver.update(PLAYER, values("id", null), "id IN (?, ?)",
                new String[]{"1", "2"}));
        assertEquals(Arrays.asList(null, null), column(PLAYER, "id", null, null, null));
    }

    @Test
    public void deleteAnswersTheCount() {
        resolver.insert(PLAYER, values("id", 1));
        resolver.insert(PLAYER, values("id", 2));

        // Only id 1 matches, so delete answers 1 and id 2 remains.
        assertEquals(1, resolver.delete(PLAYER, "id = ?", new String[]{"1"}));
        assertEquals(Arrays.asList("2"), column(PLAYER, "id", null, null, null));
    }

    @Test
    public void insertUpdateAndDeleteNotifyTheUri() {
        final int before = notifications();
        resolver.insert(PLAYER, values("id", 1));
        resolver.update(PLAYER, values("id", 2), null, null);
        resolver.delete(PLAYER, null, null);

        // There is one notification each for insert, update and delete; the first is PLAYER
        // itself, not the row URI that insert answered.
        assertEquals(3, notifications() - before);
        assertEquals(PLAYER, shadowOf(resolver).getNotifiedUris().get(before).uri);
    }

    @Test
    public void noNotificationWhenMarkedOrNothingChanged() {
        final int before = notifications();
        final Uri quiet = DatabaseConfigProvider.notify(PLAYER, false);
        resolver.insert(quiet, values("id", 1));
        resolver.update(quiet, values("id", 2), null, null);
        resolver.delete(quiet, null, null);
        // PLAYER is already empty after the quiet delete, so this update and delete touch no row
        // and must notify nothing.
        resolver.update(PLAYER, values("id", 3), null, null);
        resolver.delete(PLAYER, null, null);

        assertEquals(before, notifications());
    }

    @Test
    public void applyBatchResolvesBackReferencesAndNotifiesEachUriOnce() throws Exception {
        // Both player inserts go through the quiet URI, so they send no notification themselves.
        final Uri quiet = DatabaseConfigProvider.notify(PLAYER, false);
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(quiet).withValue("id", 1).build());
        operations.add(ContentProviderOperation.newInsert(quiet).withValue("id", 2).build());
        // The back reference puts the _id parsed from results[1].uri, the second player insert,
        // into match_id.
        operations.add(ContentProviderOperation.newInsert(FORMATION)
                .withValueBackReference("match_id", 1).build());
        final int before = notifications();

        // The formation insert notifies FORMATION once, then the batch's two distinct URIs, the
        // marked player URI and FORMATION, add one each: 3.
        final ContentProviderResult[] results = resolver.applyBatch(AUTHORITY, operations);

        assertEquals(Arrays.asList(String.valueOf(ContentUris.parseId(results[1].uri))),
                column(FORMATION, "match_id", null, null, null));
        // The formation insert notifies itself; the batch adds one for each distinct URI.
        assertEquals(3, notifications() - before);
    }

    @Test
    public void applyBatchSkipsAFailedOperationButRollsBackOnAnUncheckedException()
            throws Exception {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // No row has id 404, so this update fails its expected count of 1; the provider must skip
        // it, leave results[0] null and run the insert.
        operations.add(ContentProviderOperation.newUpdate(PLAYER).withValue("id", 5)
                .withSelection("id = ?", new String[]{"404"}).withExpectedCount(1).build());
        operations.add(ContentProviderOperation.newInsert(PLAYER).withValue("id", 1).build());

        final ContentProviderResult[] results = resolver.applyBatch(AUTHORITY, operations);
        assertNull(results[0]);
        assertEquals(Arrays.asList("1"), column(PLAYER, "id", null, null, null));

        operations.clear();
        operations.add(ContentProviderOperation.newInsert(PLAYER).withValue("id", 2).build());
        // UNKNOWN makes the second insert throw unchecked, and the whole batch rolls back, so the
        // id 2 insert that ran first is gone.
        operations.add(ContentProviderOperation.newInsert(UNKNOWN).withValue("id", 3).build());
        assertThrows(RuntimeException.class, () -> resolver.applyBatch(AUTHORITY, operations));
        assertEquals(Arrays.asList("1"), column(PLAYER, "id", null, null, null));
    }

    @Test
    public void getTypeNamesDirectoryAndItem() {
        // A table URI answers the dir type and a row URI answers the item type, both ending in the
        // table name; an unknown table answers null instead of throwing.
        assertEquals("vnd.android.cursor.dir/player", resolver.getType(PLAYER));
        assertEquals("vnd.android.cursor.item/player",
                resolver.getType(ContentUris.withAppendedId(PLAYER, 5)));
        assertNull(resolver.getType(UNKNOWN));
    }

    @Test
    public void unknownUriIsRejected() {
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(UNKNOWN, null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.update(UNKNOWN, values("id", 1), null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.delete(UNKNOWN, null, null));
    }

    @Test
    public void dbHandlerRunsPostedWorkOnItsThread() throws Exception {
        // The array and the latch carry the thread name out of the posted Runnable and bound the
        // wait to 5 seconds.
        final String[] threadName = new String[1];
        final CountDownLatch done = new CountDownLatch(1);

        // post answers true once the Runnable is queued; it must then run on a thread named
        // DatabaseConfig.
        assertTrue(DatabaseConfigProvider.getDbHandler().post(() -> {
            threadName[0] = Thread.currentThread().getName();
            done.countDown();
        }));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("DatabaseConfig", threadName[0]);
    }

    @Test
    public void debugModeLogsEachCall() {
        final String tag = "DatabaseConfigProvider";
        resolver.insert(PLAYER, values("id", 1));
        // Logging is off by default, so this insert writes nothing under the provider's tag.
        assertTrue(ShadowLog.getLogsForTag(tag).isEmpty());

        // DEBUG for "DataLayerLib" makes DataLayerLib.isDebug() true, after which each call must
        // log a message whose first word names it.
        ShadowLog.setLoggable("DataLayerLib", Log.DEBUG);
        resolver.insert(PLAYER, values("id", 2));
        resolver.update(PLAYER, values("id", 3), "id = ?", new String[]{"2"});
        resolver.query(PLAYER, null, null, null, null).close();
        resolver.delete(PLAYER, null, null);

        final List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the first word is kept, so the rest of each message is not checked.
            logged.add(item.msg.split(" ")[0]);
        }
        // containsAll ignores order and extra lines, and the logged words appear in the failure
        // message.
        assertTrue(logged.toString(), logged.containsAll(
                Arrays.asList("insert", "update", "query", "delete")));
    }
}
