/*
 * Marks a test class or method to run or be skipped by active tags: a matching `disables` tag
 * skips it, and `enables`, when set, requires a matching tag.
 */
package hope.kola.contract.verifier.jupiter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.jupiter.api.extension.ExtendWith;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@ExtendWith(ActiveOnTagsExecutionCondition.class)
public @interface ActiveOnTags {
    String[] enables() default {};

    String[] disables() default {};
}
