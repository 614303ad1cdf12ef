package com.obnerex.community.splash

/**
 * Utility class used to communicate back whether or not the splash runner should be restarted.
 */
class Restart {

    /**
     * Changes only from false to true. A set instance stays set.
     */
    var shouldRestart = false; private set

    /**
     * Lets the holder call restart() to request a rerun.
     */
    operator fun invoke() {
        shouldRestart = true
    }

}
