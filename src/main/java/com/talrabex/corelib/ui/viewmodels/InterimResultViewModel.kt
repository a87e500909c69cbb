/*
 * Extends the result screen model with a flag that the TiltPercentagesService callback sets to
 * true through postValue.
 */
package com.talrabex.corelib.ui.viewmodels

import androidx.lifecycle.MutableLiveData
import com.talrabex.corelib.tilt.TiltPercentagesService

class InterimResultViewModel : ResultViewModel() {
    val tiltStatusObservable = MutableLiveData<Boolean>()

    fun startTiltPercentagesService() {
        TiltPercentagesService.get().startPercentagesCounting { tiltStatusObservable.postValue(true) }
    }
}
