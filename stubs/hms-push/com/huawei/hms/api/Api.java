// A stand-in for Huawei HMS push 2.x (com.huawei.hms): signatures the app calls; no HMS service is present, so an API handle is only a name.
package com.huawei.hms.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
