/*
 * Declares one method through which a component injects a SplashActivity instance.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.splash;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
