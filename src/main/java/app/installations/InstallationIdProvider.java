/*
 * Declares getters for an id string and a token, each returned as g_2.
 */
package app.installations;

import app.tasks.g_2;

public interface InstallationIdProvider {
  g_2<String> getId();
  g_2<com.google.firebase.installations.f_2> getToken(boolean val);
}
