/*
 * Checked exception that carries only a message text.
 */
package talravex.jan.Background.billing;

public class MessageException extends Exception {
    public MessageException(String err) {
        super(err);
    }
}
