/*
 * Stand-in for the phone's storage behind the folder picker (ACTION_OPEN_DOCUMENT_TREE), which Robolectric has not: a
 * provider over a local folder that answers the DocumentsContract calls DocumentFile makes. pick() registers it and
 * gives the tree Uri the picker hands back; createDocument makes the file, a document query finds it and openFile
 * opens it for writing. (A DocumentsProvider cannot be used: the host's ContentResolver queries through the pre-O
 * query form, which DocumentsProvider refuses.)
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.robolectric.Robolectric;

public class DocumentTreeStandIn extends ContentProvider {
    static final String AUTHORITY = "standin.documents", ROOT = "root";
    static File folder;

    /** The tree Uri of a picked folder. */
    public static Uri pick(File picked) {
        folder = picked;
        Robolectric.setupContentProvider(DocumentTreeStandIn.class, AUTHORITY);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
    }

    static File file(Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        return ROOT.equals(id) ? folder : new File(folder, id);
    }

    @Override public boolean onCreate() {
        return true;
    }

    @Override public Bundle call(String method, String arg, Bundle extras) {
        // Only document creation is answered; other DocumentsContract calls such as delete or
        // rename get null here, where a real documents provider carries them out.
        if (!"android:createDocument".equals(method)) return null;
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            if (!new File(file(parent), name).createNewFile()) return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, name));
        return out;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        File f = file(uri);
        if (f.exists()) {
            c.newRow().add(Document.COLUMN_DOCUMENT_ID, DocumentsContract.getDocumentId(uri)).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/text")
                    .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE);
        }
        return c;
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public String getType(Uri uri) {
        return null;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
