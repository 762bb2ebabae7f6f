package com.solrimex.android.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.response.CommonObjectResponse;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ibcm.response.IBCMAnswer;
import com.solrimex.android.junk.databse.AnswerDetails;
import com.solrimex.android.model.RestoreResponce;
import com.solrimex.android.model.UploadFileResponce;
import com.solrimex.android.ui.activity.AnswersJson;
import com.solrimex.android.ui.activity.FormCallBean;
import com.solrimex.android.ui.activity.FormDetailCallBean;
import com.solrimex.android.ui.activity.FormDetailResponse;
import com.solrimex.android.ui.activity.FormResponse;
import com.solrimex.android.ui.activity.ProjectCallBean;
import com.solrimex.android.ui.activity.ProjectResponse;
import com.solrimex.android.ui.activity.UploadOrDeleteBean;
import com.solrimex.android.ui.activity.UploadOrDeleteResponse;
import com.solrimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

/** The app's RestClient against the stub server on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private StubServer server;
    private ApiService api;
    private DatabaseManager manager;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
        api = RestClient.getInstance(RuntimeEnvironment.getApplication()).getApiService();
        manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("server_url");
    }

    @Test
    public void fetchedProjectsFormsAndQuestionsAreStored() {
        ProjectCallBean projectCall = new ProjectCallBean();
        projectCall.setSyncDate("01/01/2000 12:00 AM");
        projectCall.setUserId(1);
        ProjectResponse projects = call(c -> api.getProjects(projectCall, c));
        assertEquals(1, projects.getStatus());
        await(done -> manager.insertOrUpdateProjects(1, projects.getProjects(), completed(done)));

        FormCallBean formCall = new FormCallBean();
        formCall.setSyncDate("01/01/2000 12:00 AM");
        formCall.setProjectId(projects.getProjects().get(0).getProjectId());
        FormResponse forms = call(c -> api.getForms(formCall, c));
        List<Integer> formIds = await(done -> manager.insertOrUpdateForms(forms.getForms(), completed(done)));
        assertEquals(Arrays.asList(1, 2, 3), formIds);
        for (int formId : formIds) {
            FormDetailCallBean detailCall = new FormDetailCallBean();
            detailCall.setSyncDate("01/01/2000 12:00 AM");
            detailCall.setFormId(formId);
            detailCall.setBusinessId(1);
            FormDetailResponse details = call(c -> api.getFormDetails(detailCall, c));
            manager.insertOrUpdateFormDetails(details.getDetails());
        }

        assertEquals(1, count("select * from Projects where projectId = 1"));
        assertEquals(3, count("select * from ProjectForms where projectId = 1"));
        assertEquals(18, count("select * from Questions"));
        assertEquals(2, count("select * from Options where questionId = 4"));
        // nothing changed since now
        projectCall.setSyncDate("01/01/2099 12:00 AM");
        ProjectResponse unchanged = call(c -> api.getProjects(projectCall, c));
        assertEquals(0, unchanged.getProjects().size());
    }

    @Test
    public void uploadedAnswersAreRestored() {
        AnswersJson<AnswerFormBean> upload = new AnswersJson<>();
        upload.setUserId(1);
        upload.setAnswer(Arrays.asList(answer("A-1", "", 1), answer("A-2", "A-1", 2)));
        UploadOrDeleteResponse synced = call(c -> api.syncAnswers(upload, c));
        assertEquals(1, synced.getStatus());
        for (UploadOrDeleteBean status : synced.getSyncingStatus()) {
            assertEquals("true", status.getIsSuccess());
        }

        RestoreResponce restored = call(c -> api.restoreFormBackup(1, 1, 10, c));
        assertEquals(1, restored.getPageCount());
        manager.restoreAnswerData(restored.getAnswer());
        assertEquals(1, count("select * from Answers where answerCode = 'A-2' and parentAnsCode = 'A-1' and isSynced = 1"));
        assertEquals(1, count("select * from AnswerDetails d join Answers a using (answerId)"
                + " where a.answerCode = 'A-1' and d.answerText = 'Yes' and d.groupId = 1"));
    }

    @Test
    public void uploadedImageRowIsMarkedSynced() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog_1.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        manager.getDb().execSQL("insert into Images (projectId, userId, imageName, url, isSynced) values (1, 1, ?, ?, 0)",
                new Object[]{image.getName(), "file:/" + image.getPath()});

        String url = manager.getAllImages().get(0);
        MultipartTypedOutput parts = new MultipartTypedOutput();
        parts.addPart("AnswerImage", new TypedFile("multipart/form-data", new File(url.replace("file:/", ""))));
        UploadFileResponce uploaded = call(c -> api.UploadMultipleImages(parts, c));
        assertEquals(1, uploaded.getResult().get(0).getStatus());
        manager.updateImages(uploaded.getResult().get(0).getFileName());
        assertEquals(0, manager.getUnSyncImageCount());
    }

    @Test
    public void ibcmEventIsSynced() {
        IBCMAnswer answer = new IBCMAnswer();
        answer.setAnswerCode("IBCM-1");
        EventBean event = new EventBean();
        event.setEventCode("EVENT-1");
        event.setUserId(2);
        event.setIBCMAnswers(Collections.singletonList(answer));
        event.setContactBean(Collections.emptyList());
        event.setEventUpdateSchedules(Collections.emptyList());
        CommonObjectResponse<UploadOrDeleteResponse> response = call(c -> api.syncIBCMAnswer(event, c));
        assertEquals(1, response.getStatus());
        assertEquals("IBCM-1", response.getData().getSyncingStatus().get(0).getAnswerCode());
        assertEquals("true", response.getData().getSyncingStatus().get(0).getIsSuccess());
    }

    @Test
    public void refusedCallReachesTheErrorPath() {
        ProjectCallBean unknownUser = new ProjectCallBean();
        unknownUser.setSyncDate("01/01/2000 12:00 AM");
        unknownUser.setUserId(99);
        ProjectResponse response = call(c -> api.getProjects(unknownUser, c));
        assertEquals(0, response.getStatus());
        assertEquals("Unknown user 99", response.getMessage());
    }

    private static AnswerFormBean answer(String code, String parentCode, int formId) {
        AnswerFormBean answer = new AnswerFormBean();
        answer.setAnswerCode(code);
        answer.setParentAnsCode(parentCode);
        answer.setFormId(formId);
        answer.setProjectId(1);
        answer.setInsertDate("01/15/2024 10:00:00");
        AnswerDetails detail = new AnswerDetails();
        detail.setQuestionId(formId == 1 ? 4 : 9);
        detail.setOptionId(formId == 1 ? 1 : 0);
        detail.setAnswerText(formId == 1 ? "Yes" : "Rex");
        detail.setControlTypeId(formId == 1 ? "4" : "1");
        answer.setAnswerDetailsList(Collections.singletonList(detail));
        return answer;
    }

    private int count(String sql) {
        try (Cursor cursor = manager.getDb().rawQuery(sql, null)) {
            return cursor.getCount();
        }
    }

    private static DatabaseManager.getFormsCompleted completed(AtomicReference<Object> done) {
        return new DatabaseManager.getFormsCompleted() {
            @Override
            public void getFormsList(List<Integer> formsList) {
                done.set(formsList);
            }

            @Override
            public void getException(Throwable error) {
                done.set(error);
            }
        };
    }

    /** Runs a Retrofit call; its callback comes on the main looper, which is idled meanwhile. */
    private static <T> T call(Consumer<Callback<T>> request) {
        return await(done -> request.accept(new Callback<T>() {
            @Override
            public void success(T body, Response response) {
                done.set(body);
            }

            @Override
            public void failure(RetrofitError error) {
                done.set(error);
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<AtomicReference<Object>> start) {
        AtomicReference<Object> done = new AtomicReference<>();
        start.accept(done);
        for (int i = 0; i < 1000 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (done.get() instanceof Throwable) throw new AssertionError((Throwable) done.get());
        return (T) done.get();
    }
}
