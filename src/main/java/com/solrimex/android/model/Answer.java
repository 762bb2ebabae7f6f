/*
 * Carries one answer between the restore reply and the local backup file. It holds the ids of its
 * user, project, form, module and species, its answer and parent codes, reference number, location
 * text, status, accuracy, deleted flag and dates, plus nested details, a count form and catching
 * answers. Jackson maps it both ways, and with field visibility ANY the private fields themselves
 * count as properties. So moduleId, referenceNum and status (setters, no getters) and
 * catchingAnswer (a getter, no setter) still take part in reading and writing.
 */
package com.solrimex.android.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.solrimex.android.database.CountForm;
import com.solrimex.android.ui.activity.CatchingAnswer;
import java.util.List;

/**
 * An answer as the restore call returns it and as the local backup file stores it.
 * Fields without a getter are written to the backup file too (field visibility).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Answer {

    private String accuracy;
    private String answerCode;
    private List<CatchingAnswer> catchingAnswer;
    private CountForm countForm;
    /**
     * Dates are kept as the strings they arrive as; nothing here parses them.
     */
    private String deleteDate;
    /**
     * Null until set, as is every list and nested object here; a reader must check before
     * iterating.
     */
    private List<Detail> detail;
    /**
     * Int ids stay 0 when the JSON leaves them out.
     */
    private int formId;
    private String insertDate;
    /**
     * The getter getIsDeleted and this field both give the JSON name "isDeleted", so Jackson sees
     * one property, not two.
     */
    private boolean isDeleted;
    /**
     * Location text in latLng and location is stored as given; this class fixes no format for it.
     */
    private String latLng;
    private String location;
    private int moduleId;
    private String parentAnsCode;
    private int projectId;
    private String referenceNum;
    private int speciesId;
    private int status;
    private String updateDate;
    private int userId;

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public List<CatchingAnswer> getCatchingAnswer() {
        return catchingAnswer;
    }

    public CountForm getCountForm() {
        return countForm;
    }

    public void setCountForm(CountForm countForm) {
        this.countForm = countForm;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    public void setDetail(List<Detail> detail) {
        this.detail = detail;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getParentAnsCode() {
        return parentAnsCode;
    }

    public void setParentAnsCode(String parentAnsCode) {
        this.parentAnsCode = parentAnsCode;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setReferenceNum(String referenceNum) {
        this.referenceNum = referenceNum;
    }

    public int getSpeciesId() {
        return speciesId;
    }

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
