/*
 * Reuses the version-check fields unchanged: the constructor passes everything to the superclass,
 * so Gson writes the same keys as VersionCheckRequest, drawn from its inherited private fields.
 */
package request;

/** GetTermsAndConditions: the terms and conditions page; who asks, in the same fields as the version check. */
public class TermsRequest extends VersionCheckRequest {

    public TermsRequest(String deviceId, String appVersion, String userId, String operator, String userToken,
                        String deviceModel, int platform, int apiVersion) {
        super(deviceId, appVersion, userId, operator, userToken, deviceModel, platform, apiVersion);
    }
}
