/*
 * Attaches a LifecycleObserver to an activity's lifecycle and returns a Binder that can detach it
 * later. A FragmentActivity has its own androidx Lifecycle, which is used directly. Any other
 * Activity gets a headless LifecycleFragment added under a fixed tag, and the observer follows
 * that fragment's lifecycle. Callers keep the returned Binder and pass it to unbind, which does
 * nothing when the binder is null.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talratra.guang.adcore.ad.lifecycle.AutoUnregisterLifeObserver;
import com.talratra.guang.adcore.ad.lifecycle.LifecycleFragment;

public class LifecycleBinders {

    public interface Binder {
        void bind(LifecycleObserver observer);

        void unbind(LifecycleObserver observer);
    }

    /**
     * The observer is registered before the binder is returned, so the caller need not call bind
     * again.
     */
    public static Binder bind(Activity activity, LifecycleObserver observer) {
        Binder binder;

        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            binder = new FragmentActivityBinder(fragmentActivity);
        } else {
            binder = new ActivityBinder(activity);
        }

        binder.bind(observer);
        return binder;
    }

    public static void unbind(Binder binder, LifecycleObserver observer) {
        if (binder != null) {
            binder.unbind(observer);
        }
    }

    public static final class FragmentActivityBinder implements Binder {
        private final FragmentActivity activity;

        public FragmentActivityBinder(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void bind(LifecycleObserver observer) {
            Lifecycle lifecycle = activity.getLifecycle();
            lifecycle.addObserver(observer);
        }

        @Override
        public void unbind(LifecycleObserver observer) {
            Lifecycle lifecycle = activity.getLifecycle();
            lifecycle.removeObserver(observer);
        }
    }

    /**
     * For plain activities: attaches a headless lifecycle fragment and observes its lifecycle.
     */
    public static final class ActivityBinder implements Binder {
        private static final String FRAGMENT_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
        private final Activity activity;

        public ActivityBinder(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void bind(LifecycleObserver observer) {
            // The transaction is begun before the lookup but committed only when the fragment is
            // missing; otherwise it is left unused.
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);

            // Reusing the tagged fragment lets several observers on the same activity share one
            // headless fragment.
            if (fragment == null) {
                fragment = new LifecycleFragment();
                transaction.add(fragment, FRAGMENT_TAG);
                // commitAllowingStateLoss lets the fragment be added even after the activity has
                // saved its state, at the cost of that add not being part of the saved state.
                transaction.commitAllowingStateLoss();
            }

            // The cast relies on the fragment under this tag being a LifecycleOwner, as
            // LifecycleFragment is expected to be.
            Lifecycle lifecycle = ((LifecycleOwner) fragment).getLifecycle();
            // The lifecycle is handed over before addObserver, because addObserver immediately
            // delivers catch-up events up to the current state.
            if (observer instanceof AutoUnregisterLifeObserver) {
                ((AutoUnregisterLifeObserver) observer).setLifecycle(lifecycle);
            }

            lifecycle.addObserver(observer);
        }

        @Override
        public void unbind(LifecycleObserver observer) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            // If the tagged fragment is not found, nothing is removed and the call returns
            // quietly.
            if (fragment != null) {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) fragment;
                Lifecycle lifecycle = lifecycleOwner.getLifecycle();
                lifecycle.removeObserver(observer);
            }
        }
    }
}
