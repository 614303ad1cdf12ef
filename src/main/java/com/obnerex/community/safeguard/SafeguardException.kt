/*
 * Wraps a failure; the message includes the given W's number.
 */
package com.obnerex.community.safeguard

class SafeguardException(work: W, cause: Throwable) :
    Exception("Safeguard ${work.number} could not be recovered from because another exception was thrown. The app will now crash.", cause)
