/*
 * Records each inserted entry's display name and opens it as a file under FOLDER.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's Downloads collection (MediaStore's "media" provider), which Robolectric
 * lacks: each inserted entry is a file of its display name under target/downloads, so an export
 * can be read after the run.
 */
public class Downloads extends ContentProvider {
    public static final File FOLDER = new File("target", "downloads");
    private final Map<Uri, String> names = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return FOLDER.mkdirs() || FOLDER.isDirectory();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri entry = ContentUris.withAppendedId(uri, names.size() + 1);
        names.put(entry, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        return entry;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = names.get(uri);
        if (name == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(FOLDER, name), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Stores none of the values, unlike MediaStore; any known entry counts as one updated row.
        return names.containsKey(uri) ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return names.remove(uri) != null ? 1 : 0;
    }
}
