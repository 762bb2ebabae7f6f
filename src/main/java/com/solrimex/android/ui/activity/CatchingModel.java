/*
 * Carries one catching form's row: its id, name, URL, animal drawable id and five counts.
 * writeToParcel and the private Parcel constructor walk the nine fields in one fixed order: a
 * string, an int, two strings, then five ints. CatchingFormsActivity reads the name and the in,
 * total and out counts to build each row, and reads the form id to open that form's catches.
 */
package com.solrimex.android.ui.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A catching form with its counts; passed to SurveyFormLocationActivity as a Parcelable.
 */
public class CatchingModel implements Parcelable {

    private String animalDrawableId;
    private int formId;
    private String formName;
    private String formUrl;
    private int inCatches;
    private int outCatches;
    private int syncedEntries;
    private int totalCatches;
    private int unsyncedEntries;

    public CatchingModel() {
    }

    /**
     * Must mirror writeToParcel exactly. The five counts are all ints, so swapping two reads would
     * not fail; it would silently exchange values, such as in and out catches.
     */
    private CatchingModel(Parcel in) {
        animalDrawableId = in.readString();
        formId = in.readInt();
        formName = in.readString();
        formUrl = in.readString();
        inCatches = in.readInt();
        outCatches = in.readInt();
        syncedEntries = in.readInt();
        totalCatches = in.readInt();
        unsyncedEntries = in.readInt();
    }

    public void setAnimalDrawableId(String animalDrawableId) {
        this.animalDrawableId = animalDrawableId;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public int getInCatches() {
        return inCatches;
    }

    public void setInCatches(int inCatches) {
        this.inCatches = inCatches;
    }

    public int getOutCatches() {
        return outCatches;
    }

    public void setOutCatches(int outCatches) {
        this.outCatches = outCatches;
    }

    public void setSyncedEntries(int syncedEntries) {
        this.syncedEntries = syncedEntries;
    }

    public int getTotalCatches() {
        return totalCatches;
    }

    public void setTotalCatches(int totalCatches) {
        this.totalCatches = totalCatches;
    }

    public void setUnsyncedEntries(int unsyncedEntries) {
        this.unsyncedEntries = unsyncedEntries;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(animalDrawableId);
        dest.writeInt(formId);
        dest.writeString(formName);
        dest.writeString(formUrl);
        dest.writeInt(inCatches);
        dest.writeInt(outCatches);
        dest.writeInt(syncedEntries);
        dest.writeInt(totalCatches);
        dest.writeInt(unsyncedEntries);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands the
     * parcel to the private constructor.
     */
    public static final Creator<CatchingModel> CREATOR = new Creator<CatchingModel>() {
        @Override
        public CatchingModel createFromParcel(Parcel in) {
            return new CatchingModel(in);
        }

        @Override
        public CatchingModel[] newArray(int size) {
            // Slots start null until Android fills them while unparcelling an array.
            return new CatchingModel[size];
        }
    };
}
