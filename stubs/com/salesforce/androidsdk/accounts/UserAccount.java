// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.accounts;

/**
 * A signed-in user, as handed in by whoever plays the sign-in server.
 */
public class UserAccount {

    private final String authToken;
    private final String instanceUrl;
    private final String userId;
    private final String orgId;
    private final String communityId;
    private final String communityUrl;

    /**
     * @param instanceUrl base URL of the org's REST API
     * @param communityId null when the user is not a community user
     * @param communityUrl null when the user is not a community user
     */
    public UserAccount(String authToken, String instanceUrl, String userId, String orgId,
                       String communityId, String communityUrl) {
        this.authToken = authToken;
        this.instanceUrl = instanceUrl;
        this.userId = userId;
        this.orgId = orgId;
        this.communityId = communityId;
        this.communityUrl = communityUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getInstanceUrl() {
        return instanceUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityUrl() {
        return communityUrl;
    }

    /**
     * The user's site: the community when there is one, else the org.
     */
    public String getSiteUrl() {
        return communityUrl != null ? communityUrl : instanceUrl;
    }
}
