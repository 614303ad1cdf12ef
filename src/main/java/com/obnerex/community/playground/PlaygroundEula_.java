/*
 * Describes the PlaygroundEula entity to ObjectBox: its names, its three properties with their
 * ordinals and ids, which property is the id, how ids are read and how cursors are made. The
 * metadata instance and properties are static. PlaygroundEulaCursor reads its property ids from
 * here, so the two classes must stay consistent.
 */
package com.obnerex.community.playground;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes the PlaygroundEula entity to the store. Entity id 6 must match the value returned by
 * getEntityId and the model in MyObjectBox.
 */
public final class PlaygroundEula_ implements EntityInfo<PlaygroundEula> {
    public static final String __DB_NAME = "PlaygroundEula";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "PlaygroundEula";

    public static final Class<PlaygroundEula> __ENTITY_CLASS = PlaygroundEula.class;

    public static final CursorFactory<PlaygroundEula> __CURSOR_FACTORY = new PlaygroundEulaCursor.Factory();

    static final PlaygroundEulaIdGetter __ID_GETTER = new PlaygroundEulaIdGetter();

    // Must be initialized before the properties below, which reference it
    public static final PlaygroundEula_ __INSTANCE = new PlaygroundEula_();

    /**
     * The arguments are ordinal, then property id: version is ordinal 0 with id 1, and hasAccepted
     * is ordinal 1 with id 2.
     */
    public static final Property<PlaygroundEula> version = new Property<>(__INSTANCE, 0, 1, int.class, "version");

    public static final Property<PlaygroundEula> hasAccepted = new Property<>(__INSTANCE, 1, 2, boolean.class, "hasAccepted");

    /**
     * The trailing true and "id" mark this as the id property, stored under the name id. It is
     * ordinal 2 with id 3.
     */
    public static final Property<PlaygroundEula> id = new Property<>(__INSTANCE, 2, 3, long.class, "id", true, "id");

    /**
     * Properties are listed in ordinal order (0, 1, 2), matching the ordinals declared above.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PlaygroundEula>[] __ALL_PROPERTIES = new Property[]{
    version,
    hasAccepted,
    id
    };

    public static final Property<PlaygroundEula> __ID_PROPERTY = id;

    @Override
    public Class<PlaygroundEula> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // This returns a literal rather than __ENTITY_NAME, so the two must be kept naming the
        // same entity.
        return "PlaygroundEula";
    }

    @Override
    public Property<PlaygroundEula>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlaygroundEula> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlaygroundEula> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlaygroundEula> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // This is also a literal, kept equal to __DB_NAME.
        return "PlaygroundEula";
    }

    @Override
    public int getEntityId() {
        return 6;
    }

    /**
     * Reads the id straight from the entity's property. An id of 0 means the object has not been
     * put yet.
     */
    static final class PlaygroundEulaIdGetter implements IdGetter<PlaygroundEula> {
        @Override
        public long getId(PlaygroundEula object) {
            return object.getId();
        }
    }
}
