/*
 * Declares the Dagger component tree that Hilt uses to inject the app: one root and seven child
 * components. SingletonC is the root and installs the builder modules for ActivityRetainedC and
 * ServiceC. ActivityRetainedC installs those for ActivityC and ViewModelC, ActivityC those for
 * FragmentC and ViewC, and FragmentC the one for ViewWithFragmentC. Each child sees its parent's
 * bindings, so anything a root module such as NetworkModule provides reaches every lower
 * component. Hilt's component managers move down this tree through the entry-point interfaces each
 * component implements, asking a parent instance for its child's builder.
 */
package br.com.welvanix.vistoriapro.itl;

import br.com.welvanix.vistoriapro.itl.di.module.DispatcherModule;
import br.com.welvanix.vistoriapro.itl.di.module.LocalDataModule;
import br.com.welvanix.vistoriapro.itl.di.module.NetworkModule;
import br.com.welvanix.vistoriapro.itl.ui.view.camera.CameraViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.cameraVideo.CameraVideoViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.enviarInspecaoMovel.EnviarInspecaoViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.enviarInspecaoMovel.EnvioInspecaoMovelActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.home.HomeActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.home.HomeViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.iniciarInspecaoMovel.IniciarInspecaoMovelActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.iniciarInspecaoMovel.IniciarInspecaoMovelViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovel.InspecaoMovelActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovel.InspecaoMovelViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelFotos.InspecaoMovelFotosViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelVideos.InspecaoMovelVideosViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.login.LoginActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.login.LoginViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.modalidades.ModalidadesActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.modalidades.ModalidadesViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.previewImage.PreviewImageActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.splash.SplashActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.splash.SplashViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.streamPlayer.StreamPlayerActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.streamPlayer.StreamPlayerViewModel_HiltModules;
import br.com.welvanix.vistoriapro.itl.ui.view.videoPlayer.VideoPlayerActivity_GeneratedInjector;
import br.com.welvanix.vistoriapro.itl.ui.view.videoPlayer.VideoPlayerViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Acts only as a namespace for the nested modules and components below and holds no state of its
 * own.
 */
public final class ItlApplication_HiltComponents {
  /**
   * Private so the holder cannot be instantiated.
   */
  private ItlApplication_HiltComponents() {
  }

