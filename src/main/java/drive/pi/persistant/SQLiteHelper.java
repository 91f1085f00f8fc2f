/*
 * Defines the local database schema: DebitTable and AssetTable, which have identical columns and
 * are created together the first time the database is opened. AssetDebitDB builds every statement
 * and its column list from the table and column constants here.
 */
package drive.pi.persistant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper
{

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_COST = "cost";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_OWNER = "owner";

	public static final String TABLE_DEBIT = "DebitTable";
	public static final String TABLE_ASSET = "AssetTable";

	private static final String DATABASE_NAME = "divorces.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on installs that already have version 1.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE_DEBIT = "create table " + TABLE_DEBIT + " ( " + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_TITLE
			+ " text not null, " + COLUMN_COST + " text not null, " + COLUMN_DESCRIPTION + " text not null, " 
			+ COLUMN_OWNER + " integer );";

	// Database creation sql statement
	private static final String DATABASE_CREATE_ASSET = "create table " + TABLE_ASSET + " ( " + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_TITLE + " text not null, " + COLUMN_COST + " text not null, " + COLUMN_DESCRIPTION + " text not null, " 
			+ COLUMN_OWNER + " integer );";

	public SQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// Runs only when the database file does not exist yet; both tables are created in the same
		// call.
		database.execSQL(DATABASE_CREATE_DEBIT);
		database.execSQL(DATABASE_CREATE_ASSET);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only logs the version change; no statement runs against db.
		Log.w(SQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	}
}
