/*
 * Checks Configuration.merger: values the other side sets win, while blank strings and null fields
 * fall back to the base. Properties overlay key by key, and neither input is changed.
 */
package hope.kola.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

    @Test
    void mergerTakesWhatOtherSetsAndChangesNeitherInput() {
        Rest rest = new Rest();
        Configuration base = new Configuration("__common__").basePath("/api").baseURI("http://a").port(1).rest(rest)
                .properties(Map.of("k", "base", "only", "base"));
        // basePath is a single space, which isNotBlank treats as unset, so the base's /api
        // survives the merge.
        Configuration other = new Configuration("dev").basePath(" ").baseURI("http://b").port(2)
                .properties(Map.of("k", "dev"));

        Configuration merged = base.merger(other);

        assertEquals("dev", merged.env());
        assertEquals("/api", merged.basePath());
        assertEquals("http://b", merged.baseURI());
        assertEquals(2, merged.port());
        assertSame(rest, merged.rest());
        // k is overlaid by dev's value, while only, set just on the base, is kept.
        assertEquals(Map.of("k", "dev", "only", "base"), merged.properties());

        assertEquals("http://a", base.baseURI());
        assertEquals(1, base.port());
        assertEquals(Map.of("k", "base", "only", "base"), base.properties());
        assertEquals(Map.of("k", "dev"), other.properties());
        // When neither side sets a port, the merge keeps null rather than supplying a default.
        assertNull(new Configuration("x").merger(new Configuration("y")).port());
    }
}
