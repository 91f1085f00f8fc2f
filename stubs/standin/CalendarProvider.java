/*
 * Stand-in for the device calendar's content provider (authority com.android.calendar), which
 * Robolectric does not have: the Events and Reminders tables over SQLite, with the columns My
 * Tasks reads and writes through CalendarContract. Register it in a run with
 * Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

public class CalendarProvider extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {"Events", "Reminders"};

    static {
        MATCHER.addURI("com.android.calendar", "events", 0);
        MATCHER.addURI("com.android.calendar", "reminders", 1);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Events (" + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Events.CALENDAR_ID + " INTEGER, " + Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, "
                        + Events.EVENT_LOCATION + " TEXT, " + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, "
                        + Events.EVENT_TIMEZONE + " TEXT, " + Events.VISIBLE + " INTEGER NOT NULL DEFAULT 1)");
                db.execSQL("CREATE TABLE Reminders (" + Reminders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Reminders.EVENT_ID + " INTEGER, " + Reminders.METHOD + " INTEGER, " + Reminders.MINUTES + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table the URI names. */
    private String table(Uri uri) {
        // Only the bare events and reminders paths match, so an item URI such as events/5 throws
        // IllegalArgumentException here, where the device calendar accepts it.
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[code];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are stored unchecked, while the device calendar refuses an event without calendar
        // id, start time or time zone.
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    /** Deleting events also deletes their reminders, as the device calendar does. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (table(uri).equals("Events")) {
            db.delete("Reminders", Reminders.EVENT_ID + " IN (SELECT " + Events._ID + " FROM Events"
                    + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
        }
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the device calendar reports a MIME type for its tables.
        return null;
    }
}
