package com.ixvonia.sdk.common.appmodol.glocalme;

import com.ixvonia.sdk.common.apprequest.glocalme.RegisterUserRequest;

/** The registration form callers fill in: the same fields as RegisterUserRequest. */
public class RegisterRequest extends RegisterUserRequest {
}
