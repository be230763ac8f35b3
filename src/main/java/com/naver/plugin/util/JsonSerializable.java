package com.naver.plugin.util;

import com.google.gson.GsonBuilder;

/**
 * JSONification 을 위해 Gson 을 이용하는 클래스들은 이 클래스를 상속받는다.
 */
public class JsonSerializable {
    /**
     * Serializes this object and its subclass fields with a freshly built Gson each call.
     */
    public String toJsonString() {
        return new GsonBuilder()
                .create()
                .toJson(this);
    }

    public String toPrettyJsonString() {
        return new GsonBuilder()
                .setPrettyPrinting()
                .create()
                .toJson(this);
    }
}
