/*
 * Declares the enrollment back end's HTTP endpoints as a Retrofit interface, which ApiFactory
 * turns into a working implementation bound to the gateway base URL. Each call returns an RxJava
 * Observable. Typed results that extend MaximusResponse, such as AuthenticationResponse,
 * CaseSummaryResponse or EnrollmentResponse, can be piped through the ApiErrorHelper transformers.
 * Relative paths resolve against the base URL, while the token call uses an absolute URL that
 * bypasses it. Calls acting for a logged-in user carry the authenticationId, either as a path
 * segment or inside the request body.
 */
package com.quavavia.enrollment.api;

import com.quavavia.enrollment.api.data.ValueListResponse;
import com.quavavia.enrollment.api.model.AuthenticationResponse;
import com.quavavia.enrollment.api.model.CaseAddress;
import com.quavavia.enrollment.api.model.CaseContactInfo;
import com.quavavia.enrollment.api.model.CaseSummaryResponse;
import com.quavavia.enrollment.api.model.EffectiveDateResponse;
import com.quavavia.enrollment.api.model.EnrollmentRequestInfo;
import com.quavavia.enrollment.api.model.EnrollmentResponse;
import com.quavavia.enrollment.api.model.HospitalSearchResponse;
import com.quavavia.enrollment.api.model.LettersResponse;
import com.quavavia.enrollment.api.model.LogoutInfo;
import com.quavavia.enrollment.api.model.NCDILogin;
import com.quavavia.enrollment.api.model.OutageDatesResponse;
import com.quavavia.enrollment.api.model.PingResponse;
import com.quavavia.enrollment.api.model.PlanDetailResponse;
import com.quavavia.enrollment.api.model.PlanSearchCriteria;
import com.quavavia.enrollment.api.model.ProviderSearchResponse;
import com.quavavia.enrollment.api.model.RequiredVersionResponse;
import com.quavavia.enrollment.api.model.ResponseInfo;
import com.quavavia.enrollment.api.model.SearchCriteria;
import com.quavavia.enrollment.api.model.SurveyResponseData;
import com.quavavia.enrollment.api.model.Twitter.TwitterAuthenticationData;
import com.quavavia.enrollment.api.model.Twitter.TwitterAuthenticationResponse;
import com.quavavia.enrollment.api.model.UserAuthenticationData;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MaximusApi {

    /**
     * Fetches the minimum required app version; the platform is fixed in the path, so no argument
     * is needed.
     */
    @GET("app/version/mb/ANDROID")
    Observable<RequiredVersionResponse> getCriticalUpdate();

    @GET("app/config/properties")
    Observable<Map<String, String>> getConfigProperties();

    /**
     * Returns all UI texts for one language as a key-to-text map. Retrofit URL-encodes the
     * language value into the path.
     */
    @GET("app/msg/all/{language}")
    Observable<Map<String, String>> getAllMessages(@Path("language") String language);

    /**
     * Looks up member information by beneficiary id and returns the same wrapper type as
     * getCaseInfo.
     */
    @GET("app/case/memberinfos/{beneficiaryId}")
    Observable<CaseSummaryResponse> getCaseSummaryByPerson(@Path("beneficiaryId") String beneficiaryId);

    @POST("app/plan/plans/search")
    Observable<PlanDetailResponse> getPlansViaPost(@Body PlanSearchCriteria planSearchCriteria);


    /**
     * Takes the same SearchCriteria body and returns the same type as getProviderJson, but posts
     * to the public search path.
     */
    @POST("app/provider/providers/publicsearch")
    Observable<ProviderSearchResponse> getProviderJsonPublic(@Body SearchCriteria searchCriteria);


    @POST("app/provider/providers/search")
    Observable<ProviderSearchResponse> getProviderJson(@Body SearchCriteria searchCriteria);

    @GET("app/provider/providers/hospitalsearch")
    Observable<HospitalSearchResponse> getHospitalAffiliation();

    @GET("app/valuelists")
    Observable<ValueListResponse> getValueLists();


    /**
     * Login by id. Success and failure both arrive as AuthenticationResponse, whose validationData
     * supplies the caseId and authenticationId that later calls put in their paths.
     */
    @POST("app/security/usersessions/authenticateSID")
    Observable<AuthenticationResponse> loginUserLoginId(@Body NCDILogin ncdiLoginObject);

    @POST("app/security/usersessions/membersessions/")
    Observable<AuthenticationResponse> loginUserUsingDemographicData(@Body UserAuthenticationData userAuthenticationData);

    /**
     * Returns the raw ResponseBody with no JSON conversion, so the subscriber must consume or
     * close it to release the connection.
     */
    @POST("app/security/usersessions/")
    Observable<ResponseBody> logout(@Body LogoutInfo logoutInfo);

    @POST("app/security/usersessions/registerSID/")
    Observable<AuthenticationResponse> registerSID(@Body UserAuthenticationData userAuthenticationData);

    /**
     * Both ids become path segments. Retrofit rejects a null path value with
     * IllegalArgumentException before any request is sent.
     */
    @GET("app/corresponding/letters/{caseId}/{authenticationId}")
    Observable<LettersResponse> getLetters(@Path("caseId") String caseId, @Path("authenticationId") String authenticationId);

    @GET("app/corresponding/letters/updateLetterToRead/{letterRequestId}/{authenticationId}")
    Observable<ResponseInfo> updateLetterToRead(@Path("letterRequestId") String letterRequestId, @Path("authenticationId") String authenticationId);

    /**
     * Returns the letter document as a raw ResponseBody rather than a parsed model.
     */
    @GET("app/corresponding/letters/viewLetter/{dcn}/{authenticationId}")
    Observable<ResponseBody> viewLetter(@Path("dcn") String dcn, @Path("authenticationId") String authenticationId);


    /**
     * The caseId in the URL selects the case; the body supplies the new contact data and the
     * authenticationId.
     */
    @POST("app/case/casecontacts/{caseId}")
    Observable<ResponseInfo> updateCaseContactInfo(@Body CaseContactInfo caseContactInfo, @Path("caseId") String caseId);

    @POST("app/case/caseaddress/{caseId}")
    Observable<ResponseInfo> updateCaseContactAddressInfo(@Body CaseAddress caseAddress, @Path("caseId") String caseId);

    @GET("app/ping/mobile")
    Observable<PingResponse> getPing();

    @GET("app/outage")
    Observable<OutageDatesResponse> getOutageDates();

    @GET("app/cutoffcalendar/effectivedate")
    Observable<EffectiveDateResponse> getEffectiveDate();


    // Twitter request token
    @POST("https://api.twitter.com/oauth2/token")
    Observable<TwitterAuthenticationResponse> twitterAuthenticate(
        @Header("Authorization") String authorization,
        @Body TwitterAuthenticationData twitterAuthenticationData
    );


    /**
     * Unlike the other calls, this one adds fixed User-Agent and Accept headers and an
     * Authorization header passed per call; Retrofit merges all of them onto the request.
     */
    @Headers({
        "User-Agent: Android",
        "Accept: application/json"
    })
    @GET("app/case/caseinfos/{caseId}")
    Observable<CaseSummaryResponse> getCaseInfo(@Path("caseId") String caseId, @Header("Authorization") String authCode);

    /**
     * Submits several EnrollmentRequest entries at once. ApiErrorHelper.hasEnrollmentError accepts
     * this response type and tolerates errors when some records were processed.
     */
    @POST("app/enrollment/planenrollments")
    Observable<EnrollmentResponse> submitEnrollment(@Body EnrollmentRequestInfo enrollmentRequestInfo);

    @POST("app/survey/response")
    Observable<ResponseInfo> submitSurvey(@Body SurveyResponseData surveyResponseData);

}
