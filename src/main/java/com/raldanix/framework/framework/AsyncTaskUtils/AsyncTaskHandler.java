/*
 * Callback the generic async tasks call with a non-null HTTP result.
 */
package com.raldanix.framework.framework.AsyncTaskUtils;

public interface AsyncTaskHandler<Object>{
    public void handlePostTask(Object object);
}
