/*
 * Builds in its constructor a dependency graph of factories and suppliers that gather many signal
 * sources, and exposes two entry points: zza returns what signalSupplier yields and zzb returns
 * what grfSupplier yields. Inputs come from three places: fields of the ServiceComponent, the zzat
 * module and the RequestModule. Each factory receives suppliers built above it, so statement order
 * follows dependency order, and suppliers such as executorSupplier, flagsSupplier and
 * requestModuleFactory are shared by many consumers. Thirty-nine single sources and two collection
 * sources are gathered into one ProviderSet that feeds the signal generator.
 */
package unnamed;

import com.google.android.gms.ads.nonagon.signalgeneration.zzat;
import com.google.android.gms.ads.nonagon.signalgeneration.zzau;
import com.google.android.gms.ads.nonagon.signalgeneration.zzav;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaw;
import com.google.android.gms.ads.nonagon.signalgeneration.zzax;
import com.google.android.gms.ads.nonagon.signalgeneration.zzay;
import com.google.android.gms.ads.nonagon.signalgeneration.zzbb;
import com.google.android.gms.ads.nonagon.signalgeneration.zzs;
import com.google.android.gms.ads.nonagon.signalgeneration.zzx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SignalGenerationComponent extends zzx {
    /**
     * Root supplier built last from the aggregator, the app state task, the generator factory and
     * the merged signal suppliers; zza reads it.
     */
    public final ProtoFactory signalSupplier;
    /**
     * Assigned partway through the constructor because SignalSourceSetFactory takes it; zzb reads
     * the same wrapper.
     */
    public final ProtoFactory grfSupplier;

    /**
     * Each component field is read here and passed on, so reassigning a component field after
     * construction does not reach this graph.
     */
    public SignalGenerationComponent(ServiceComponent component, zzat signalModule, RequestModule requestModule) {
        ContextModule contextModule = component.contextModule;
        // Kind 1 context supplier, shared by SignalConfigFactory and SignalGeneratorFactory.
        ContextSupplierFactory contextSupplier = new ContextSupplierFactory(contextModule, 1);

        ProtoFactory supplierB = ProtoFactory.of(zzau.zza(signalModule));
        // One clock wrapper shared by the signal config and the generator, so both use the same
        // instance.
        ProtoFactory clockSupplier = ProtoFactory.of(ClockSource.INSTANCE);
        AppInfoModule appInfoModule = component.appInfoModule;
        // The signal config combines context, app info, the zzau output of the signal module and
        // the clock.
        ProtoFactory signalConfigSupplier = ProtoFactory.of(new SignalConfigFactory(contextModule, contextSupplier, appInfoModule, supplierB, clockSupplier));

        ProtoFactory signalsHandlerSupplier = ProtoFactory.of(SignalsHandlerFactory.INSTANCE);
        ProtoFactory rendererHandlerSupplier = ProtoFactory.of(RendererHandlerFactory.INSTANCE);

        int mapSize = UnmodifiableValueMap.DEFAULT_FLAG;
        // LinkedHashMap keeps insertion order, so iteration yields SIGNALS before RENDERER.
        LinkedHashMap mapProviders = MapBuilders.newLinkedMap(2);
        mapProviders.put(SignalType.SIGNALS, signalsHandlerSupplier);
        mapProviders.put(SignalType.RENDERER, rendererHandlerSupplier);
        UnmodifiableValueMap immutableMap = new UnmodifiableValueMap(mapProviders);

        // Pairs the config supplier with the two-entry handler map; the result reaches the graph
        // only through HandlerSourceFactory below.
        SignalHandlerMapFactory handlerMapFactory = new SignalHandlerMapFactory(signalConfigSupplier, immutableMap);

        BackgroundRunner backgroundExecutor = ExecutorModule.BACKGROUND_EXECUTOR;
        // Kind 1 handler source; it later joins the second list of scarSourceDeps.
        ProtoFactory handlerSourceSupplier = ProtoFactory.of(new HandlerSourceFactory(handlerMapFactory, 1));
        // Request input wrapper passed to many of the factories below.
        RequestModuleFactory requestModuleFactory = new RequestModuleFactory(requestModule);
        // Kind 1 request params supplier, reused by the signal request, the adapter collection,
        // the publisher signals and RequestParamsSignalSource.
        ProtoFactory requestParamsSupplier = ProtoFactory.of(new RequestParamsFactory(requestModuleFactory, 1));
        // Ad info from zzav.zza over the signal module, shared by the signal request,
        // AdRequestInfoFactory and ContentSignalSource.
        ProtoFactory adInfoSupplier = ProtoFactory.of(zzav.zza(signalModule));

        ContextModule signalContextModule = component.contextModule;
        ProtoFactory requestParams = component.requestParamsProvider;
        DeviceInfoModule deviceInfo = component.deviceInfoModule;
        ProtoFactory adServices = component.adServicesProvider;
        ProtoFactory sdkInfo = component.sdkInfoProvider;

        // Combines context, device and request inputs with component's request params, ad services
        // and sdk info; the collector, the client state source, the publisher signals and the
        // publisher request all reuse it.
        ProtoFactory signalRequestSupplier = ProtoFactory.of(new SignalRequestFactory(signalContextModule, requestParams, deviceInfo, requestModuleFactory, requestParamsSupplier, adInfoSupplier, adServices, sdkInfo));

        int listSize = ProviderSet.SIZE_HINT;
        List listProviders = new ArrayList<>(2);
        List setProviders = Collections.emptyList();
        listProviders.add(DefaultSignalSource.INSTANCE);
        listProviders.add(ExecutorModule.BACKGROUND_SOURCE);
        // The first list holds DefaultSignalSource.INSTANCE and ExecutorModule.BACKGROUND_SOURCE;
        // the second list is empty.
        ProviderSet collectorDeps = new ProviderSet(listProviders, setProviders);

        ProtoFactory configProvider = component.signalConfigProvider;
        ProtoFactory collectorSupplier = ProtoFactory.of(new SignalCollectorFactory(signalRequestSupplier, collectorDeps, configProvider));
        // metaSupplier only wraps the collector and becomes the first entry of metaList.
        ProtoFactory metaSupplier = ProtoFactory.of(new CollectorSourceFactory(collectorSupplier));

        ProtoFactory timerSupplier = component.timerProvider;
        InstanceFactory instanceFactory = component.instanceFactory;
        ProtoFactory timedSourceSupplier = ProtoFactory.of(new TimedSourceFactory(1, instanceFactory, timerSupplier));
        // TimedSourceWrapper adds a kind 1 layer over the timed source and becomes the second
        // entry of metaSet.
        TimedSourceWrapper timedSourceWrapper = new TimedSourceWrapper(timedSourceSupplier, 1);

        ProtoFactory metadataSourceSupplier = ProtoFactory.of(MetadataSource.INSTANCE);
        ContextModule publisherContextModule = component.contextModule;
        PublisherInfoFactory mraidSupplier = new PublisherInfoFactory(publisherContextModule, 0);
        ProtoFactory publisherProviderSupplier = component.publisherProvider;
        PublisherDataFactory publisherDataFactory = new PublisherDataFactory(mraidSupplier, publisherProviderSupplier);
        NetworkModule networkModule = component.networkModule;
        PublisherFormatFactory formatFuncSupplier = new PublisherFormatFactory(1, publisherDataFactory, networkModule);
        PublisherSourceFactory publisherSupplier = new PublisherSourceFactory(1, formatFuncSupplier, metadataSourceSupplier);
        // Publisher chain: kind 0 context info feeds publisher data together with the publisher
        // provider, the format factory adds networkModule, the source factory adds the metadata
        // source, and PublisherSignalFactory wraps the result.
        ProtoFactory metadataSupplier = ProtoFactory.of(new PublisherSignalFactory(publisherSupplier, 1));

        // The two lists are filled in alternation; ArrayList keeps order per list, so metaList
        // holds the collector then the publisher signal, and metaSet holds the handler source then
        // the timed wrapper.
        List metaList = new ArrayList<>(2);
        List metaSet = new ArrayList<>(2);
        metaSet.add(handlerSourceSupplier);
        metaList.add(metaSupplier);
        metaSet.add(timedSourceWrapper);
        metaList.add(metadataSupplier);
        ProviderSet scarSourceDeps = new ProviderSet(metaList, metaSet);

        // Kind 2 list factory over scarSourceDeps, aggregated below on the shared executor.
        SignalListFactory scarSourceFuncSupplier = new SignalListFactory(scarSourceDeps, 2);
        ProtoFactory executorSupplier = component.executorProvider;
        // This aggregator is consumed in three places: signalBundleSupplier,
        // SignalGeneratorFactory and the final root supplier.
        ProtoFactory rewardedSupplier = ProtoFactory.of(new SignalAggregatorFactory(executorSupplier, scarSourceFuncSupplier, 1));

        ContextModule sourceContextModule = component.contextModule;
        AppSettingsFactory appSettingsFactory = new AppSettingsFactory(sourceContextModule, 1);
        SettingsModule settingsModule = component.settingsModule;
        SettingsReaderFactory settingsReader = new SettingsReaderFactory(settingsModule, 1);
        StorageModule storageModule = component.storageModule;
        ProtoFactory storageSupplier = component.storageProvider;
        ProtoFactory stateSupplier = component.stateProvider;
        ProtoFactory lifecycleSupplier = component.lifecycleProvider;
        // App state draws on context, storage, settings read with kind 1, and component's state
        // and lifecycle suppliers.
        AppStateFactory appStateFactory = new AppStateFactory(sourceContextModule, storageModule, settingsReader, storageSupplier, stateSupplier, lifecycleSupplier);

        // Task built by zzbb.zzc on the background executor; it is used only as an input to the
        // root supplier.
        zzbb appStateTask = zzbb.zzc(backgroundExecutor, new AppStateTaskFactory(executorSupplier, appSettingsFactory, appStateFactory));
        // Kind 0 use of RequestInfoFactory; the app id source further down reuses the class with
        // kind 1 and different arguments.
        ProtoFactory requestInfoSupplier = ProtoFactory.of(new RequestInfoFactory(0, requestModule, sourceContextModule));
        // The bundle pairs the aggregator with request info and is handed to the generator.
        ProtoFactory signalBundleSupplier = ProtoFactory.of(new SignalBundleFactory(rewardedSupplier, requestInfoSupplier, 0));

        ProtoFactory platformSupplier = component.platformProvider;
        ProtoFactory adapterRegistrySupplier = component.adapterRegistryProvider;
        // Platform info combines component's platform and adapter registry suppliers with request
        // and context inputs, and the source runs it with executorSupplier.
        PlatformInfoFactory platformInfoFactory = new PlatformInfoFactory(platformSupplier, requestModuleFactory, sourceContextModule, adapterRegistrySupplier);
        PlatformSignalSource platformSignalSource = new PlatformSignalSource(platformInfoFactory, executorSupplier);

        ContextInfoFactory contextInfoFactory = new ContextInfoFactory(sourceContextModule);
        ContextSignalSource contextSignalSource = new ContextSignalSource(contextInfoFactory, executorSupplier, 1);

        ProtoFactory connectivitySupplier = component.connectivityProvider;
        ProtoFactory networkStateSupplier = component.networkStateProvider;
        ProtoFactory telephonySupplier = component.telephonyProvider;
        NetworkStateFactory networkStateFactory = new NetworkStateFactory(connectivitySupplier, networkStateSupplier, telephonySupplier);
        NetworkSignalSource networkSignalSource = new NetworkSignalSource(networkStateFactory, executorSupplier);

        DisplayInfoFactory displayInfoFactory = new DisplayInfoFactory(sourceContextModule);
        DisplaySignalSource displaySignalSource = new DisplaySignalSource(displayInfoFactory, executorSupplier);

        AudioModule audioModule = component.audioModule;
        ProtoFactory audioSupplier = component.audioProvider;
        // flagsSupplier is shared by nine sources: audio, battery, locale, memory, connectivity,
        // sdk, mediation, cookie and identifier.
        ProtoFactory flagsSupplier = component.flagsProvider;
        AudioSignalSource audioSignalSource = new AudioSignalSource(audioModule, audioSupplier, flagsSupplier);

        BatteryModule batteryModule = component.batteryModule;
        ProtoFactory batterySupplier = component.batteryProvider;
        BatterySignalSource batterySignalSource = new BatterySignalSource(batteryModule, batterySupplier, flagsSupplier, executorSupplier);

        LocaleModule localeModule = component.localeModule;
        ProtoFactory localeSupplier = component.localeProvider;
        LocaleSignalSource localeSignalSource = new LocaleSignalSource(localeModule, localeSupplier, flagsSupplier, executorSupplier);

        // Uses the same platformSupplier as the platform info above, but without request or
        // context inputs.
        PlatformStateSignalSource platformStateSignalSource = new PlatformStateSignalSource(platformSupplier, executorSupplier);

        MemoryModule memoryModule = component.memoryModule;
        ProtoFactory memorySupplier = component.memoryProvider;
        MemorySignalSource memorySignalSource = new MemorySignalSource(memoryModule, memorySupplier, flagsSupplier, executorSupplier);

        ProtoFactory storageStatsSupplier = component.storageStatsProvider;
        StorageSignalSource storageSignalSource = new StorageSignalSource(storageStatsSupplier, executorSupplier);

        ProtoFactory connectivityStatsSupplier = component.connectivityStatsProvider;
        ConnectivitySignalSource connectivitySignalSource = new ConnectivitySignalSource(connectivityStatsSupplier, flagsSupplier, executorSupplier);

        ProtoFactory telephonyStatsSupplier = component.telephonyStatsProvider;
        TelephonyInfoFactory telephonyInfoFactory = new TelephonyInfoFactory(telephonyStatsSupplier, 1);
        TelephonySignalSource telephonySignalSource = new TelephonySignalSource(telephonyInfoFactory, executorSupplier);

        ProtoFactory packageManagerSupplier = component.packageManagerProvider;
        PackageInfoFactory packageInfoFactory = new PackageInfoFactory(sourceContextModule, packageManagerSupplier);
        PackageSignalSource packageSignalSource = new PackageSignalSource(packageInfoFactory, executorSupplier);

        // Kind 1 source built only from the executor.
        ExecutorSignalSource executorSignalSource = new ExecutorSignalSource(executorSupplier, 1);
        ProtoFactory consentSupplier = component.consentProvider;
        ConsentInfoFactory consentInfoFactory = new ConsentInfoFactory(consentSupplier, 2);
        ConsentSignalSource consentSignalSource = new ConsentSignalSource(consentInfoFactory, executorSupplier);

        SdkModule sdkModule = component.sdkModule;
        ProtoFactory sdkSupplier = component.sdkProvider;
        SdkSignalSource sdkSignalSource = new SdkSignalSource(sdkModule, sdkSupplier, flagsSupplier, executorSupplier);

        ScreenInfoFactory screenInfoFactory = new ScreenInfoFactory(sourceContextModule, 0);
        ScreenSignalSource screenSignalSource = new ScreenSignalSource(screenInfoFactory, executorSupplier);
        // The EMPTY instance factory feeds both InstanceSourceFactory here and
        // InstanceSignalFactory later.
        InstanceFactory emptyInstanceFactory = InstanceFactory.EMPTY;
        InstanceSourceFactory instanceSourceFactory = new InstanceSourceFactory(emptyInstanceFactory);
        InstanceSignalSource instanceSignalSource = new InstanceSignalSource(1, instanceSourceFactory, executorSupplier);

        ProtoFactory adRequestSupplier = component.adRequestProvider;
        AdRequestInfoFactory adRequestInfoFactory = new AdRequestInfoFactory(adRequestSupplier, requestModuleFactory, adInfoSupplier);
        AdRequestSignalSource adRequestSignalSource = new AdRequestSignalSource(adRequestInfoFactory, executorSupplier);

        // A collection source, so it is added with addCollection rather than add.
        ExecutorCollectionSource executorCollectionSource = new ExecutorCollectionSource(executorSupplier, 1);

        ProtoFactory appIdSupplier = component.appIdProvider;
        AppIdFactory appIdFactory = new AppIdFactory(appIdSupplier, 1);
        RequestInfoFactory appIdSignalSource = new RequestInfoFactory(1, appIdFactory, executorSupplier);

        RequestExtrasFactory requestExtrasFactory = new RequestExtrasFactory(requestModuleFactory, 2);
        RequestExtrasSignalSource requestExtrasSignalSource = new RequestExtrasSignalSource(1, requestExtrasFactory, executorSupplier);

        ProtoFactory adapterInfoSupplier = component.adapterInfoProvider;
        AdapterInfoFactory adapterInfoFactory = new AdapterInfoFactory(requestModuleFactory, adapterInfoSupplier);
        AdapterSignalSource adapterSignalSource = new AdapterSignalSource(adapterInfoFactory, executorSupplier);

        MediationModule mediationModule = component.mediationModule;
        ProtoFactory mediationSupplier = component.mediationProvider;
        MediationSignalSource mediationSignalSource = new MediationSignalSource(mediationModule, mediationSupplier, flagsSupplier);

        AppMetadataFactory appMetadataFactory = new AppMetadataFactory(sourceContextModule, requestModuleFactory, appInfoModule);
        AppMetadataSignalSource appMetadataSignalSource = new AppMetadataSignalSource(appMetadataFactory, executorSupplier);

        CookieModule cookieModule = component.cookieModule;
        ProtoFactory cookieSupplier = component.cookieProvider;
        CookieSignalSource cookieSignalSource = new CookieSignalSource(cookieModule, cookieSupplier, flagsSupplier, executorSupplier);

        DeviceSettingsFactory deviceSettingsFactory = new DeviceSettingsFactory(sourceContextModule, 2);
        // Also added as a collection; it takes the context module twice, once inside the settings
        // factory and once directly.
        DeviceSettingsCollectionSource deviceSettingsSource = new DeviceSettingsCollectionSource(deviceSettingsFactory, sourceContextModule);

        IdentifierModule identifierModule = component.identifierModule;
        ProtoFactory identifierSupplier = component.identifierProvider;
        IdentifierSignalSource identifierSignalSource = new IdentifierSignalSource(identifierModule, identifierSupplier, flagsSupplier, executorSupplier);

        AttestationFactory attestationFactory = new AttestationFactory(sourceContextModule, 2);
        AttestationSignalSource attestationSignalSource = new AttestationSignalSource(attestationFactory, executorSupplier);

        // Client info and client signal both read component's config provider; the client signal
        // supplier goes both inside ClientSignalSource and directly to ClientStateSignalSource.
        ProtoFactory clientInfoSupplier = ProtoFactory.of(new ClientInfoFactory(configProvider, deviceInfo, requestModuleFactory));
        ProtoFactory clientSignalSupplier = ProtoFactory.of(new ClientSignalFactory(configProvider, clientInfoSupplier, 0));
        ClientSignalSource clientSignalSource = new ClientSignalSource(clientSignalSupplier);

        ProtoFactory deviceStateSupplier = ProtoFactory.of(new DeviceStateFactory(sourceContextModule, deviceInfo));

        ProtoFactory clientStateSupplier = component.clientStateProvider;
        ProtoFactory adapterCollectionSupplier = component.adapterCollectionProvider;
        ProtoFactory availabilitySupplier = component.availabilityProvider;

        // Client state draws on nine inputs, including the signal request and component's adapter
        // collection and availability providers.
        ClientStateSignalSource clientStateSignalSource = new ClientStateSignalSource(sourceContextModule, clientSignalSource, clientStateSupplier, clientSignalSupplier, deviceStateSupplier, requestModuleFactory, signalRequestSupplier, adapterCollectionSupplier, availabilitySupplier);

        ClientConfigSignalSource clientConfigSignalSource = new ClientConfigSignalSource(configProvider, requestModuleFactory, availabilitySupplier);

        ProtoFactory queryInfoSupplier = ProtoFactory.of(zzaw.zza(signalModule));
        // Kind 0 ValueSignalSource over the zzaw query info; kind 1 of the same class later wraps
        // component's state provider into grfSupplier.
        ValueSignalSource queryInfoSignalSource = new ValueSignalSource(queryInfoSupplier, 0);
        RequestOptionsFactory requestOptionsFactory = new RequestOptionsFactory(requestModule);
        RequestOptionsSignalSource requestOptionsSignalSource = new RequestOptionsSignalSource(requestOptionsFactory, 1);
        InstanceSignalFactory instanceSignalFactory = new InstanceSignalFactory(emptyInstanceFactory, 2);
        DeviceInfoSignalSource deviceInfoSignalSource = new DeviceInfoSignalSource(requestModuleFactory, deviceInfo);

        ProtoFactory adServicesProvider = component.adServicesProvider;
        // Reads component.adServicesProvider again, the same reference passed earlier into the
        // signal request.
        ProtoFactory adServicesSupplier = ProtoFactory.of(new AdServicesFactory(adServicesProvider, sourceContextModule, requestModuleFactory, availabilitySupplier));
        AdServicesSignalSource adServicesSignalSource = new AdServicesSignalSource(adServicesSupplier, executorSupplier);

        // PublisherInfoFactory with kind 1 over connectivity, unlike the kind 0 context use in the
        // publisher chain.
        ProtoFactory rewardedSupplier2 = ProtoFactory.of(new PublisherInfoFactory(connectivitySupplier, 1));
        ProtoFactory contentSupplier = component.contentProvider;
        ProtoFactory displaySupplier = component.displayProvider;

        // The content source takes eight inputs, including request info, ad info, the kind 1
        // publisher info and the display supplier.
        ContentSignalSource contentSignalSource = new ContentSignalSource(executorSupplier, adInfoSupplier, contentSupplier, requestInfoSupplier, requestModuleFactory, rewardedSupplier2, connectivitySupplier, displaySupplier);

        RequestParamsSignalSource requestParamsSignalSource = new RequestParamsSignalSource(requestParamsSupplier);

        ContextStateSignalSource contextStateSignalSource = new ContextStateSignalSource(sourceContextModule, adapterRegistrySupplier, executorSupplier);

        ContextTaskFactory contextTaskFactory = new ContextTaskFactory(sourceContextModule, 0);
        // The network task source reuses networkModule, the context module and a kind 0 context
        // task factory.
        NetworkTaskSignalSource networkTaskSignalSource = new NetworkTaskSignalSource(networkModule, sourceContextModule, executorSupplier, contextTaskFactory, requestModuleFactory, appInfoModule);

        // The sizes match the calls below: 39 add calls and 2 addCollection calls, 41 entries in
        // all.
        SetBuilder builder = new SetBuilder(39, 2);
        builder.add(platformSignalSource);
        builder.add(contextSignalSource);
        builder.add(networkSignalSource);
        builder.add(displaySignalSource);
        builder.add(audioSignalSource);
        builder.add(batterySignalSource);
        builder.add(localeSignalSource);
        builder.add(platformStateSignalSource);
        builder.add(memorySignalSource);
        builder.add(storageSignalSource);
        builder.add(connectivitySignalSource);
        builder.add(telephonySignalSource);
        builder.add(packageSignalSource);
        builder.add(executorSignalSource);
        builder.add(consentSignalSource);
        builder.add(sdkSignalSource);
        builder.add(screenSignalSource);
        builder.add(instanceSignalSource);
        builder.add(adRequestSignalSource);
        builder.addCollection(executorCollectionSource);
        builder.add(appIdSignalSource);
        builder.add(requestExtrasSignalSource);
        builder.add(adapterSignalSource);
        builder.add(mediationSignalSource);
        builder.add(appMetadataSignalSource);
        builder.add(cookieSignalSource);
        builder.addCollection(deviceSettingsSource);
        builder.add(identifierSignalSource);
        builder.add(attestationSignalSource);
        builder.add(clientStateSignalSource);
        builder.add(clientConfigSignalSource);
        builder.add(queryInfoSignalSource);
        builder.add(requestOptionsSignalSource);
        builder.add(instanceSignalFactory);
        builder.add(deviceInfoSignalSource);
        builder.add(adServicesSignalSource);
        // The only entry taken straight from component without a wrapper built here.
        builder.add(component.extraSignalSource);
        builder.add(contentSignalSource);
        builder.add(requestParamsSignalSource);
        builder.add(contextStateSignalSource);
        builder.add(networkTaskSignalSource);
        ProviderSet signalSourceSet = builder.build();

        ProtoFactory queryStateSupplier = component.stateProvider;
        // Must be set before the next statement, which reads the field; kind 1 wraps
        // component.stateProvider.
        this.grfSupplier = ProtoFactory.of(new ValueSignalSource(queryStateSupplier, 1));

        // The source set factory combines publisherContextModule, all 41 sources and grfSupplier.
        SignalSourceSetFactory signalSourceSetFactory = new SignalSourceSetFactory(publisherContextModule, signalSourceSet, this.grfSupplier);

        ProtoFactory scarAdapterCollectionSupplier = component.adapterCollectionProvider;
        ProtoFactory imaSignalProducersSupplier = ProtoFactory.of(new AdapterCollectionFactory(configProvider, scarAdapterCollectionSupplier, requestModuleFactory, requestParamsSupplier));
        // The adapter collection uses the config, adapter collection, request and params
        // suppliers, and a producer factory then wraps it.
        ProtoFactory imaSignalProducerSupplier = ProtoFactory.of(new AdapterSignalProducerFactory(imaSignalProducersSupplier));

        List remoteCleSupplier = Collections.emptyList();
        List remoteCleSupplierList = new ArrayList<>(1);
        remoteCleSupplierList.add(imaSignalProducerSupplier);
        // Opposite layout to collectorDeps: an empty first list and one producer in the second.
        ProviderSet remoteCleSignalProducersSupplier = new ProviderSet(remoteCleSupplier, remoteCleSupplierList);

        ProtoFactory remoteCleSignalProducers = ProtoFactory.of(new RemoteSignalFactory(remoteCleSignalProducersSupplier, 1));

        AppInfoModule scarRetrieversMapSupplier = component.appInfoModule;
        ProtoFactory timeSupplier = component.timeProvider;
        ProtoFactory preferencesSupplier = component.preferencesProvider;

        NetworkModule generatorNetworkModule = component.networkModule;
        // The generator joins eleven inputs, among them the aggregator, the bundle, the source set
        // factory and the remote producers; its clockSupplier and contextSupplier are the ones the
        // signal config uses.
        SignalGeneratorFactory signalGeneratorFactory = new SignalGeneratorFactory(rewardedSupplier, scarRetrieversMapSupplier, timeSupplier, contextSupplier, preferencesSupplier, signalBundleSupplier, generatorNetworkModule, clockSupplier, signalSourceSetFactory, requestModuleFactory, remoteCleSignalProducers);

        // zzs.zza combines the signal request, component's publisher signals and request params,
        // and zzax.zza binds the result to the background executor.
        ProtoFactory publisherSignalsGenSupplier = ProtoFactory.of(zzax.zza(ProtoFactory.of(zzs.zza(signalRequestSupplier, component.publisherSignalsProvider, requestParamsSupplier)), backgroundExecutor));

        ContextModule mobileAdsContextModule = component.contextModule;
        ProtoFactory mobileAdsNetworkSupplier = component.networkStateProvider;
        ProtoFactory mobileAdsStateSupplier = component.stateProvider;
        ProtoFactory adornSupplier = component.appIdProvider;

        // Mobile ads info reads networkStateProvider, stateProvider and appIdProvider from
        // component again under new local names.
        ProtoFactory mobileAdsInfoSupplier = ProtoFactory.of(new MobileAdsInfoFactory(mobileAdsContextModule, requestModuleFactory, scarRetrieversMapSupplier, generatorNetworkModule, mobileAdsNetworkSupplier, mobileAdsStateSupplier, adornSupplier));

        ProtoFactory verSupplier = ProtoFactory.of(new MobileAdsSignalFactory(mobileAdsInfoSupplier, 0));

        ProtoFactory mobileAdsSignalGeneratorSupplier = component.mobileAdsProvider;
        // Here kind 0 of RequestParamsFactory wraps component.mobileAdsProvider, while kind 1
        // earlier wrapped requestModuleFactory.
        ProtoFactory mobileAdsSignalGeneratorSupplier2 = ProtoFactory.of(new RequestParamsFactory(mobileAdsSignalGeneratorSupplier, 0));

        ProtoFactory publisherParamsSupplier = component.requestParamsProvider;
        ProtoFactory publisherRequestSupplier = ProtoFactory.of(new PublisherRequestFactory(mobileAdsContextModule, signalRequestSupplier, publisherParamsSupplier));

        ProtoFactory publisherRequestSignalSupplier = ProtoFactory.of(new PublisherRequestSignalFactory(publisherRequestSupplier));

        ProtoFactory appSignalsSupplier = component.appSignalsProvider;
        ProtoFactory adsAppSignalGeneratorSupplier = ProtoFactory.of(new AppSignalsFactory(mobileAdsContextModule, appSignalsSupplier));

        ProtoFactory appSignalsSourceSupplier = ProtoFactory.of(new AppSignalsSourceFactory(adsAppSignalGeneratorSupplier, 1));

        List signalList = new ArrayList<>(5);
        List signalSet = Collections.emptyList();
        signalList.add(publisherSignalsGenSupplier);
        signalList.add(verSupplier);
        signalList.add(mobileAdsSignalGeneratorSupplier2);
        signalList.add(publisherRequestSignalSupplier);
        signalList.add(appSignalsSourceSupplier);
        // Five suppliers in fixed order: publisher signals, mobile ads signal, mobile ads params,
        // publisher request and app signals; the second list is empty.
        ProviderSet signalDeps = new ProviderSet(signalList, signalSet);

        // Kind 1 merge over those five suppliers.
        ProtoFactory registeredServiceNames = ProtoFactory.of(new SignalMergeFactory(signalDeps, 1));

        // zzay.zza assembles the root from the aggregator, the app state task, the generator
        // factory and the merged signals.
        this.signalSupplier = ProtoFactory.of(zzay.zza(rewardedSupplier, appStateTask, signalGeneratorFactory, registeredServiceNames));

    }

    /**
     * Each call asks signalSupplier for its value and casts it; a value of another type throws
     * ClassCastException.
     */
    @Override
    public final SignalResult zza() {
        return (SignalResult) this.signalSupplier.get();
    }

    /**
     * Same pattern on grfSupplier, with the value cast to QueryInfoResult.
     */
    @Override
    public final QueryInfoResult zzb() {
        return (QueryInfoResult) this.grfSupplier.get();
    }
}
