/*
 * Wraps a raw list of language entries behind an abstract type, and supplies a cache configuration
 * with a preset lifetime and its reset-on-success flag turned on.
 */
package app.data;

import builders.CacheConfigBuilder;
import config.CacheConfig;

import java.util.List;

public abstract class LanguageList {

    public abstract List items();

    public static LanguageList fromList(List items) {
        return new DefaultLanguageList(items);
    }

    public static CacheConfig defaultConfig() {
        CacheConfigBuilder cacheBuilder = new CacheConfigBuilder();
        return cacheBuilder.setSeconds(CacheSettings.DEFAULT_CACHE_SECONDS).setResetOnSuccess(true).build();
    }
}
