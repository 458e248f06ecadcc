/*
 * Callback that a privacy dialog invokes once the user accepts the policy.
 */
package unnamed;

public interface PrivacyListener {
    void onPrivacyAccepted();
}
