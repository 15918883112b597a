/*
 * Checks template on a DocumentContext. String values starting with $ are evaluated as calls to
 * this T's methods and replaced by the result, while other values are left as they are.
 */
package hope.kola.contract.verifier.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import hope.kola.contract.verifier.context.T;
import hope.kola.contract.verifier.exception.KolaWireException;

import java.util.List;

import org.junit.jupiter.api.Test;

class SpelEngineTest implements T {

    /**
     * Overriding _response gives $RspValue a last response with id 42.
     */
    @Override
    public List _response() {
        return List.of(JsonPath.parse("{\"id\":42}"));
    }

    @Test
    void templateEvaluatesDollarStringsAgainstTheT() {
        $V("spel.token", "abc");
        $H("spel.auth", "Bearer abc");
        DocumentContext request = JsonPath.parse("{\"a\":{\"token\":\"$V('spel.token')\",\"plain\":\"text\",\"n\":1},"
                + "\"list\":[\"$H('spel.auth')\",\"$VString('missing', 'x')\",\"$RspValue('$.id')\",2]}");

        template(request);

        // Results keep their type: $RspValue('$.id') becomes the number 42, not a string, and the
        // literals text, 1 and 2 are untouched.
        assertEquals("{\"a\":{\"token\":\"abc\",\"plain\":\"text\",\"n\":1},\"list\":[\"Bearer abc\",\"x\",42,2]}",
                request.jsonString());
    }

    @Test
    void aDollarStringNamingNoMethodFails() {
        // An expression naming a method that T lacks raises KolaWireException.
        assertThrows(KolaWireException.class, () -> template(JsonPath.parse("{\"a\":\"$Nothing()\"}")));
    }
}
