/*
 * Lists CachedFile's nine properties for the store, each with its position and model id, and
 * answers the EntityInfo methods from these static fields. The cursor reads its property ids from
 * here. Queries on url, keep and createdTime build their conditions from these Property objects.
 */
package com.obnerex.community.supercharger;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes the CachedFile entity to the store. Entity id 1 must match the value returned by
 * getEntityId and the model in MyObjectBox; the property ids follow that model, not the order here.
 */
public final class CachedFile_ implements EntityInfo<CachedFile> {
    public static final String __DB_NAME = "CachedFile";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "CachedFile";

    public static final Class<CachedFile> __ENTITY_CLASS = CachedFile.class;

    public static final CursorFactory<CachedFile> __CURSOR_FACTORY = new CachedFileCursor.Factory();

    static final CachedFileIdGetter __ID_GETTER = new CachedFileIdGetter();

    // Must be initialized before the properties below, which reference it
    public static final CachedFile_ __INSTANCE = new CachedFile_();

    /**
     * Indexed by hash, so files can be looked up by URL.
     */
    public static final Property<CachedFile> url = new Property<>(__INSTANCE, 0, 2, String.class, "url");

    public static final Property<CachedFile> file = new Property<>(__INSTANCE, 1, 3, byte[].class, "file");

    public static final Property<CachedFile> mimetype = new Property<>(__INSTANCE, 2, 4, String.class, "mimetype");

    public static final Property<CachedFile> encoding = new Property<>(__INSTANCE, 3, 5, String.class, "encoding");

    /**
     * statusCode sits at position 4 but has id 7, and no property here uses id 6. Positions and
     * ids must not be swapped.
     */
    public static final Property<CachedFile> statusCode = new Property<>(__INSTANCE, 4, 7, int.class, "statusCode");

    public static final Property<CachedFile> reasonPhrase = new Property<>(__INSTANCE, 5, 8, String.class, "reasonPhrase");

    /**
     * keep has id 10 yet comes before createdTime (id 9). __ALL_PROPERTIES follows the positions 0
     * to 8, not the ids.
     */
    public static final Property<CachedFile> keep = new Property<>(__INSTANCE, 6, 10, boolean.class, "keep");

    public static final Property<CachedFile> createdTime = new Property<>(__INSTANCE, 7, 9, long.class, "createdTime");

    /**
     * id is last by position but has model id 1. The true flag makes it the id property kept in
     * __ID_PROPERTY.
     */
    public static final Property<CachedFile> id = new Property<>(__INSTANCE, 8, 1, long.class, "id", true, "id");

    @SuppressWarnings("unchecked")
    public static final Property<CachedFile>[] __ALL_PROPERTIES = new Property[]{
    url,
    file,
    mimetype,
    encoding,
    statusCode,
    reasonPhrase,
    keep,
    createdTime,
    id
    };

    public static final Property<CachedFile> __ID_PROPERTY = id;

    @Override
    public Class<CachedFile> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Repeats __ENTITY_NAME as text, and getDbName below repeats __DB_NAME, so a rename must
        // change both places.
        return "CachedFile";
    }

    @Override
    public Property<CachedFile>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CachedFile> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CachedFile> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CachedFile> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "CachedFile";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    /**
     * Reads the id field straight from the entity, where 0 marks a file that has not been put yet.
     */
    static final class CachedFileIdGetter implements IdGetter<CachedFile> {
        @Override
        public long getId(CachedFile object) {
            return object.getId();
        }
    }
}
