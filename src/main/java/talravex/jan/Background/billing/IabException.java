/*
 * Checked exception that carries a billing IabResult and uses that result's message as its own.
 */
package talravex.jan.Background.billing;

public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }
    /**
     * Every other constructor ends up here, so getMessage() always equals the stored result's
     * message.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return result;
    }
}
