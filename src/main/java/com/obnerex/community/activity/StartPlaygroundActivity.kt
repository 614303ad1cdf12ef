package com.obnerex.community.activity

import android.content.Intent

/**
 * What becomes of the activity that opens the playground selector.
 */
enum class FinishOption {
    /**
     * The activity finishes, so the selector is what is left; it opens a new community activity
     * once a community is chosen.
     */
    FinishActivity
}

/**
 * Opens the playground selector, where the user chooses the community to show.
 */
fun CommunitiesWebviewActivity.startPlaygroundActivity(option: FinishOption = FinishOption.FinishActivity) {
    startActivity(Intent(this, PlaygroundSelectorActivity::class.java))
    when (option) {
        FinishOption.FinishActivity -> finish()
    }
}
