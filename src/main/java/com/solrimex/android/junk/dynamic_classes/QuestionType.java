package com.solrimex.android.junk.dynamic_classes;

/**
 * The kinds of question the form engine draws, each with the controlTypeId the server gives it.
 * Fixed by the code: 5 image, 11 linked form, 12 counter, 15 survey form (child answers),
 * 18/19 the IBCM contact and case-animal details, 5959 the token question and 99999 the header
 * question that the form screens build themselves. TEXT_VIEW is drawn for any other id.
 */
public enum QuestionType {
    TEXT_VIEW(0),
    TEXT_BOX_SIMPLE(1),
    TEXT_BOX_NUMERIC(2),
    VIEW_DATE(3),
    RADIO_BUTTON(4),
    IMAGE_VIEW(5),
    DROP_DOWN(6),
    CHECK_BOX(7),
    MAP_VIEW(8),
    VIEW_RFID(9),
    TIME(10),
    LINKED_FORM(11),
    COUNTER(12),
    CLUSTER(13),
    INSTRUCTION(14),
    SURVEY_FORM(15),
    VIEW_BARCODE(16),
    VIEW_GPS(17),
    CONTACT_DETAILS(18),
    CASE_ANIMAL_DETAILS(19),
    PET_SCANNER(20),
    IBCM_LOCATION(21),
    TOKEN_TYPE(5959),
    CUSTOM_LAYOUT(99999);

    private final int type;

    QuestionType(int type) {
        this.type = type;
    }

    /** The controlTypeId of this kind. */
    public int getType() {
        return type;
    }
}
