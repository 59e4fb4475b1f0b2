// Stand-in for OpenIAB's IabResult (org.onepf.oms), which no registry serves.
// A plain response code and message; code 0 means success.
package org.onepf.oms.appstore.googleUtils;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}

