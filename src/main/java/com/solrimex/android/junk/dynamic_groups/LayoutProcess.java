package com.solrimex.android.junk.dynamic_groups;

import android.content.Intent;

/**
 * A question view waiting for an activity result or holding the back press (e.g. image viewer).
 */
public interface LayoutProcess {
    void processResult(int requestCode, int resultCode, Intent data);

    /** @return true when the host may go back, false when the view consumed the press. */
    boolean backPressCalled();
}
