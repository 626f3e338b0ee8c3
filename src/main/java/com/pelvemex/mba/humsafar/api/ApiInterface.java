/*
 * Declares the app's server calls for Retrofit. Each method has Gson encode its request object to
 * JSON and sends it as the body of a POST to the quoted path, relative to the client's base
 * address. It returns a Call whose body Gson decodes into the stated response type. When the
 * interface is created from the Retrofit that ApiClient builds, callbacks of enqueued calls arrive
 * on the main thread. A Call runs once, through execute() or enqueue(); clone() it to repeat a
 * request. The @POST string, not the Java method name, decides the address, so renaming a method
 * leaves the call unchanged.
 */
package com.pelvemex.mba.humsafar.api;

import com.pelvemex.mba.humsafar.response.InsertExceptionResponse;
import com.pelvemex.mba.humsafar.response.SourcesResponse;
import com.pelvemex.mba.humsafar.response.SplashResponse;
import com.pelvemex.mba.humsafar.response.VersionCheckResponse;

import request.DestinationsRequest;
import request.ExceptionReport;
import request.SourcesRequest;
import request.SplashRequest;
import request.VersionCheckRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** One method per call the app makes: the request is the JSON body and the path is the method's name. */
public interface ApiInterface {

    // Accounts (login, registration, passwords, profile).

    @POST("OTPBaseLogin")
    Call<com.pelvemex.mba.humsafar.response.OtpLoginResponse> OTPBaseLogin(@Body request.OtpLoginRequest request);

    /**
     * Shares RegistrationRequest with ApplicationRegistration below, but the two decode into
     * different response classes. A request object built for one can be sent to the other, but the
     * two answers must be read differently.
     */
    @POST("OTPBaseRegistration")
    Call<com.pelvemex.mba.humsafar.response.RegistrationResponse> OTPBaseRegistration(@Body request.RegistrationRequest request);

    @POST("ApplicationRegistration")
    Call<com.pelvemex.mba.humsafar.response.RegistrationResponse2> ApplicationRegistration(@Body request.RegistrationRequest request);

    @POST("GetVerifyWalletAccount")
    Call<com.pelvemex.mba.humsafar.response.VerifyWalletResponse> GetVerifyWalletAccount(@Body request.VerifyWalletRequest request);

    @POST("UpdateProfile")
    Call<com.pelvemex.mba.humsafar.response.ProfileUpdateResponse> UpdateProfile(@Body request.ProfileUpdateRequest request);

    /**
     * ForgotPasswordRequest comes from the requests package rather than request. The same holds
     * for PnrRequest, AboutUsRequest, ContactRequest, SelectPassengerRequest and
     * InsertPassengerRequest, so look in both packages when changing a request body.
     */
    @POST("ForgetPassword")
    Call<com.pelvemex.mba.humsafar.response.ForgotPasswordResponse> ForgetPassword(@Body requests.ForgotPasswordRequest request);

    @POST("ChangePassword")
    Call<com.pelvemex.mba.humsafar.response.ChangePasswordResponse> ChangePassword(@Body request.ChangePasswordRequest request);

    @POST("BindState")
    Call<com.pelvemex.mba.humsafar.response.BindStateResponse> BindState(@Body request.BindStateRequest request);

    @POST("MyBookingLogin")
    Call<com.pelvemex.mba.humsafar.response.MyBookingLoginResponse> MyBookingLogin(@Body request.MyBookingLoginRequest request);

    @POST("ApplicationVersionCheck")
    Call<VersionCheckResponse> ApplicationVersionCheck(@Body VersionCheckRequest request);

    @POST("ApplicationSplashScreenList")
    Call<SplashResponse> ApplicationSplashScreenList(@Body SplashRequest request);

    @POST("Insert_Exception")
    Call<InsertExceptionResponse> Insert_Exception(@Body ExceptionReport request);

    /**
     * This call and GetDestinationsBasedOnSource both decode into SourcesResponse. One parser or
     * adapter can therefore serve the source list and the destination list; only the request type
     * tells them apart.
     */
    @POST("GetSources_B2CV2")
    Call<SourcesResponse> GetSources_B2CV2(@Body SourcesRequest request);

    @POST("GetDestinationsBasedOnSource")
    Call<SourcesResponse> GetDestinationsBasedOnSource(@Body DestinationsRequest request);

    // Tickets: find, modify the boarding point, reschedule, boarding point details.

    @POST("GetALLTicketPrint")
    Call<com.pelvemex.mba.humsafar.response.TicketPrintResponse> GetALLTicketPrint(@Body requests.PnrRequest request);

    @POST("GetPickupListForModify")
    Call<com.pelvemex.mba.humsafar.response.PickupListResponse> GetPickupListForModify(@Body request.PickupListRequest request);

    @POST("UpdateBoardingPoint")
    Call<com.pelvemex.mba.humsafar.response.BoardingPointUpdateResponse> UpdateBoardingPoint(@Body request.BoardingPointUpdateRequest request);

    @POST("GetRescheduleDetails")
    Call<com.pelvemex.mba.humsafar.response.RescheduleDetailsResponse> GetRescheduleDetails(@Body request.RescheduleDetailsRequest request);

    /**
     * The answer's Result is a list, so read the boarding point from its entries only after
     * checking that the list is neither null nor empty.
     */
    @POST("GetBoardingPointDetails")
    Call<com.pelvemex.mba.humsafar.response.BoardingPointDetailsResponse> GetBoardingPointDetails(@Body request.BoardingPointDetailsRequest request);

    // Information screens, referral, contact, feedback and journey rating.

