package com.raldanix.framework.framework.AsyncTaskUtils;

/**
 * Status codes the tasks can compare against; ERROR_500 holds 500 and ERROR_400 holds 400.
 */
public class ResponseCode{
    public static final int SUCCESS = 200;
    public static final int ERROR_500 = 500;
    public static final int ERROR_400 = 400;
}
