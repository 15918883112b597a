import hope.kola.contract.Configuration
import hope.kola.contract.Rest

[
    new Configuration("__common__").basePath("/api").baseURI("http://common.test").properties([greeting: "hello", region: "none"]),
    new Configuration("dev").baseURI("http://localhost").port(8080).properties([region: "dev"]),
    new Configuration("eu").port(9090).rest(new Rest().relaxedHTTPSValidation(true)).properties([region: "eu"]),
    new Configuration("prod").baseURI("http://prod.test").port(443)
]
