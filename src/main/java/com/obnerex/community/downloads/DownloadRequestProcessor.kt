package com.obnerex.community.downloads

import com.obnerex.community.sfdcid.SfdcId

// The entity type is derived from the record id's key prefix.
val SfdcId.entityType: EntityType
    get() = when {
        // Matching ignores case, and the first prefix that matches wins.
        startsWith("069", true) -> EntityType.ContentDocument
        startsWith("068", true) -> EntityType.ContentVersion
        startsWith("00P", true) -> EntityType.Attachment
        startsWith("ka", true) -> EntityType.KnowledgeArticle
        else -> EntityType.Unknown
    }
