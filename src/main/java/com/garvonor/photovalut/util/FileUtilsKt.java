/*
 * File helpers that make sure a file's parent directory exists and copy a stream into a file.
 */
package com.garvonor.photovalut.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;

public final class FileUtilsKt {

  /**
   * The second existence check turns a failed mkdirs into a RuntimeException naming the directory.
   */
  public static final void ensureParentDirectories(File receiver) {
    File parent = receiver.getParentFile();

    if (!parent.exists()) {
      parent.mkdirs();
    }

    if (!parent.exists()) {
      String absolutePath = parent.getAbsolutePath();
      throw new RuntimeException("Failed to create " + absolutePath);
    }
  }

  public static final void copyStreamTo(File receiver, InputStream inputStream) throws IOException {
    // try-with-resources closes both streams on exit, including the input the caller passed in.
    try (InputStream input = inputStream) {
      try (FileOutputStream output = new FileOutputStream(receiver)) {
        // Kotlin's default buffer size
        ByteStreamsKt.copyTo(input, output, 8192);
      }
    }
  }

}
