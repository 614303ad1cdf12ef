/*
 * Turns a CachedFile into a store row. The cursor reads each field, leaves out the null ones, and
 * sends the fields with their property ids from CachedFile_ in a put that spans two calls. It then
 * writes the assigned id back to the entity. Cursors are built by Factory, which CachedFile_
 * exposes as its cursor factory.
 */
package com.obnerex.community.supercharger;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CachedFileCursor extends Cursor<CachedFile> {
    /**
     * Resolved from CachedFile_ when the class loads. These are model ids (url 2, file 3,
     * statusCode 7, keep 10, createdTime 9), not positions.
     */
    private static final int __ID_url = CachedFile_.url.id;
    private static final int __ID_file = CachedFile_.file.id;
    private static final int __ID_mimetype = CachedFile_.mimetype.id;
    private static final int __ID_encoding = CachedFile_.encoding.id;
    private static final int __ID_statusCode = CachedFile_.statusCode.id;
    private static final int __ID_reasonPhrase = CachedFile_.reasonPhrase.id;
    private static final int __ID_keep = CachedFile_.keep.id;
    private static final int __ID_createdTime = CachedFile_.createdTime.id;


    @Override
    public final long getId(CachedFile entity) {
        return ID_GETTER.getId(entity);
    }

    public CachedFileCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CachedFile_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(CachedFile entity) {
        // A null value passes property id 0, which leaves the field out of the write.
        String url = entity.getUrl();
        int __id1 = url != null ? __ID_url : 0;
        String mimetype = entity.getMimetype();
        int __id2 = mimetype != null ? __ID_mimetype : 0;
        String encoding = entity.getEncoding();
        int __id3 = encoding != null ? __ID_encoding : 0;
        String reasonPhrase = entity.getReasonPhrase();
        int __id4 = reasonPhrase != null ? __ID_reasonPhrase : 0;
        // The first call opens the write with the four strings ...
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, url, __id2, mimetype,
                __id3, encoding, __id4, reasonPhrase);

        // The file bytes go in the second call because the first one has only string slots.
        // createdTime fills the first long slot, and statusCode and keep fill the first two int
        // slots.
        byte[] file = entity.getFile();
        int __id5 = file != null ? __ID_file : 0;
        // ... and the second adds the bytes and the scalars, completes it and gives the id; the
        // boolean is passed as 1 or 0 in a scalar slot.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, __id5, file,
                __ID_createdTime, entity.getCreatedTime(), 0, 0, 0, 0,
                __ID_statusCode, entity.getStatusCode(), __ID_keep, entity.getKeep() ? 1 : 0, 0, 0,
                0, 0, 0, 0);
        // A new entity passes id 0 and receives the assigned id here, so a later put of it
        // replaces the same row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<CachedFile> {
        @Override
        public Cursor<CachedFile> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CachedFileCursor(tx, cursor, boxStore);
        }
    }

    /**
     * The getter shared with CachedFile_, which reads the entity's id field.
     */
    private static final CachedFile_.CachedFileIdGetter ID_GETTER = CachedFile_.__ID_GETTER;

}
