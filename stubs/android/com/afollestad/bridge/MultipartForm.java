// Stand-in for the HTTP client com.afollestad.bridge (no registry serves it): multipart fields.
package com.afollestad.bridge;

import java.util.ArrayList;
import java.util.List;

public class MultipartForm {
    final List<String[]> fields = new ArrayList<>();

    public MultipartForm add(String name, Object value) {
        fields.add(new String[] {name, String.valueOf(value)});
        return this;
    }
}
