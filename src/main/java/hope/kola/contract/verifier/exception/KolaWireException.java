/*
 * Unchecked exception that `SpelEngine` throws to wrap SpEL parse and evaluation failures, keeping
 * the failing expression in the message and the original exception as the cause.
 */
package hope.kola.contract.verifier.exception;

public class KolaWireException extends RuntimeException {
    public KolaWireException() {
    }

    public KolaWireException(String message) {
        super(message);
    }

    public KolaWireException(String message, Throwable cause) {
        super(message, cause);
    }

    public KolaWireException(Throwable cause) {
        super(cause);
    }

    public KolaWireException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
