/*
 * Gives a platform DialogFragment an androidx Lifecycle by feeding a LifecycleRegistry with the
 * event that matches each framework callback, so lifecycle-aware observers can be bound to the
 * dialog. The registry is created in onCreate, so getLifecycle throws if it is called before then.
 * ON_CREATE can be sent both in onCreate and after a view state restore, and ON_DESTROY both on
 * view teardown and in onDestroy.
 */
package com.obnerex.community.splash

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

@Suppress("LeakingThis")
open class LifecycleDialogFragment : DialogFragment(), LifecycleOwner {

    private lateinit var lifecycleRegistry: LifecycleRegistry

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    // android.app.Fragment has neither of these; they throw where the view or activity is missing.
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun requireActivity(): Activity = activity ?: throw IllegalStateException("Fragment $this is not attached to an activity")

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Dispatch ON_CREATE again once a view has been restored
        if (view != null) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with onViewStateRestored: the ON_CREATE sent there while a view exists is matched
        // here by an ON_DESTROY.
        if (view != null) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

}
