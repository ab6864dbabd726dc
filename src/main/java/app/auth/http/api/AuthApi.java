package app.auth.http.api;

import i.c.e_2;
import i.c.h_2;

import java.util.List;

import rsd.auth.entity.IotsAuthUrlResponse;
import rsd.auth.entity.IotsResponse;

/**
 * Every call takes the full "Bearer <token>" header value, which AuthUtil builds.
 */
public interface AuthApi {

    @e_2("/web/smart_home/user/iots")
    i.b_2<List<IotsResponse.Item>> getIots(@h_2("Authorization") String authorization);

    @e_2("/web/smart_home/iots/144/auth_url")
    i.b_2<IotsAuthUrlResponse> getIotsAuthUrl(@h_2("Authorization") String authorization);
}
