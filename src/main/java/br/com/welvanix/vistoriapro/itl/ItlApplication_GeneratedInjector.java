/*
 * Declares one method that injects dependencies into the application instance.
 */
package br.com.welvanix.vistoriapro.itl;

public interface ItlApplication_GeneratedInjector {
  void injectItlApplication(ItlApplication itlApplication);
}
