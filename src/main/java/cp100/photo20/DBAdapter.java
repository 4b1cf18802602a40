/*
 * Wraps a local SQLite database with three tables and gives insert, delete and read access to its
 * Image table. A caller builds it, calls Open or OpenRead to set the db field that every data
 * method uses, runs its calls, then calls Close. The transaction methods pass straight to that
 * same db.
 */
package cp100.photo20;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {

	public static final String DATABASE_NAME = "granovitDB";
	private static final int DATABASE_VERSION = 1;
	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	
	private static final String DATABASE_CREATE_Utility =
		    "create table Utility (UtilityName text, UtilityValue text);";
	
	private static final String DATABASE_CREATE_Favorite =
		    "create table Favorite (FavoriteImageID integer);";
	
	private static final String DATABASE_CREATE_Image =
		    "create table Image (ImageID integer primary key autoincrement, ImagePath text, ImageServerID integer);";

	private static final String DATABASE_TABLE_Image = "Image";
	public static final String KEY_UtilityName = "UtilityName";
	public static final String KEY_UtilityValue = "UtilityValue";
	public static final String KEY_ImageID = "ImageID";
	public static final String KEY_ImagePath = "ImagePath";
	public static final String KEY_ImageServerID = "ImageServerID";

	public DBAdapter(Context context)
	{
		this.context = context;
		DBHelper = new DatabaseHelper(context);
	}

	public DBAdapter Open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public DBAdapter OpenRead() throws SQLException
	{
		db = DBHelper.getReadableDatabase();
		return this;
	}

	public void Close()
	{
		DBHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			// SQLiteOpenHelper runs onCreate only when the database file doesn't exist yet, and
			// onUpgrade when DATABASE_VERSION exceeds the stored version; this onUpgrade leaves
			// the tables unchanged.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_Utility);
			db.execSQL(DATABASE_CREATE_Favorite);
			db.execSQL(DATABASE_CREATE_Image);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
	}
	
	
	public void UpdateDB(){
		
	}
	
	/**
	 * Use in the order BeginTransaction, work, SetTransactionSuccessful, EndTransaction;
	 * EndTransaction commits only if SetTransactionSuccessful ran, otherwise it rolls back.
	 */
	public void BeginTransaction(){
		db.beginTransaction();
		}
	public void EndTransaction(){
		db.endTransaction();
		}
	public void SetTransactionSuccessful(){
		db.setTransactionSuccessful();
		}
	
	public boolean DeleteFavoriteImage(int imgID)
	{
		// True when at least one row was removed; imgID 7 builds the clause ImageID=7.
		return db.delete(DATABASE_TABLE_Image, KEY_ImageID + "=" + imgID, null) > 0;
	}
	
	public boolean DeleteFavoriteImageByServerID(int imgID)
	{
		return db.delete(DATABASE_TABLE_Image, KEY_ImageServerID + "=" + imgID, null) > 0;
	}
	
	public long InsertFavoriteImage(int ImageServerID, String ImagePath)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_ImageServerID, ImageServerID);
		args.put(KEY_ImagePath, ImagePath);
		// Returns the new row's autoincremented ImageID, or -1 if the insert failed.
		return db.insert(DATABASE_TABLE_Image, null, args);
	}
	

	public Cursor GetImageLocal()
	{
		// Returns all Image rows sorted by ImageID ascending; the caller owns the cursor and must
		// close it.
		return db.query(DATABASE_TABLE_Image, new String[] {KEY_ImageID,
				KEY_ImagePath, KEY_ImageServerID}, 
				null, 
				null, null, null, KEY_ImageID);
	}
	
	
}
