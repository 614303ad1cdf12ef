// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.rest;

import com.salesforce.androidsdk.accounts.UserAccount;
import com.salesforce.androidsdk.accounts.UserAccountManager;
import com.salesforce.androidsdk.auth.HttpAccess;

import java.util.Map;

/**
 * Hands out the REST clients: the signed-in user's, and one for requests without a user.
 */
public class ClientManager {

    /**
     * Thrown when a client is asked for an account that is not there (nobody is signed in) or that
     * lacks what its client needs (token, instance URL).
     */
    public static class AccountInfoNotFoundException extends RuntimeException {

        public AccountInfoNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * What the sign-in of a new user starts from.
     */
    public static class LoginOptions {

        private final String loginUrl;
        private final String jwt;
        private final String url;
        private Map<String, String> additionalParameters;

        /**
         * @param loginUrl the login server's URL
         * @param jwt a token the user signs in with instead of a password, if any
         * @param url the URL that goes with the jwt
         */
        public LoginOptions(String loginUrl, String jwt, String url) {
            this.loginUrl = loginUrl;
            this.jwt = jwt;
            this.url = url;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        public String getJwt() {
            return jwt;
        }

        public String getUrl() {
            return url;
        }

        /**
         * @return further parameters of the sign-in request; null when there are none
         */
        public Map<String, String> getAdditionalParameters() {
            return additionalParameters;
        }

        public void setAdditionalParameters(Map<String, String> additionalParameters) {
            this.additionalParameters = additionalParameters;
        }
    }

    private RestClient client;
    private RestClient unauthenticatedClient;

    /**
     * @return the signed-in user's client
     * @throws AccountInfoNotFoundException when nobody is signed in
     */
    public RestClient peekRestClient() {
        return peekRestClient(UserAccountManager.getInstance().getCurrentUser());
    }

    /**
     * @return the account's client
     * @throws AccountInfoNotFoundException when the account is null or lacks its token or instance URL
     */
    public synchronized RestClient peekRestClient(UserAccount account) {
        if (account == null) {
            throw new AccountInfoNotFoundException("No user is signed in");
        }
        if (account.getAuthToken() == null || account.getInstanceUrl() == null) {
            throw new AccountInfoNotFoundException("The account has no token or instance URL");
        }
        if (client == null || client.getAccount() != account) {
            client = new RestClient(account, HttpAccess.DEFAULT.getOkHttpClient());
        }
        return client;
    }

    public synchronized RestClient peekUnauthenticatedRestClient() {
        if (unauthenticatedClient == null) {
            unauthenticatedClient = new RestClient(null, HttpAccess.DEFAULT.getOkHttpClient());
        }
        return unauthenticatedClient;
    }

    /**
     * Drops the client of the user who logged out.
     */
    public synchronized void removeClient(UserAccount account) {
        if (client != null && client.getAccount() == account) {
            client = null;
        }
    }
}
