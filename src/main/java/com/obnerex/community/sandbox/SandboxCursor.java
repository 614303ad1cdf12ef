/*
 * Writes Sandbox entities into an ObjectBox store. put turns the nullable lastStatus enum into an
 * int through StatusConverter and stores it with the entity id. The nested Factory is what
 * Sandbox_ hands to the store for creating this cursor.
 */
package com.obnerex.community.sandbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SandboxCursor extends Cursor<Sandbox> {
    private static final int __ID_lastStatus = Sandbox_.lastStatus.id;

    private final StatusConverter lastStatusConverter = new StatusConverter();


    @Override
    public final long getId(Sandbox entity) {
        return ID_GETTER.getId(entity);
    }

    public SandboxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Sandbox_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(Sandbox entity) {
        SandboxManager.Status lastStatus = entity.getLastStatus();
        // A null status passes property id 0 and value 0, so no lastStatus value is written for
        // that put.
        int __id1 = lastStatus != null ? __ID_lastStatus : 0;
        long __lastStatus_value = __id1 != 0 ? lastStatusConverter.convertToDatabaseValue(lastStatus).intValue() : 0;
        // Store the entity and write back the id assigned by the database
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, __lastStatus_value, 0, 0, 0, 0, 0, 0);
        // The id the store used, which is new when entity.getId() was 0, is written back so later
        // puts update the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Sandbox> {
        @Override
        public Cursor<Sandbox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SandboxCursor(tx, cursor, boxStore);
        }
    }

    private static final Sandbox_.SandboxIdGetter ID_GETTER = Sandbox_.__ID_GETTER;

}
