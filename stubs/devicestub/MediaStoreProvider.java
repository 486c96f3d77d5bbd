// Stand-in for the device's media store (authority "media"): gallery images as rows of an SQLite
// table, queried, inserted and deleted (with the image's file) as the app does, and each image's file
// opened for thumbnails.
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "devicestub_media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                        + " orientation INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String orderBy) {
        return helper.getReadableDatabase().query("images", projection, where(uri, selection),
                selectionArgs, null, null, orderBy);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case IMAGE_ID:
                // Every item gives image/jpeg here, whatever its file, while the platform's media
                // provider reports the row's own MIME type.
                return "image/jpeg";
            case IMAGES:
                return "vnd.android.cursor.dir/image";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        File parent = data == null ? null : new File(data).getParentFile();
        if (parent != null && !row.containsKey("bucket_id")) {
            row.put("bucket_id", parent.getPath().toLowerCase().hashCode());
        }
        if (parent != null && !row.containsKey("bucket_display_name")) {
            row.put("bucket_display_name", parent.getName());
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert("images", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    // As on a device, the file of each image row that is deleted goes with the row.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("images", new String[] {"_data"}, where(uri, selection), selectionArgs,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    new File(cursor.getString(0)).delete();
                }
            }
        } finally {
            cursor.close();
        }
        return db.delete("images", where(uri, selection), selectionArgs);
    }

    // The app never updates media rows.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub always throws, unlike the platform's media provider, which updates matching
        // rows.
        throw new UnsupportedOperationException("update is not supported");
    }

    // Reached by MediaStore.Images.Thumbnails.getThumbnail through openTypedAssetFile("image/*").
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != IMAGE_ID) {
            throw new FileNotFoundException("Not an image item: " + uri);
        }
        Cursor cursor = helper.getReadableDatabase().query("images", new String[] {"_data"},
                "_id=?", new String[] {uri.getLastPathSegment()}, null, null, null);
        String path = null;
        try {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (path == null) {
            throw new FileNotFoundException("No image file for " + uri);
        }
        // The mode argument is ignored and the file always opens read-only, unlike the platform's
        // provider, which also opens items for writing.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    // The app queries and deletes gallery rows through the table uri only.
    private static String where(Uri uri, String selection) {
        // Item uris are rejected for query and delete, which the platform's media provider accepts
        // for that single row.
        if (MATCHER.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return selection;
    }
}
