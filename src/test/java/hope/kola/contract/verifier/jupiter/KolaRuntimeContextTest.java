/*
 * Checks the singleton runtime context against the test config and tags. The profiles are dev then
 * eu, with the blank and repeated tags dropped. The merged configuration is named after eu, the
 * last one, and is applied to RestAssured and exposed through T's $V.
 */
package hope.kola.contract.verifier.jupiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import hope.kola.contract.verifier.context.T;

import io.restassured.RestAssured;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Surefire sets the tags to "dev, ,eu,dev"; the test config/kola.groovy also defines "prod".
 */
class KolaRuntimeContextTest {

    @Test
    void mergesCommonWithTheTaggedEnvsInTagOrder() {
        KolaRuntimeContext context = KolaRuntimeContext.INSTANCE;
        T t = new T() {
        };

        assertEquals(List.of("dev", "eu"), List.copyOf(context.profiles()));
        // merger takes the other side's env, so the result is named after the final tag merged.
        assertEquals("eu", context.configuration().env());
        assertEquals("/api", RestAssured.basePath);
        assertEquals("http://localhost", RestAssured.baseURI);
        assertEquals(9090, RestAssured.port);
        assertNotNull(RestAssured.config.getSSLConfig().getSSLSocketFactory());
        // Configuration properties become variables readable through any T.
        assertEquals("hello", t.$V("greeting"));
        assertEquals("eu", t.$V("region"));
    }
}
