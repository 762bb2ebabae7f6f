/*
 * Builds the on-screen block for one form question, keeps the answer record for that question, and
 * then reacts to updates pushed to it through an RxJava Observer. The constructor inflates a base
 * layout and caches its header text views, shared colours and margins. addQuestion picks a control
 * by question type and adds it to the base layout. It also seeds a fresh answer bean and registers
 * the question with the LayoutCallback, either as shown or as dependent on an option. onNext
 * relies on the answer bean and visibility listener that addQuestion sets, so addQuestion must run
 * before any update arrives.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.ui.dynamic_views.AnimalDetails;
import com.solrimex.android.ibcm.ui.dynamic_views.ContactDetails;
import com.solrimex.android.ibcm.ui.dynamic_views.MultiDataEntry;
import com.solrimex.android.ibcm.ui.forms.IBCMBaseFragmentActivity;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.databse.Questions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.junk.dynamic_views.CheckBoxes;
import com.solrimex.android.junk.dynamic_views.CountLayout;
import com.solrimex.android.junk.dynamic_views.CustomLayout;
import com.solrimex.android.junk.dynamic_views.InstructionLayout;
import com.solrimex.android.junk.dynamic_views.LinkFormLayout;
import com.solrimex.android.junk.dynamic_views.RadioButtons;
import com.solrimex.android.junk.dynamic_views.SurveyFormLayout;
import com.solrimex.android.junk.dynamic_views.TextBoxNumeric;
import com.solrimex.android.junk.dynamic_views.TextBoxSimple;
import com.solrimex.android.junk.dynamic_views.TextViewSimple;
import com.solrimex.android.junk.dynamic_views.TimeView;
import com.solrimex.android.junk.dynamic_views.ViewAnimation;
import com.solrimex.android.junk.dynamic_views.ViewCluster;
import com.solrimex.android.junk.dynamic_views.ViewDate;
import com.solrimex.android.junk.dynamic_views.ViewGps;
import com.solrimex.android.junk.dynamic_views.ViewImage;
import com.solrimex.android.junk.dynamic_views.ViewMap;
import com.solrimex.android.junk.dynamic_views.ViewPetScanner;
import com.solrimex.android.junk.dynamic_views.ViewRfid;
import com.solrimex.android.junk.dynamic_views.ViewSpinner;
import com.solrimex.android.junk.dynamic_views.images.Barcode;

import java.util.ArrayList;

import rx.Observer;

/**
 * Serves both as the builder of one question's view and as the RxJava Observer that receives that
 * question's later updates; onCompleted and onError do nothing, so only onNext has an effect.
 */
public class ConstructLayout implements Observer<Bean1<Bean2<Bean3>>> {

    /**
     * These colours are static, so every instance shares one copy, and initColors overwrites them
     * each time an instance is constructed.
     */
    public static int hintEnabledColor;
    public static int hintDisabledColor;
    public static int textEnabledColor;
    public static int textDisabledColor;
    public static int accentColor;
    /**
     * The margins are computed only while they are still zero, so the first construction fixes
     * them for all later instances.
     */
    public static int leftMargin;
    public static int innerLeftMargin;
    private LayoutCallback layoutCallback;
    /**
     * Assigned in every branch of the addQuestion switch, including the default; onNext passes
     * answer filling and show or hide requests to it.
     */
    private ViewVisibilityListener viewVisibilityListener;
    /**
     * Replaced with a new bean on each addQuestion call; getAnswer and onNext always work on the
     * latest one.
     */
    private AnswersBean_1<AnswersBean_2<AnswersBean_3>> answersBean_1;
    private ViewAnimation viewAnimation;
    private TextView questionTextView;
    private TextView requiredTextView;
    /**
     * The key used for every LayoutCallback call, both when registering in addQuestion and when
     * showing or hiding in onNext.
     */
    private int questionId;
    private LayoutInflater layoutInflater;
    private Context context;
    private LinearLayout baseLinear;
    private FragmentHelper fragmentHelper;
    private RelativeLayout rootView;
    /**
     * Passed only to the TextBoxSimple controls built for TEXT_BOX_SIMPLE and TOKEN_TYPE
     * questions.
     */
    private String tokenNum = "";

