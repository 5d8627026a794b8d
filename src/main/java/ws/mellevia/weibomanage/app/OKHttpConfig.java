/*
 * Holds the three timeouts that OKHttpManager.init reads, filled in step by step through Builder
 * and fixed once build() copies them. Any timeout never set stays 0, which OkHttp treats as no
 * timeout.
 */
package ws.mellevia.weibomanage.app;

/**
 * Timeouts, in seconds, for the shared OkHttpClient that OKHttpManager builds.
 */
public class OKHttpConfig {

    /**
     * Package-private so OKHttpManager, in the same package, reads them directly. Values are in
     * seconds.
     */
    final long connectTimeout, readTimeout, writeTimeout;

    private OKHttpConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
    }

    public static class Builder {
        private long connectTimeout, readTimeout, writeTimeout;

        public Builder setConnectTimeout(long seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeout(long seconds) {
            writeTimeout = seconds;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls on the same Builder do not
         * change a config already built.
         */
        public OKHttpConfig build() {
            return new OKHttpConfig(this);
        }
    }
}
