package com.solrimex.android.junk.dynamic_groups;

/**
 * A fragment call that cannot be made: no manager or container set, nothing to pop.
 */
public class FragmentException extends Exception {
    public FragmentException(String message) {
        super(message);
    }
}
