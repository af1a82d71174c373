package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri a picker returns into a file path that can be decoded directly.
 */
public class UriPathResolver {

    private UriPathResolver() {
    }

    /**
     * A "file" Uri gives its path. A "content" Uri gives the MediaStore DATA ("_data") column of
     * its row. Returns null for a null Uri, any other scheme, a query with no row or no such
     * column, a null value, or any exception on the way.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }

        String[] projection = { MediaStore.Images.Media.DATA };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column < 0 || cursor.isNull(column)) {
                return null;
            }
            return cursor.getString(column);
        } catch (Exception e) {
            return null;
        }
    }
}
