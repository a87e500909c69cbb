package com.talrabex.corelib.sound

import android.app.Activity
import com.talrabex.corelib.actions.enums.InstructionPriority
import com.talrabex.corelib.actions.models.InstructionAction
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.logs.Logger

/**
 * Plays an instruction on a screen that has no camera view: only its sound, through the
 * orchestrator (high priority cancels what plays, others wait their turn), then the follow-up
 * runnable once the sound completes.
 */
object InstructionPlayerManager {
    private const val TAG = "InstructionPlayerManager"

    fun playInstruction(activity: Activity, instructionAction: InstructionAction, runnableAfterSoundComplete: Runnable?) {
        val task = object : Orchestrator2.IOrchestratorTask {
            override fun run(onOrchestratorTaskComplete: Orchestrator2.IOnOrchestratorTaskComplete) {
                playInstructionSound(activity, instructionAction, runnableAfterSoundComplete, onOrchestratorTaskComplete)
            }

            override fun cancel() {
                Logger.d(TAG, "playInstruction cancel sound [${instructionAction.sound}]")
            }

            override fun getName(): String = "Sound-" + instructionAction.sound
        }

        if (instructionAction.priority == InstructionPriority.high) {
            Orchestrator2.getInstance().execute(task)
        } else {
            Orchestrator2.getInstance().tryExecute(task)
        }
    }

    /**
     * Without a sound the task completes at once and the follow-up runnable is not run, as on the
     * camera screen.
     */
    private fun playInstructionSound(
        activity: Activity,
        instructionAction: InstructionAction,
        runnableAfterSoundComplete: Runnable?,
        onOrchestratorTaskComplete: Orchestrator2.IOnOrchestratorTaskComplete,
    ) {
        LastInstructionActionsHolder.getInstance().setInstructionAction(instructionAction)
        val sound = instructionAction.sound
        if (sound == null) {
            onOrchestratorTaskComplete.complete()
        } else {
            SoundManager.get().start(activity, sound.filename) {
                onOrchestratorTaskComplete.complete()
                if (!activity.isFinishing) {
                    runnableAfterSoundComplete?.run()
                }
            }
        }
        instructionAction.mixpanelEvent?.let { MixpanelSDK.trackEvent(it) }
    }
}
