/*
 * Stores and reads asset and debit records in two SQLite tables that share one column layout,
 * through SQLiteHelper. Each public method opens the writable database, runs one insert, update,
 * delete or query, and closes the helper before returning, so no connection stays open between
 * calls. cursorToComment maps each query row into an AssetDebit, and the same mapping serves both
 * tables.
 */
package drive.pi.persistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import drive.pi.model.AssetDebit;

import java.util.ArrayList;
import java.util.List;

public class AssetDebitDB
{

	// Database fields
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;
	/**
	 * This order fixes the indexes cursorToComment reads: 0 id, 1 title, 2 cost, 3 owner, 4
	 * description.
	 */
	private String[] allColumns = { SQLiteHelper.COLUMN_ID, SQLiteHelper.COLUMN_TITLE, SQLiteHelper.COLUMN_COST, SQLiteHelper.COLUMN_OWNER, SQLiteHelper.COLUMN_DESCRIPTION };

	public AssetDebitDB(Context context)
	{
		dbHelper = new SQLiteHelper(context);
	}

	private void open() throws SQLException
	{
		// On first use, getWritableDatabase creates both tables through SQLiteHelper.onCreate.
		database = dbHelper.getWritableDatabase();
	}

	private void close()
	{
		// Closing the helper closes the database it handed out; the field points to a closed
		// object until the next open.
		dbHelper.close();
	}

	// /ASSETS

    public void createAsset(String title, String cost, int owner, String description) {
    	open();

        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, description);
        // The schema declares title, cost and description not null, so a null in any of them makes
        // insert return -1 and nothing is written.
        database.insert(SQLiteHelper.TABLE_ASSET, null,
            values);

		close();
    }

	public void updateAsset(long id, String title, String cost, int owner, String description)
	{
    	open();
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, description);

        // The row is matched by _id, with the id concatenated into the where clause; an id with no
        // row updates nothing.
        database.update(SQLiteHelper.TABLE_ASSET,
            values,
            SQLiteHelper.COLUMN_ID + " = " + id,
            null);

		close();
    }

    public void deleteAsset(AssetDebit v)
	{
    	open();

        // Only Id is read from the passed object; its other fields have no effect.
        long id = v.Id;
        System.out.println("Comment deleted with id: " + id);
        database.delete(SQLiteHelper.TABLE_ASSET,
            SQLiteHelper.COLUMN_ID + " = " + id,
            null);

		close();
    }

    public List<AssetDebit> getAllAssets()
    {
    	open();

        List<AssetDebit> assetDebits = new ArrayList<AssetDebit>();

        // All-null arguments select every row of the asset table, with no ordering.
        Cursor cursor = database.query(SQLiteHelper.TABLE_ASSET,
            allColumns,
            null,
            null,
            null,
            null,
            null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop doesn't
        // run and an empty list is returned.
        cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			AssetDebit assetDebit = cursorToComment(cursor);
			assetDebits.add(assetDebit);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		close();

		return assetDebits;
    }

    // /ASSETS

    // /DEBITS

    public void createDebit(String title, String cost, int owner, String description) {
    	open();

        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, description);

        database.insert(SQLiteHelper.TABLE_DEBIT, null,
            values);

		close();
    }

	public void updateDebit(long id, String title, String cost, int owner, String description)
	{
    	open();
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_TITLE, title);
        values.put(SQLiteHelper.COLUMN_COST, cost);
        values.put(SQLiteHelper.COLUMN_OWNER, owner);
        values.put(SQLiteHelper.COLUMN_DESCRIPTION, description);

        database.update(SQLiteHelper.TABLE_DEBIT,
            values,
            SQLiteHelper.COLUMN_ID + " = " + id,
            null);

		close();
    }

    public void deleteDebit(AssetDebit assetDebit)
	{
    	open();

        long id = assetDebit.Id;
        System.out.println("Comment deleted with id: " + id);
        database.delete(SQLiteHelper.TABLE_DEBIT,
            SQLiteHelper.COLUMN_ID + " = " + id,
            null);

		close();
    }

    public List<AssetDebit> getAllDebits()
    {
    	open();

        List<AssetDebit> debits = new ArrayList<AssetDebit>();

        // Same full scan as getAllAssets, on the debit table.
        Cursor cursor = database.query(SQLiteHelper.TABLE_DEBIT,
            allColumns,
            null,
            null,
            null,
            null,
            null);

        cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			AssetDebit debit = cursorToComment(cursor);
			debits.add(debit);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		close();

		return debits;
    }

	public List<AssetDebit> getDebits(int owner)
	{
		open();

		List<AssetDebit> debits = new ArrayList<AssetDebit>();
		String []selectionArgs = new String[1];
		// The owner is bound as text; for example, 3 becomes "3". SQLite applies the owner
		// column's integer affinity to the comparison, so rows whose owner is 3 match.
		selectionArgs[0] = "" + owner;

		Cursor cursor = database.query(SQLiteHelper.TABLE_DEBIT,
				allColumns,
				SQLiteHelper.COLUMN_OWNER + " =? ",
				selectionArgs,
				null,
				null,
				null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			AssetDebit debit = cursorToComment(cursor);
			debits.add(debit);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		close();

		return debits;
	}

	public List<AssetDebit> getAssets(int owner)
	{
		open();

		List<AssetDebit> assets = new ArrayList<AssetDebit>();
		String []selectionArgs = new String[1];
		selectionArgs[0] = "" + owner;

		// Same owner filter as getDebits, applied to the asset table.
		Cursor cursor = database.query(SQLiteHelper.TABLE_ASSET,
				allColumns,
				SQLiteHelper.COLUMN_OWNER + " =? ",
				selectionArgs,
				null,
				null,
				null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			AssetDebit asset = cursorToComment(cursor);
			assets.add(asset);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		close();

		return assets;
	}

    // /DEBITS

	private AssetDebit cursorToComment(Cursor cursor)
	{
        // Reads by position, so it relies on allColumns keeping its order.
        AssetDebit comment = new AssetDebit();
		comment.Id = cursor.getLong(0);
		comment.Title = cursor.getString(1);
		comment.Cost = cursor.getString(2);
		// A NULL owner is read as 0.
		comment.Owner = cursor.getInt(3);
		comment.Description = cursor.getString(4);

        return comment;
    }

}
