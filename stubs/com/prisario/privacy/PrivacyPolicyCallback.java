// Stand-in for the maker's privacy policy library (com.prisario.privacy), which no registry serves: a small replacement.
package com.prisario.privacy;

public interface PrivacyPolicyCallback {

    PrivacyPolicyConfig createConfig();

    void onRejected();

    void onAccepted();
}