    /**
     * @param context Calling context
     */
    public ConstructLayout(Context context, LayoutCallback layoutCallback, String tokenNum) {
        this.context = context;
        this.layoutCallback = layoutCallback;
        this.tokenNum = tokenNum;

        viewAnimation = new ViewAnimation();
        // The inflater's own context is used later both for the activity-type test and for the
        // Activity cast in the IMAGE_VIEW branch.
        layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The flag is true when the inflater's context is neither a BaseFragmentActivity nor an
        // IBCMBaseFragmentActivity; FragmentHelper.getInstance then receives 2, and otherwise 1.
        boolean isServey = !((layoutInflater.getContext() instanceof BaseFragmentActivity) ||
                (layoutInflater.getContext() instanceof IBCMBaseFragmentActivity));
        fragmentHelper = FragmentHelper.getInstance(isServey ? 2 : 1);

        // Inflated with no parent, so the caller must attach the RelativeLayout that addQuestion
        // returns.
        rootView = (RelativeLayout) layoutInflater.inflate(R.layout.form_question_base_view, null);
        baseLinear = (LinearLayout) rootView.findViewById(R.id.base_linear);

        // Both header views are looked up once and reused; addQuestion only changes their text and
        // visibility.
        questionTextView = (TextView) baseLinear.findViewById(R.id.question_text);
        requiredTextView = (TextView) baseLinear.findViewById(R.id.required_text);

        initColors();

        if (leftMargin == 0) {
            // The 10 dp and 5 dp margins are converted to pixels with this context's display
            // resources.
            leftMargin = Utils.dpToPx(10, context.getResources());
        }

        if (innerLeftMargin == 0) {
            innerLeftMargin = Utils.dpToPx(5, context.getResources());
        }

    }

    /**
     * Hint-enabled and text-disabled colours both come from edit_text_color; some colours are read
     * through the inflater's context and others through the constructor's context.
     */
    private void initColors() {
        hintEnabledColor = layoutInflater.getContext().getResources()
                .getColor(R.color.edit_text_color);
        hintDisabledColor = layoutInflater.getContext().getResources().getColor(R.color.hint);
        textEnabledColor = context.getResources().getColor(R.color.black);
        textDisabledColor = layoutInflater.getContext().getResources()
                .getColor(R.color.edit_text_color);
        accentColor = context.getResources().getColor(R.color.accent_orange);
    }

