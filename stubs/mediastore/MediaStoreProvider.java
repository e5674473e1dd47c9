/*
 * Answers every query with one row per file in the Music folder, sorted by file name, and ignores
 * the URI, projection, selection and sort order, which the platform's media provider applies.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the host's media store (the "media" provider), which Robolectric does not have.
 * It serves the audio files in the shared Music folder as Media rows: one row a file, sorted by
 * title, with the columns BaseApplication.querySongs reads. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {Media._ID, Media.TITLE, Media.ALBUM, Media.ALBUM_ID,
            Media.ARTIST, Media.DATA, Media.DURATION, Media.SIZE};

    public static File musicDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        File[] files = musicDir().listFiles(File::isFile);
        if (files == null) {
            return cursor;
        }
        Arrays.sort(files);
        int id = 1;
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String title = dot > 0 ? name.substring(0, dot) : name;
            // Uncompressed 16-bit stereo at 44.1 kHz: 176,400 bytes a second.
            long duration = file.length() * 1000 / 176400;
            // Artist is always <unknown>, album is always Music, and the album id repeats the row
            // id.
            cursor.addRow(new Object[]{id, title, "Music", id, "<unknown>", file.getAbsolutePath(), duration, file.length()});
            id++;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
