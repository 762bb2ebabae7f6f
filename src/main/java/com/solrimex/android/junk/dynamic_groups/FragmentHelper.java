/*
 * Keeps one helper per slot number and runs fragment transactions on the manager and container its
 * host sets. addFragment, removeFragment and popBackStack keep the list of shown fragments in step
 * with the container, so its last entry is the visible one and the others lie hidden beneath it.
 * replaceFragment resets that list to the one new fragment. Every transaction is committed and
 * executed at once. A separate nested manager with tag-keyed containers carries the nested
 * fragment.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Shows the group fragments of one form host in its container, each new one over the hidden
 * previous ones, and a nested fragment (the image viewer) in a second container. One helper per
 * slot: 1 for the main form hosts, 2 for the child (survey, linked) hosts.
 */
public class FragmentHelper {

    /**
     * Keyed by slot and guarded by the class lock, which getInstance and removeCurrentHelper both
     * hold.
     */
    private static final SparseArray<FragmentHelper> helpers = new SparseArray<>();

    private final int slot;
    private FragmentManager manager, nestedManager;
    private int containerId;
    private final Map<String, Integer> nestedContainers = new HashMap<>();
    /**
     * Fragments in the main container, oldest first; the last one is on screen.
     */
    private final LinkedList<Fragment> shown = new LinkedList<>();
    /**
     * A zero inAnim means no custom animations are set on a transaction.
     */
    private int inAnim, outAnim, popInAnim, popOutAnim;

    private FragmentHelper(int slot) {
        this.slot = slot;
    }

    public static synchronized FragmentHelper getInstance(int slot) {
        FragmentHelper helper = helpers.get(slot);
        if (helper == null) {
            helper = new FragmentHelper(slot);
            helpers.put(slot, helper);
        }
        return helper;
    }

    public void setFragmentManagerWithContainer(FragmentManager manager, int containerId) throws FragmentException {
        if (manager == null)
            throw new FragmentException("no fragment manager");
        this.manager = manager;
        this.containerId = containerId;
        // Fragments tracked for an earlier manager are forgotten, so the next addFragment hides
        // nothing.
        shown.clear();
    }

    public void setNestedFragmentManagerWithContainer(FragmentManager manager, int containerId, String tag) throws FragmentException {
        if (manager == null)
            throw new FragmentException("no fragment manager for " + tag);
        nestedManager = manager;
        // Every tag shares the one nested manager given last; only the container differs per tag.
        nestedContainers.put(tag, containerId);
    }

    public void applyAnimationForTransition(int inAnim, int outAnim, int popInAnim, int popOutAnim) {
        this.inAnim = inAnim;
        this.outAnim = outAnim;
        this.popInAnim = popInAnim;
        this.popOutAnim = popOutAnim;
    }

    /**
     * A missing manager is a checked failure, while a destroyed one throws the unchecked
     * BlockExecution.
     */
    private FragmentTransaction begin(FragmentManager fragmentManager, boolean animate) throws FragmentException {
        if (fragmentManager == null)
            throw new FragmentException("fragment manager not set");
        if (fragmentManager.isDestroyed())
            throw new BlockExecution("fragment manager destroyed");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate && inAnim != 0)
            transaction.setCustomAnimations(inAnim, outAnim, popInAnim, popOutAnim);
        return transaction;
    }

    private void commit(FragmentManager fragmentManager, FragmentTransaction transaction) {
        // Running the pending transactions right after the commit leaves the fragment added or
        // removed before the caller goes on, even after the state was saved.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /** Shows fragment over the current one, which stays underneath hidden. */
    public void addFragment(Fragment fragment, Bundle bundle, String tag, boolean addToBackStack, boolean animate) throws FragmentException {
        FragmentTransaction transaction = begin(manager, animate);
        if (bundle != null)
            fragment.setArguments(bundle);
        // Example: with A and B shown, adding C hides B, adds C, and shown becomes A, B, C.
        if (!shown.isEmpty())
            transaction.hide(shown.getLast());
        commit(manager, transaction.add(containerId, fragment, tag));
        shown.add(fragment);
    }

    public void replaceFragment(Fragment fragment, Bundle bundle, String tag, boolean addToBackStack, boolean animate) throws FragmentException {
        FragmentTransaction transaction = begin(manager, animate);
        if (bundle != null)
            fragment.setArguments(bundle);
        commit(manager, transaction.replace(containerId, fragment, tag));
        // replace removes every fragment in the container, so the list restarts with the new one.
        shown.clear();
        shown.add(fragment);
    }

    public boolean isNotInitialFragment() {
        return shown.size() > 1;
    }

    /** Removes fragment and shows the one under it. */
    public void removeFragment(Fragment fragment) throws FragmentException {
        // The list changes first; a fragment not in it throws before any transaction starts.
        if (!shown.remove(fragment))
            throw new FragmentException("fragment not shown");
        FragmentTransaction transaction = begin(manager, true).remove(fragment);
        if (!shown.isEmpty())
            transaction.show(shown.getLast());
        commit(manager, transaction);
    }

    /** Goes back one fragment; on the first one there is nothing to go back to. */
    public void popBackStack() throws FragmentException {
        // The first fragment is never popped: with A and B shown, B is removed and A shown again;
        // with only A shown this throws.
        if (shown.size() < 2)
            throw new FragmentException("no previous fragment");
        removeFragment(shown.getLast());
    }

    public void addNestedFragment(Fragment fragment, Bundle bundle, String tag, boolean addToBackStack, boolean animate, String nestedTag) {
        Integer container = nestedContainers.get(nestedTag);
        if (container == null)
            throw new BlockExecution("no container for " + nestedTag);
        try {
            FragmentTransaction transaction = begin(nestedManager, animate);
            // Arguments are set only before the fragment is added; a fragment shown again keeps
            // its old ones.
            if (!fragment.isAdded())
                fragment.setArguments(bundle);
            commit(nestedManager, transaction.replace(container, fragment, tag));
        } catch (FragmentException e) {
            // Failures surface unchecked here, so callers need no catch.
            throw new BlockExecution(e.getMessage());
        }
    }

    public void popBackStackNested(String nestedTag, Fragment fragment) throws FragmentException {
        if (!nestedContainers.containsKey(nestedTag) || !fragment.isAdded())
            throw new FragmentException("nothing shown in " + nestedTag);
        commit(nestedManager, begin(nestedManager, false).remove(fragment));
    }

    /** Forgets this slot; the next getInstance gives a fresh helper. */
    public void removeCurrentHelper() {
        synchronized (FragmentHelper.class) {
            // Only the helper still registered for the slot is removed, so an older helper cannot
            // drop a newer one.
            if (helpers.get(slot) == this)
                helpers.remove(slot);
        }
        shown.clear();
        // Later transactions on this helper throw FragmentException until a manager is set again.
        manager = null;
        nestedManager = null;
    }
}
