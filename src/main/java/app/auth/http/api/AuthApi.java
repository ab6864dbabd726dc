/*
 * Synchronous Retrofit endpoints that AuthUtil runs with Call.execute(); each takes the whole
 * Authorization value, such as "Bearer " followed by the access token.
 */
package app.auth.http.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

import java.util.List;

import rsd.auth.entity.IotsAuthUrlResponse;
import rsd.auth.entity.IotsResponse;

public interface AuthApi {

    @GET("/web/smart_home/user/iots")
    Call<List<IotsResponse.Item>> getIots(@Header("Authorization") String authorization);

    @GET("/web/smart_home/iots/144/auth_url")
    Call<IotsAuthUrlResponse> getIotsAuthUrl(@Header("Authorization") String authorization);
}
