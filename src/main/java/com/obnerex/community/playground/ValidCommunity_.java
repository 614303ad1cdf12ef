/*
 * Describes ValidCommunity to the store through static fields: its names, entity id, four
 * properties, cursor factory and id getter. The interface methods answer from these fields.
 * Cursors and queries take property ids from here, so the ids 1 to 4 given to communityUrl,
 * loginUrl, name and id must stay as they are.
 */
package com.obnerex.community.playground;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.net.URL;

/**
 * Describes the ValidCommunity entity to the store. Entity id 4 must match the value returned by
 * getEntityId and the model in MyObjectBox. Both URLs are stored as strings through UrlConverter.
 */
public final class ValidCommunity_ implements EntityInfo<ValidCommunity> {
    public static final String __DB_NAME = "ValidCommunity";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "ValidCommunity";

    public static final Class<ValidCommunity> __ENTITY_CLASS = ValidCommunity.class;

    public static final CursorFactory<ValidCommunity> __CURSOR_FACTORY = new ValidCommunityCursor.Factory();

    static final ValidCommunityIdGetter __ID_GETTER = new ValidCommunityIdGetter();

    // Must be initialized before the properties below, which reference it
    public static final ValidCommunity_ __INSTANCE = new ValidCommunity_();

    /**
     * The arguments are the owning info, position 0, property id 1, the stored type String, the
     * names, false for not the id, and UrlConverter to map the String back to URL.
     */
    public static final Property<ValidCommunity> communityUrl = new Property<>(__INSTANCE, 0, 1, String.class, "communityUrl", false, "communityUrl", UrlConverter.class, URL.class);

    public static final Property<ValidCommunity> loginUrl = new Property<>(__INSTANCE, 1, 2, String.class, "loginUrl", false, "loginUrl", UrlConverter.class, URL.class);

    /**
     * name needs no converter because the entity field and the stored value are both String.
     */
    public static final Property<ValidCommunity> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    /**
     * The true flag marks this as the id property, which is also __ID_PROPERTY below.
     */
    public static final Property<ValidCommunity> id = new Property<>(__INSTANCE, 3, 4, long.class, "id", true, "id");

    /**
     * The order follows the positions given to the properties, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ValidCommunity>[] __ALL_PROPERTIES = new Property[]{
    communityUrl,
    loginUrl,
    name,
    id
    };

    public static final Property<ValidCommunity> __ID_PROPERTY = id;

    @Override
    public Class<ValidCommunity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Repeats __ENTITY_NAME as text, and getDbName repeats __DB_NAME, so a rename has to
        // change both places.
        return "ValidCommunity";
    }

    @Override
    public Property<ValidCommunity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ValidCommunity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ValidCommunity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ValidCommunity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "ValidCommunity";
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    /**
     * Reads the id straight from the entity, where 0 marks an object that has not been stored yet.
     */
    static final class ValidCommunityIdGetter implements IdGetter<ValidCommunity> {
        @Override
        public long getId(ValidCommunity object) {
            return object.getId();
        }
    }
}
