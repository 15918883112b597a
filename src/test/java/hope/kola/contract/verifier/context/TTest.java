/*
 * Exercises T through anonymous implementations. Variables, headers and parameters written through
 * one instance are read through another, because they live in the shared _Global.$G store. Request
 * and response history is read by step, counting back from the last entry, and setValue and
 * resource are checked on a small document and the classpath.
 */
package hope.kola.contract.verifier.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;

class TTest {
    /**
     * Two separate instances show that the store is shared rather than held per object.
     */
    private final T one = new T() {
    };
    private final T other = new T() {
    };

    @Test
    void variablesHeadersAndParametersAreSharedThroughGlobal() {
        one.$V("t.number", 1);
        one.$V("t.null", null);
        one.$H("t.h1", "x");
        one.$H("t.h2", "y");
        one.$P("t.p", 2);

        assertEquals(Integer.valueOf(1), other.$V("t.number"));
        assertEquals("1", other.$VString("t.number"));
        // A key stored with null and a key never set both yield the given default.
        assertEquals("def", other.$VString("t.null", "def"));
        assertEquals("def", other.$VString("t.absent", "def"));
        assertNull(other.$VString("t.absent"));
        assertEquals("x", other.$H("t.h1"));
        assertEquals(Integer.valueOf(2), other.$P("t.p"));

        // Removing a key that was never set is accepted, and the null-valued key stays present in
        // the map.
        other._$V("t.number", "t.absent");
        assertNull(one.$V("t.number"));
        assertTrue(_Global.$G.containsKey("t.null"));
        other._$H("t.h1");
        assertNull(one.$H("t.h1"));
        assertEquals("y", one.$H("t.h2"));
        // _$H with no names clears every header, including t.h2.
        other._$H();
        other._$P();
        assertTrue(_Global.$G.headers().isEmpty());
        assertTrue(_Global.$G.parameters().isEmpty());
    }

    @Test
    void historyIsReadByStepCountingBackFromTheLast() {
        T t = new T() {
            @Override
            public List _requests() {
                // Index 0 is the oldest entry and step 0 is the last, so step 2 reaches {id:1}.
                return List.of(JsonPath.parse("{\"id\":1}"), T.NOTHING, JsonPath.parse("{\"id\":3}"));
            }

            @Override
            public List _response() {
                return List.of(JsonPath.parse("{\"id\":10}"), "plain");
            }
        };

        assertEquals(Integer.valueOf(3), t.$ReqValue("$.id"));
        // Step 1 lands on T.NOTHING, which yields null.
        assertNull(t.$ReqValue(1, "$.id"));
        assertEquals(Integer.valueOf(1), t.$ReqValue(2, "$.id"));
        // Steps past either end give null instead of throwing.
        assertNull(t.$Req(3));
        assertNull(t.$Req(-1));
        assertEquals("plain", t.$Rsp());
        // The latest response is a plain string, so a JSON path on it yields null.
        assertNull(t.$RspValue("$.id"));
        assertEquals(Integer.valueOf(10), t.$RspValue(1, "$.id"));
        // one keeps the default history, for which $Rsp is null.
        assertNull(one.$Rsp());
    }

    @Test
    void setValuePutsANestedKeyAndABadPathLeavesTheDocument() {
        DocumentContext doc = JsonPath.parse("{\"a\":{\"b\":1}}");

        one.setValue("$.a.c", doc, 2);
        // A path whose parent is missing, and one that does not parse, both leave the document
        // unchanged without throwing.
        one.setValue("$.missing.c", doc, 3);
        one.setValue("$[", doc, 4);

        assertEquals("{\"a\":{\"b\":1,\"c\":2}}", doc.jsonString());
    }

    @Test
    void resourceFindsAClasspathFile() {
        assertTrue(one.resource("classpath:config/kola.groovy").exists());
    }
}
