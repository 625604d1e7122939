/*
 * Creates LoginViewModel objects for a Dagger graph from five providers: login, modalidade,
 * dispositivo and kit camera repositories, plus an Android Context. The constructor only stores
 * the providers. Dependencies are resolved when get() runs, and each call builds a new
 * LoginViewModel through newInstance. create() is a static alternative to the constructor with the
 * same parameter order. newInstance lets callers that already hold the dependencies skip the
 * providers entirely.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.login;

import android.content.Context;

import br.com.welvanix.vistoriapro.itl.data.repository.DispositivoRepository;
import br.com.welvanix.vistoriapro.itl.data.repository.KitCameraRepository;
import br.com.welvanix.vistoriapro.itl.data.repository.LoginRepository;
import br.com.welvanix.vistoriapro.itl.data.repository.ModalidadeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<ModalidadeRepository> modalidadeRepositoryProvider;

  private final Provider<DispositivoRepository> dispositivoRepositoryProvider;

  private final Provider<KitCameraRepository> kitCameraRepositoryProvider;

  private final Provider<Context> contextProvider;

  public LoginViewModel_Factory(Provider<LoginRepository> loginRepositoryProvider,
      Provider<ModalidadeRepository> modalidadeRepositoryProvider,
      Provider<DispositivoRepository> dispositivoRepositoryProvider,
      Provider<KitCameraRepository> kitCameraRepositoryProvider, Provider<Context> contextProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.modalidadeRepositoryProvider = modalidadeRepositoryProvider;
    this.dispositivoRepositoryProvider = dispositivoRepositoryProvider;
    this.kitCameraRepositoryProvider = kitCameraRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginViewModel get() {
    // Providers are read in the order of LoginViewModel's constructor parameters, repositories
    // first and Context last; a provider that throws stops construction before the view model
    // exists.
    return newInstance(loginRepositoryProvider.get(), modalidadeRepositoryProvider.get(), dispositivoRepositoryProvider.get(), kitCameraRepositoryProvider.get(), contextProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<LoginRepository> loginRepositoryProvider,
      Provider<ModalidadeRepository> modalidadeRepositoryProvider,
      Provider<DispositivoRepository> dispositivoRepositoryProvider,
      Provider<KitCameraRepository> kitCameraRepositoryProvider, Provider<Context> contextProvider) {
    return new LoginViewModel_Factory(loginRepositoryProvider, modalidadeRepositoryProvider, dispositivoRepositoryProvider, kitCameraRepositoryProvider, contextProvider);
  }

  public static LoginViewModel newInstance(LoginRepository loginRepository,
      ModalidadeRepository modalidadeRepository, DispositivoRepository dispositivoRepository,
      KitCameraRepository kitCameraRepository, Context context) {
    // This is the only place here that constructs LoginViewModel. A change to its constructor
    // signature must be mirrored in the fields, the factory constructor, create() and get().
    return new LoginViewModel(loginRepository, modalidadeRepository, dispositivoRepository, kitCameraRepository, context);
  }
}
