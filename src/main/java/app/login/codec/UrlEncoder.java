/*
 * Thin wrapper over URLEncoder: a space becomes "+" and reserved bytes become %XX, so "a b&c" in
 * UTF-8 gives "a+b%26c". An unknown charset name comes back as an unchecked
 * IllegalArgumentException that carries the name.
 */
package app.login.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a text in the given charset (application/x-www-form-urlencoded).
 */
public class UrlEncoder {

    public String encode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(charset, e);
        }
    }
}
