/*
 * Keeps three local SQLite tables through one static helper: favourites (type and value), watch
 * history (timestamp and value) and relatives (value only). init must run before any other static
 * method, because getDatabase dereferences instance; getDatabase then opens one writable
 * connection that every method shares until deactivate closes it and clears both fields. Reads
 * take the value by column position, relying on the column order in onCreate. The watch and
 * relative inserts look up the value first, so through them each value gets one row; a repeated
 * watch only moves its timestamp, which getWatch sorts by.
 */
package com.brivelin.animelek.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivelin.animelek.model.FavorateItem;

public class Database extends SQLiteOpenHelper{
    static final String DATABASE_NAME = "DB";
    /**
     * onCreate runs only when no database file exists; raising this number calls onUpgrade
     * instead, whose body is empty.
     */
    static final int DATABASE_VERSION = 2;
    public static final String FAVORATE_TABLE = "tbl_favorate";
    public static final String WATCH_TABLE = "tbl_watch";
    public static final String RELATIVE_TABLE = "tbl_relative";
    public static final String COLUMN_FAVORATE_ID = "_id";
    public static final String COLUMN_FAVORATE_TPYE = "type";
    /**
     * The favourite, watch and relative ID columns are all named value, which the raw queries
     * below also write out literally.
     */
    public static final String COLUMN_EP_ID = "value";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_WATCH_TIMESTEMP = "timestemp";
    public static final String COLUMN_WATCH_ID = "value";
    public static final String COLUMN_RELATIVE_ID = "value";


    static Database instance = null;
    static SQLiteDatabase database = null;
    private static Context _context = null;
    public static void init(Context context)
    {
        // Only the first call creates the helper; later calls keep the first context.
        if(instance == null)
        {
            instance = new Database(context);
            _context = context;
        }


    }

    public static SQLiteDatabase getDatabase()
    {
        if(database == null)
        {
            // Throws NullPointerException if init has not run; the first call may create the file
            // and run onCreate.
            database = instance.getWritableDatabase();
        }
        return database;
    }

    public static void deactivate()
    {
        if(database!= null && database.isOpen())
            database.close();
        database = null;
        // Both fields are cleared, so init must run again before the next use.
        instance = null;
    }

    Database(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_FAVORATE_TABLE = "CREATE TABLE IF NOT EXISTS " + FAVORATE_TABLE + " ( "+ COLUMN_FAVORATE_ID + " INTEGER primary key autoincrement, " + COLUMN_FAVORATE_TPYE + " INTEGER NOT NULL, " + COLUMN_EP_ID + " INTEGER NOT NULL)";
        String CREATE_WATCH_TABLE = "CREATE TABLE IF NOT EXISTS " + WATCH_TABLE + " ( "+ COLUMN_ID + " INTEGER primary key autoincrement, " + COLUMN_WATCH_TIMESTEMP + " BIGINT NOT NULL, " + COLUMN_WATCH_ID + " INTEGER NOT NULL)";
        String CREATE_RELATIVE_TABLE = "CREATE TABLE IF NOT EXISTS " + RELATIVE_TABLE + " ( "+ COLUMN_ID + " INTEGER primary key autoincrement, " + COLUMN_RELATIVE_ID + " INTEGER NOT NULL)";
        db.execSQL(CREATE_FAVORATE_TABLE);
        db.execSQL(CREATE_WATCH_TABLE);
        db.execSQL(CREATE_RELATIVE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public static void initDatabase() {
        // Clears only the favourites table.
        deleteAllRoom();
    }

    public static int deleteAllRoom() {
        // The where clause 1 is true for every row, so all favourites are removed and their count
        // is returned.
        return getDatabase().delete( FAVORATE_TABLE, "1", null);
    }

    public static ContentValues getContentFavorateValues(FavorateItem Item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_FAVORATE_TPYE, Item.getType());
        cv.put(COLUMN_EP_ID, Item.getEp_id());
        return cv;
    }

    public static long createFavorate(FavorateItem Item)
    {
        ContentValues cv = getContentFavorateValues(Item);
        return getDatabase().insert(FAVORATE_TABLE, null, cv);
    }

    public static int[] getFavorate(int type)
    {
        String queryString = "SELECT * from "+FAVORATE_TABLE+" where type = '"+type+"'";
        Cursor cursor = getDatabase().rawQuery(queryString, null);
        // One slot more than matching rows, so the last entry stays 0. Example: rows with values 5
        // and 9 give {5, 9, 0}.
        int[] array = new int[cursor.getCount()+1];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                // Index 2 is the value column, after _id and type.
                array[i] = cursor.getInt(2);
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return array;
    }
    public static int getIsFavorate(int id)
    {
        int check = 0;
        // Matches by value alone, whatever the row's type; returns 1 if any row matches, else 0.
        String queryString = "SELECT * from "+FAVORATE_TABLE+" where value = '"+id+"'";
        Cursor cursor = getDatabase().rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            check = 1;
        }
        cursor.close();
        return check;
    }

