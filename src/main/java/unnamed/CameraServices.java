/*
 * Supplies thirteen view models to a view-model factory. Each SwitchProvider carries an index from
 * 0 to 12 and, on get(), constructs the matching view model from repositories on the AppComponent
 * and, for several of them, the shared configSource. getViewModelMap puts the thirteen providers
 * into a builder and wraps the result in a ViewModelMap, while getAssistedMap returns a shared
 * static instance. No view model exists until its provider's get() runs.
 */
package unnamed;

import java.util.Objects;

public final class CameraServices extends ViewModelComponentBase {
    public final AppComponent component;
    /**
     * Passed to the multi-photo ruler, camera, manual plan editor, photoruler editor, calibration
     * and paywall view models, so all of them see the same state object.
     */
    public final ViewModelState configSource;
    public final SwitchProvider<?> paywallProvider;
    public final SwitchProvider<?> calibrationProvider;
    public final SwitchProvider<?> cameraProvider;
    public final SwitchProvider<?> referenceObjectEditorProvider;
    public final SwitchProvider<?> selectionProvider;
    public final SwitchProvider<?> manualEditorProvider;
    public final SwitchProvider<?> manualPlanEditorProvider;
    public final SwitchProvider<?> photorulerEditorProvider;
    public final SwitchProvider<?> fontPickerProvider;
    public final SwitchProvider<?> bufferProvider;
    public final SwitchProvider<?> languageProvider;
    public final SwitchProvider<?> multiPhotoRulerProvider;
    public final SwitchProvider<?> multiPhotoProvider;

    public CameraServices(AppComponent component, RetainedComponent viewModelCreationCallbacks, ViewModelState configSource) {
        this.component = component;
        this.configSource = configSource;
        // The index is what selects a case in SwitchProvider.get, so each provider's number must
        // match its case: cameraProvider gets 3, and case 3 builds the camera class. Changing a
        // number without moving its case builds the wrong view model.
        this.bufferProvider = new SwitchProvider<>(component, this, 0);
        this.fontPickerProvider = new SwitchProvider<>(component, this, 1);
        this.multiPhotoRulerProvider = new SwitchProvider<>(component, this, 2);
        this.cameraProvider = new SwitchProvider<>(component, this, 3);
        this.multiPhotoProvider = new SwitchProvider<>(component, this, 4);
        this.languageProvider = new SwitchProvider<>(component, this, 5);
        this.manualPlanEditorProvider = new SwitchProvider<>(component, this, 6);
        this.photorulerEditorProvider = new SwitchProvider<>(component, this, 7);
        this.calibrationProvider = new SwitchProvider<>(component, this, 8);
        this.referenceObjectEditorProvider = new SwitchProvider<>(component, this, 9);
        this.selectionProvider = new SwitchProvider<>(component, this, 10);
        this.manualEditorProvider = new SwitchProvider<>(component, this, 11);
        this.paywallProvider = new SwitchProvider<>(component, this, 12);
    }

    @Override
    public final ViewModelMap getViewModelMap() {
        // The expected size 13 equals the number of providers added below.
        CollectChecks.checkNonnegative(13, "expectedSize");
        com.google.common.collect.g.a builder = new com.google.common.collect.g.a<>(13);
        int bufferMarker = CollectChecks.marker;
        // Entries go in index order, from buffer (0) through paywall (12).
        builder.b("", this.bufferProvider);
        int fontPickerMarker = FontPickerKeys.marker;
        builder.b("", this.fontPickerProvider);
        builder.b("", this.multiPhotoRulerProvider);
        int cameraMarker = CameraKeys.marker;
        // The key is the fully qualified name of the class that case 3 constructs.
        builder.b("com.alreno.aruler.presentation.camera.e", this.cameraProvider);
        int multiPhotoMarker = MultiPhotoKeys.marker;
        builder.b("", this.multiPhotoProvider);
        int languageMarker = LanguageKeys.marker;
        builder.b("", this.languageProvider);
        int manualPlanMarker = ManualPlanEditorKeys.marker;
        builder.b("", this.manualPlanEditorProvider);
        builder.b("", this.photorulerEditorProvider);
        builder.b("", this.calibrationProvider);
        int referenceObjectMarker = ReferenceObjectEditorKeys.marker;
        builder.b("", this.referenceObjectEditorProvider);
        int selectionMarker = CollectChecks.marker;
        builder.b("", this.selectionProvider);
        builder.b("", this.manualEditorProvider);
        int paywallMarker = PaywallKeys.marker;
        builder.b("", this.paywallProvider);
        com.google.common.collect.l providers = builder.a(true);
        // Only providers are stored, so no view model is constructed while the map is built.
        return new ViewModelMap<>(providers);
    }

