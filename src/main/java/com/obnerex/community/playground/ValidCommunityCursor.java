/*
 * Turns a ValidCommunity into a store row. The cursor reads each field, changes both URLs into
 * strings with UrlConverter, and passes the fields with their property ids from ValidCommunity_ in
 * one put call. That call returns the row id, which is then written back to the entity.
 * ValidCommunity_ hands out these cursors through Factory, and the cursor in turn uses that
 * class's __INSTANCE and id getter.
 */
package com.obnerex.community.playground;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.net.URL;

public final class ValidCommunityCursor extends Cursor<ValidCommunity> {
    /**
     * Read from the property descriptions when the class loads: 1, 2 and 3, the model ids rather
     * than positions.
     */
    private static final int __ID_communityUrl = ValidCommunity_.communityUrl.id;
    private static final int __ID_loginUrl = ValidCommunity_.loginUrl.id;
    private static final int __ID_name = ValidCommunity_.name.id;

    private final UrlConverter communityUrlConverter = new UrlConverter();
    private final UrlConverter loginUrlConverter = new UrlConverter();


    @Override
    public final long getId(ValidCommunity entity) {
        return ID_GETTER.getId(entity);
    }

    public ValidCommunityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ValidCommunity_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(ValidCommunity entity) {
        URL communityUrl = entity.getCommunityUrl();
        // A null value passes property id 0, which leaves the field out of the write.
        int __id1 = communityUrl != null ? __ID_communityUrl : 0;
        URL loginUrl = entity.getLoginUrl();
        int __id2 = loginUrl != null ? __ID_loginUrl : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        // The converters only run for non-null URLs, turning each into its string form.
        long __assignedId = collect400000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, __id1 != 0 ? communityUrlConverter.convertToDatabaseValue(communityUrl) : null,
                __id2, __id2 != 0 ? loginUrlConverter.convertToDatabaseValue(loginUrl) : null,
                __id3, name, 0, null);
        // A new object arrives with id 0 and takes the id the store assigned here, so a later put
        // of the same object replaces that row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<ValidCommunity> {
        @Override
        public Cursor<ValidCommunity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ValidCommunityCursor(tx, cursor, boxStore);
        }
    }

    /**
     * The single getter shared with ValidCommunity_, which reads the id the entity holds.
     */
    private static final ValidCommunity_.ValidCommunityIdGetter ID_GETTER = ValidCommunity_.__ID_GETTER;

}
