package com.ixvonia.sdk.common.http.utils;

/** The error handler a GMConfig can carry; the sdk only stores it. */
public interface IExceptHandle {
}
