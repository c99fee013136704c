/*
 * Holds the process-wide player in live data on one reference-counted instance, created and
 * released under the companion's lock; clearing the view model also releases that instance.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import androidx.lifecycle.MutableLiveData

import com.calletro.quickbrickplayerplugin.api.IPlayer

import viewmodel.RefCountedViewModel

class SharedPlayerViewModel: RefCountedViewModel() {

    val playerLiveData: MutableLiveData<IPlayer> = MutableLiveData()


    override fun onCleared() {
        super.onCleared()
        releaseInstance()
    }

    companion object {

        @JvmStatic
        @Synchronized
        fun getOrCreate() = getOrCreateInstance()

        private var instance: SharedPlayerViewModel? = null

        @Synchronized
        fun getOrCreateInstance(): SharedPlayerViewModel = instance ?: SharedPlayerViewModel().also { instance = it }

        @Synchronized
        fun releaseInstance() {
            val player = instance?.playerLiveData?.value
            // postValue delivers null to observers asynchronously, so PlayerService stops after
            // the player has already been released.
            instance?.playerLiveData?.postValue(null)
            player?.release()
            instance = null
        }
    }



}
