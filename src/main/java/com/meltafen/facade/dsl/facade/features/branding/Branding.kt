package com.meltafen.facade.dsl.facade.features.branding

/**
 * The facade's branding section; nothing in the app reads a member of it yet.
 */
class Branding
