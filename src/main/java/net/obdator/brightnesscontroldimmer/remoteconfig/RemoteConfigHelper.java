/*
 * Holds the free-premium-by-game-download flag. init resets it to false. startFetchRemoteConfig
 * loads the bundled raw properties resource, sets the flag from it, and then runs the callback.
 */
package net.obdator.brightnesscontroldimmer.remoteconfig;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import logging.Logger;

import net.obdator.brightnesscontroldimmer.R;

/**
 * Remote settings of the premium screen. A fetch reads the values that ship with the app in
 * res/raw/remote_config_defaults.
 */
public class RemoteConfigHelper {

    private static final String TAG = RemoteConfigHelper.class.getSimpleName();

    public static boolean freePremiumByGameDownloadEnabled;

    public static void init() {
        freePremiumByGameDownloadEnabled = false;
    }

    public static void startFetchRemoteConfig(Context context, Runnable onFetched) {
        Properties values = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.remote_config_defaults)) {
            values.load(in);
        } catch (IOException e) {
            // On a read failure the flag keeps its previous value and onFetched is not run.
            Logger.error(TAG, "startFetchRemoteConfig: " + e.getMessage());
            return;
        }
        // parseBoolean gives false for a missing key or for any text other than "true", ignoring
        // case.
        freePremiumByGameDownloadEnabled = Boolean.parseBoolean(values.getProperty("free_premium_by_game_download_enabled"));
        onFetched.run();
    }

    public static boolean isFreePremiumByGameDownloadEnabled() {
        return freePremiumByGameDownloadEnabled;
    }
}
