/*
 * Describes the ObjectBox schema for five entities as a serialized model, then pairs that model
 * with each entity's generated metadata. builder() calls getModel() for the model bytes and hands
 * them to a new BoxStoreBuilder. It then registers the metadata object of each entity, so the five
 * entities named in builder() and the five declared in getModel() must stay in step. The caller
 * gets the builder back unfinished and opens the store itself by building it.
 */
package com.obnerex.community;

import com.obnerex.community.ailtn.Session_;
import com.obnerex.community.playground.PlaygroundEula_;
import com.obnerex.community.playground.ValidCommunity_;
import com.obnerex.community.sandbox.Sandbox_;
import com.obnerex.community.supercharger.CachedFile_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/** Builds the ObjectBox model and registers its entities. */
@SuppressWarnings("ALL")
public class MyObjectBox {

  /**
   * Returns the builder without building it, so the caller can add store settings, such as the
   * Android context, before the store is opened.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(Sandbox_.__INSTANCE);
    builder.entity(PlaygroundEula_.__INSTANCE);
    builder.entity(ValidCommunity_.__INSTANCE);
    builder.entity(CachedFile_.__INSTANCE);
    builder.entity(Session_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // These last ids must match the highest ids in use below. Entity id 6 with this uid is
    // PlaygroundEula, and index id 1 with its uid is the url index on CachedFile. A new entity or
    // index must take a higher id, and this call must change with it.
    modelBuilder.lastEntityId(6, 7505223152002369590L);
    modelBuilder.lastIndexId(1, 1010433737912833528L);
    // None of the entities below declares a relation.
    modelBuilder.lastRelationId(0, 0L);
    {
      // Each block declares one entity: its id and uid pair, the last property id, then its
      // properties. It must end with entityDone before the next entity starts.
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Sandbox");
      entityBuilder.id(3, 2298380710745476682L).lastPropertyId(4, 2356245714401421404L);
      entityBuilder.property("lastStatus", 5).id(3, 5507837119377918465L).flags(2);
      entityBuilder.property("id", 6).id(2, 2553695527572177887L).flags(1);
      entityBuilder.entityDone();
    }
    {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlaygroundEula");
      // The last property id here, 3 with this uid, is the id property declared two lines below.
      entityBuilder.id(6, 7505223152002369590L).lastPropertyId(3, 1386870968082722582L);
      entityBuilder.property("version", 5).id(1, 3373390642523890480L).flags(4);
      entityBuilder.property("hasAccepted", 1).id(2, 2775478141159149357L).flags(4);
      entityBuilder.property("id", 6).id(3, 1386870968082722582L).flags(1);
      entityBuilder.entityDone();
    }
    {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ValidCommunity");
      entityBuilder.id(4, 6581963354529906157L).lastPropertyId(4, 744089832137383923L);
      entityBuilder.property("communityUrl", 9).id(1, 4518878011645831603L);
      entityBuilder.property("loginUrl", 9).id(2, 2288148596408701514L);
      entityBuilder.property("name", 9).id(3, 3526857822468062423L);
      entityBuilder.property("id", 6).id(4, 744089832137383923L).flags(1);
      entityBuilder.entityDone();
    }
    {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CachedFile");
      // Property ids in this entity run from 1 to 10 with no 6. The last property id is 10, the
      // keep property, so a new property must take 11 or more and this value must move to it.
      entityBuilder.id(1, 7758405777918547199L).lastPropertyId(10, 3701611786061049703L);
      // This is the only indexed property in the model. Its index id and uid repeat the pair
      // passed to lastIndexId above.
      entityBuilder.property("url", 9).id(2, 5846387401161287394L).flags(2048).indexId(1, 1010433737912833528L);
      entityBuilder.property("file", 23).id(3, 952767316138699232L);
      entityBuilder.property("mimetype", 9).id(4, 913064538859262246L);
      entityBuilder.property("encoding", 9).id(5, 1720016455690644167L);
      entityBuilder.property("statusCode", 5).id(7, 7729283971464644742L).flags(4);
      entityBuilder.property("reasonPhrase", 9).id(8, 8591560934878215178L);
      entityBuilder.property("keep", 1).id(10, 3701611786061049703L).flags(4);
      entityBuilder.property("createdTime", 6).id(9, 8906737683365444909L).flags(4);
      entityBuilder.property("id", 6).id(1, 1121437240337677354L).flags(1);
      entityBuilder.entityDone();
    }
    {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Session");
      entityBuilder.id(2, 6052260699238473008L).lastPropertyId(6, 268100872508197361L);
      entityBuilder.property("sessionId", 9).id(2, 673490712165494152L);
      entityBuilder.property("startTimeMs", 6).id(5, 8494507800624458851L).flags(4);
      entityBuilder.property("endTimeMs", 6).id(6, 268100872508197361L).flags(4);
      entityBuilder.property("id", 6).id(1, 7563933560087732868L).flags(1);
      entityBuilder.entityDone();
    }
    // The resulting bytes are what builder() passes to the BoxStoreBuilder constructor.
    return modelBuilder.build();
  }
}
