/*
 * Writes PlaygroundEula rows through ObjectBox. put() sends the version and the acceptance flag to
 * the native cursor, then stores the id it gets back on the entity. The nested Factory is what the
 * store uses to create a cursor for a transaction. Ids are read through the getter that
 * PlaygroundEula_ holds.
 */
package com.obnerex.community.playground;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PlaygroundEulaCursor extends Cursor<PlaygroundEula> {
    /**
     * These property ids are read from PlaygroundEula_ (version 1, hasAccepted 2), so they follow
     * that class's Property declarations.
     */
    private static final int __ID_version = PlaygroundEula_.version.id;
    private static final int __ID_hasAccepted = PlaygroundEula_.hasAccepted.id;


    @Override
    public final long getId(PlaygroundEula entity) {
        return ID_GETTER.getId(entity);
    }

    public PlaygroundEulaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlaygroundEula_.__INSTANCE, boxStore);
    }

    /**
     * collect004000 takes scalar id/value pairs, and the two unused pairs are passed as zeros.
     * PUT_FLAG_FIRST | PUT_FLAG_COMPLETE sends the whole entity in this single call. An entity id
     * of 0 asks the store to assign a new one.
     */
    @Override
    public final long put(PlaygroundEula entity) {
        // The boolean is passed as 1 or 0 in a scalar slot.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __ID_version, entity.getVersion(), __ID_hasAccepted, entity.getHasAccepted() ? 1 : 0,
                0, 0, 0, 0);
        // Writing the assigned id back makes a later put of the same object update that row
        // instead of inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<PlaygroundEula> {
        @Override
        public Cursor<PlaygroundEula> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaygroundEulaCursor(tx, cursor, boxStore);
        }
    }

    private static final PlaygroundEula_.PlaygroundEulaIdGetter ID_GETTER = PlaygroundEula_.__ID_GETTER;

}
