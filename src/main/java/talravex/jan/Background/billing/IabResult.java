/*
 * Pairs a billing response code with a readable message; only code 0 counts as success.
 */
package talravex.jan.Background.billing;

public class IabResult {
    int code;
    String message;

    public IabResult(int response, String message) {
        this.code = response;
        // A null or blank message is replaced by the response description; otherwise the
        // description is appended in parentheses after the given text.
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        }
        else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }
    public String getMessage() {
        return message;
    }
    public boolean isFailure() {
        return !isSuccess();
    }
    public boolean isSuccess() {
        return code == 0;
    }
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
