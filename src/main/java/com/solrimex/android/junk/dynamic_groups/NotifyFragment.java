package com.solrimex.android.junk.dynamic_groups;

/**
 * What the form host asks of the group fragment on screen.
 */
public interface NotifyFragment {
    void onNextCall(NotifyFragment notifyFragment);

    void setNextGroup(int nextGroup);

    /** Back navigation made this fragment current again. */
    void notifyMyself();

    void removeAllChild();
}
