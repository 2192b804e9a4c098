package com.ixvonia.sdk.common.appmodol.glocalme;

/** Reply data of GMAppApi handed to the caller as it came; nothing in the app reads its fields. */
public class CurrencyRate {
}
