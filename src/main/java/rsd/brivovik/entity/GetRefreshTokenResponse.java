/*
 * Token reply fields named after their snake_case JSON keys; expires_in is kept as a String, not a
 * number.
 */
package rsd.brivovik.entity;

public class GetRefreshTokenResponse {
    public String access_token;
    public String expires_in;
    public String refresh_token;
}
