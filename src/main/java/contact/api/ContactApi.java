/*
 * Retrofit declaration of the one contact sync call, returning an Observable.
 */
package contact.api;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Body;

import rsd.contact.entity.ContactRequest;
import rsd.contact.entity.ContactResponse;

/**
 * 通信录
 */
public interface ContactApi {


    /**
     * The token travels as a query parameter, not a header.
     */
    @POST("/cop/rest/contact/syn/1.0/magic/rsd")
    Observable<ContactResponse> syncContact(@Query("token") String token,
                                               @Body ContactRequest request);

}
