package com.solrimex.android.ibcm.ui.forms.link_form;

/**
 * Host of a case animal (IBCM form 1) started from the linked-form question of a case form;
 * returns its answer there.
 */
public class IBCMGroupLinkedFragmentActivity extends IBCMBaseLinkFragmentActivity {
}
