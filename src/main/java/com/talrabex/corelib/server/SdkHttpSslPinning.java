/*
 * Holds a static table of pins, where each SslPin pairs a host name with one or more key strings.
 * Every entry shown gives two keys, each prefixed with PRE_KEY. Callers read pinnedKeys directly
 * as a public static field, and the order of keys within an entry is the order they were passed.
 */
package com.talrabex.corelib.server;

public class SdkHttpSslPinning {
    public static final String PRE_KEY = "sha256/";
    public static SslPin[] pinnedKeys = new SslPin[]{
            new SslPin("dev.api.sample-vendor.example", PRE_KEY + "JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=", PRE_KEY + "++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="),
            new SslPin("sample-vendor.example", PRE_KEY + "4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=", PRE_KEY + "x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="),
            new SslPin("eu.sample-service.example", PRE_KEY + "4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=", PRE_KEY + "x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4="),
            new SslPin("ngrok.io", PRE_KEY + "6G+Y16IJqicS/Vy4KfpjRTZY9EwG6AYX/s0XAXyHO8Y=", PRE_KEY + "jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0="),
    };

    public static class SslPin{
        public String domain;
        public String[] sha256;
        /**
         * The varargs array is stored as passed, so a call with no keys yields an empty array
         * rather than null.
         */
        public SslPin(String domain, String ... sha256Key){
            this.domain = domain;
            this.sha256 = sha256Key;
        }
    }
}
