/*
 * Response carrying one music record for a device: its device id, the music value, an md5 value
 * and a _d value.
 */
package com.brarevo.http.entity;

public class DownloadMusicResponse extends BaseResponse {

    public Music music;

    @Override
    public String toString() {
        return "DownloadMusicResponse{" +
                "music=" + music +
                '}';
    }

    /**
     * Music is an inner, non-static class, so in plain Java each instance needs an enclosing
     * DownloadMusicResponse. It has no toString, so the outer toString prints the default object
     * form.
     */
    public class Music{

        public String deviceid;
        public String musicmd5;
        public String music;
        public String _d;
    }
}
