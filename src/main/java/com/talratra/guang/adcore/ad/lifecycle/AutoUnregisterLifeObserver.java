package com.talratra.guang.adcore.ad.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle observer that removes itself from its lifecycle when that lifecycle is destroyed.
 * Subclasses get each event in onLifecycleEvent.
 */
public abstract class AutoUnregisterLifeObserver implements LifecycleEventObserver {

    private Lifecycle lifecycle;

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        onLifecycleEvent(event);
        if (event == Lifecycle.Event.ON_DESTROY) {
            Lifecycle current = lifecycle != null ? lifecycle : source.getLifecycle();
            current.removeObserver(this);
            lifecycle = null;
        }
    }

    protected void onLifecycleEvent(Lifecycle.Event event) {
    }
}
