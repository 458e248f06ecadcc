/*
 * Immutable; only code 0 counts as success, and the message joins the caller's text with the code
 * and its name.
 */
package unnamed;

/** Outcome of a billing operation: the response code and a message naming it. */
public class IabResult {

    private static final String[] DESCRIPTIONS = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item not owned"};

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Names exist only for codes 0 to 8, and the helper's negative codes get "Unknown", so
        // (-1005, "User canceled.") reads "User canceled. (response: -1005:Unknown)". A null or
        // blank message gives the name alone, so (4, " ") gives "Item unavailable".
        String description = response >= 0 && response < DESCRIPTIONS.length ? DESCRIPTIONS[response] : "Unknown";
        this.message = message == null || message.trim().length() == 0 ? description
                : message + " (response: " + response + ":" + description + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
