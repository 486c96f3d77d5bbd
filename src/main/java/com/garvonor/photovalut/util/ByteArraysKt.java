/*
 * Byte prefix test comparing only the shorter array's length; {1,2} matches {1,2,9}, and an empty
 * array matches anything.
 */
package com.garvonor.photovalut.util;

public final class ByteArraysKt {

  public static final boolean startsWith(byte[] receiver, byte[] other) {
    int min = Math.min(receiver.length, other.length);

    for (int i = 0; i < min; i++) {
      if (receiver[i] != other[i]) {
        return false;
      }
    }

    return true;
  }

}
