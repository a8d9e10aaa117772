/*
 * getInstance builds one helper on the application context the first time it is called.
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and onCreate
 * then runs SQL_CREATE_TABLES in order. Most tables declare only _id plus one UNIQUE column (id,
 * match_id or topic). Ten tables declare only _id, and social_news alone adds news_date.
 */
package nl.dortadex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Opens the database behind DatabaseConfigProvider, one instance a process. Each table has an
 * autoincrement _id; the unique key of a table is what insert falls back to update on.
 */
public class DatabaseConfigSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * File name inside the app's database directory; a different name opens a separate, empty
     * database.
     */
    private static final String DATABASE_FILE_NAME = "database_config.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when the stored version is lower than this; onCreate runs
     * only for a new file, so a table added to SQL_CREATE_TABLES reaches an existing file only
     * through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * AUTOINCREMENT keeps SQLite from handing a deleted row's _id to a later row, so ids only
     * grow.
     */
    private static final String ID = BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT";

    /**
     * One statement a table; the names are the last path segment of the provider's table URIs, as
     * the test's table helper builds them.
     */
    private static final String[] SQL_CREATE_TABLES = {
            "CREATE TABLE article (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE club_info (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE club_page (" + ID + ")",
            "CREATE TABLE club (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE formation (" + ID + ", match_id INTEGER UNIQUE)",
            "CREATE TABLE home (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE league (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE lineup (" + ID + ")",
            "CREATE TABLE live_stream (" + ID + ")",
            "CREATE TABLE match_event_v6 (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE match (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE notification (" + ID + ", topic TEXT UNIQUE)",
            "CREATE TABLE playerpassport (" + ID + ")",
            "CREATE TABLE playerseason (" + ID + ")",
            "CREATE TABLE player (" + ID + ", id INTEGER UNIQUE)",
            "CREATE TABLE play_round_match (" + ID + ")",
            "CREATE TABLE social_news (" + ID + ", id INTEGER UNIQUE, news_date INTEGER)",
            "CREATE TABLE standing_row (" + ID + ")",
            "CREATE TABLE standing (" + ID + ")",
            "CREATE TABLE video_url (" + ID + ")",
            "CREATE TABLE menu_item (" + ID + ")",
    };

    /**
     * Built lazily by getInstance and kept for the life of the process.
     */
    private static DatabaseConfigSQLiteOpenHelper sInstance;

    /**
     * synchronized so two threads calling at once cannot build two helpers on one file; the
     * application context is stored so no short-lived context such as an activity is held.
     */
    public static synchronized DatabaseConfigSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseConfigSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Private so getInstance is the only way to obtain a helper.
     */
    private DatabaseConfigSQLiteOpenHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (final String sql : SQL_CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
