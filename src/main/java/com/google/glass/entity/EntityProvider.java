package com.google.glass.entity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The people that the device's people sync puts in, kept in SQLite. Each row holds the person as
 * an Entity protobuf in protobuf_blob, with type, is_communication_target, share_time and email
 * beside it; the email is stored sanitized as {@link EntityHelper#sanitizeEmail} with lowercasing.
 * A query's "limit" parameter caps the rows that it returns.
 */
public class EntityProvider extends ContentProvider {
  public static final Uri URI = Uri.parse("content://com.google.glass.entity/entities");
  private static final String TABLE = "entities";

  private SQLiteOpenHelper openHelper;

  @Override
  public boolean onCreate() {
    openHelper = new SQLiteOpenHelper(getContext(), "entities.db", null, 1) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " protobuf_blob BLOB, type INTEGER, is_communication_target INTEGER,"
            + " share_time INTEGER, email TEXT)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    Cursor cursor = openHelper.getReadableDatabase().query(TABLE, projection, selection,
        selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
    cursor.setNotificationUri(getContext().getContentResolver(), URI);
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    values.put("email", EntityHelper.sanitizeEmail(values.getAsString("email"), true));
    long id = openHelper.getWritableDatabase().insert(TABLE, null, values);
    getContext().getContentResolver().notifyChange(URI, null);
    return ContentUris.withAppendedId(URI, id);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}
