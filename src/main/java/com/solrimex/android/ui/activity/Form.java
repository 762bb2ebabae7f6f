/*
 * Read-only holder for one form as the server sends it: its ids, business and module, name, icon
 * and order, the core, linked, survey and deleted flags, and the lists of its groups, linked form
 * ids and species ids.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * A form as getForms returns it. The lists come from the server, never null.
 */
public class Form {

    private int businessId;
    private boolean coreForm;
    private int formId;
    private List<GroupList> groupList;
    private String icon;
    private boolean isDeleted;
    private boolean isLinkedForm;
    private boolean isSurveyForm;
    /**
     * Linked forms are held as plain form ids, not as Form objects.
     */
    private List<Integer> linkedForms;
    private int moduleId;
    private String name;
    private int orderNum;
    private List<Integer> speciesIdList;
    /**
     * versionId is kept as received; this class does not compare versions.
     */
    private int versionId;

    public int getBusinessId() {
        return businessId;
    }

    public boolean getCoreForm() {
        return coreForm;
    }

    public int getFormId() {
        return formId;
    }

    public List<GroupList> getGroupList() {
        return groupList;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public boolean getIsLinkedForm() {
        return isLinkedForm;
    }

    public boolean getIsSurveyForm() {
        return isSurveyForm;
    }

    public List<Integer> getLinkedForms() {
        return linkedForms;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getName() {
        return name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public List<Integer> getSpeciesIdList() {
        return speciesIdList;
    }

    public int getVersionId() {
        return versionId;
    }
}
