/*
 * Keeps an ordered list of actions and a list of post actions. Each runNextAction call executes
 * the action after the last one run, then usually the post actions. setActions and setPostActions
 * replace their lists, and lastRunId links successive calls. resetActions clears all of this after
 * an alert page or a state event.
 */
package com.talrabex.corelib.managers

import android.app.Activity

import com.talrabex.commons.managers.TextToSpeechManager
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.actions.NextActionService
import com.talrabex.corelib.actions.enums.InstructionPriority
import com.talrabex.corelib.actions.models.InstructionAction
import com.talrabex.corelib.actions.models.StateEventAction
import com.talrabex.corelib.sound.SoundManager

object ActionsByOrderManager {
    private val TAG = "ActionsByOrderManager"
    private var lastRunId: String = ""

    /**
     * Keyed by id, while post actions are keyed by uuid. A repeated key replaces the value but
     * keeps its first position.
     */
    private val actionLinkedHashMap = LinkedHashMap<String, BaseAction>()
    private val postActionLinkedHashMap = LinkedHashMap<String, BaseAction>()

    fun setActions(actions: Array<BaseAction>?) {
        actionLinkedHashMap.clear()
        actions?.forEach { baseAction ->
            val key = baseAction.id
            val value = baseAction
            actionLinkedHashMap[key] = value
        }
    }

    fun setPostActions(postActions: Array<BaseAction>?) {
        postActionLinkedHashMap.clear()
        postActions?.forEach { baseAction ->
            val key = baseAction.uuid
            val value = baseAction
            postActionLinkedHashMap[key] = value
        }
    }

    fun runNextAction(activity: Activity) {
        var hasPostActionExecuted = true
        val allActions: MutableList<BaseAction>
        if (actionLinkedHashMap.isNotEmpty()) {
            val hashMapKeys = ArrayList(actionLinkedHashMap.keys)
            allActions = ArrayList(actionLinkedHashMap.values)

            // An empty or unknown lastRunId gives index 0. With keys [a, b, c] and lastRunId b,
            // the next index is 2, and after c it stays at 2, so the last action repeats.
            var currIndex = hashMapKeys.indexOf(lastRunId) + 1
            if (currIndex == allActions.size) {
                currIndex = hashMapKeys.indexOf(lastRunId)
            }

            val action = allActions[currIndex]

            if (action is InstructionAction) {

                if (action.isWaitForFeedbackDone) {
                    // Snapshot of the post actions, run only once the instruction has finished
                    // playing. Clearing hasPostActionExecuted stops them from also running
                    // immediately.
                    val postActions = postActionLinkedHashMap.map { it.value }.toTypedArray()
                    action.setPlayAfterInstruction {
                        NextActionService.getInstance().executeActions(activity, *postActions)
                    }
                    hasPostActionExecuted = false

                } else {
                    // run post actions after the instruction finish only when
                    // the instruction priority is not low since it has been canceled.
                    // other wise we can't control when to run the post actions
                    if (action.sound != null && action.priority == InstructionPriority.low &&
                        (SoundManager.get().isPlaying || TextToSpeechManager.isSpeaking)
                    ) {
                        // In this case the instruction itself is not run and lastRunId stays the
                        // same, so the next call tries the same action again.
                        executePostNextActions(activity)
                        return
                    }
                }
            }
            lastRunId = action.id

            NextActionService.getInstance().executeActions(activity, action)

            // Clearing both maps here means the post actions are not run for this call, and the
            // next call finds no actions.
            if (action.isAlertPage || action is StateEventAction) {
                resetActions()
            } else if (hasPostActionExecuted) {
                executePostNextActions(activity)
            }

        } else {
            // With no actions set, each call only runs the post actions.
            executePostNextActions(activity)
        }
    }

    private fun executePostNextActions(parentActivity: Activity) {
        if (postActionLinkedHashMap.isNotEmpty()) {
            postActionLinkedHashMap.forEach {
                NextActionService.getInstance()
                    .executeActions(parentActivity, it.value)
            }
        }
    }

    private fun resetActions() {
        lastRunId = ""
        postActionLinkedHashMap.clear()
        actionLinkedHashMap.clear()
    }
}
