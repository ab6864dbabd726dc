package com.brarevo.http.entity;

/**
 * Request body carrying timestamp, pass and passtype strings. There is no constructor, so callers
 * assign the public fields; toString joins them.
 */
public class SecondCheckRequest {
    public String timestamp;
    public String pass;
    public String passtype;

    @Override
    public String toString() {
        return "SecondCheckRequest{" +
                "timestamp='" + timestamp + '\'' +
                ", pass='" + pass + '\'' +
                ", passtype='" + passtype + '\'' +
                '}';
    }
}
