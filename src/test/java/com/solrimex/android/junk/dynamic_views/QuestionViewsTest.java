/*
 * Checks, under Robolectric, the rules the question views apply to an answer. A required text box
 * stores and reports only non-blank text, and a numeric box keeps only numbers. A date view
 * refuses days ahead, a choice reports each option's state, and a dependent question shows or
 * hides on pushed beans. A cluster level lists only the sub-options under the choice above it.
 * Each view writes into the shared answer bean, which stored() reads back, and calls a proxy
 * callback that logs option states and keeps the last dependent question's observer.
 */
package com.solrimex.android.junk.dynamic_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrimex.android.junk.databse.Options;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.databse.Questions;
import com.solrimex.android.junk.databse.SubOptions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.ConstructLayout;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import rx.Observer;

/**
 * The rule each question view enforces on its answer: required (only real input counts), numbers,
 * dates, and showing / hiding the questions that depend on an option.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {

    private LayoutInflater inflater;
    /**
     * Entries as "optionId=state", in the order the views report them.
     */
    private final List<String> reported = new ArrayList<>();
    /**
     * Observer from the latest putDependentQuestion call; a test pushes beans into it to drive
     * that question's visibility.
     */
    private Observer<Bean1<Bean2<Bean3>>> dependant;
    private LayoutCallback callback;
    /**
     * setUp gives it an empty option list, so stored() can read it before any view writes.
     */
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer = new AnswersBean_1<>();

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // The inflater comes from a set-up activity, so inflated views have a themed context and
        // resources.
        inflater = Robolectric.buildActivity(Activity.class).setup().get().getLayoutInflater();
        answer.setOptionList(new ArrayList<>());
        // Records what the views tell their group.
        callback = (LayoutCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LayoutCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onOptionStateChanged"))
                        reported.add(args[0] + "=" + args[1]);
                    if (method.getName().equals("putDependentQuestion"))
                        dependant = (Observer<Bean1<Bean2<Bean3>>>) args[1];
                    // Boolean methods answer true and all others null, so calls the test does not
                    // log still return.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    /**
     * The first stored option's text, or null when the views have stored nothing.
     */
    private String stored() {
        return answer.getOptionList().isEmpty() ? null : answer.getOptionList().get(0).getOptionText();
    }

    @Test
    public void requiredCountsOnlyRealText() {
        // 11 is the question id the box reports under, as the "11=" entries below show.
        EditText box = (EditText) new TextBoxSimple(inflater, answer, callback, null, null).getSimpleTextBox(11);
        // Blank text must neither store nor report.
        box.setText("   ");
        assertEquals(null, stored());
        box.setText("Rex");
        assertEquals("Rex", stored());
        box.setText("");
        assertEquals(null, stored());
        // One report when the text first becomes real and one when it is cleared; the blank text
        // added none.
        assertEquals(Arrays.asList("11=true", "11=false"), reported);
    }

    @Test
    public void numericKeepsOnlyNumbers() {
        EditText box = (EditText) new TextBoxNumeric(inflater, answer, callback).getNumericTextBox(0);
        // A trailing letter rejects the whole text: nothing is stored and the box shows an error.
        box.setText("12a");
        assertEquals(null, stored());
        assertNotNull(box.getError());
        // Decimals count as numbers.
        box.setText("12.5");
        assertEquals("12.5", stored());
    }

    @Test
    public void dateRefusesTheFuture() {
        ViewDate date = new ViewDate(inflater, answer, false, callback);
        TextView text = (TextView) date.getDateView(0, null);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 2);
        // A day two days ahead is refused, and setDate returns false with nothing stored.
        assertFalse(date.setDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH)));
        assertEquals(null, stored());
        // Months are zero-based as in Calendar, so JANUARY (0) comes out as "01" in the
        // month/day/year text, both stored and shown.
        assertTrue(date.setDate(2020, Calendar.JANUARY, 15));
        assertEquals("01/15/2020", stored());
        assertEquals("01/15/2020", text.getText().toString());
    }

    @Test
    public void optionShowsAndHidesItsDependants() {
        // Control type 4 with two options; the radio buttons are found by the option ids.
        QuestionOptions sex = question(501, 4, 0);
        sex.setOptions(Arrays.asList(option(9001, "Male"), option(9002, "Female")));
        View sexView = new ConstructLayout(inflater.getContext(), callback, "").addQuestion(sex);
        ((RadioButton) sexView.findViewById(9002)).setChecked(true);
        ((RadioButton) sexView.findViewById(9001)).setChecked(true);
        // Switching from 9002 to 9001 reports 9002 unchecked before 9001 checked.
        assertEquals(Arrays.asList("9002=true", "9002=false", "9001=true"), reported);

        // A type-1 question depending on option 9002 starts hidden; building it registers the
        // observer kept in dependant.
        View pregnant = new ConstructLayout(inflater.getContext(), callback, "").addQuestion(question(502, 1, 9002));
        assertEquals(View.GONE, pregnant.getVisibility());
        // The test expects checkForOption 2 to show the question and 4 to hide it again.
        dependant.onNext(flag(2));
        assertEquals(View.VISIBLE, pregnant.getVisibility());
        dependant.onNext(flag(4));
        assertEquals(View.GONE, pregnant.getVisibility());
    }

    @Test
    public void clusterLevelOffersOnlyTheOptionsOfTheChoiceAbove() {
        // Ward is level 1 and village level 2; each village sub-option's parent id is a ward
        // sub-option id, with Mtengo under Ward 1 and Chisapo under Ward 2.
        Options ward = option(1, "Ward"), village = option(2, "Village");
        ward.setLevelId(1);
        village.setLevelId(2);
        ward.setSubOptions(Arrays.asList(subOption(11, "Ward 1", 0), subOption(12, "Ward 2", 0)));
        village.setSubOptions(Arrays.asList(subOption(21, "Mtengo", 11), subOption(22, "Chisapo", 12)));
        LinearLayout base = new LinearLayout(inflater.getContext());
        new ViewCluster(inflater, base, Arrays.asList(ward, village), answer).performClusterBinding(inflater.getContext());
        // The spinners sit at child positions 1 and 3 of the base layout.
        Spinner wards = (Spinner) base.getChildAt(1), villages = (Spinner) base.getChildAt(3);
        wards.setSelection(1);
        // The listener is called directly, so the filtering runs within the test.
        wards.getOnItemSelectedListener().onItemSelected(wards, null, 1, 1);
        // Choosing Ward 1 at position 1 leaves two entries, with Mtengo, its only village, at
        // index 1.
        assertEquals(2, villages.getAdapter().getCount());
        assertEquals("Mtengo", villages.getAdapter().getItem(1));
    }

    private static SubOptions subOption(int id, String text, int parent) {
        SubOptions option = new SubOptions();
        option.setId(id);
        option.setSubOptionText(text);
        option.setParentOptionId(parent);
        return option;
    }

    /**
     * Builds a question with its id, control type and the option id it depends on, wrapped with an
     * empty option list that callers may replace.
     */
    private static QuestionOptions question(int id, int type, int dependOn) {
        Questions question = new Questions();
        question.setId(id);
        question.setControlTypeId(type);
        question.setQuestionText("Q" + id);
        question.setDependOnOptId(dependOn);
        QuestionOptions options = new QuestionOptions();
        options.setQuestion(question);
        options.setOptions(new ArrayList<>());
        return options;
    }

    private static Options option(int id, String text) {
        Options option = new Options();
        option.setId(id);
        option.setOptionText(text);
        return option;
    }

    /**
     * A bean carrying only a checkForOption value, as pushed to a dependent question's observer.
     */
    private static Bean1<Bean2<Bean3>> flag(int checkForOption) {
        Bean1<Bean2<Bean3>> bean = new Bean1<>();
        bean.setCheckForOption(checkForOption);
        return bean;
    }
}
