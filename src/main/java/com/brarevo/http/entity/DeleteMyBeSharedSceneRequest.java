/*
 * Request body holding only a list of id strings, null until assigned.
 */
package com.brarevo.http.entity;

import java.util.List;

public class DeleteMyBeSharedSceneRequest {
    public List<String> ids;
}
