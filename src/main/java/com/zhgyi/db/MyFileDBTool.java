/*
 * Stores the found movie files in one SQLite table and reads them back as MyFile objects in
 * insertion order. Each method opens the database, does one operation and closes it, so no
 * connection is kept between calls.
 */
package com.zhgyi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zhgyi.model.MyFile;

import java.util.ArrayList;
import java.util.List;

public class MyFileDBTool {

	private static final String TABLE = "myfile";
	private final SQLiteOpenHelper helper;

	public MyFileDBTool(Context context) {
		helper = new SQLiteOpenHelper(context, "myfile.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Column order matters, because getAll reads the fields by position 0 to 6 in
				// exactly this order.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " fileName TEXT, fileSize TEXT, fileTime TEXT, filePath TEXT,"
						+ " fileImage BLOB, isHaveThumbnail INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void insertOne(MyFile file) {
		ContentValues values = new ContentValues();
		values.put("fileName", file.getFileName());
		values.put("fileSize", file.getFileSize());
		values.put("fileTime", file.getFileTime());
		values.put("filePath", file.getFilePath());
		values.put("fileImage", file.getFileImage());
		values.put("isHaveThumbnail", file.getIsHaveThumbnail());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(TABLE, null, values);
		db.close();
	}

	public List<MyFile> getAll() {
		List<MyFile> list = new ArrayList<MyFile>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordering by _id returns rows in insertion order, since AUTOINCREMENT ids only grow.
		Cursor c = db.query(TABLE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new MyFile(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getBlob(5), c.getInt(6)));
		}
		c.close();
		db.close();
		return list;
	}

	public void deleteOne(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The id is bound as an argument; an id that does not exist deletes nothing.
		db.delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause removes every row. The AUTOINCREMENT counter is not reset, so later
		// ids do not start again at 1.
		db.delete(TABLE, null, null);
		db.close();
	}
}
