package hope.kola.contract;

import io.restassured.config.RestAssuredConfig;
import io.restassured.config.SSLConfig;

/**
 * REST-client settings a config file sets; unset ones keep RestAssured's defaults.
 */
public class Rest {
    private boolean relaxedHTTPSValidation;

    /**
     * Trusts every HTTPS certificate and host name, as for a test server with a self-signed one.
     */
    public Rest relaxedHTTPSValidation(final boolean relaxedHTTPSValidation) {
        this.relaxedHTTPSValidation = relaxedHTTPSValidation;
        return this;
    }

    public RestAssuredConfig toRestAssuredConfig() {
        SSLConfig ssl = SSLConfig.sslConfig();
        if (relaxedHTTPSValidation) {
            ssl = ssl.relaxedHTTPSValidation();
        }
        return RestAssuredConfig.config().sslConfig(ssl);
    }
}
