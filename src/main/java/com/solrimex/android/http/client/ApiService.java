/*
 * Declares the backend endpoints for a retrofit RestAdapter: every method returns void and
 * delivers the parsed body, or an error, to its Callback when the call completes. Paths are
 * relative to the adapter's endpoint; @Path fills a URL segment, @Query adds a query parameter and
 * @Body is written by the adapter's converter. Because a refusal still comes back as HTTP 200, it
 * reaches Callback.success, so callers must check the status there rather than rely on failure.
 */
package com.solrimex.android.http.client;

import com.solrimex.android.ibcm.response.CommonListResponse;
import com.solrimex.android.ibcm.response.CommonObjectResponse;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.ContactRequest;
import com.solrimex.android.ibcm.response.Detail;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ibcm.response.Form;
import com.solrimex.android.kml.MapRegionKml;
import com.solrimex.android.kml.ResponeMapRegionKml;
import com.solrimex.android.model.PathTrackerRestoreResponce;
import com.solrimex.android.model.RestoreResponce;
import com.solrimex.android.model.UploadFileResponce;
import com.solrimex.android.ui.activity.AnswersJson;
import com.solrimex.android.ui.activity.DeleteAnswerCodes;
import com.solrimex.android.ui.activity.FormCallBean;
import com.solrimex.android.ui.activity.FormDetailCallBean;
import com.solrimex.android.ui.activity.FormDetailResponse;
import com.solrimex.android.ui.activity.FormResponse;
import com.solrimex.android.ui.activity.PathJson;
import com.solrimex.android.ui.activity.ProjectCallBean;
import com.solrimex.android.ui.activity.ProjectResponse;
import com.solrimex.android.ui.activity.SpeciesRequest;
import com.solrimex.android.ui.activity.SpeciesResponse;
import com.solrimex.android.ui.activity.UploadOrDeleteResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;

/**
 * The backend's calls. Every answer is HTTP 200 with a status (1 ok, 0 refused with a message).
 */
public interface ApiService {

    /**
     * userId fills the {userId} segment: user 42 posts to /api/users/42/logout.
     */
    @POST("/api/users/{userId}/logout")
    void LogOutUser(@Path("userId") int userId, Callback<RestoreResponce> callback);

    /**
     * Catalogue downloads: each posts a request bean and gets back the projects, species, forms or
     * form details it asks for.
     */
    @POST("/api/projects")
    void getProjects(@Body ProjectCallBean body, Callback<ProjectResponse> callback);

    @POST("/api/species")
    void getSpecies(@Body SpeciesRequest body, Callback<SpeciesResponse> callback);

    @POST("/api/forms")
    void getForms(@Body FormCallBean body, Callback<FormResponse> callback);

    @POST("/api/forms/details")
    void getFormDetails(@Body FormDetailCallBean body, Callback<FormDetailResponse> callback);

    /**
     * Answers go up in one body and deletion takes their codes; both replies share
     * UploadOrDeleteResponse.
     */
    @POST("/api/answers")
    void syncAnswers(@Body AnswersJson body, Callback<UploadOrDeleteResponse> callback);

    @POST("/api/answers/delete")
    void deleteAnswers(@Body DeleteAnswerCodes body, Callback<UploadOrDeleteResponse> callback);

    /** Each part named "AnswerImage" is one file; the answer echoes every file name. */
    @POST("/api/images")
    void UploadMultipleImages(@Body MultipartTypedOutput body, Callback<UploadFileResponce> callback);

    /**
     * Traced paths go up separately from answers, with the same reply type.
     */
    @POST("/api/pathTrackers")
    void syncPath(@Body PathJson body, Callback<UploadOrDeleteResponse> callback);

    /**
     * Paged restore: page and pageSize become query parameters in order, so userId 7, page 2 and
     * pageSize 50 request /api/answers/backup?userId=7&page=2&pageSize=50.
     */
    @GET("/api/answers/backup")
    void restoreFormBackup(@Query("userId") int userId, @Query("page") int page, @Query("pageSize") int pageSize,
                           Callback<RestoreResponce> callback);

    /**
     * Same paging as the answer backup, for traced paths.
     */
    @GET("/api/pathTrackers/backup")
    void restoreTrackerBackup(@Query("userId") int userId, @Query("page") int page, @Query("pageSize") int pageSize,
                              Callback<PathTrackerRestoreResponce> callback);

    /**
     * IBCM calls wrap their payload in CommonObjectResponse or CommonListResponse instead of a
     * dedicated reply type.
     */
    @POST("/api/ibcm/events")
    void syncIBCMAnswer(@Body EventBean body, Callback<CommonObjectResponse<UploadOrDeleteResponse>> callback);

    @POST("/api/ibcm/coreContacts")
    void getIbcmCoreContactDetails(@Body ContactRequest body, Callback<CommonListResponse<ContactBean>> callback);

    /** The IBCM forms (of the project's organisation) changed since syncDate. */
    @POST("/api/ibcm/forms")
    void getIbcmForms(@Body FormCallBean body, Callback<CommonListResponse<Form>> callback);

    @POST("/api/ibcm/forms/details")
    void getIbcmFormDetails(@Body FormDetailCallBean body, Callback<CommonListResponse<Detail>> callback);

    /**
     * Asks for the map region as KML; only the annotation decides the request, not the method
     * name's capital letter.
     */
    @POST("/api/kml")
    void GetMapRegionKml(@Body MapRegionKml body, Callback<ResponeMapRegionKml> callback);
}
