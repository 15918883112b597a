/*
 * Runs the nested Cases class through the JUnit Platform test kit and compares which of its tests
 * succeed and which are skipped. This judges ActiveOnTags against the tags the build sets.
 */
package hope.kola.contract.verifier.jupiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.platform.testkit.engine.EngineTestKit;
import org.junit.platform.testkit.engine.Events;

/**
 * Surefire sets the tags to "dev, ,eu,dev".
 */
class ActiveOnTagsTest {

    /**
     * The tag value holds a blank entry and a repeated dev, yet the cases behave as if exactly dev
     * and eu are active.
     */
    static class Cases {
        @Test
        @ActiveOnTags(enables = "dev")
        void enabledByTag() {
        }

        @Test
        @ActiveOnTags(enables = "prod")
        void enablesNoActiveTag() {
        }

        @Test
        @ActiveOnTags(disables = "eu")
        void disabledByTag() {
        }

        @Test
        @ActiveOnTags(disables = "prod")
        void disablesNoActiveTag() {
        }

        /**
         * dev enables and eu disables; the disable takes priority, so the test is skipped.
         */
        @Test
        @ActiveOnTags(enables = "dev", disables = "eu")
        void excludesWin() {
        }

        @Test
        @ActiveOnTags(enables = {"prod", "dev"}, disables = "qa")
        void bothWithIncludeMatching() {
        }

        /**
         * When enables is given and none of its tags is active, the test is skipped even though no
         * disable matches.
         */
        @Test
        @ActiveOnTags(enables = "prod", disables = "qa")
        void bothWithNothingMatching() {
        }

        /**
         * With neither enables nor disables given, the test stays enabled.
         */
        @Test
        @ActiveOnTags
        void noValues() {
        }
    }

    @Test
    void tagsDecideWhichTestsRun() {
        // Only test events are gathered, so container events for Cases do not enter the sets.
        Events events = EngineTestKit.engine("junit-jupiter").selectors(selectClass(Cases.class)).execute().testEvents();

        assertEquals(Set.of("enabledByTag()", "disablesNoActiveTag()", "bothWithIncludeMatching()", "noValues()"),
                names(events.succeeded()));
        assertEquals(Set.of("enablesNoActiveTag()", "disabledByTag()", "excludesWin()", "bothWithNothingMatching()"),
                names(events.skipped()));
    }

    /**
     * A method's display name defaults to its name followed by its parameter list, here empty
     * parentheses.
     */
    private static Set<String> names(final Events events) {
        return events.stream().map(e -> e.getTestDescriptor().getDisplayName()).collect(Collectors.toSet());
    }
}
