/*
 * LiveData that delivers each set value once. setValue raises a pending flag, and the wrapping
 * observer clears it with compareAndSet before forwarding, so a re-subscribing observer never
 * receives a stale value. With several observers, only the first to see the flag is notified.
 */
package com.mc.modsmc

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.MainThread
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
companion object {
    private var TAG = "SingleLiveEvent"
}
    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {

        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T> { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Emits a null value to the observer.
     */
    @MainThread
    fun call() {
        // This goes through setValue, so the null still raises the pending flag.
        value = null
    }
}
