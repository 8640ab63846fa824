/*
 * Lazily created singleton that tracks which API server to use, persisting the chosen index and
 * the custom URL in LocalPreferenceManager. getServerConfig and getServers reload those values
 * from preferences into fields. getApiUrl reads only the cached fields, so it reflects preferences
 * only after those calls have run.
 */
package co.wellafen.famous.utils;

import android.content.Context;

public class ServerConfig {

  public static final int REAL_API = 0, CUSTOM_API = 1, LAST_SERVER_INDEX = 1;
  /**
   * Label indices match REAL_API and CUSTOM_API; the array is static, so every caller shares it
   * and sees the label rewritten by getServers.
   */
  public static String[] mServers = new String[2];
  private static ServerConfig sServerConfig;
  private static int mServerConfig = REAL_API;
  private String mCustomUrl = "";

  private static final String REAL_API_URL = "https://api.app.example/api";

  private ServerConfig() {
    mServers[0] = "Localhost Api";
    mServers[1] = "Custom Api";
  }

  public static ServerConfig getInstance() {
    if (sServerConfig == null) {
      sServerConfig = new ServerConfig();
    }
    return sServerConfig;
  }

  public int getServerConfig(Context context) {
    // An unset preference reads as 0, which is REAL_API.
    mServerConfig = LocalPreferenceManager.getIntValue(context, "preference_server_config");
    return mServerConfig;
  }

  public void setServerConfig(Context context, int config) {
    mServerConfig = config;
    LocalPreferenceManager.setIntValue(context, "preference_server_config", config);
  }

  public String[] getServers(Context context) {
    mCustomUrl =
    LocalPreferenceManager.getStringValue(context, "preference_custom_endpoint");
    if (mCustomUrl.isEmpty()) {
      mServers[1] = "Custom Api (Not yet configured)";
    } else {
      mServers[1] = "Custom Api (" + mCustomUrl + ")";
    }
    return mServers;
  }

  public String getApiUrl() {
    // With the custom config selected, this returns "" until getServers has loaded the endpoint.
    return (mServerConfig == CUSTOM_API ? mCustomUrl : REAL_API_URL);
  }
}
