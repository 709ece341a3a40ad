/*
 * Retrofit declaration of the app's HTTP endpoints: each method maps to one request and returns an
 * unexecuted Call, which the caller runs once with execute() or enqueue(). Paths starting with "/"
 * resolve from the root of the base URL's host, while the one relative path resolves under the
 * base URL's own path. Most methods send an Accept header asking for JSON. Responses are converted
 * into the declared model types by the converter the Retrofit instance was built with.
 */
package innovation.backspace.funbucks.api;

import innovation.backspace.funbucks.data.model.Config;
import innovation.backspace.funbucks.data.model.JackpotResponse;
import innovation.backspace.funbucks.data.model.JackpotWinnerResponse;
import innovation.backspace.funbucks.data.model.PaymentMethodListResponse;
import innovation.backspace.funbucks.data.model.PendingAmountResponse;
import innovation.backspace.funbucks.data.model.RedeemAvailableResponse;
import innovation.backspace.funbucks.data.model.Success;
import innovation.backspace.funbucks.data.model.TransactionHistoryResponse;
import innovation.backspace.funbucks.data.model.User;
import innovation.backspace.funbucks.data.model.user.AccountResponse;
import innovation.backspace.funbucks.data.model.user.Login;
import innovation.backspace.funbucks.data.model.user.LoginResponse;
import innovation.backspace.funbucks.data.model.user.UserResponse;
import innovation.backspace.funbucks.ui.main.HomeInfo;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {


    //Fetch application config
    @Headers("Accept: application/json")
    @GET("/api/application/config")
    Call<Config> fetchConfig();
    //Fetch Faq Info
    @Headers("Accept: application/json")
    @GET("/api/application/faq")
    Call<HomeInfo.FaqQuestionModel> getFAQ();

    /**
     * The method passes no parameters, so anything identifying the user has to come from how the
     * client sending the request is set up.
     */
    @Headers("Accept: application/json")
    @GET("/api/android_user/current")
    Call<UserResponse> getCurrentUser();

    /**
     * The trailing slash is kept as written, so this URL differs from "/api/account" without it.
     */
    @Headers("Accept: application/json")
    @GET("/api/account/")
    Call<AccountResponse> fetchAccount();

    //Fetch Jackpots
    @Headers("Accept: application/json")
    @GET("/api/jackpot/")
    Call<JackpotResponse> fetchJackpots();
    //Fetch Jackpots Timer
    @Headers("Accept: application/json")
    @GET("/api/jackpot/timer")
    Call<JackpotWinnerResponse> getJackpotTimer();

    //Add reward
    @Headers("Accept: application/json")
    @PUT("/api/account/add/reward/{point}")
    Call<AccountResponse> addReward(@Path("point") int point);

    //Sub Reward
    @Headers("Accept: application/json")
    @PUT("/api/account/remove/reward/{point}")
    Call<AccountResponse> subReward(@Path("point") int point);

    //Add gem
    @Headers("Accept: application/json")
    @PUT("/api/account/add/gem/{point}")
    Call<AccountResponse> addGem(@Path("point") int point);

    //Sub gem
    @Headers("Accept: application/json")
    @PUT("/api/account/remove/gem/{point}")
    Call<AccountResponse> subGem(@Path("point") int point);

    //Payment Methods
    @Headers("Accept: application/json")
    @GET("/api/payment/")
    Call<PaymentMethodListResponse> getPaymentMethods();
    //Pending Balance
    @Headers("Accept: application/json")
    @GET("/api/withdraw/pending-amount")
    Call<PendingAmountResponse> getPendingBalance();
    //Redeem reward
    @Headers("Accept: application/json")
    @GET("/api/withdraw/redeem")
    Call<PendingAmountResponse> redeemReward();

    //Check whether redeem is available
    @Headers("Accept: application/json")
    @GET("/api/withdraw/is-redeem-avail")
    Call<RedeemAvailableResponse> isRedeemAvailable();
    //save payment Methods
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/api/payment/")
    Call<Success> savePayment(@Field("methodName") String methodName, @Field("phone") String phone, @Field("isActive") boolean isActive);
    //Forget Password
    @GET("/api/android_user/forget/{email}")
    @Headers("Accept: application/json")
    Call<Success> forgetPassword(@Path("email") String email);
    //Validate pin
    @Headers("Accept: application/json")
    @PUT("/api/android_user/validate/{email}/{pin}")
    Call<LoginResponse> validatePin(@Path("email") String email, @Path("pin") String pin);
    //Change Password
    @FormUrlEncoded
    @POST("/api/android_user/change-password")
    @Headers("Accept: application/json")
    Call<Success> changePassword(@Field("newPassword") String password);
    //Get Transaction History
    @GET("/api/withdraw/")
    @Headers("Accept: application/json")
    Call<List<TransactionHistoryResponse>> getTransactionHistory();

    //   Generate Jackpot
    @Headers("Accept: application/json")
    @GET("/api/jackpot/generate")
    Call<JackpotResponse> generateJackpot();

    //Create Account
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("/api/android_user/register")
    Call<LoginResponse> createAccount(@Field("email") String email, @Field("password") String password, @Field("packageName") String packageName, @Field("name") String name, @Field("phone") String phone);

    //Login Account
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("/api/android_user/login")
    Call<LoginResponse> login(@Field("email") String email, @Field("password") String password, @Field("packageName") String packageName);

    /**
     * Hits the same endpoint as login, but sends a whole Login object as the request body,
     * serialized by the configured converter, instead of form fields.
     */
    @Headers("Accept: application/json")
    @POST("/api/android_user/login")
    Call<LoginResponse> loginOther(@Body Login login);


    // Check authentication credentials
    @FormUrlEncoded
    @POST("/login")
    Call<User> loginUser(@Field("email") String email, @Field("password") String password);


    //    using body and direct request
    @POST("/users/new")
    Call<User> createUser(@Body User user);



    /**
     * groupId fills the {id} segment and sort is appended as ?sort=; Retrofit omits the query
     * parameter when sort is null.
     */
    @GET("/group/{id}/users")
    Call<List<User>> groupList(@Path("id") int groupId, @Query("sort") String sort);


    /**
     * Overloaded with the next method on the same path, and Java tells them apart by parameter
     * type. This one sends code as a form field, while the int version sends no body and puts its
     * value in a Cache-Control header.
     */
    @FormUrlEncoded
    @POST("/some/endpoint")
    Call<ResponseBody> someEndpoint(@Field("code") String code);

    // normal blocking call
    @POST("/some/endpoint")
    Call<ResponseBody> someEndpoint(@Header("Cache-Control") int maxAge);

    @POST("some/endpoint")
    @Multipart
    Call<ResponseBody> uploadImage(@Part("description") String description,
                               @Part("image") RequestBody imageFile);
}
