package contact.api;

import c.a.l;

import i.c.m;
import i.c.r;

import rsd.contact.entity.ContactRequest;
import rsd.contact.entity.ContactResponse;

/**
 * 通信录
 */
public interface ContactApi {


    /**
     * Callers pass the token on every call. This interface keeps no state.
     */
    @m("/cop/rest/contact/syn/1.0/magic/rsd")
    l<ContactResponse> syncContact(@r("token") String token,
                                               @i.c.a_2 ContactRequest request);

}
