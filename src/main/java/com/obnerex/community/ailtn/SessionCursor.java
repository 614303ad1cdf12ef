/*
 * Writes Session entities into the ObjectBox store. put sends each field under the property ids
 * defined in Session_ and stores the id the store assigns back on the entity. The nested Factory
 * is what Session_ hands the store so it can create a cursor per transaction.
 */
package com.obnerex.community.ailtn;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SessionCursor extends Cursor<Session> {
    /**
     * These are resolved from Session_ when the class loads: sessionId, startTimeMs and endTimeMs
     * carry property ids 2, 5 and 6.
     */
    private static final int __ID_sessionId = Session_.sessionId.id;
    private static final int __ID_startTimeMs = Session_.startTimeMs.id;
    private static final int __ID_endTimeMs = Session_.endTimeMs.id;


    @Override
    public final long getId(Session entity) {
        return ID_GETTER.getId(entity);
    }

    public SessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Session_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(Session entity) {
        String sessionId = entity.getSessionId();
        // A null string passes property id 0, which leaves the field out of the write.
        int __id1 = sessionId != null ? __ID_sessionId : 0;
        // One call writes everything: the string, the two longs, and the id assigned back.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, sessionId, 0, null, 0, null, 0, null,
                __ID_startTimeMs, entity.getStartTimeMs(), __ID_endTimeMs, entity.getEndTimeMs(), 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // An entity put with id 0 comes back holding its new id, so a later put of the same object
        // updates that record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Session> {
        @Override
        public Cursor<Session> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SessionCursor(tx, cursor, boxStore);
        }
    }

    private static final Session_.SessionIdGetter ID_GETTER = Session_.__ID_GETTER;

}
