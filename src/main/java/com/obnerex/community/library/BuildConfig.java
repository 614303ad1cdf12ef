package com.obnerex.community.library;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obnerex.mycommunity.C00D2v0000029N2zEAE.A0OT2v000000GmaAGAS";
  public static final String FLAVOR = "com.obnerex.mycommunity.C00D2v0000029N2zEAE.A0OT2v000000GmaAGAS";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.4.1";
  public static final int VERSION_CODE = 6040001;
  public static final String COMMIT = "42609bb786e976d968b234adebf0969a3ea47c44";
  public static final String[] ASSETS_UNDER_WWW = {
        "localhost/cordova.js", 
        "localhost/cordova_plugins.js", 
        "localhost/plugins/com.salesforce/com.salesforce.plugin.mobilesync.js", 
        "localhost/plugins/com.salesforce/com.salesforce.plugin.network.js", 
        "localhost/plugins/com.salesforce/com.salesforce.plugin.oauth.js", 
        "localhost/plugins/com.salesforce/com.salesforce.plugin.sdkinfo.js", 
        "localhost/plugins/com.salesforce/com.salesforce.plugin.sfaccountmanager.js", 
        "localhost/plugins/com.salesforce/com.salesforce.plugin.smartstore.client.js", 
        "localhost/plugins/com.salesforce/com.salesforce.plugin.smartstore.js", 
        "localhost/plugins/com.salesforce/com.salesforce.util.bootstrap.js", 
        "localhost/plugins/com.salesforce/com.salesforce.util.event.js", 
        "localhost/plugins/com.salesforce/com.salesforce.util.exec.js", 
        "localhost/plugins/com.salesforce/com.salesforce.util.logger.js", 
        "localhost/plugins/com.salesforce/com.salesforce.util.promiser.js", 
        "localhost/plugins/com.salesforce/com.salesforce.util.push.js"
  };

  public static final int PLAYGROUND_EULA_VERSION = 0;
}
