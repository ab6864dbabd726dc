/*
 * Gson model holding a single URL string, which is null if the answer lacks auth_url.
 */
package rsd.auth.entity;

/**
 * Answer of GET /web/smart_home/iots/{id}/auth_url: the URL that authorises the skill.
 */
public class IotsAuthUrlResponse {
    public String auth_url;

    @Override
    public String toString() {
        return "IotsAuthUrlResponse{" +
                "auth_url='" + auth_url + '\'' +
                '}';
    }
}
