/*
 * Gives every FragmentLifecycle callback an empty body, so subclasses override only the stages
 * they care about.
 */
package com.tellevel.view.GuidePage;

public abstract class FragmentLifecycleAdapter implements FragmentLifecycle {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }
}
