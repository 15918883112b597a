/*
 * Holds the active tags and the merged test configuration as a single enum instance. Construction
 * runs `init` once: it reads comma-separated tags from the "tags" system property or environment
 * variable and evaluates the Groovy script at `KOLA_CONFIG` into `Configuration` objects. It then
 * merges the configurations matching the tags onto the "__common__" one, in tag order. The result
 * is applied to RestAssured's static defaults, and its properties are copied into the `_Global`
 * variables. `ActiveOnTagsExecutionCondition` queries `hasAnyProfiles`.
 */
package hope.kola.contract.verifier.jupiter;

import hope.kola.contract.Configuration;
import hope.kola.contract.verifier.context._Global;

import io.restassured.RestAssured;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.scripting.ScriptSource;
import org.springframework.scripting.groovy.GroovyScriptFactory;
import org.springframework.scripting.support.ResourceScriptSource;

public enum KolaRuntimeContext {
    INSTANCE;

    final static String KOLA_CONFIG = "classpath:config/kola.groovy";
    /**
     * Guards `init` so that its body runs once, even though `init` is public and may be called
     * again after construction.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    Configuration configuration;

    private Set<String> profiles;

    private KolaRuntimeContext() {
        init();
    }

    /**
     * The system property takes precedence over the environment variable. For "a, b,,a", the blank
     * item is skipped and the items are trimmed, giving {"a", "b"} in first-seen order.
     */
    private static Set<String> activeTags() {
        String tags = System.getProperty("tags");
        if (tags == null) {
            tags = System.getenv("tags");
        }
        if (tags == null || tags.isBlank()) {
            return Collections.emptySet();
        }
        String[] tagsItems = tags.split(",");
        Set<String> res = new LinkedHashSet<>();
        for (String tag : tagsItems) {
            if (!tag.isBlank()) {
                res.add(tag.trim());
            }
        }
        return res;
    }

    /**
     * The script may return a collection whose elements are all `Configuration` (an empty
     * collection qualifies) or a single `Configuration`. Any other result gives an empty list. A
     * missing file is logged and also gives an empty list, while any other failure is rethrown as
     * `RuntimeException`.
     */
    static Collection<Configuration> loadKolaGroovyConfigs() {
        try {
            GroovyScriptFactory groovyScriptFactory = new GroovyScriptFactory(KOLA_CONFIG);

            ScriptSource scriptSource = new ResourceScriptSource(new DefaultResourceLoader().getResource(KOLA_CONFIG));

            Object object = groovyScriptFactory.getScriptedObject(scriptSource);

            if (isACollectionOfConfiguration(object)) {
                return (Collection<Configuration>) object;
            }

            if (object instanceof Configuration config) {
                return List.of(config);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            LoggerFactory.getLogger(KolaRuntimeContext.class).warn("No Kola configuration " + KOLA_CONFIG, fileNotFoundException);
            return Collections.emptyList();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return Collections.emptyList();
    }

    private static boolean isACollectionOfConfiguration(Object object) {
        return object instanceof Collection && ((Collection<?>) object).stream().allMatch(it -> it instanceof Configuration);
    }

    public void init() {
        if (started.compareAndSet(false, true)) {
            profiles = activeTags();

            Collection<Configuration> allConfig = loadKolaGroovyConfigs();

            if (allConfig != null) {
                // `Collectors.toMap` throws `IllegalStateException` if two configurations share an
                // env name, which aborts initialisation.
                Map<String, Configuration> mappedConfigs = allConfig.stream()
                        .collect(Collectors.toMap(Configuration::env, it -> it));
                List<Configuration> targets = new ArrayList<>();
                // `profiles` keeps the tag order, so configurations are merged in the order the
                // tags were given.
                for (String profile : profiles) {
                    Configuration defined = mappedConfigs.get(profile);
                    if (defined != null) {
                        targets.add(defined);
                    }
                }
                // With tags "dev,qa" and all three envs defined, the result is
                // common.merger(dev).merger(qa). Without "__common__", the first matching
                // configuration is the base. With no matching tag, "__common__" alone is used, or
                // null if it is missing.
                Configuration based = mappedConfigs.get("__common__");
                if (!targets.isEmpty()) {
                    for (Configuration t : targets) {
                        if (based == null) {
                            based = t;
                        } else {
                            based = based.merger(t);
                        }
                    }
                }
                configuration = based;
            }

            // Without any loaded configuration, a `Configuration("default")` is used and
            // RestAssured and `_Global` are left untouched.
            if (configuration == null) {
                configuration = new Configuration("default");
            } else {
                // Only non-blank or non-null settings overwrite RestAssured's static defaults.
                if (StringUtils.isNotBlank(configuration.basePath())) {
                    RestAssured.basePath = configuration.basePath();
                }
                if (StringUtils.isNotBlank(configuration.baseURI())) {
                    RestAssured.baseURI = configuration.baseURI();
                }
                if (configuration.port() != null) {
                    RestAssured.port = configuration.port();
                }

                if (configuration.rest() != null) {
                    RestAssured.config = configuration.rest().toRestAssuredConfig();
                }

                // Properties overwrite any `_Global` variable with the same name.
                if (!configuration.properties().isEmpty()) {
                    _Global.$G.putAll(configuration.properties());
                }
            }
        }// if cas
    }

    public Configuration configuration() {
        return configuration;
    }

    public Set<String> profiles() {
        return profiles;
    }

    /**
     * Returns false for no arguments, while `hasNoneOfProfiles` returns true for no arguments.
     */
    public boolean hasAnyProfiles(final String... profiles) {
        for (String profile : profiles) {
            if (this.profiles.contains(profile)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNoneOfProfiles(final String... profiles) {
        for (String profile : profiles) {
            if (this.profiles.contains(profile)) {
                return false;
            }
        }
        return true;
    }
}
