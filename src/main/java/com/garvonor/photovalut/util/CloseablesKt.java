/*
 * Closes a Closeable while swallowing IOException; it returns Unit after a close attempt and null
 * only when given null.
 */
package com.garvonor.photovalut.util;

import java.io.Closeable;
import java.io.IOException;

import kotlin.Unit;

public final class CloseablesKt {

  public static final Unit closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
        return Unit.INSTANCE;
      }
      return null;
    } catch (IOException e) {
      return Unit.INSTANCE;
    }
  }

}
