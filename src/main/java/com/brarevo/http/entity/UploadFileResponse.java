/*
 * Response extending BaseResponse with the fileurl of an uploaded file; its only constructor takes
 * that url.
 */
package com.brarevo.http.entity;

public class UploadFileResponse extends BaseResponse {
    public String fileurl;

    public UploadFileResponse(String fileurl) {
        this.fileurl = fileurl;
    }

    @Override
    public String toString() {
        return "UploadFileResponse{" +
                "fileurl='" + fileurl + '\'' +
                '}';
    }
}
