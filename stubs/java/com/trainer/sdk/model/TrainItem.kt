// Stand-in for the voice-training SDK's (com.trainer.sdk) item of a finished training; nothing here
// reads its contents.
package com.trainer.sdk.model

class TrainItem
