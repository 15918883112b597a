/*
 * Turns JSON text, maps or other objects into typed Java values through one shared, statically
 * configured Jackson mapper. Overloads that read text or build lists wrap any Throwable in
 * KolaWireException; the others rethrow as RuntimeException.
 */
package hope.kola.contract.verifier.mock;

import com.fasterxml.jackson.annotation.JsonInclude;

import hope.common.service.Module;
import hope.kola.contract.verifier.exception.KolaWireException;

import java.util.List;
import java.util.Map;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

public class MockEngine {

	/**
	 * Omits null properties and empty contents when writing; when reading, ignores unknown
	 * properties and anything after the first JSON value.
	 */
	public static ObjectMapper objectMapper = JsonMapper.builder()
		.changeDefaultPropertyInclusion(incl -> incl.withValueInclusion(JsonInclude.Include.NON_NULL))
		.changeDefaultPropertyInclusion(incl -> incl.withContentInclusion(JsonInclude.Include.NON_EMPTY))
		.disable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
		.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
		.build();


	public static <T> T converter(final String clzName, final Map properties) {
		try {
			// Looks the class up by its full name; an unknown name becomes a RuntimeException, and
			// the cast to T is unchecked.
			Class clz = Class.forName(clzName);
			return (T) objectMapper.convertValue(properties, clz);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T converter(final String body, final Class<T> clz) {
		try {
			return objectMapper.readValue(body, clz);
		} catch (Throwable e) {
			throw new KolaWireException(e);
		}
	}

	/**
	 * The TypeReference keeps the element type, so elements become T rather than plain maps.
	 */
	public static <T> List<T> converter(final String body, TypeReference<List<T>> type) {
		try {
			return objectMapper.readValue(body, type);
		} catch (Throwable e) {
			throw new KolaWireException(e);
		}
	}


	public static <T> T converter(final Class<T> clz, final Object source) {
		try {
			return objectMapper.convertValue(source, clz);
		} catch (RuntimeException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> List<T> converter(final TypeReference<List<T>> type, final Object source) {
		try {
			return objectMapper.convertValue(source, type);
		} catch (Throwable e) {
			throw new KolaWireException(e);
		}
	}

	private final Module module;

	public MockEngine(Module module) {
		this.module = module;
	}


}
