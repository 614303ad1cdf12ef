/*
 * Tells ObjectBox how the Sandbox entity is stored: its name, entity id, two properties, id
 * property, id getter and cursor factory. All of these are held in static fields and returned
 * unchanged by the EntityInfo methods. SandboxCursor reads lastStatus.id and __ID_GETTER from
 * here.
 */
package com.obnerex.community.sandbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes the Sandbox entity to the store. Entity id 3 must match the value returned by
 * getEntityId and the model in MyObjectBox.
 */
public final class Sandbox_ implements EntityInfo<Sandbox> {
    public static final String __DB_NAME = "Sandbox";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Sandbox";

    public static final Class<Sandbox> __ENTITY_CLASS = Sandbox.class;

    public static final CursorFactory<Sandbox> __CURSOR_FACTORY = new SandboxCursor.Factory();

    static final SandboxIdGetter __ID_GETTER = new SandboxIdGetter();

    // Must be initialized before the properties below, which reference it
    public static final Sandbox_ __INSTANCE = new Sandbox_();

    /**
     * Index 0, property id 3, stored as an int and converted to and from SandboxManager.Status by
     * StatusConverter.
     */
    public static final Property<Sandbox> lastStatus = new Property<>(__INSTANCE, 0, 3, int.class, "lastStatus", false, "lastStatus", StatusConverter.class, SandboxManager.Status.class);

    /**
     * Index 1, property id 2; the true flag marks it as the id property, which __ID_PROPERTY also
     * points at.
     */
    public static final Property<Sandbox> id = new Property<>(__INSTANCE, 1, 2, long.class, "id", true, "id");

    /**
     * Listed in the same order as their index arguments, 0 then 1.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Sandbox>[] __ALL_PROPERTIES = new Property[]{
    lastStatus,
    id
    };

    public static final Property<Sandbox> __ID_PROPERTY = id;

    @Override
    public Class<Sandbox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns a literal rather than __ENTITY_NAME, so renaming the entity means changing both
        // places.
        return "Sandbox";
    }

    @Override
    public Property<Sandbox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Sandbox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Sandbox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Sandbox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Also a literal that must stay equal to __DB_NAME.
        return "Sandbox";
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID, so a change to either must be made to both.
        return 3;
    }

    static final class SandboxIdGetter implements IdGetter<Sandbox> {
        @Override
        public long getId(Sandbox object) {
            return object.getId();
        }
    }
}
