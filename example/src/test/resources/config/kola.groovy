import hope.kola.contract.Configuration

[
    new Configuration("__common__").properties([token: "abc"]),
    new Configuration("dev").baseURI("http://localhost").port(8080)
]
