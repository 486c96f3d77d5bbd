/*
 * Carries a loaded value together with the key it was requested for and an Info record of how it
 * was obtained. Info keeps three flags and derives from them whether the value was served rather
 * than freshly loaded.
 */
package com.garvonor.photovalut.lib.loader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoaderResult<Q, R> {

    private final Q key;

    private final R result;

    private final Info info;

    /**
     * Rejects a null key, result or info.
     */
    public LoaderResult(Q k, R result, Info info) {
        super();
        Intrinsics.checkParameterIsNotNull(k, "key");
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(info, "info");
        this.key = k;
        this.result = result;
        this.info = info;
    }

    public final R getResult() {
        return this.result;
    }

    public final Info getInfo() {
        return this.info;
    }

    public static final class Info {

        private final boolean wasPreExecuted;
        private final boolean wasCached;
        private final boolean wasJoined;
        private final boolean wasServed;

        /**
         * mask 7 sets all three flags to false, which gives a fresh, unserved result.
         */
        public Info() {
            this(false, false, false, 7, null);
        }

        public Info(boolean wasPreExecuted, boolean wasCached, boolean wasJoined) {
            super();
            this.wasPreExecuted = wasPreExecuted;
            this.wasCached = wasCached;
            this.wasJoined = wasJoined;
            // Computed once here. The joined flag alone does not count: Info(false, false, true)
            // is fresh with wasServed false, while Info(false, true, false) has wasServed true.
            this.wasServed = !this.isFresh();
        }

        // Bits of mask select which arguments fall back to false
        public Info(boolean wasPreExecuted, boolean wasCached, boolean wasJoined, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? false : wasPreExecuted, (mask & 2) != 0 ? false : wasCached, (mask & 4) != 0 ? false : wasJoined);
        }

        public final boolean isFresh() {
            return !this.wasPreExecuted && !this.wasCached;
        }

        /**
         * Compares only the three input flags; wasServed follows from them, so it adds nothing.
         */
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            }
            if((other instanceof Info)) {
                if(this.wasPreExecuted != ((Info) other).wasPreExecuted) {
                    return false;
                }

                if(this.wasCached != ((Info) other).wasCached) {
                    return false;
                }

                if(this.wasJoined != ((Info) other).wasJoined) {
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * For example, (true, false, true) hashes to (1 * 31 + 0) * 31 + 1 = 962.
         */
        public int hashCode() {
            int v0 = this.wasPreExecuted ? 1 : 0;

            final int v1 = (v0 * 31 + (this.wasCached ? 1 : 0)) * 31;

            return v1 + (this.wasJoined ? 1 : 0);
        }

        public String toString() {
            return "Info(wasPreExecuted=" + this.wasPreExecuted + ", wasCached=" + this.wasCached + ", wasJoined=" + this.wasJoined + ")";
        }
    }
}
