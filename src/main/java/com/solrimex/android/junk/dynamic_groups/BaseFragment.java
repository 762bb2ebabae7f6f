package com.solrimex.android.junk.dynamic_groups;

/**
 * Base of the group fragments of GroupFragmentActivity: the host talk of BaseLinkFragment.
 */
public class BaseFragment extends BaseLinkFragment {
}
