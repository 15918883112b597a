/*
 * Gives contract scripts access to shared state and to recorded exchanges through default methods.
 * Headers, parameters and plain variables are read, written and removed on the `_Global.$G`
 * singleton. Requests and responses come from `_requests()` and `_response()`, which are empty
 * unless an implementer overrides them, and are counted back from the latest entry. `template`
 * runs a `SpelEngine` over a JSON document with this object as the evaluation root, so
 * `$`-prefixed strings in the document can call these `$`-named methods.
 */
package hope.kola.contract.verifier.context;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import hope.kola.contract.verifier.expression.SpelEngine;

import java.util.Collections;
import java.util.List;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public interface T {
    /**
     * Marker entry in a request or response list; `$ReqValue` and `$RspValue` treat it like a
     * missing entry and return null.
     */
    public static final Object NOTHING = new Object();

    /**
     * A new `DefaultResourceLoader` is created on every call, so `resource` builds a fresh loader
     * each time.
     */
    default ResourceLoader loader() {
        return new DefaultResourceLoader();
    }

    default Resource resource(final String location) {
        return loader().getResource(location);
    }

    /**
     * The path is split at its last dot, so "$.a.b" puts key "b" into the object at "$.a", which
     * adds the key if it is absent. A path whose only dot is at index 0, or that has no dot, is
     * written whole with `set`. Any failure, such as an unparsable path, is swallowed, so the
     * value is silently not written.
     */
    default void setValue(String path, DocumentContext ctx, final Object value) {
        try {
            int idx = path.lastIndexOf('.');
            if (idx > 0) {
                String pre = path.substring(0, idx);
                String last = path.substring(idx + 1);
                ctx.put(JsonPath.compile(pre), last, value);
            } else {
                ctx.set(JsonPath.compile(path), value);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * `clz` and `plural` are not used; this behaves exactly like the one-argument `template`.
     */
    default void template(final DocumentContext request, final Class clz, final boolean plural) {
        new SpelEngine(request, this).process();
    }

    default void template(final DocumentContext request) {
        new SpelEngine(request, this).process();
    }

    default <T> T $H(final String name) {
        return _Global.$G.header(name);
    }

    default void _$H(final String... names) {
        _Global.$G.removeHeader(names);
    }

    default <T> T $P(final String name) {
        return _Global.$G.parameter(name);
    }

    default void _$P(final String... names) {
        _Global.$G.removeParameter(names);
    }

    /**
     * Plain variables are entries of the `_Global` map itself, kept apart from the headers and
     * parameters maps.
     */
    default <T> T $V(final String name) {
        return (T) _Global.$G.get(name);
    }

    default String $VString(final String name) {
        return $VString(name, null);
    }

    /**
     * An absent key and a key stored with null both give `defValue`; any other value goes through
     * `String.valueOf`, so an Integer 42 becomes "42".
     */
    default String $VString(final String name, final String defValue) {
        Object object = _Global.$G.get(name);
        if (object == null) {
            return defValue;
        }
        return String.valueOf(object);
    }

    /**
     * With no names, the whole variable map is cleared; headers and parameters are separate fields
     * and stay as they are.
     */
    default void _$V(final String... names) {
        _Global.$G.removeOther(names);
    }

    default void $H(final String name, final Object object) {
        _Global.$G.header(name, object);
    }

    default void $P(final String name, final Object object) {
        _Global.$G.parameter(name, object);
    }

    default void $V(final String name, final Object object) {
        _Global.$G.put(name, object);
    }

    default List _requests() {
        return Collections.emptyList();
    }

    default List _response() {
        return Collections.emptyList();
    }

    default <T> T $Req() {
        return $Req(0);
    }

    /**
     * Step 0 is the latest entry. With three recorded requests, step 2 gives the first one and
     * step 3 gives null.
     */
    default <T> T $Req(int step) {
        return Helper.get(_requests(), step);
    }

    default <T> T $Rsp() {
        return $Rsp(0);
    }

    default <T> T $Rsp(int step) {
        return Helper.get(_response(), step);
    }

    default <T> T $ReqValue(String path) {
        return $ReqValue(0, path);
    }

    /**
     * Only a `DocumentContext` entry is read with the JSON path; an entry of any other type gives
     * null.
     */
    default <T> T $ReqValue(int step, String path) {
        Object got = $Req(step);
        if (got == null || got == NOTHING) {
            return null;
        }
        if (got instanceof DocumentContext dc) {
            return dc.read(path);
        }

        return null;
    }

    default <T> T $RspValue(String path) {
        return $RspValue(0, path);
    }

    default <T> T $RspValue(int step, String path) {
        Object got = $Rsp(step);
        if (got == null || got == NOTHING) {
            return null;
        }
        if (got instanceof DocumentContext dc) {
            return dc.read(path);
        }
        return null;
    }
}
