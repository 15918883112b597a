package hope.kola.contract;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * One named environment of config/kola.groovy; "__common__" is the base the active ones merge onto.
 */
public class Configuration {
    private final String env;
    private String basePath;
    private String baseURI;
    private Integer port;
    private Rest rest;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Configuration(final String env) {
        this.env = env;
    }

    public String env() {
        return env;
    }

    public String basePath() {
        return basePath;
    }

    public Configuration basePath(final String basePath) {
        this.basePath = basePath;
        return this;
    }

    public String baseURI() {
        return baseURI;
    }

    public Configuration baseURI(final String baseURI) {
        this.baseURI = baseURI;
        return this;
    }

    public Integer port() {
        return port;
    }

    public Configuration port(final Integer port) {
        this.port = port;
        return this;
    }

    public Rest rest() {
        return rest;
    }

    public Configuration rest(final Rest rest) {
        this.rest = rest;
        return this;
    }

    public Map<String, Object> properties() {
        return properties;
    }

    public Configuration properties(final Map<String, ?> properties) {
        this.properties.putAll(properties);
        return this;
    }

    /**
     * A new Configuration with other's env: each value other sets (non-blank string, non-null port
     * or rest) replaces this one's, and other's properties overlay this one's. Neither input changes.
     */
    public Configuration merger(final Configuration other) {
        return new Configuration(other.env)
                .basePath(StringUtils.isNotBlank(other.basePath) ? other.basePath : basePath)
                .baseURI(StringUtils.isNotBlank(other.baseURI) ? other.baseURI : baseURI)
                .port(other.port != null ? other.port : port)
                .rest(other.rest != null ? other.rest : rest)
                .properties(properties)
                .properties(other.properties);
    }
}
