package com.garvonor.photovalut.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PhotoIndexUtilsKt {
    // Parses the number after the last '_' in the path, or null if there is none.
    public static final Integer parseIndex(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        // For "a.jpg_90" this yields "90"; toIntOrNull then returns null for text that is not a number.
        String str = StringsKt.substringAfterLast(path, '_', path);
        return StringsKt.toIntOrNull(str);
    }
}
