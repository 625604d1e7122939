/*
 * Declares one method through which a component injects a LoginActivity instance.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
