package com.velsavex.network;

import com.velsavex.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The API server's one endpoint; the field "method" names what each call asks for.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> otpLogin(@Field("method") String method, @Field("mobile") String mobile,
                               @Field("token") String token);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> signUp(@Field("method") String method, @Field("name") String name,
                             @Field("email") String email, @Field("mobile") String mobile,
                             @Field("password") String password, @Field("token") String token);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> verifyOtp(@Field("method") String method, @Field("name") String name,
                                @Field("email") String email, @Field("mobile") String mobile,
                                @Field("password") String password, @Field("token") String token,
                                @Field("service") String service);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> fetchOrders(@Field("method") String method, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> buyPlan(@Field("method") String method, @Field("userId") String userId,
                              @Field("id") String id, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> fetchList(@Field("method") String method);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> forgotPassword(@Field("method") String method, @Field("mobile") String mobile,
                                     @Field("token") String token);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> changePassword(@Field("method") String method, @Field("id") String id,
                                     @Field("token") String token, @Field("password") String password);
}
