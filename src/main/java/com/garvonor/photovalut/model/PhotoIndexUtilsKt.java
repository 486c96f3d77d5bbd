package com.garvonor.photovalut.model;

import b.f.b.i;
import b.j.f;

public final class PhotoIndexUtilsKt {
    // Parses the number after the last '_' in the path, or null if there is none.
    public static final Integer parseIndex(String path) {
        i.b(path, "path");
        // For "a.jpg_90" this yields "90"; f.a then returns null for text that is not a number.
        String str = f.b(path, '_', null, 2, null);
        return f.a(str);
    }
}
