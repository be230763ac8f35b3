/*
 * Checks that a JsonSerializable subclass writes its fields in declaration order, both compact and
 * pretty-printed with two-space indentation.
 */
package com.naver.plugin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonSerializableTest {
    static class Item extends JsonSerializable {
        String name = "cafe";
        int count = 2;
    }

    @Test
    public void writesTheFieldsPlainAndPretty() {
        assertEquals("{\"name\":\"cafe\",\"count\":2}", new Item().toJsonString());
        assertEquals("{\n  \"name\": \"cafe\",\n  \"count\": 2\n}", new Item().toPrettyJsonString());
    }
}
