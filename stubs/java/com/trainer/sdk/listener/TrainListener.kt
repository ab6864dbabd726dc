// Stand-in for the voice-training SDK's (com.trainer.sdk) listener, the part that the speaker SDK's
// StartLiuShengTrainListener implements.
package com.trainer.sdk.listener

import com.trainer.sdk.model.TrainItem

interface TrainListener {
    fun onTrainFinish(items: MutableList<TrainItem>?)

    fun onTrainError(errorCode: String?, errorDescription: String?)

    fun onPageFinish()
}
