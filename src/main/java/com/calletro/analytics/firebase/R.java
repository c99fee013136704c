package com.calletro.analytics.firebase;

/**
 * Wrapper class for resources for firebase plugin
 */
public final class R {
    private R() {
    }


    public static final class raw {
        public static int legend = 0x7f120003;

        private raw() {
        }
    }
}