    @POST("GetCompanyAboutus")
    Call<com.pelvemex.mba.humsafar.response.AboutUsResponse> GetCompanyAboutus(@Body requests.AboutUsRequest request);

    @POST("GetTermsAndConditions")
    Call<com.pelvemex.mba.humsafar.response.TermsResponse> GetTermsAndConditions(@Body request.TermsRequest request);

    @POST("GetReferralCode")
    Call<com.pelvemex.mba.humsafar.response.ReferralResponse> GetReferralCode(@Body request.ReferralCodeRequest request);

    @POST("ContactDetailsList")
    Call<com.pelvemex.mba.humsafar.response.ContactResponse> ContactDetailsList(@Body requests.ContactRequest request);

    @POST("Send_Feedback")
    Call<com.pelvemex.mba.humsafar.response.FeedbackResponse> Send_Feedback(@Body request.FeedbackRequest request);

    /**
     * BindFeedBack uses FeedbackRequest2 and FeedbackResponse2, which are separate classes from
     * Send_Feedback's. Changing one pair leaves the other pair's JSON untouched.
     */
    @POST("BindFeedBack")
    Call<com.pelvemex.mba.humsafar.response.FeedbackResponse2> BindFeedBack(@Body request.FeedbackRequest2 request);

    @POST("InsertReviewRating")
    Call<com.pelvemex.mba.humsafar.response.ReviewResponse> InsertReviewRating(@Body request.ReviewRatingRequest request);

    // Cancellation (CancellationActivity, ConfirmCancelActivity, CancellationPolicyActivity).

    @POST("CancellationDetails")
    Call<com.pelvemex.mba.humsafar.response.CancellationDetailsResponse> CancellationDetails(@Body request.CancellationDetailsRequest request);

    @POST("GetCancellationPolicy")
    Call<com.pelvemex.mba.humsafar.response.CancellationPolicyResponse> GetCancellationPolicy(@Body request.CancellationPolicyRequest request);

    /**
     * ConfirmCancellation and PartialConfirmCancellation take different request bodies and decode
     * different answers. Each has its own details call, CancellationDetails or
     * PartialCancellationDetails, with its own types.
     */
    @POST("ConfirmCancellation")
    Call<com.pelvemex.mba.humsafar.response.ConfirmCancellationResponse> ConfirmCancellation(@Body request.ConfirmCancellationRequest request);

    @POST("PartialCancellationDetails")
    Call<com.pelvemex.mba.humsafar.response.PartialCancelDetailsResponse> PartialCancellationDetails(@Body request.PartialCancellationRequest request);

    @POST("PartialConfirmCancellation")
    Call<com.pelvemex.mba.humsafar.response.PartialConfirmCancelResponse> PartialConfirmCancellation(@Body request.PartialConfirmCancelRequest request);

    // Routes (AvailableRoutesActivityV2).

    @POST("GetAvailableRoutes_STax")
    Call<com.pelvemex.mba.humsafar.response.AmenitiesResponse> GetAvailableRoutes_STax(@Body request.RoutesRequest request);

    // Seats, boarding and dropping points, co-passengers (SeatArrangementActivity, DroppingBoardingSelectionActivity,
    // AddCoPassengerActivityV2).

    @POST("GetSeatArrangementDetails_STax")
    Call<com.pelvemex.mba.humsafar.response.SeatArrangementResponse> GetSeatArrangementDetails_STax(@Body request.SeatRequest request);

    @POST("GetBoardingDropDetails")
    Call<com.pelvemex.mba.humsafar.response.BoardingDropResponse> GetBoardingDropDetails(@Body request.BoardingDetailsRequest request);

    /**
     * SelectPassengersDetails and InsertPassengersDetails both answer with PassengerListResponse,
     * so the list after an insert is read the same way as after a select.
     */
    @POST("SelectPassengersDetails")
    Call<com.pelvemex.mba.humsafar.response.PassengerListResponse> SelectPassengersDetails(@Body requests.SelectPassengerRequest request);

    @POST("InsertPassengersDetails")
    Call<com.pelvemex.mba.humsafar.response.PassengerListResponse> InsertPassengersDetails(@Body requests.InsertPassengerRequest request);

    // Payment and saved cards (SavedCardPaymentActivity, SavedCardListActivity, PayCCAvenueActivity).

    @POST("GetCardDetails")
    Call<com.pelvemex.mba.humsafar.response.CardDetailsResponse> GetCardDetails(@Body request.CardDetailsRequest request);

    /**
     * CardDetailsAdd sends the same CardDetailsRequest type as GetCardDetails; only the path and
     * the answer type differ.
     */
    @POST("CardDetailsAdd")
    Call<com.pelvemex.mba.humsafar.response.CardAddResponse> CardDetailsAdd(@Body request.CardDetailsRequest request);

    @POST("CardDetailsRemove")
    Call<com.pelvemex.mba.humsafar.response.CardRemoveResponse> CardDetailsRemove(@Body request.CardRemoveRequest request);

    @POST("Insert_Order")
    Call<com.pelvemex.mba.humsafar.response.OrderResponse> Insert_Order(@Body request.BookingRequest2 request);

    @POST("Insert_ConfirmPassBooking")
    Call<com.pelvemex.mba.humsafar.response.ConfirmBookingResponse> Insert_ConfirmPassBooking(@Body request.ConfirmBookingRequest request);

    @POST("GetPaymentStatus")
    Call<com.pelvemex.mba.humsafar.response.PaymentStatusResponse> GetPaymentStatus(@Body request.PaymentStatusRequest request);

    // Push messages (MyFireBaseInstanceIDService): the answer is not read.

    @POST("FCMNotification")
    Call<Object> FCMNotification(@Body request.FcmTokenRequest request);
}
