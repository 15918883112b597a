/*
 * Covers MockEngine.converter's overloads: a class name or Class with an object, and JSON text or
 * an object converted to a Class or TypeReference. It also checks that bad JSON or an unknown
 * class name fails.
 */
package hope.kola.contract.verifier.mock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hope.kola.contract.verifier.exception.KolaWireException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tools.jackson.core.type.TypeReference;

class MockEngineTest {

	public record Item(String name, Integer count) {
	}

	/**
	 * A TypeReference keeps the generic List<Item> type, which a Class cannot carry.
	 */
	private static final TypeReference<List<Item>> ITEMS = new TypeReference<>() {
	};

	@Test
	void convertersBuildTypesFromJsonAndObjects() {
		assertEquals(new Item("a", 1), MockEngine.converter(Item.class.getName(), Map.of("name", "a", "count", 1)));
		// The unknown property extra and the text after the object are both accepted, and the
		// missing count becomes null.
		assertEquals(new Item("b", null), MockEngine.converter("{\"name\":\"b\",\"extra\":true} trailing", Item.class));
		assertEquals(List.of(new Item("c", null)), MockEngine.converter("[{\"name\":\"c\"}]", ITEMS));
		assertEquals(new Item("d", 4), MockEngine.converter(Item.class, Map.of("name", "d", "count", 4)));
		assertEquals(List.of(new Item("e", null)), MockEngine.converter(ITEMS, List.of(Map.of("name", "e"))));
	}

	@Test
	void badInputFails() {
		assertThrows(KolaWireException.class, () -> MockEngine.converter("{bad", Item.class));
		assertThrows(KolaWireException.class, () -> MockEngine.converter("{bad", ITEMS));
		// An unknown class name raises a RuntimeException wrapping ClassNotFoundException, not
		// KolaWireException.
		RuntimeException unknown = assertThrows(RuntimeException.class,
				() -> MockEngine.converter("no.such.Item", Map.of()));
		assertInstanceOf(ClassNotFoundException.class, unknown.getCause());
	}
}
