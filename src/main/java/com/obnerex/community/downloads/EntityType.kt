/*
 * These are the entity kinds findFile dispatches on.
 */
package com.obnerex.community.downloads

enum class EntityType { ContentDocument, ContentVersion, Attachment, KnowledgeArticle, Unknown }
