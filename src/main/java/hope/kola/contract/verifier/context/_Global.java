/*
 * Holds the process-wide shared variables as a single map, reached only through `$G` because the
 * constructor is private. Plain variables are the entries of the map itself, and headers and
 * parameters live in two separate insertion-ordered maps. `T`'s methods read and write all three,
 * and `KolaRuntimeContext.init` seeds the variables from configuration properties.
 */
package hope.kola.contract.verifier.context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class _Global extends LinkedHashMap {
    public static final _Global $G = new _Global();

    protected Map<String, Object> headers = new LinkedHashMap<>();

    protected Map<String, Object> parameters = new LinkedHashMap<>();

    private _Global() {
    }

    public <T> T header(final String key) {
        return (T) headers.get(key);
    }

    /**
     * Null or empty keys clear the whole bucket; otherwise only the listed keys are removed, and
     * absent keys are ignored.
     */
    private void _doRemove(final Map bucket, final String... keys){
        if (keys == null || keys.length == 0) {
            bucket.clear();
        } else if (bucket != null) {
            for (String k : keys) {
                bucket.remove(k);
            }
        }
    }

    /**
     * Returns the live map, so changes through it are seen by every user of `$G`.
     */
    public Map<String, Object> headers() {
        return headers;
    }

    public Map<String, Object> parameters() {
        return parameters;
    }

    public void removeHeader(final String... keys) {
        _doRemove(headers, keys);
    }

    public void removeParameter(final String... keys) {
        _doRemove(parameters, keys);
    }

    /**
     * Returns the value previously stored under the key, or null.
     */
    public <T> T header(final String key, final T value) {
        return (T) headers.put(key, value);
    }

    /**
     * `def.get()` runs even when the key is present, and a key stored with null returns null
     * rather than the default.
     */
    public <T> T header(final String key, final Supplier<T> def) {
        return (T) headers.getOrDefault(key, def.get());
    }

    public <T> T parameter(final String key) {
        return (T) parameters.get(key);
    }

    public <T> T parameter(final String key, final Supplier<T> def) {
        return (T) parameters.getOrDefault(key, def.get());
    }

    public <T> T parameter(final String key, final T value) {
        return (T) parameters.put(key, value);
    }

    public void removeOther(String[] names) {
        _doRemove(this,names);
    }
}
