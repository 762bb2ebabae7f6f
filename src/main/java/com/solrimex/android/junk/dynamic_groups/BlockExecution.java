package com.solrimex.android.junk.dynamic_groups;

/**
 * A fragment transaction refused at this moment (its manager is gone or its state is saved).
 */
public class BlockExecution extends RuntimeException {
    public BlockExecution(String message) {
        super(message);
    }
}
