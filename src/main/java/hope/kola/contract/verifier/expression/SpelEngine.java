/*
 * Rewrites a JSON document in place by evaluating `$`-prefixed strings as SpEL expressions.
 * `process` builds an evaluation context rooted at a `T` and walks the document's underlying lists
 * and maps recursively. Each string value beginning with "$" is replaced by the result of
 * evaluating the whole string, and all other values are left as they are. Parse and evaluation
 * errors surface as `KolaWireException`.
 */
package hope.kola.contract.verifier.expression;

import com.jayway.jsonpath.DocumentContext;

import hope.kola.contract.verifier.context.T;
import hope.kola.contract.verifier.exception.KolaWireException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.expression.EvaluationException;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.ParseException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class SpelEngine {

    /**
     * The two flags turn on automatic growth of null references and of collections during
     * evaluation; the parser is shared by every engine.
     */
    static final SpelParserConfiguration _config = new SpelParserConfiguration(true, true);
    static final ExpressionParser _expressionParser = new SpelExpressionParser(_config);

    protected final DocumentContext document;
    protected Object root;
    private StandardEvaluationContext context;

    public SpelEngine(final DocumentContext document, final T root) {
        this.document = document;
        this.root = root;
    }

    /**
     * A null document or a null root makes this a no-op. The context is rebuilt on each call.
     */
    public void process() {
        if (document == null || root == null) {
            return;
        }

        // The evaluation root is the T, so expressions call its $-named methods; the document's
        // underlying JSON structure is walked and rewritten in place.
        context = new StandardEvaluationContext(root);
        iterateJson(document.json());
    }

    protected void iterateJson(final Object json) {
        if (json instanceof List) {
            doVerify((List) json);
        } else if (json instanceof Map) {
            doVerify((Map) json);
        }
    }

    /**
     * The whole string, including its leading "$", is the expression, so a value like "$V('id')"
     * calls the root's `$V` method with "id".
     */
    protected Object parse(String expression) {
        try {
            return _expressionParser.parseExpression(expression).getValue(context);
        } catch (EvaluationException evaluationException) {
            throw new KolaWireException("Fail evaluation" + expression + " with root " + root, evaluationException);
        } catch (ParseException parseException) {
            throw new KolaWireException("Fail parse" + expression, parseException);
        }
    }

    /**
     * `idx` follows the element's position so that `set` replaces the string in place. `set`
     * changes no size, so iteration continues normally.
     */
    protected void doVerify(final List each) {
        int idx = 0;
        for (Object item : each) {
            if (item instanceof String si) {
                if (si.startsWith("$")) {
                    each.set(idx, parse(si));
                }
            } else if (item instanceof List) {
                doVerify((List) item);
            } else if (item instanceof Map) {
                doVerify((Map) item);
            }
            idx++;
        }
    }

    /**
     * Results are collected and written back only after `forEach` ends, so the map is not changed
     * while it is being iterated. Nested lists and maps are rewritten directly by recursion.
     */
    protected void doVerify(final Map map) {
        Map evaluated = new HashMap();
        map.forEach((key, value) -> {
            if (value instanceof String sv) {
                if (sv.startsWith("$")) {
                    evaluated.put(key, parse(sv));
                }
            } else if (value instanceof List) {
                doVerify((List) value);
            } else if (value instanceof Map) {
                doVerify((Map) value);
            }
        });

        if (!evaluated.isEmpty()) {
            map.putAll(evaluated);
        }
    }
}
