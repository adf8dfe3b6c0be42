/*
 * Retrofit fetches posts.json relative to the builder's base URL and parses it into JSONResponse.
 */
package com.belsaren.darkcinema;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestInterface {
    @GET("posts.json")
    Call<JSONResponse> getJSON();
}
