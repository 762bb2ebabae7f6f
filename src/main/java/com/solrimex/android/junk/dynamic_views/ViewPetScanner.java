package com.solrimex.android.junk.dynamic_views;

import android.view.LayoutInflater;
import android.view.View;

import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;

/**
 * Microchip number of the animal, read by the pet (RFID) scanner like an RFID tag, or typed.
 */
public class ViewPetScanner extends ViewRfid {

    public ViewPetScanner(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                          LayoutCallback layoutCallback) {
        super(layoutInflater, answer, layoutCallback);
    }

    public View getPetScannerView(int optionId) {
        return getRfidView(optionId);
    }
}
