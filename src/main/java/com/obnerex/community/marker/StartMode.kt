package com.obnerex.community.marker

/**
 * What [start] does with a marker that has already been started and not yet ended.
 */
enum class StartMode {
    /**
     * The running marker is dropped and started again from now.
     */
    Restart,

    /**
     * The running marker keeps its start; only a marker that is not running is started.
     */
    IfNotStarted
}