    /**
     * @param question question
     * @return view to be added
     */
    public RelativeLayout addQuestion(QuestionOptions question) {

        Questions currentQuestion = question.getQuestion();

        questionId = currentQuestion.getId();

        int controlTypeId = currentQuestion.getControlTypeId();

        questionTextView.setText(currentQuestion.getQuestionText());
        questionTextView.setTextColor(textEnabledColor);

        // GONE rather than INVISIBLE, so an optional question leaves no space where the required
        // marker would be.
        requiredTextView.setVisibility(currentQuestion.isRequired() ? View.VISIBLE : View.GONE);

        // The type from the control type id chooses the switch branch below; a type with no case
        // falls to the default branch.
        QuestionType questionType = Utils.getType(currentQuestion.getControlTypeId());

        answersBean_1 = new AnswersBean_1<>();

        /**
         * Set answer bean default values
         */
        answersBean_1.setGroupId(currentQuestion.getGroupId());
        answersBean_1.setFormId(currentQuestion.getFormId());
        answersBean_1.setQuestionId(questionId);
        answersBean_1.setControlTypeId(controlTypeId);
        answersBean_1.setRequired(currentQuestion.isRequired());
        // Starts empty for every question; the control built below works on this same bean.
        answersBean_1.setOptionList(new ArrayList<AnswersBean_2<AnswersBean_3>>());
        // Stores the layout that holds the control in the bean, so the bean carries a reference to
        // the question's views.
        answersBean_1.setBaseView(baseLinear);
        answersBean_1.setAltered(false);

        // Uses the id of the first option, or 0 when the list is null or empty; for options with
        // ids 7 and 8 it becomes 7.
        int defaultOptionId = 0;

        if (question.getOptions() != null && question.getOptions().size() > 0) {
            defaultOptionId = question.getOptions().get(0).getId();
        }

        // Some branches take the control's view and add it to baseLinear here, while the
        // binding-style controls receive baseLinear and bind into it themselves.
        switch (questionType) {

            case MAP_VIEW:
                ViewMap viewMap = new ViewMap(layoutInflater, answersBean_1, layoutCallback);
                baseLinear.addView(viewMap.getMapView(defaultOptionId));
                viewVisibilityListener = viewMap;
                break;

            case IMAGE_VIEW:

                // The cast requires the inflater's context to be an Activity; a FragmentException
                // is only printed, and the ViewImage is still built afterwards.
                try {
                    fragmentHelper.setNestedFragmentManagerWithContainer(
                            ((Activity) layoutInflater.getContext()).getFragmentManager(),
                            R.id.image_scroll_container,
                            "image_scroll"
                    );
                } catch (FragmentException e) {
                    e.printStackTrace();
                }

                ViewImage viewImage = new ViewImage(fragmentHelper, layoutInflater,
                        layoutCallback, currentQuestion.getImageResolutionId(), answersBean_1);
                baseLinear.addView(viewImage.getImageViewPager(defaultOptionId));
                viewVisibilityListener = viewImage;
                break;

            case VIEW_DATE:
                ViewDate viewDate = new ViewDate(layoutInflater, answersBean_1,
                        false, layoutCallback);
                baseLinear.addView(viewDate.getDateView(defaultOptionId, null));
                viewVisibilityListener = viewDate;
                break;

            case VIEW_RFID:
                ViewRfid viewRfid = new ViewRfid(layoutInflater, answersBean_1, layoutCallback);
                baseLinear.addView(viewRfid.getRfidView(defaultOptionId));
                viewVisibilityListener = viewRfid;
                break;

            case VIEW_BARCODE:
                Barcode barcode = new Barcode(layoutInflater, answersBean_1, layoutCallback);
                baseLinear.addView(barcode.getBarcodeView(defaultOptionId));
                viewVisibilityListener = barcode;
                break;

            case VIEW_GPS:
                ViewGps viewGps = new ViewGps(layoutInflater);
                baseLinear.addView(viewGps.getGpsView());
                viewVisibilityListener = viewGps;
                break;

            case TEXT_BOX_SIMPLE:
                TextBoxSimple textBoxSimple = new TextBoxSimple(layoutInflater, answersBean_1,
                        layoutCallback, questionType, tokenNum);
                baseLinear.addView(textBoxSimple.getSimpleTextBox(defaultOptionId));
                viewVisibilityListener = textBoxSimple;
                break;

            case TEXT_BOX_NUMERIC:
                TextBoxNumeric textBoxNumeric = new TextBoxNumeric(layoutInflater, answersBean_1,
                        layoutCallback);
                baseLinear.addView(textBoxNumeric.getNumericTextBox(defaultOptionId));
                viewVisibilityListener = textBoxNumeric;
                break;

            case TIME:

                // TIME, COUNTER and SURVEY_FORM force the header visible, while INSTRUCTION and
                // CUSTOM_LAYOUT hide it and pass the question text into their own view.
                questionTextView.setVisibility(View.VISIBLE);
                TimeView timeView = new TimeView(layoutInflater, answersBean_1, layoutCallback);
                baseLinear.addView(
                        timeView.getSimpleTextBox(currentQuestion.getQuestionText(),
                                defaultOptionId)
                );
                viewVisibilityListener = timeView;

                break;

            // Uses the same TextBoxSimple as TEXT_BOX_SIMPLE; only the questionType passed in
            // differs.
            case TOKEN_TYPE:
                TextBoxSimple tokenTextBox = new TextBoxSimple(layoutInflater, answersBean_1,
                        layoutCallback, questionType, tokenNum);
                baseLinear.addView(tokenTextBox.getSimpleTextBox(defaultOptionId));
                viewVisibilityListener = tokenTextBox;
                break;

            case INSTRUCTION:
                questionTextView.setVisibility(View.GONE);
                InstructionLayout instructionLayout = new InstructionLayout(layoutInflater);
                baseLinear.addView(instructionLayout.getInstructionView(
                        currentQuestion.getQuestionText()));
                viewVisibilityListener = instructionLayout;
                break;

            case RADIO_BUTTON:
                // RadioButtons, ViewSpinner, CheckBoxes, MultiDataEntry and ViewCluster get the
                // full option list and baseLinear, and their perform methods add the views.
                RadioButtons radioButtons = new RadioButtons(layoutInflater, baseLinear,
                        question.getOptions(), answersBean_1, layoutCallback);
                radioButtons.performRadioButtonBinding();
                viewVisibilityListener = radioButtons;
                break;

            case DROP_DOWN:
                ViewSpinner spinner = new ViewSpinner(layoutInflater,
                        baseLinear, layoutCallback, question.getOptions(), answersBean_1
                );
                spinner.performSpinnerBinding();
                viewVisibilityListener = spinner;
                break;

            case CHECK_BOX:

                /**
                 * Adding CheckBoxes
                 */

                CheckBoxes checkBoxes = new CheckBoxes(layoutInflater, baseLinear,
                        question.getOptions(), answersBean_1, layoutCallback, rootView);
                // CheckBoxes is the only control that also receives rootView.
                checkBoxes.performCheckBoxBinding();
                viewVisibilityListener = checkBoxes;
                break;

            case IBCM_LOCATION:
                MultiDataEntry multiDataEntry = new MultiDataEntry(layoutInflater,
                        baseLinear, question.getOptions(), answersBean_1, layoutCallback);
                multiDataEntry.performMultiDataBinding();
                viewVisibilityListener = multiDataEntry;
                break;

            case CASE_ANIMAL_DETAILS:
                AnimalDetails animalDetails = new AnimalDetails(layoutInflater, answersBean_1,
                        layoutCallback);
                baseLinear.addView(animalDetails.getAnimalDetails(defaultOptionId));
                viewVisibilityListener = animalDetails;
                break;

            case CONTACT_DETAILS:
                ContactDetails contactDetails = new ContactDetails(layoutInflater,
                        answersBean_1, false, layoutCallback);
                baseLinear.addView(contactDetails.getContactDetails(defaultOptionId, null));
                viewVisibilityListener = contactDetails;
                break;

            case COUNTER:
                questionTextView.setVisibility(View.VISIBLE);
                CountLayout countLayout = new CountLayout(layoutInflater, answersBean_1,
                        layoutCallback);
                baseLinear.addView(countLayout.getView(defaultOptionId));
                viewVisibilityListener = countLayout;
                break;

            case CUSTOM_LAYOUT:
                questionTextView.setVisibility(View.GONE);
                CustomLayout customLayout = new CustomLayout(layoutInflater,
                        answersBean_1, layoutCallback);
                baseLinear.addView(
                        customLayout.getSimpleTextBox(currentQuestion.getQuestionText(),
                        currentQuestion.getQuestionValue(), defaultOptionId)
                );
                viewVisibilityListener = customLayout;
                break;

            case CLUSTER:
                // A cluster is the only type that changes the background of the base layout.
                baseLinear.setBackgroundResource(R.drawable.cluster_content_bg);
                ViewCluster viewCluster = new ViewCluster(layoutInflater, baseLinear,
                        question.getOptions(), answersBean_1);
                // Cluster binding is the only binding step that takes the Context rather than the
                // callback.
                viewCluster.performClusterBinding(context);
                viewVisibilityListener = viewCluster;
                break;

            case PET_SCANNER:
                ViewPetScanner scannerLayout = new ViewPetScanner(layoutInflater,
                        answersBean_1, layoutCallback);
                baseLinear.addView(scannerLayout.getPetScannerView(defaultOptionId));
                viewVisibilityListener = scannerLayout;
                break;

            case LINKED_FORM:
                LinkFormLayout linkFormLayout = new LinkFormLayout(layoutInflater,
                        answersBean_1, layoutCallback);
                baseLinear.addView(linkFormLayout.getLinkedForm(defaultOptionId));
                viewVisibilityListener = linkFormLayout;
                break;

            case SURVEY_FORM:
                questionTextView.setVisibility(View.VISIBLE);
                SurveyFormLayout surveyFormLayout = new SurveyFormLayout(layoutInflater,
                        answersBean_1, layoutCallback);
                baseLinear.addView(surveyFormLayout.getSurveyForm(defaultOptionId));
                viewVisibilityListener = surveyFormLayout;
                break;

            default:
                // The fallback TextViewSimple takes only the inflater and never sees the answer
                // bean or the callback.
                TextViewSimple textViewSimple = new TextViewSimple(layoutInflater);
                baseLinear.addView(textViewSimple.getSimpleTextBox());
                viewVisibilityListener = textViewSimple;
                break;
        }

        // A value of 0 means the question depends on no option and is shown at once.
        int dependentOn = question.getQuestion().getDependOnOptId();

        // Questions marked as dependent on a differed group are also registered as shown here,
        // even when dependentOn is non-zero.
        if (dependentOn == 0 || question.getQuestion().isDependentOnDifferedGroup()) {
            layoutCallback.addQuestion(questionId);
            if (questionType != QuestionType.CLUSTER) {
                answersBean_1.setVisible(true);
            } else {
                // A cluster counts as visible only when it has options; getOptions is called
                // directly here, so a cluster question needs a non-null option list.
                answersBean_1.setVisible(question.getOptions().size() > 0);

            }

        } else {
            // The hidden question is stored under the option id it waits for, so a later onNext
            // with the show flag can reveal it.
            rootView.setVisibility(View.GONE);
            layoutCallback.putDependentQuestion(dependentOn, this);
            answersBean_1.setVisible(false);
        }

        /**
         * Add into differed group
         */
        if (question.getQuestion().isDependentOnDifferedGroup()) {
            // A differed-group question registers a second time, as dependent; for example,
            // dependOnOptId 12 gives addQuestion(questionId) above and then
            // putDependentQuestion(12, this).
            layoutCallback.putDependentQuestion(dependentOn, this);
        }

        // Every question is registered as answered with this instance, whatever its visibility or
        // dependency.
        layoutCallback.putAnsweredQuestion(questionId, this);

        return rootView;
    }

