/*
 * Implements a JUnit Jupiter execution condition that compares the tags in a test's `ActiveOnTags`
 * annotation with the active tags held by `KolaRuntimeContext`. The annotation is found through
 * Spring's merged-annotation lookup, so it also counts when present as a meta-annotation. A
 * missing annotation or empty arrays leave the test enabled, and an exclude match always wins over
 * an include match.
 */
package hope.kola.contract.verifier.jupiter;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.jupiter.api.extension.ConditionEvaluationResult;
import org.junit.jupiter.api.extension.ExecutionCondition;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.util.Assert;

public class ActiveOnTagsExecutionCondition implements ExecutionCondition {

    private static final Log logger = LogFactory.getLog(ActiveOnTagsExecutionCondition.class);

    /**
     * Wraps Spring's nullable result so that an absent annotation becomes an empty Optional.
     */
    private static <A extends Annotation> Optional<A> findMergedAnnotation(AnnotatedElement element, Class<A> annotationType) {
        return Optional.ofNullable(AnnotatedElementUtils.findMergedAnnotation(element, annotationType));
    }

    protected <A extends Annotation> ConditionEvaluationResult evaluateAnnotation(
            final Class<A> annotationType,
            final Function<A, String[]> inExtractor,
            final Function<A, String[]> notInExtractor,
            final ExtensionContext context) {

        // Throws `IllegalStateException` when the extension context has no class or method to
        // inspect.
        Assert.state(context.getElement().isPresent(), "No AnnotatedElement");

        AnnotatedElement element = context.getElement().get();

        Optional<A> annotation = findMergedAnnotation(element, annotationType);

        if (annotation.isEmpty()) {
            String reason = String.format("%s is enabled since @%s is not present - enable", element, annotationType.getSimpleName());
            if (logger.isDebugEnabled()) {
                logger.debug(reason);
            }
            return ConditionEvaluationResult.enabled(reason);
        }

        // `get` cannot fail here because the empty case has already returned.
        String[] includes = annotation.map(inExtractor).get();
        String[] excludes = annotation.map(notInExtractor).get();

        boolean hasIncludes = includes != null && includes.length > 0;
        boolean hasExcludes = excludes != null && excludes.length > 0;

        // When both lists are set, excludes are checked first. With active tags {dev}, enables
        // {dev, qa} and disables {dev}, the test is disabled. With no matching tag in either list,
        // the test is also disabled.
        if (hasIncludes) {
            if (hasExcludes) {
                if (KolaRuntimeContext.INSTANCE.hasAnyProfiles(excludes)) {
                    return ConditionEvaluationResult.disabled("Tag in excludes(2) - disable");
                }

                if (KolaRuntimeContext.INSTANCE.hasAnyProfiles(includes)) {
                    return ConditionEvaluationResult.enabled("Tag in includes(2) - enable");
                }

                return ConditionEvaluationResult.disabled("Tag not in includes(2) - disable");
            }
            if (KolaRuntimeContext.INSTANCE.hasAnyProfiles(includes)) {
                return ConditionEvaluationResult.enabled("Tag in includes - enable");
            }

            return ConditionEvaluationResult.disabled("Tag not in includes - disable");
        }

        // With only excludes, the test runs unless an active tag matches, so an empty active-tag
        // set always enables it.
        if (hasExcludes) {
            if (KolaRuntimeContext.INSTANCE.hasAnyProfiles(excludes)) {
                return ConditionEvaluationResult.disabled("Tag in excludes - disable");
            }

            return ConditionEvaluationResult.enabled("Tag not in excludes - enable");
        }

        // Both arrays are empty, so the annotation imposes nothing.
        return ConditionEvaluationResult.enabled("No value set @ActiveOnTags - enable");
    }

    @Override
    public ConditionEvaluationResult evaluateExecutionCondition(ExtensionContext context) {
        return evaluateAnnotation(ActiveOnTags.class, ActiveOnTags::enables, ActiveOnTags::disables, context);
    }
}