    public static void deleteFavorate(int id)
    {
        // Removes every favourite row with this value, of any type.
        String queryString = "value"+"="+id;
        getDatabase().delete(FAVORATE_TABLE, queryString, null);
    }
    /**
     * Returns 0 when the value was already in history, otherwise the new row id from insert, which
     * is -1 if the insert fails.
     */
    public static long createWatch(int Item)
    {
        String queryString = "SELECT * from "+WATCH_TABLE+" where value = '"+Item+"'";
        Cursor cursor = getDatabase().rawQuery(queryString, null);
        ContentValues cv = getContentWatchValues(Item);
        long result = 0;
        if (cursor.moveToFirst()) {
            Log.d("aaaaaaaaaaaa", String.valueOf(System.currentTimeMillis()));

            // already watched: only refresh its timestamp
            getDatabase().execSQL("UPDATE "+WATCH_TABLE+" SET "+COLUMN_WATCH_TIMESTEMP+"="+String.valueOf(System.currentTimeMillis())+" WHERE "+COLUMN_WATCH_ID+" = "+String.valueOf(Item));

            result =  0;
        }
        else {
            // The new row gets the current time from getContentWatchValues.
            result = getDatabase().insert(WATCH_TABLE, null, cv);
        }
        cursor.close();
        return  result;
    }
    private static ContentValues getContentWatchValues(int item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_WATCH_ID, item);
        cv.put(COLUMN_WATCH_TIMESTEMP, System.currentTimeMillis());
        return cv;
    }

    public static int[] getWatch()
    {
        // Newest first. Example: value 7 at time 100 and value 3 at time 200 give {3, 7}.
        String queryString = "SELECT * from "+WATCH_TABLE+" ORDER BY "+COLUMN_WATCH_TIMESTEMP+" DESC";
        Cursor cursor = getDatabase().rawQuery(queryString, null);
        // Sized exactly to the row count, unlike getFavorate, so an empty history gives an empty
        // array.
        int[] array = new int[cursor.getCount()];
        int i = 0;
        String timestamps = "";
        if (cursor.moveToFirst()) {
            do {
                array[i] = cursor.getInt(2);
                // Timestamps are gathered only for the debug log below.
                timestamps = timestamps+","+cursor.getString(1);
                i++;
            } while (cursor.moveToNext());
        }
        Log.d("bbbbbbbbbbbbbbbbbb",timestamps);
        cursor.close();
        return array;
    }

    public static long createRelative(int Item) {
        String queryString = "SELECT * from " + RELATIVE_TABLE + " where value = '" + Item + "'";
        Cursor cursor = getDatabase().rawQuery(queryString, null);
        ContentValues cv = getContentRelativeValues(Item);
        long result = 0;
        // An existing value adds nothing and returns 0; otherwise insert's row id is returned.
        if (cursor.moveToFirst()) {
            cursor.close();
            result = 0;
        } else {
            cursor.close();
            result = getDatabase().insert(RELATIVE_TABLE, null, cv);
        }
        return result;
    }

    private static ContentValues getContentRelativeValues(int item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_RELATIVE_ID, item);
        return cv;
    }
    public static void deleteRelative(int id)
    {
        String queryString = "value"+"="+id;
        getDatabase().delete(RELATIVE_TABLE, queryString, null);
    }

    public static void deleteAllRelative()
    {
        // A null where clause deletes every row.
        getDatabase().delete(RELATIVE_TABLE, null, null);
    }

    public static void deleteAllwatch()
    {
        getDatabase().delete(WATCH_TABLE, null, null);
    }

    public static int getIsRelative(int id)
    {
        String queryString = "SELECT * from "+RELATIVE_TABLE+" where value = '"+id+"'";
        Cursor cursor = getDatabase().rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            return 1;
        }
        else{
            cursor.close();
            return 0;
        }
    }
}
