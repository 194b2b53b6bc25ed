/*
 * Stand-in for the phone's storage behind the folder picker (ACTION_OPEN_DOCUMENT_TREE), which Robolectric has not: a
 * DocumentsProvider over a local folder. pick() registers it and gives the tree Uri the picker hands back; its
 * documents are the folder's files by name, created, listed and opened for writing through the app's ContentResolver.
 */
package standin;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import java.io.File;
import java.io.IOException;
import org.robolectric.Robolectric;

public class DocumentTreeStandIn extends DocumentsProvider {
    static final String AUTHORITY = "standin.documents", ROOT = "root";
    static File folder;

    /** The tree Uri of a picked folder. */
    public static Uri pick(File picked) {
        folder = picked;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(DocumentTreeStandIn.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
    }

    static File file(String id) {
        return ROOT.equals(id) ? folder : new File(folder, id);
    }

    @Override public boolean onCreate() {
        return true;
    }

    @Override public Cursor queryRoots(String[] projection) {
        MatrixCursor c = new MatrixCursor(new String[] {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID});
        c.addRow(new Object[] {ROOT, ROOT});
        return c;
    }

    @Override public Cursor queryDocument(String id, String[] projection) {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME});
        File f = file(id);
        if (f.exists()) {
            c.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/text")
                    .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE);
        }
        return c;
    }

    @Override public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] {Document.COLUMN_DOCUMENT_ID});
        for (String name : file(parentId).list()) c.newRow().add(Document.COLUMN_DOCUMENT_ID, name).add(Document.COLUMN_DISPLAY_NAME, name);
        return c;
    }

    @Override public boolean isChildDocument(String parentId, String documentId) {
        return ROOT.equals(parentId) && new File(folder, documentId).exists();
    }

    @Override public String createDocument(String parentId, String mimeType, String displayName) {
        try {
            new File(file(parentId), displayName).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return displayName;
    }

    @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
    }
}
