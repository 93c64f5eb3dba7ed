package com.belvirex.myads.bean;

/**
 * Common answer of the track endpoints.
 */
public class MYAdsBaseResponse<T> {
    public String error_code;
    public String error_msg;
    public T data;
}
