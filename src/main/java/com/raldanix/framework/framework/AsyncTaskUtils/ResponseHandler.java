/*
 * Callback interface that receives a response as a plain string.
 */
package com.raldanix.framework.framework.AsyncTaskUtils;

public interface ResponseHandler {
    public void handleResponse(String results);
}