    @Override
    public final com.google.common.collect.l getAssistedMap() {
        return com.google.common.collect.l.g;
    }

    /**
     * One class serves all thirteen view models by switching on index, so adding a view model
     * means adding a provider field, an index and a case together.
     */
    public static final class SwitchProvider<T> implements ValueProvider<T> {
        public final AppComponent component;
        /**
         * Gives access to the shared configSource; its component is the same object as component,
         * because the constructor receives both from one CameraServices.
         */
        public final CameraServices owner;
        public final int index;

        public SwitchProvider(AppComponent component, CameraServices owner, int index) {
            this.component = component;
            this.owner = owner;
            this.index = index;
        }

        @Override
        public final T get() {
            // Each call constructs a new view model, and nothing is cached here.
            switch(index) {
                case 0:
                    return (T)(new BufferViewModel(this.component.appContextProvider.get()));
                case 1:
                    return (T)(new FontPickerViewModel(this.component.resourcesRepositoryProvider.get()));
                case 2:
                    return (T)(new MultiPhotoRulerViewModel(this.component.resourcesRepositoryProvider.get(), this.owner.configSource));
                case 3:
                    return (T)(new com.alreno.aruler.presentation.camera.e(this.owner.configSource, (MainApplication)this.component.applicationModule.application));
                // requireNonNull makes a null photo repository fail here with
                // NullPointerException, before the view model is built.
                case 4:
                    return (T)(new MultiPhotoViewModel(Objects.requireNonNull(this.component.photoRepositoryProvider.get())));
                case 5:
                    return (T)(new LanguageViewModel(this.component.languageRepositoryProvider.get()));
                // Cases 3, 6, 7 and 12 cast the application to MainApplication, so any other
                // Application type raises ClassCastException.
                case 6:
                    return (T)(new ManualPlanEditorViewModel(new AppResources((MainApplication)this.owner.component.applicationModule.application), this.owner.configSource, this.component.planRepositoryProvider.get()));
                case 7:
                    return (T)(new PhotorulerEditorViewModel(this.owner.configSource, this.component.rulerRepositoryProvider.get(), this.component.imageRepositoryProvider.get(), this.component.planRepositoryProvider.get(), new AppResources((MainApplication)this.owner.component.applicationModule.application)));
                case 8:
                    return (T)(new CalibrationViewModel(this.owner.configSource, this.component.contextProvider.get()));
                case 9:
                    return (T)(new ReferenceObjectEditorViewModel(this.component.rulerRepositoryProvider.get()));
                case 10:
                    return (T)(new SelectionViewModel(this.component.rulerRepositoryProvider.get()));
                case 11:
                    return (T)(new ManualEditorViewModel(this.component.appContextProvider.get()));
                case 12:
                    return (T)(new TwoSubscriptionsPaywallViewModel((MainApplication)this.component.applicationModule.application, this.component.purchasesProvider.get(), this.component.subscriptionsProvider.get(), this.component.configsRepositoryProvider.get(), this.owner.configSource));
                // An index outside 0 to 12, such as 13, throws an AssertionError carrying that
                // index.
                default:
                    throw new AssertionError(this.index);
            }
        }
    }
}
