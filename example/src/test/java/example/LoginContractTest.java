/*
 * Example contract test: one test fills a JSON login request from a $-expression and prints it
 * with RestAssured's base URI and port, running only when the dev tag is active. The other test
 * runs only when dev is not active.
 */
package example;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import hope.kola.contract.verifier.context.T;
import hope.kola.contract.verifier.jupiter.ActiveOnTags;

import io.restassured.RestAssured;

import org.junit.jupiter.api.Test;

class LoginContractTest implements T {

    @Test
    @ActiveOnTags(enables = "dev")
    void templatesTheLoginRequest() {
        DocumentContext request = JsonPath.parse("{\"user\":\"alice\",\"token\":\"$V('token')\"}");
        // template evaluates the $V string in place, replacing it with the variable stored under
        // token.
        template(request);
        System.out.println("request " + request.jsonString() + " for " + RestAssured.baseURI + ":" + RestAssured.port);
    }

    @Test
    @ActiveOnTags(disables = "dev")
    void runsOffDev() {
        System.out.println("not on dev");
    }
}