    /**
     * @return Form answer
     */
    public AnswersBean_1<AnswersBean_2<AnswersBean_3>> getAnswer() {
        // Returns null until addQuestion has run, and after that the bean from the most recent
        // call.
        return answersBean_1;
    }

    /**
     * Intentionally empty: completion of the update stream needs no action for a single question.
     */
    @Override
    public void onCompleted() {

    }

    /**
     * Intentionally empty, so errors on the update stream are dropped without changing the view or
     * the answer.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Bean1<Bean2<Bean3>> responseBean) {

        // Read as bit flags: 0 means fill only, a value with bit 2 set means show, and any other
        // non-zero value means hide.
        int visibilityOptions = responseBean.getCheckForOption();

        // No flags set: only fill the answer into the view
        if (visibilityOptions == 0) {

            // An answer is filled only into a question that is currently visible, so updates for
            // hidden dependents are dropped.
            if (answersBean_1.isVisible()) {
                viewVisibilityListener.fillAnswerToView(responseBean);
            }

        } else if ((visibilityOptions & 2) != 0) {

            // Bit 2 wins over any other bits; for example, 3 and 6 both show the question, while 1
            // or 4 take the hide branch.
            answersBean_1.setVisible(true);
            viewVisibilityListener.setVisibility(true);

            viewAnimation.showViewAnim(rootView, true);
            // Re-registering the question here lets a later hide find it through containsQuestion.
            layoutCallback.addQuestion(questionId);

        } else {

            // The early return means a question that is already hidden is not animated out or
            // removed a second time.
            if (!layoutCallback.containsQuestion(questionId)) {
                return;
            }

            answersBean_1.setVisible(false);
            viewVisibilityListener.setVisibility(false);

            // Hides the whole rootView, header included, with the animation; the callback entry is
            // then removed so that a later show adds it again.
            viewAnimation.showViewAnim(rootView, false);
            layoutCallback.removeQuestion(questionId);
        }
    }

}
