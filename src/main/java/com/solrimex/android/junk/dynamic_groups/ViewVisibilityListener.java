package com.solrimex.android.junk.dynamic_groups;

import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;

/**
 * Implemented by every question view: fill a stored answer, follow the question's visibility.
 */
public interface ViewVisibilityListener {
    void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1);

    void setVisibility(boolean isVisible);
}
