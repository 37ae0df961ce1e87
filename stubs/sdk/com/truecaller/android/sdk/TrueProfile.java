// Stand-in for the Truecaller SDK's shared profile: the signed payload the app forwards to its server.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
