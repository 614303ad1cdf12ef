/*
 * Metadata the ObjectBox store reads for the Session entity: its names, its entity id, the four
 * properties, the id property and getter, and the cursor factory. The overridden methods only
 * return these static fields or the same literals. SessionCursor reads its property ids from the
 * constants here.
 */
package com.obnerex.community.ailtn;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes the Session entity to the store. Entity id 2 must match the value returned by
 * getEntityId and the model in MyObjectBox.
 */
public final class Session_ implements EntityInfo<Session> {
    public static final String __DB_NAME = "Session";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Session";

    public static final Class<Session> __ENTITY_CLASS = Session.class;

    public static final CursorFactory<Session> __CURSOR_FACTORY = new SessionCursor.Factory();

    static final SessionIdGetter __ID_GETTER = new SessionIdGetter();

    // Must be initialized before the properties below, which reference it
    public static final Session_ __INSTANCE = new Session_();

    /**
     * The arguments are owner, ordinal, property id, type and name; the property id, 2 here, is
     * the one SessionCursor writes sessionId under.
     */
    public static final Property<Session> sessionId = new Property<>(__INSTANCE, 0, 2, String.class, "sessionId");

    public static final Property<Session> startTimeMs = new Property<>(__INSTANCE, 1, 5, long.class, "startTimeMs");

    public static final Property<Session> endTimeMs = new Property<>(__INSTANCE, 2, 6, long.class, "endTimeMs");

    /**
     * The trailing true marks id as the entity's id property, with property id 1; getIdProperty
     * also returns it through __ID_PROPERTY.
     */
    public static final Property<Session> id = new Property<>(__INSTANCE, 3, 1, long.class, "id", true, "id");

    @SuppressWarnings("unchecked")
    public static final Property<Session>[] __ALL_PROPERTIES = new Property[]{
    sessionId,
    startTimeMs,
    endTimeMs,
    id
    };

    public static final Property<Session> __ID_PROPERTY = id;

    @Override
    public Class<Session> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // This returns the same literal as __ENTITY_NAME, __DB_NAME and getDbName, so a rename has
        // to change all of them.
        return "Session";
    }

    @Override
    public Property<Session>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Session> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Session> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Session> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "Session";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    /**
     * Reads the id kept on Session, which is 0 until a put assigns one.
     */
    static final class SessionIdGetter implements IdGetter<Session> {
        @Override
        public long getId(Session object) {
            return object.getId();
        }
    }
}
