/*
 * Immutable value object holding four settings for one IM registration: app id, client type,
 * source and ability. It has no setters, so values are fixed once built. Builder collects them,
 * and equals and hashCode compare all four fields.
 */
package com.dortefen.imsg.im;

import java.util.Objects;

public class IMConfig {

    private String appId;

    private String clientType;

    private String source;

    private long ability;

    public String getAppId() {
        return appId;
    }

    public String getClientType() {
        return clientType;
    }

    public String getSource() {
        return source;
    }

    public long getAbility() {
        return ability;
    }

    /**
     * Copies the builder's fields at construction, so later builder calls do not affect an
     * IMConfig already built.
     */
    public IMConfig(Builder builder) {
        appId = builder.appId;
        clientType = builder.clientType;
        source = builder.source;
        ability = builder.ability;
    }

    public static class Builder {
        private String appId;
        private String clientType;
        private String source;
        /**
         * Any field left unset stays at its Java default: null for the strings and 0 for ability.
         */
        private long ability;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setClientType(String clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setAbility(long ability) {
            this.ability = ability;
            return this;
        }

        public IMConfig build() {
            return new IMConfig(this);
        }
    }


    /**
     * Requires exactly the same runtime class, so a subclass instance never equals a plain
     * IMConfig.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IMConfig config = (IMConfig) o;
        return ability == config.ability && Objects.equals(appId, config.appId) && Objects
                .equals(clientType, config.clientType) && Objects.equals(source, config.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, clientType, source, ability);
    }
}