  /**
   * Makes ViewWithFragmentC a child of whichever component installs this module; only FragmentC
   * lists it, so views inside fragments get a component under the fragment's.
   */
  @dagger.Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    /**
     * Code that asks for Hilt's ViewWithFragmentComponentBuilder type receives this subcomponent's
     * Builder, so Hilt's view manager can build it without knowing the concrete class.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed only by ActivityC, which places each FragmentC beneath an activity's component.
   */
  @dagger.Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    /**
     * Binds FragmentC.Builder to the builder type that FragmentComponentManager requests.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only by ActivityC, so ViewC sits directly under an activity rather than under a
   * fragment.
   */
  @dagger.Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, so view-model components hang off the
   * retained component instead of a single activity instance.
   */
  @dagger.Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so each ActivityC is created beneath the retained component.
   */
  @dagger.Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, placing ActivityRetainedC directly under the application-wide root.
   */
  @dagger.Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so services get their component straight from the root and not
   * through any activity.
   */
  @dagger.Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Has no modules of its own, so it offers only what FragmentC and the components above it bind.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * The FragmentEntryPoint serves Hilt's default view-model factory lookup for fragments. The
   * ViewWithFragmentComponentBuilderEntryPoint is how ViewComponentManager obtains the
   * ViewWithFragmentC builder for views inside a fragment.
   */
  @Subcomponent(
      modules = 	{
    ViewWithFragmentCBuilderModule.class
  }
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Has no modules, so a view component only inherits bindings from ActivityC and above.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Lists the factory module plus one BindsModule per view model, thirteen in all. Each of those
   * view models also has a KeyModule in ActivityRetainedC, so a view model added to one list
   * belongs in the other as well.
   */
  @Subcomponent(
      modules = 	{
    HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
    CameraVideoViewModel_HiltModules.BindsModule.class,
    CameraViewModel_HiltModules.BindsModule.class,
    EnviarInspecaoViewModel_HiltModules.BindsModule.class,
    HomeViewModel_HiltModules.BindsModule.class,
    IniciarInspecaoMovelViewModel_HiltModules.BindsModule.class,
    InspecaoMovelFotosViewModel_HiltModules.BindsModule.class,
    InspecaoMovelVideosViewModel_HiltModules.BindsModule.class,
    InspecaoMovelViewModel_HiltModules.BindsModule.class,
    LoginViewModel_HiltModules.BindsModule.class,
    ModalidadesViewModel_HiltModules.BindsModule.class,
    SplashViewModel_HiltModules.BindsModule.class,
    StreamPlayerViewModel_HiltModules.BindsModule.class,
    VideoPlayerViewModel_HiltModules.BindsModule.class
  }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // HiltViewModelFactory builds a ViewModelC for each view model it creates. Through
    // ViewModelFactoriesEntryPoint it then reads the bound view-model providers from that
    // instance.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implements the injector interfaces of ten activities, so each listed activity's fields are
   * filled from this component. The builder entry points let FragmentComponentManager and
   * ViewComponentManager create FragmentC and ViewC from an activity's component.
   */
  @Subcomponent(
      modules = 	{
    FragmentCBuilderModule.class,
    HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
    HiltWrapper_ActivityModule.class,
    ViewCBuilderModule.class
  }
  )
  public abstract static class ActivityC implements EnvioInspecaoMovelActivity_GeneratedInjector,
      HomeActivity_GeneratedInjector,
      IniciarInspecaoMovelActivity_GeneratedInjector,
      InspecaoMovelActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      ModalidadesActivity_GeneratedInjector,
      PreviewImageActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      StreamPlayerActivity_GeneratedInjector,
      VideoPlayerActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Along with the ActivityC and ViewModelC builder modules, installs the KeyModule of each of the
   * thirteen view models, the SavedStateHandle module and the retained-lifecycle module. These
   * bindings are therefore visible to every activity and view-model component created beneath one
   * retained component.
   */
  @Subcomponent(
      modules = 	{
    ActivityCBuilderModule.class,
    ViewModelCBuilderModule.class,
    HiltWrapper_SavedStateHandleModule.class,
    CameraVideoViewModel_HiltModules.KeyModule.class,
    CameraViewModel_HiltModules.KeyModule.class,
    EnviarInspecaoViewModel_HiltModules.KeyModule.class,
    HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
    HomeViewModel_HiltModules.KeyModule.class,
    IniciarInspecaoMovelViewModel_HiltModules.KeyModule.class,
    InspecaoMovelFotosViewModel_HiltModules.KeyModule.class,
    InspecaoMovelVideosViewModel_HiltModules.KeyModule.class,
    InspecaoMovelViewModel_HiltModules.KeyModule.class,
    LoginViewModel_HiltModules.KeyModule.class,
    ModalidadesViewModel_HiltModules.KeyModule.class,
    SplashViewModel_HiltModules.KeyModule.class,
    StreamPlayerViewModel_HiltModules.KeyModule.class,
    VideoPlayerViewModel_HiltModules.KeyModule.class
  }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Hilt's activity-retained manager requests this builder through the entry point on
    // SingletonC. The component it builds is kept while the activity is recreated.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Has no modules, so a service component sees only bindings from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Singleton
  @Component(
      modules = 	{
    ApplicationContextModule.class,
    ActivityRetainedCBuilderModule.class,
    ServiceCBuilderModule.class,
    LocalDataModule.class,
    NetworkModule.class,
    DispatcherModule.class,
    HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
  }
  )
  public abstract static class SingletonC implements ItlApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
