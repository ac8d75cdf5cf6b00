// Stand-in for the HTTP client com.afollestad.bridge (no registry serves it): url-encoded fields.
package com.afollestad.bridge;

import java.util.ArrayList;
import java.util.List;

public class Form {
    final List<String[]> fields = new ArrayList<>();

    public Form add(String name, Object value) {
        fields.add(new String[] {name, String.valueOf(value)});
        return this;
    }
}
