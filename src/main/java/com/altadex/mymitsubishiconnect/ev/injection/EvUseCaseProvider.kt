/*
 * Assembles EV use cases on request. Each factory picks a repository implementation, builds the
 * remote data source that implementation needs, and passes the repository to the use case
 * constructor. Every dependency is read from one EvRepositoryProvider held lazily in repoProvider:
 * parametersProvider, analytics and dataSourceProvider, whose networkExecutor goes into each
 * remote data source. The hand-written factories choose by comparing fixed class literals in when
 * expressions, so the interface named in the code decides which constructor runs;
 * updateEvClimateUseCase does the same through two private reified get helpers, and the last group
 * asks repoProvider.provide instead. The factories written out here keep no result, so repeated
 * calls or property reads give separate objects, and an unmatched class ends in
 * ClassNotFoundException.
 */
package com.altadex.mymitsubishiconnect.ev.injection

import com.altadex.mymitsubishiconnect.ev.data.EvChargingDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvChargingSimulationDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvClimateDataSource
import com.altadex.mymitsubishiconnect.ev.data.EvScheduleDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.ChargingHistoryRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvChargingSimulationRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvClimateRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.EvScheduleRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.MileageTrackerRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.UserProfileDataSource
import com.altadex.mymitsubishiconnect.ev.data.remote.UserProfileRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.repository.UserProfileRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.UserProfileRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargingSimulationRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.charge.SettingChargingChargeRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.climate.EvClimateRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.schedule.EvScheduleRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.data.repository.vhr.VHRRepository
import com.altadex.mymitsubishiconnect.ev.data.repository.vhr.VHRRepositoryImpl
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetChargingCostUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.GetLocalChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StartEvChargingUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StopEvChargingUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.charge.StoreChargingControlUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.EngineOffROUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.GetEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.climate.UpdateEvClimateUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.GetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetClimateBEScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetEvChargeScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.schedule.SetEvClimateScheduleListUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.userprofile.UpdateUserProfileUseCase
import com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr.VHRROUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryGetDataUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryRepository
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerGetDataUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerImpl
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerRepository
import kotlin.reflect.KClass

/**
 * The only state is repoProvider. The standard lazy delegate in its default mode synchronizes the
 * first read, so concurrent first callers still get a single EvRepositoryProvider, and every
 * factory on this instance then draws from that same object. If the EvRepositoryProvider
 * constructor throws, the delegate stays uninitialized and the next read tries again. A second
 * EvUseCaseProvider gets its own EvRepositoryProvider, so the sharing holds only within one
 * instance.
 */
class EvUseCaseProvider {
  /** Created on first access. */
  val repoProvider: EvRepositoryProvider by lazy { EvRepositoryProvider() }

    // ---- from EvUseCaseProvider.2.kt
    fun getChargingHistoryData(
    ): ChargingHistoryGetDataUseCase {
        // Copies the lazily created provider into a local that shadows the property; the first
        // call to any factory is what creates it. Every branch below reads parametersProvider,
        // analytics and dataSourceProvider from this one reference, although each of those
        // properties is still read at its point of use rather than once up front.
        val repoProvider = this.repoProvider
        // Picks the repository implementation for the requested type and wires its remote data source
        val repository: ChargingHistoryRepository = when {

            // A when without a subject tests its conditions top to bottom and takes the first one
            // that is true. Each test compares the fixed target ChargingHistoryRepository::class
            // with one candidate interface by KClass equality, so a distinct interface compares
            // unequal and evaluation moves on, test by test, to the ChargingHistoryRepository
            // entry lower down. A new repository type has to be added here and in each sibling
            // factory, because every factory lists the eight types itself.
            ChargingHistoryRepository::class == EvScheduleRepository::class -> {
                // EvScheduleRepositoryImpl is built with named arguments, so the order written
                // here need not follow its constructor. Its data source parameter is called
                // scheduleDataSource, whereas the climate, charge, simulation and user-profile
                // implementations call theirs dataSource.
                EvScheduleRepositoryImpl(
                    parameters = repoProvider.parametersProvider,
                    analytics = repoProvider.analytics,
                    scheduleDataSource = repoProvider.dataSourceProvider.run{
                        // run makes dataSourceProvider the receiver, so the bare networkExecutor
                        // in every entry is that provider's property. The inner when also has no
                        // subject: it compares the wanted data-source interface with seven
                        // candidates in a fixed order and constructs only the first match, so
                        // exactly one remote data source comes out of the block.
                        when{
                            // EvScheduleDataSource::class equals itself, so this first test is
                            // true and EvScheduleRemoteDataSource is constructed with no cast
                            // written. The six tests after it are not evaluated, so none of their
                            // constructors runs.
                            EvScheduleDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = networkExecutor)
                            EvScheduleDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = networkExecutor) as EvScheduleDataSource
                            EvScheduleDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = networkExecutor) as EvScheduleDataSource
                            EvScheduleDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = networkExecutor) as EvScheduleDataSource
                            EvScheduleDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = networkExecutor) as EvScheduleDataSource
                            EvScheduleDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = networkExecutor) as EvScheduleDataSource
                            EvScheduleDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = networkExecutor) as EvScheduleDataSource
                            else -> throw ClassNotFoundException()
                        }
                    }
                ) as ChargingHistoryRepository
            }

            // Climate entry. EvClimateRepositoryImpl takes a data source, parameters and
            // analytics. All three arguments are named, so the order written is free, but the
            // parameter is called dataSource, not scheduleDataSource.
            ChargingHistoryRepository::class == EvClimateRepository::class -> {
                EvClimateRepositoryImpl(
                    dataSource = repoProvider.dataSourceProvider.run {
                        // Here the wanted type is EvClimateDataSource. The first two tests compare
                        // it with the schedule and charging interfaces and fail. The third test
                        // matches and builds EvClimateRemoteDataSource from the receiver's network
                        // executor.
                        when {
                            EvClimateDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = networkExecutor) as EvClimateDataSource
                            EvClimateDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = networkExecutor) as EvClimateDataSource
                            EvClimateDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = networkExecutor)
                            EvClimateDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = networkExecutor) as EvClimateDataSource
                            EvClimateDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = networkExecutor) as EvClimateDataSource
                            EvClimateDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = networkExecutor) as EvClimateDataSource
                            EvClimateDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = networkExecutor) as EvClimateDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    parameters = repoProvider.parametersProvider,
                    analytics = repoProvider.analytics,
                ) as ChargingHistoryRepository
            }

            // Charge entry. EvChargeRepositoryImpl names its parameters parametersProvider,
            // dataSource and analytics. Renaming any of those constructor parameters would break
            // every named call to it in this class, so the names here have to change together with
            // the constructor.
            ChargingHistoryRepository::class == EvChargeRepository::class -> {
                EvChargeRepositoryImpl(
                    parametersProvider = repoProvider.parametersProvider,
                    dataSource = repoProvider.dataSourceProvider.run {
                        when {
                            EvChargingDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = networkExecutor) as EvChargingDataSource
                            // The second test is the match for EvChargingDataSource. It produces
                            // EvChargingRemoteDataSource, with no cast, from the provider's
                            // network executor.
                            EvChargingDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = networkExecutor)
                            EvChargingDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = networkExecutor) as EvChargingDataSource
                            EvChargingDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = networkExecutor) as EvChargingDataSource
                            EvChargingDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = networkExecutor) as EvChargingDataSource
                            EvChargingDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = networkExecutor) as EvChargingDataSource
                            EvChargingDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = networkExecutor) as EvChargingDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    analytics = repoProvider.analytics,
                ) as ChargingHistoryRepository
            }

            // Charging-simulation entry. SettingChargingChargeRepositoryImpl is constructed with a
            // data source only, so parametersProvider and analytics are not passed to it on this
            // path.
            ChargingHistoryRepository::class == EvChargingSimulationRepository::class -> {
                SettingChargingChargeRepositoryImpl(
                    dataSource = repoProvider.dataSourceProvider.run {
                        when {
                            EvChargingSimulationDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = networkExecutor) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = networkExecutor) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = networkExecutor) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = networkExecutor) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = networkExecutor) as EvChargingSimulationDataSource
                            EvChargingSimulationDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = networkExecutor) as EvChargingSimulationDataSource
                            // For EvChargingSimulationDataSource the match is the seventh and last
                            // test. All six earlier comparisons are evaluated and fail before
                            // EvChargingSimulationRemoteDataSource is built.
                            EvChargingSimulationDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = networkExecutor)
                            else -> throw ClassNotFoundException()
                        }
                    }
                ) as ChargingHistoryRepository
            }

            // User-profile entry. UserProfileRepositoryImpl takes dataSource, parameters and
            // analytics, the same parameter names that EvClimateRepositoryImpl uses.
            ChargingHistoryRepository::class == UserProfileRepository::class -> {
                UserProfileRepositoryImpl(
                    dataSource = repoProvider.dataSourceProvider.run {
                        when {
                            UserProfileDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = networkExecutor) as UserProfileDataSource
                            UserProfileDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = networkExecutor) as UserProfileDataSource
                            UserProfileDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = networkExecutor) as UserProfileDataSource
                            // UserProfileDataSource matches on the fourth test, so
                            // UserProfileRemoteDataSource receives the network executor and is
                            // passed on with no cast.
                            UserProfileDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = networkExecutor)
                            UserProfileDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = networkExecutor) as UserProfileDataSource
                            UserProfileDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = networkExecutor) as UserProfileDataSource
                            UserProfileDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = networkExecutor) as UserProfileDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    parameters = repoProvider.parametersProvider,
                    analytics = repoProvider.analytics,
                ) as ChargingHistoryRepository
            }

            // This implementation gets no data source, only the parameters provider and analytics,
            // so dataSourceProvider is not read on this path.
            ChargingHistoryRepository::class == VHRRepository::class -> {
                VHRRepositoryImpl(
                    parameters = repoProvider.parametersProvider,
                    analytics = repoProvider.analytics
                ) as ChargingHistoryRepository
            }

            // Mileage entry. MileageTrackerImpl's data source parameter is
            // mileageTrackerDataSource. The wanted type is the concrete
            // MileageTrackerRemoteDataSource class rather than an interface, so the inner when
            // compares that class against the candidates.
            ChargingHistoryRepository::class == MileageTrackerRepository::class -> {
                MileageTrackerImpl(
                    mileageTrackerDataSource = repoProvider.dataSourceProvider.run {
                        when {
                            MileageTrackerRemoteDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = networkExecutor) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = networkExecutor) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = networkExecutor) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = networkExecutor) as MileageTrackerRemoteDataSource
                            // The fifth test, MileageTrackerRemoteDataSource against itself, is
                            // the match. Its instance is passed as it is.
                            MileageTrackerRemoteDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = networkExecutor)
                            MileageTrackerRemoteDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = networkExecutor) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = networkExecutor) as MileageTrackerRemoteDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    parameters = repoProvider.parametersProvider,
                    analytics = repoProvider.analytics,
                ) as ChargingHistoryRepository
            }

            // ChargingHistoryRepository::class equals itself, so this test is true whenever
            // evaluation reaches it, which happens after the seven comparisons above it fail. This
            // entry provides the repository that this method returns.
            ChargingHistoryRepository::class == ChargingHistoryRepository::class -> {
                // No cast is written because ChargingHistoryImpl already has the declared type of
                // repository, and the compiler checks that here. A change to ChargingHistoryImpl's
                // supertypes would surface as a compile error at this call.
                ChargingHistoryImpl(
                    chargingHistoryRemoteDataSource = repoProvider.dataSourceProvider.run {
                        // The wanted type is ChargingHistoryRemoteDataSource, again a concrete
                        // class. It matches the sixth test, so the simulation test after it is
                        // never evaluated on this path.
                        when {
                            ChargingHistoryRemoteDataSource::class == EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor = networkExecutor) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor = networkExecutor) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor = networkExecutor) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor = networkExecutor) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor = networkExecutor) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class == ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor = networkExecutor)
                            ChargingHistoryRemoteDataSource::class == EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor = networkExecutor) as ChargingHistoryRemoteDataSource
                            else -> throw ClassNotFoundException()
                        }
                    },
                    parameters = repoProvider.parametersProvider,
                    analytics = repoProvider.analytics,
                )
            }

            else -> {
                // Thrown with a message only when the target equals none of the eight repository
                // types. The inner data-source fallbacks throw ClassNotFoundException without a
                // message, so the message shows which level failed.
                throw ClassNotFoundException("No class supported for this provider")
            }
        }
        // The repository is passed through the named chargingHistoryRepository parameter. Nothing
        // is kept, so each call makes a new ChargingHistoryImpl and
        // ChargingHistoryRemoteDataSource, and they share only what repoProvider returns.
        return ChargingHistoryGetDataUseCase(chargingHistoryRepository = repository)
    }

    // ---- from EvUseCaseProvider.3.kt
    /**
     * Every dependency of the built objects comes from repoProvider: parameters, analytics and the
     * network executor. Nothing is cached here, so each call to a getter on this class builds a new
     * object graph.
     */
    // Builds the engine-off use case around a climate repository, choosing the
    // repository and its remote data source by type.
    fun getEngineOffROUseCase(): EngineOffROUseCase {
        // A when with a subject compares EvClimateRepository::class with each entry by equality,
        // in the order written, so the second entry, EvClimateRepository, supplies the repository.
        // The entries build different implementation classes, so the value of the whole when is
        // cast to EvClimateRepository after its closing brace to fit what EngineOffROUseCase
        // takes.
        val repo = when (EvClimateRepository::class) {
            // Schedule entry. The inner when that supplies scheduleDataSource is cast to
            // EvScheduleDataSource once, as a whole, instead of in each entry as
            // getChargingHistoryData does.
            EvScheduleRepository::class -> EvScheduleRepositoryImpl(
                parameters = repoProvider.parametersProvider,
                analytics = repoProvider.analytics,
                scheduleDataSource = when (EvScheduleDataSource::class) {
                    // With the subject EvScheduleDataSource::class, the first entry matches. It
                    // builds EvScheduleRemoteDataSource with the executor read through
                    // repoProvider.dataSourceProvider.
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    else -> throw ClassNotFoundException()
                } as EvScheduleDataSource,
            )
            // This entry matches, and its EvClimateRepositoryImpl, built with named arguments,
            // becomes the repository passed to EngineOffROUseCase. If a provider read or the data
            // source constructor throws, the exception leaves this method as it is, because
            // nothing here catches it.
            EvClimateRepository::class -> EvClimateRepositoryImpl(
                dataSource = when (EvClimateDataSource::class) {
                    // The inner subject EvClimateDataSource::class is compared with this schedule
                    // entry and with the charging entry after it. Both fail, and the third entry
                    // builds the data source that is then cast as a whole.
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    // The network executor is fetched from repoProvider's data source provider at
                    // construction time. Each branch reads dataSourceProvider and
                    // networkExecutor again instead of sharing one local reference, so what
                    // the data source receives depends on what those reads return at that moment.
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    else -> throw ClassNotFoundException()
                } as EvClimateDataSource,
                parameters = repoProvider.parametersProvider,
                analytics = repoProvider.analytics,
            )
            // Charge entry. All three of EvChargeRepositoryImpl's arguments are named, so the
            // order parametersProvider, dataSource, analytics is free here.
            EvChargeRepository::class -> EvChargeRepositoryImpl(
                parametersProvider = repoProvider.parametersProvider,
                dataSource = when (EvChargingDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    // EvChargingDataSource matches this second entry of the inner when, which
                    // yields EvChargingRemoteDataSource with the provider's executor.
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    else -> throw ClassNotFoundException()
                } as EvChargingDataSource,
                analytics = repoProvider.analytics,
            )
            // The simulation entry passes SettingChargingChargeRepositoryImpl a single named
            // dataSource and no providers.
            EvChargingSimulationRepository::class -> SettingChargingChargeRepositoryImpl(
                dataSource = when (EvChargingSimulationDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    // EvChargingSimulationDataSource is the seventh entry, so six equality checks
                    // fail before it is reached.
                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    else -> throw ClassNotFoundException()
                } as EvChargingSimulationDataSource,
            )
            // User-profile entry. The constructor gets the data source, parameters and analytics
            // by name, and the data source comes from the fourth inner entry.
            UserProfileRepository::class -> UserProfileRepositoryImpl(
                dataSource = when (UserProfileDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    else -> throw ClassNotFoundException()
                } as UserProfileDataSource,
                parameters = repoProvider.parametersProvider,
                analytics = repoProvider.analytics,
            )
            // VHRRepositoryImpl receives only the two providers. On this entry
            // repoProvider.dataSourceProvider is not read at all, so no network executor is
            // fetched.
            VHRRepository::class -> VHRRepositoryImpl(
                parameters = repoProvider.parametersProvider,
                analytics = repoProvider.analytics,
            )
            // Mileage entry. The inner when is keyed by the concrete
            // MileageTrackerRemoteDataSource class and matches its fifth entry.
            MileageTrackerRepository::class -> MileageTrackerImpl(
                mileageTrackerDataSource = when (MileageTrackerRemoteDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    else -> throw ClassNotFoundException()
                } as MileageTrackerRemoteDataSource,
                parameters = repoProvider.parametersProvider,
                analytics = repoProvider.analytics,
            )
            // Charging-history entry. ChargingHistoryImpl takes chargingHistoryRemoteDataSource,
            // parameters and analytics by name, and its inner when matches the sixth entry,
            // ChargingHistoryRemoteDataSource.
            ChargingHistoryRepository::class -> ChargingHistoryImpl(
                chargingHistoryRemoteDataSource = when (ChargingHistoryRemoteDataSource::class) {
                    EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvChargingDataSource::class -> EvChargingRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    EvClimateDataSource::class -> EvClimateRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    UserProfileDataSource::class -> UserProfileRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )

                    EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                        networkExecutor = repoProvider.dataSourceProvider.networkExecutor,
                    )
                    else -> throw ClassNotFoundException()
                } as ChargingHistoryRemoteDataSource,
                parameters = repoProvider.parametersProvider,
                analytics = repoProvider.analytics,
            )

            else -> throw ClassNotFoundException("No class supported for this provider")
        } as EvClimateRepository
        // EngineOffROUseCase takes the repository through the named repository parameter. The
        // graph is not stored here, so a caller that needs the same repository across several uses
        // must keep this returned use case.
        return EngineOffROUseCase(
            repository = repo,
        )
    }

    // ---- from EvUseCaseProvider.4.kt
    /**
     * Provide a GetEvChargeScheduleListUseCase use case.
     */
    fun getEvChargeScheduleListUseCase(): GetEvChargeScheduleListUseCase {
        // The repository type is fixed; the matching implementation is picked by its class.
        val repositoryClass: KClass<*> = EvScheduleRepository::class
        // repositoryClass is compared by equality with each listed KClass in turn. It holds
        // EvScheduleRepository::class, so the first entry matches, and the declared type
        // EvScheduleRepository of repository needs no cast there.
        val repository: EvScheduleRepository =
            when (repositoryClass) {
                // The three dependencies are read into locals once, so the repository and its data
                // source are built from the same parametersProvider, analytics and
                // dataSourceProvider values taken at the start of this entry.
                EvScheduleRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    // The data-source class is also held in a KClass<*> local and compared by
                    // equality. EvScheduleDataSource::class matches the first entry, and the
                    // declared type EvScheduleDataSource of dataSource fixes what the when must
                    // return.
                    val dataSourceClass: KClass<*> = EvScheduleDataSource::class
                    val dataSource: EvScheduleDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            // The network executor is passed positionally from the
                            // dataSourceProvider local, so it comes from the same provider read as
                            // the repository's other inputs.
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as EvScheduleDataSource
                        }

                        else -> {
                            // Reached only when dataSourceClass equals none of the seven
                            // data-source types. The exception carries no message.
                            throw ClassNotFoundException()
                        }
                    }
                    // Named arguments parameters, analytics and scheduleDataSource. This is the
                    // constructor call that produces the repository this method hands on.
                    EvScheduleRepositoryImpl(
                        parameters = parametersProvider,
                        analytics = analytics,
                        scheduleDataSource = dataSource
                    )
                }

                // Climate entry. Only dataSourceProvider is captured in a local here, while
                // parametersProvider and analytics are read from repoProvider at the constructor
                // call.
                EvClimateRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = EvClimateDataSource::class
                    // The declared type EvClimateDataSource of dataSource means the when must
                    // yield an EvClimateDataSource. EvClimateDataSource::class matches its third
                    // entry.
                    val dataSource: EvClimateDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as EvClimateDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    EvClimateRepositoryImpl(
                        dataSource = dataSource,
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // Charge entry. parametersProvider and dataSourceProvider are captured in locals,
                // and analytics is read from repoProvider when the constructor is called.
                EvChargeRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = EvChargingDataSource::class
                    val dataSource: EvChargingDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        // EvChargingDataSource::class matches this second entry, which needs no
                        // cast because EvChargingRemoteDataSource is accepted as the declared
                        // EvChargingDataSource.
                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    EvChargeRepositoryImpl(
                        parametersProvider = parametersProvider,
                        dataSource = dataSource,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // Simulation entry. Only a data source is built, and
                // SettingChargingChargeRepositoryImpl takes it as its single named argument.
                EvChargingSimulationRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = EvChargingSimulationDataSource::class
                    val dataSource: EvChargingSimulationDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    SettingChargingChargeRepositoryImpl(
                        dataSource = dataSource
                    ) as EvScheduleRepository
                }

                // User-profile entry. dataSourceClass is UserProfileDataSource::class, which the
                // fourth entry of the inner when matches.
                UserProfileRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = UserProfileDataSource::class
                    val dataSource: UserProfileDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as UserProfileDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    UserProfileRepositoryImpl(
                        dataSource = dataSource,
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // VHRRepositoryImpl needs only the two providers, so this entry never reads
                // dataSourceProvider.
                VHRRepository::class -> {
                    VHRRepositoryImpl(
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // Mileage entry. The wanted data-source class is the concrete
                // MileageTrackerRemoteDataSource, which the fifth entry matches.
                MileageTrackerRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = MileageTrackerRemoteDataSource::class
                    val dataSource: MileageTrackerRemoteDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }
                    MileageTrackerImpl(
                        mileageTrackerDataSource = dataSource,
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // Charging-history entry. ChargingHistoryRemoteDataSource::class matches the sixth
                // entry, and ChargingHistoryImpl gets that data source plus the two providers by
                // name.
                ChargingHistoryRepository::class -> {
                    val dataSourceProvider = repoProvider.dataSourceProvider
                    val dataSourceClass: KClass<*> = ChargingHistoryRemoteDataSource::class
                    val dataSource: ChargingHistoryRemoteDataSource = when (dataSourceClass) {
                        EvScheduleDataSource::class -> {
                            EvScheduleRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        EvChargingDataSource::class -> {
                            EvChargingRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        EvClimateDataSource::class -> {
                            EvClimateRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        UserProfileDataSource::class -> {
                            UserProfileRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            MileageTrackerRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            ChargingHistoryRemoteDataSource(dataSourceProvider.networkExecutor)
                        }

                        EvChargingSimulationDataSource::class -> {
                            EvChargingSimulationRemoteDataSource(dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                        }

                        else -> {
                            throw ClassNotFoundException()
                        }
                    }

                    ChargingHistoryImpl(
                        chargingHistoryRemoteDataSource = dataSource,
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                else -> {
                    // Thrown with a message when repositoryClass equals none of the eight
                    // repository types.
                    throw ClassNotFoundException("No class supported for this provider")
                }
            }

        // Passed through the named evScheduleRepository parameter. Each call builds a new
        // EvScheduleRepositoryImpl and EvScheduleRemoteDataSource.
        return GetEvChargeScheduleListUseCase(evScheduleRepository = repository)
    }

    // ---- from EvUseCaseProvider.5.kt
    /**
     * Holds no state of its own; every call to the factory method below constructs a new repository
     * and a new data source rather than reusing earlier ones.
     */
    // Picks the repository class and its data source class by comparing class references,
    // then builds the use case from the resulting repository.
    fun getEvClimateScheduleListUseCase(): GetEvClimateScheduleListUseCase {
        // The subject EvScheduleRepository::class matches the first entry. No entry casts its own
        // result; the whole when is cast to EvScheduleRepository after it ends, which is what lets
        // the entries return different implementation types.
        val repository =
            when (EvScheduleRepository::class) {
                EvScheduleRepository::class -> {
                    // firebase holds repoProvider.analytics, and remoteDataSource holds
                    // repoProvider.dataSourceProvider, which is the provider itself and not a data
                    // source. Both are read once for this entry.
                    val parametersProvider = repoProvider.parametersProvider
                    val firebase = repoProvider.analytics
                    val remoteDataSource = repoProvider.dataSourceProvider
                    // With the subject EvScheduleDataSource::class, the first entry matches. The
                    // whole inner when is cast to EvScheduleDataSource once, after its closing
                    // brace.
                    val source = when (EvScheduleDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as EvScheduleDataSource
                    // All three arguments are positional, so this call depends on
                    // EvScheduleRepositoryImpl declaring them in the order parameters, analytics,
                    // scheduleDataSource, the order its named calls in this class also use.
                    // Reordering that constructor would break this call, or swap the values if two
                    // of its parameters share a type.
                    EvScheduleRepositoryImpl(
                        parametersProvider,
                        firebase,
                        source
                    )
                }

                // Climate entry. source is declared as EvClimateDataSource, so the cast at the end
                // of the inner when must produce that type. The subject matches the third entry.
                EvClimateRepository::class -> {
                    val remoteDataSource = repoProvider.dataSourceProvider
                    val source: EvClimateDataSource = when (EvClimateDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as EvClimateDataSource
                    // The providers are read into locals after the data source is built. The
                    // positional call below takes the data source first, then parametersProvider,
                    // then firebase, which holds analytics.
                    val parametersProvider = repoProvider.parametersProvider
                    val firebase = repoProvider.analytics
                    // Positional call. This compiles only while EvClimateRepositoryImpl declares
                    // its parameters as data source, parameters provider, analytics.
                    EvClimateRepositoryImpl(
                        source,
                        parametersProvider,
                        firebase
                    )
                }

                // Charge entry. The data source is chosen by EvChargingDataSource::class, which
                // matches the second inner entry.
                EvChargeRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val remoteDataSource = repoProvider.dataSourceProvider
                    val source = when (EvChargingDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as EvChargingDataSource
                    val firebase = repoProvider.analytics
                    // parametersProvider and source go in positionally and analytics by name,
                    // which Kotlin allows after positional arguments. The first two must stay in
                    // EvChargeRepositoryImpl's declaration order.
                    EvChargeRepositoryImpl(
                        parametersProvider,
                        source,
                        analytics = firebase
                    )
                }

                // Simulation entry. The inner subject EvChargingSimulationDataSource::class
                // matches the seventh entry, the one entry in this inner when that names its
                // networkExecutor argument; both forms pass the same value.
                EvChargingSimulationRepository::class -> {
                    val remoteDataSource = repoProvider.dataSourceProvider
                    val source = when (EvChargingSimulationDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                networkExecutor = remoteDataSource.networkExecutor
                            )

                        else -> throw ClassNotFoundException()
                    } as EvChargingSimulationDataSource
                    // SettingChargingChargeRepositoryImpl takes just the named dataSource.
                    SettingChargingChargeRepositoryImpl(
                        dataSource = source
                    )
                }

                // User-profile entry. UserProfileDataSource::class matches the fourth inner entry.
                UserProfileRepository::class -> {
                    val remoteDataSource = repoProvider.dataSourceProvider
                    val source = when (UserProfileDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                networkExecutor = remoteDataSource.networkExecutor
                            )

                        else -> throw ClassNotFoundException()
                    } as UserProfileDataSource
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    // All three arguments are named, so the order parameters, analytics,
                    // dataSource need not follow the constructor.
                    UserProfileRepositoryImpl(
                        parameters = parametersProvider,
                        analytics = analytics,
                        dataSource = source,
                    )
                }

                // VHR entry. Only parametersProvider and analytics are read; no data source or
                // executor is involved.
                VHRRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    VHRRepositoryImpl(
                        parameters = parametersProvider,
                        analytics = analytics
                    )
                }

                // Mileage entry. The subject MileageTrackerRemoteDataSource::class matches the
                // fifth inner entry.
                MileageTrackerRepository::class -> {
                    val remoteDataSource = repoProvider.dataSourceProvider
                    val source = when (MileageTrackerRemoteDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as MileageTrackerRemoteDataSource
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    MileageTrackerImpl(
                        mileageTrackerDataSource = source,
                        parameters = parametersProvider,
                        analytics = analytics
                    )
                }

                // Charging-history entry. source is declared as ChargingHistoryRemoteDataSource,
                // and the subject of the same name matches the sixth inner entry.
                ChargingHistoryRepository::class -> {
                    val remoteDataSource = repoProvider.dataSourceProvider
                    val source: ChargingHistoryRemoteDataSource = when (ChargingHistoryRemoteDataSource::class) {
                        EvScheduleDataSource::class ->
                            EvScheduleRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingDataSource::class ->
                            EvChargingRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvClimateDataSource::class ->
                            EvClimateRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        UserProfileDataSource::class ->
                            UserProfileRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        MileageTrackerRemoteDataSource::class ->
                            MileageTrackerRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        ChargingHistoryRemoteDataSource::class ->
                            ChargingHistoryRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        EvChargingSimulationDataSource::class ->
                            EvChargingSimulationRemoteDataSource(
                                remoteDataSource.networkExecutor
                            )

                        else ->
                            throw ClassNotFoundException()
                    } as ChargingHistoryRemoteDataSource

                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    // Named arguments chargingHistoryRemoteDataSource, parameters and analytics,
                    // so their written order is free.
                    ChargingHistoryImpl(
                        chargingHistoryRemoteDataSource = source,
                        parameters = parametersProvider,
                        analytics = analytics
                    )
                }

                else -> throw ClassNotFoundException("No class supported for this provider")
            }
                    as EvScheduleRepository
        // The use case takes the repository positionally. The cast to EvScheduleRepository after
        // the outer when gives it that static type.
        return GetEvClimateScheduleListUseCase(repository)
    }

    // ---- from EvUseCaseProvider.6.kt
    /**
     * Because getChargingCostUseCase has a getter and no backing field, every read builds a new object
     * graph. Reading it twice gives two distinct GetChargingCostUseCase instances, each with its own
     * repository and remote data source, so a caller that needs one shared instance must keep the
     * reference. If no outer branch matches, the read throws ClassNotFoundException with a message.
     */
    // Builds the use case on top of the repository implementation and remote data source
    // selected for EvChargingSimulationRepository.
    val getChargingCostUseCase: GetChargingCostUseCase
        get() = when (EvChargingSimulationRepository::class) {
            // The getter's when takes EvChargingSimulationRepository::class as its subject, and
            // every entry builds a complete GetChargingCostUseCase, so the matching entry's value
            // is returned from the getter directly. The fourth entry, for
            // EvChargingSimulationRepository, is the one that matches.
            EvScheduleRepository::class ->
                GetChargingCostUseCase(
                    EvScheduleRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                        when (EvScheduleDataSource::class) {
                            // Each entry of these inner whens reads
                            // repoProvider.dataSourceProvider.networkExecutor when it constructs.
                            // Only the matching entry runs its constructor, so there is one
                            // executor read per data source built.
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvScheduleDataSource
                            else -> throw ClassNotFoundException()
                        },
                    ) as EvChargingSimulationRepository
                )

            // Climate entry. EvClimateRepositoryImpl gets the data source, parameters provider and
            // analytics positionally, in that order.
            EvClimateRepository::class ->
                GetChargingCostUseCase(
                    EvClimateRepositoryImpl(
                        when (EvClimateDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvClimateDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // Charge entry. parametersProvider and the data source go in positionally, and
            // analytics by name.
            EvChargeRepository::class ->
                GetChargingCostUseCase(
                    EvChargeRepositoryImpl(
                        repoProvider.parametersProvider,
                        when (EvChargingDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingDataSource
                            else -> throw ClassNotFoundException()
                        },
                        analytics = repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // This entry matches: EvChargingSimulationRepository::class equals the subject, so
            // reading getChargingCostUseCase returns this use case wrapping
            // SettingChargingChargeRepositoryImpl. No cast is written, because
            // GetChargingCostUseCase accepts this implementation as it is.
            EvChargingSimulationRepository::class ->
                GetChargingCostUseCase(
                    SettingChargingChargeRepositoryImpl(
                        when (EvChargingSimulationDataSource::class) {
                            // Subject EvChargingSimulationDataSource::class. The first six entries
                            // are compared and fail, and the data source comes from the seventh.
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            // The matching inner entry. EvChargingSimulationRemoteDataSource is
                            // built with the executor current at this read of the property; the as
                            // only widens its static type.
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as EvChargingSimulationDataSource
                            else -> throw ClassNotFoundException()
                        },
                    )
                )

            // User-profile entry. The data source, parameters provider and analytics are passed
            // positionally.
            UserProfileRepository::class ->
                GetChargingCostUseCase(
                    UserProfileRepositoryImpl(
                        when (UserProfileDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as UserProfileDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // VHR entry. Only the two providers are passed.
            VHRRepository::class ->
                GetChargingCostUseCase(
                    VHRRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // Mileage entry. The concrete MileageTrackerRemoteDataSource class keys the inner
            // when.
            MileageTrackerRepository::class ->
                GetChargingCostUseCase(
                    MileageTrackerImpl(
                        when (MileageTrackerRemoteDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as MileageTrackerRemoteDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            // Charging-history entry. ChargingHistoryImpl takes the data source, parameters
            // provider and analytics positionally.
            ChargingHistoryRepository::class ->
                GetChargingCostUseCase(
                    ChargingHistoryImpl(
                        when (ChargingHistoryRemoteDataSource::class) {
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor) as ChargingHistoryRemoteDataSource
                            else -> throw ClassNotFoundException()
                        },
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                    ) as EvChargingSimulationRepository
                )

            else -> throw ClassNotFoundException("No class supported for this provider")
        }

    // ---- from EvUseCaseProvider.7.kt
    /**
     * Hands out use cases built on demand. The getter below stores nothing, so every read of the
     * property builds a fresh repository and a fresh data source.
     */
    // Builds the climate use case by choosing the repository and data source matching the requested type.
    val getEvClimateUseCase: GetEvClimateUseCase
        get() {
            // repository is declared as EvClimateRepository, and the outer when is cast to that
            // type at its end. Its subject EvClimateRepository::class matches the second entry, so
            // a read yields a climate repository built on EvClimateRemoteDataSource.
            val repository: EvClimateRepository =
                when (EvClimateRepository::class) {
                    // Schedule entry. None of the inner entries casts its own value; the whole
                    // inner when is cast to EvScheduleDataSource before it is passed as the third
                    // positional argument.
                    EvScheduleRepository::class -> {
                        EvScheduleRepositoryImpl(
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                            when (EvScheduleDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvScheduleDataSource,
                        )
                    }

                    // This entry matches. EvClimateRepositoryImpl receives the climate data source
                    // first, then parametersProvider and analytics, all positionally.
                    EvClimateRepository::class -> {
                        EvClimateRepositoryImpl(
                            when (EvClimateDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                // The third inner entry matches EvClimateDataSource::class. The
                                // two before it are compared and fail, and the four after it are
                                // not evaluated.
                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvClimateDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    // Charge entry. Only analytics is named; the parameters provider and the data
                    // source rely on positional order.
                    EvChargeRepository::class -> {
                        EvChargeRepositoryImpl(
                            repoProvider.parametersProvider,
                            when (EvChargingDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvChargingDataSource,
                            analytics = repoProvider.analytics,
                        )
                    }

                    // Simulation entry. The data source is SettingChargingChargeRepositoryImpl's
                    // only argument.
                    EvChargingSimulationRepository::class -> {
                        SettingChargingChargeRepositoryImpl(
                            when (EvChargingSimulationDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as EvChargingSimulationDataSource,
                        )
                    }

                    // User-profile entry. The inner subject UserProfileDataSource::class matches
                    // the fourth entry.
                    UserProfileRepository::class -> {
                        UserProfileRepositoryImpl(
                            when (UserProfileDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as UserProfileDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    // VHR entry. No data source is built, so dataSourceProvider is not read.
                    VHRRepository::class -> {
                        VHRRepositoryImpl(repoProvider.parametersProvider, repoProvider.analytics)
                    }

                    // Mileage entry. Keyed by the concrete MileageTrackerRemoteDataSource class
                    // and matched at the fifth inner entry.
                    MileageTrackerRepository::class -> {
                        MileageTrackerImpl(
                            when (MileageTrackerRemoteDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as MileageTrackerRemoteDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    // Charging-history entry. Matched at the sixth inner entry,
                    // ChargingHistoryRemoteDataSource.
                    ChargingHistoryRepository::class -> {
                        ChargingHistoryImpl(
                            when (ChargingHistoryRemoteDataSource::class) {
                                EvScheduleDataSource::class ->
                                    EvScheduleRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingDataSource::class ->
                                    EvChargingRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvClimateDataSource::class ->
                                    EvClimateRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                UserProfileDataSource::class ->
                                    UserProfileRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                MileageTrackerRemoteDataSource::class ->
                                    MileageTrackerRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                ChargingHistoryRemoteDataSource::class ->
                                    ChargingHistoryRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                EvChargingSimulationDataSource::class ->
                                    EvChargingSimulationRemoteDataSource(repoProvider.dataSourceProvider.networkExecutor)

                                else ->
                                    throw ClassNotFoundException()
                            } as ChargingHistoryRemoteDataSource,
                            repoProvider.parametersProvider,
                            repoProvider.analytics,
                        )
                    }

                    else -> {
                        // Thrown with a message when the subject equals none of the eight
                        // repository types. Nothing catches it, so the read of getEvClimateUseCase
                        // itself fails.
                        throw ClassNotFoundException("No class supported for this provider")
                    }
                } as EvClimateRepository
            // The use case takes the repository positionally. Returning from the getter's block
            // body is what gives the property its value on each read.
            return GetEvClimateUseCase(repository)
        }

    // ---- from EvUseCaseProvider.9.kt
    /**
     * Each call builds a new repository and remote data source from scratch; nothing is cached between
     * calls.
     */
    // Picks the repository implementation and its remote data source by the requested type.
    fun getSetClimateBEScheduleListUseCase(): SetClimateBEScheduleListUseCase {
        // repoProvider is read once per call, so the repository and its data source share the
        // same parametersProvider, analytics and dataSourceProvider.
        val repository = repoProvider.let { repoProvider ->
            when (EvScheduleRepository::class) {
                // This entry matches: the subject EvScheduleRepository::class equals it, so the
                // repository is an EvScheduleRepositoryImpl, which is already an
                // EvScheduleRepository and needs no cast.
                EvScheduleRepository::class -> {
                    EvScheduleRepositoryImpl(
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics,
                        scheduleDataSource = repoProvider.dataSourceProvider.let { dataSourceProvider ->
                            when (EvScheduleDataSource::class) {
                                // let binds repoProvider.dataSourceProvider to dataSourceProvider,
                                // and every entry copies networkExecutor into a local before
                                // calling the constructor. EvScheduleDataSource::class matches
                                // this first entry, so its executor read is the only one made.
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor)
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvScheduleDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = dataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as EvScheduleDataSource
                                }
                                else -> {
                                    // Thrown without a message when the data-source subject equals
                                    // none of the seven types.
                                    throw ClassNotFoundException()
                                }
                            }
                        }
                    )
                }
                // Climate entry. The let parameter is named evDataSourceProvider here and in the
                // entries after it, but it still holds repoProvider.dataSourceProvider.
                EvClimateRepository::class -> {
                    EvClimateRepositoryImpl(
                        dataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (EvClimateDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                // EvClimateDataSource::class matches the third entry, and its
                                // constructor result is passed as dataSource uncast.
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor)
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvClimateDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as EvClimateDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }
                // Charge entry. parametersProvider and analytics are named, and the data source
                // comes from the let block.
                EvChargeRepository::class -> {
                    EvChargeRepositoryImpl(
                        parametersProvider = repoProvider.parametersProvider,
                        dataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (EvChargingDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                // EvChargingDataSource matches this second entry.
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor)
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as EvChargingDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }
                // Simulation entry. SettingChargingChargeRepositoryImpl gets only the data source
                // produced by the let block.
                EvChargingSimulationRepository::class -> {
                    SettingChargingChargeRepositoryImpl(
                        dataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (EvChargingSimulationDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                                }
                                // The seventh and last entry matches
                                // EvChargingSimulationDataSource::class.
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    )
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        }
                    ) as EvScheduleRepository
                }
                // User-profile entry. The fourth inner entry matches.
                UserProfileRepository::class -> {
                    UserProfileRepositoryImpl(
                        dataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (UserProfileDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor)
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as UserProfileDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as UserProfileDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }
                // VHR entry. Named parameters and analytics, with no data source.
                VHRRepository::class -> {
                    VHRRepositoryImpl(
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics,
                    ) as EvScheduleRepository
                }
                // Mileage entry. Matched at the fifth inner entry by the concrete
                // MileageTrackerRemoteDataSource class.
                MileageTrackerRepository::class -> {
                    MileageTrackerImpl(
                        mileageTrackerDataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (MileageTrackerRemoteDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor)
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as MileageTrackerRemoteDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository
                }

                // Charging-history entry. Matched at the sixth inner entry.
                ChargingHistoryRepository::class -> {
                    ChargingHistoryImpl(
                        chargingHistoryRemoteDataSource = repoProvider.dataSourceProvider.let { evDataSourceProvider ->
                            when (ChargingHistoryRemoteDataSource::class) {
                                EvScheduleDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvScheduleRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                EvChargingDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                EvClimateDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvClimateRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                UserProfileDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    UserProfileRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                MileageTrackerRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    MileageTrackerRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                                }
                                ChargingHistoryRemoteDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    ChargingHistoryRemoteDataSource(networkExecutor)
                                }
                                EvChargingSimulationDataSource::class -> {
                                    val networkExecutor = evDataSourceProvider.networkExecutor
                                    EvChargingSimulationRemoteDataSource(
                                        networkExecutor
                                    ) as ChargingHistoryRemoteDataSource
                                }
                                else -> {
                                    throw ClassNotFoundException()
                                }
                            }
                        },
                        parameters = repoProvider.parametersProvider,
                        analytics = repoProvider.analytics
                    ) as EvScheduleRepository

                }

                else -> {
                    // Thrown with a message when the repository subject equals none of the eight
                    // listed types.
                    throw ClassNotFoundException("No class supported for this provider")
                }
            }
        }
        // Passed positionally. Each call produces a new use case, repository and data source.
        return SetClimateBEScheduleListUseCase(repository)
    }

    // ---- from EvUseCaseProvider.10.kt
    val updateEvClimateUseCase: UpdateEvClimateUseCase
        get() = ev { UpdateEvClimateUseCase(get<EvClimateRepository>()) }

    /**
     * Runs block with repoProvider as its receiver, so inside the block the
     * EvRepositoryProvider.get extension below and the provider's own members resolve without
     * qualification. Because the function is inline, the lambda body is expanded at the call site
     * rather than allocated as a function object.
     */
    private inline fun <reified T> ev(
        block: EvRepositoryProvider.() -> T,
    ): T {
        // Reading repoProvider here creates the provider on its first use, through the lazy
        // delegate.
        return repoProvider.block()
    }

    /**
     * Builds the repository implementation matching the requested repository type.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> EvRepositoryProvider.get(): T =
        when (T::class) {
            // T is reified, so T::class is the concrete class named at the call site, and it is
            // compared by equality with each repository interface; get<EvClimateRepository>() from
            // updateEvClimateUseCase matches the second entry. Inside this extension,
            // parametersProvider, analytics and dataSourceProvider are members of the receiving
            // EvRepositoryProvider.
            EvScheduleRepository::class ->
                EvScheduleRepositoryImpl(
                    parametersProvider,
                    analytics,
                    dataSourceProvider.get<EvScheduleDataSource>(),
                ) as T
            // Climate entry, the one updateEvClimateUseCase reaches. The data source is requested
            // with dataSourceProvider.get<EvClimateDataSource>() and passed first, followed by
            // parametersProvider and analytics.
            EvClimateRepository::class ->
                EvClimateRepositoryImpl(
                    dataSourceProvider.get<EvClimateDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            // Charge entry. parametersProvider and the data source are positional, and analytics
            // is named.
            EvChargeRepository::class ->
                EvChargeRepositoryImpl(
                    parametersProvider,
                    dataSourceProvider.get<EvChargingDataSource>(),
                    analytics = analytics,
                ) as T
            // Simulation entry. A single positional data source is passed.
            EvChargingSimulationRepository::class ->
                SettingChargingChargeRepositoryImpl(
                    dataSourceProvider.get<EvChargingSimulationDataSource>(),
                ) as T
            // User-profile entry. The data source, parameters provider and analytics are passed in
            // that order.
            UserProfileRepository::class ->
                UserProfileRepositoryImpl(
                    dataSourceProvider.get<UserProfileDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            // VHR entry. No data source request is made.
            VHRRepository::class ->
                VHRRepositoryImpl(parametersProvider, analytics) as T
            // Mileage entry. It asks for the concrete MileageTrackerRemoteDataSource class, which
            // the data-source helper lists under that name.
            MileageTrackerRepository::class ->
                MileageTrackerImpl(
                    dataSourceProvider.get<MileageTrackerRemoteDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            // Charging-history entry. It asks for the concrete ChargingHistoryRemoteDataSource
            // class.
            ChargingHistoryRepository::class ->
                ChargingHistoryImpl(
                    dataSourceProvider.get<ChargingHistoryRemoteDataSource>(),
                    parametersProvider,
                    analytics,
                ) as T
            else -> throw ClassNotFoundException("No class supported for this provider")
        }

    /**
     * Builds the remote data source matching the requested data source type.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> EvDataSourceProvider.get(): T =
        when (T::class) {
            // Matches the reified T against seven data-source types and builds a new remote
            // implementation with this provider's networkExecutor on every call. Two keys are
            // concrete classes, MileageTrackerRemoteDataSource and
            // ChargingHistoryRemoteDataSource, so callers must ask for exactly those classes. Any
            // other T throws ClassNotFoundException without a message.
            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(networkExecutor) as T
            EvChargingDataSource::class -> EvChargingRemoteDataSource(networkExecutor) as T
            EvClimateDataSource::class -> EvClimateRemoteDataSource(networkExecutor) as T
            UserProfileDataSource::class -> UserProfileRemoteDataSource(networkExecutor) as T
            // Here the key and the built object are the same class, so
            // get<MileageTrackerRemoteDataSource>() returns an instance of exactly that type.
            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(networkExecutor) as T
            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(networkExecutor) as T
            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(networkExecutor) as T
            else -> throw ClassNotFoundException()
        }

    // ---- from EvUseCaseProvider.11.kt
    /**
     * Builds use cases from the shared dependencies held by repoProvider. Every call constructs new
     * repository and data source instances; nothing is cached between calls.
     */
    // Picks the repository implementation and its data source by matching the requested types.
    fun getVHRROUseCase(): VHRROUseCase {
        // VHRROUseCase receives the value of the when written inside its constructor call. The
        // subject is VHRRepository::class, and this when lists the types in its own order,
        // charging history first, so the VHR entry matches fourth; the whole value is cast to
        // VHRRepository after the when closes.
        return VHRROUseCase(
            when(VHRRepository::class){
                // Charging-history entry. The inner whens in this method also start with
                // ChargingHistoryRemoteDataSource, so here the match is the first inner entry.
                ChargingHistoryRepository::class -> {
                    ChargingHistoryImpl(
                        when(ChargingHistoryRemoteDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as ChargingHistoryRemoteDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // Simulation entry. EvChargingSimulationDataSource is the second inner entry in
                // this method's order.
                EvChargingSimulationRepository::class -> {
                    SettingChargingChargeRepositoryImpl(
                        when(EvChargingSimulationDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvChargingSimulationDataSource
                    )
                }
                // User-profile entry. UserProfileDataSource is the sixth inner entry in this
                // order.
                UserProfileRepository::class -> {
                    UserProfileRepositoryImpl(
                        when(UserProfileDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as UserProfileDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // This entry matches. VHRRepositoryImpl gets parametersProvider and analytics
                // positionally, and on this path dataSourceProvider and its networkExecutor are
                // never read.
                VHRRepository::class -> {
                    VHRRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // Mileage entry. MileageTrackerRemoteDataSource is the last inner entry in this
                // method's order.
                MileageTrackerRepository::class -> {
                    MileageTrackerImpl(
                        when(MileageTrackerRemoteDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as MileageTrackerRemoteDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // Schedule entry. EvScheduleDataSource is the fifth inner entry here, and the data
                // source is the third positional argument.
                EvScheduleRepository::class -> {
                    EvScheduleRepositoryImpl(
                        repoProvider.parametersProvider,
                        repoProvider.analytics,
                        when(EvScheduleDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvScheduleDataSource
                    )
                }
                // Climate entry. EvClimateDataSource is the third inner entry here.
                EvClimateRepository::class -> {
                    EvClimateRepositoryImpl(
                        when(EvClimateDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvClimateDataSource,
                        repoProvider.parametersProvider,
                        repoProvider.analytics
                    )
                }
                // Charge entry. EvChargingDataSource is the fourth inner entry, and analytics is
                // the only named argument.
                EvChargeRepository::class -> {
                    EvChargeRepositoryImpl(
                        repoProvider.parametersProvider,
                        when(EvChargingDataSource::class){
                            ChargingHistoryRemoteDataSource::class -> ChargingHistoryRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingSimulationDataSource::class -> EvChargingSimulationRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvClimateDataSource::class -> EvClimateRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvChargingDataSource::class -> EvChargingRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            EvScheduleDataSource::class -> EvScheduleRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            UserProfileDataSource::class -> UserProfileRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            MileageTrackerRemoteDataSource::class -> MileageTrackerRemoteDataSource(
                                repoProvider.dataSourceProvider.networkExecutor
                            )
                            else -> throw ClassNotFoundException()
                        } as EvChargingDataSource,
                        analytics = repoProvider.analytics
                    )
                }
                else -> throw ClassNotFoundException("No class supported for this provider")
            } as VHRRepository
        )
    }

    // ---- from EvUseCaseProvider.12.kt
    /**
     * Builds use cases by hand. Each call constructs a new repository and data source object; only
     * what repoProvider hands out may be shared between calls.
     */
    // Builds the store charging control use case, picking the repository and its
    // data source by the requested types.
    fun storeChargingControlUseCase(): StoreChargingControlUseCase {
        // The subject EvChargeRepository::class matches the third entry. That entry is the only
        // one whose value is not cast to EvChargeRepository, because EvChargeRepositoryImpl
        // already fits, so the inferred type of repository is EvChargeRepository.
        val repository =
            when (EvChargeRepository::class) {
                // Schedule entry. The two providers are read into locals before the data source,
                // which is then passed positionally with them.
                EvScheduleRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    val dataSource = when (EvScheduleDataSource::class) {
                        // Each inner entry runs let on repoProvider.dataSourceProvider and copies
                        // it.networkExecutor into a local before constructing.
                        // EvScheduleDataSource::class matches this first entry.
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor)
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as EvScheduleDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    EvScheduleRepositoryImpl(parametersProvider, analytics, dataSource) as EvChargeRepository
                }

                // Climate entry. The data source is built first and the providers are read
                // afterwards; EvClimateDataSource matches the third inner entry.
                EvClimateRepository::class -> {
                    val dataSource = when (EvClimateDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor)
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as EvClimateDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    EvClimateRepositoryImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                // This entry matches. parametersProvider is read before the data source, and
                // analytics at the constructor call.
                EvChargeRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val dataSource = when (EvChargingDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        // The second inner entry: EvChargingDataSource::class matches, giving
                        // EvChargingRemoteDataSource with no cast.
                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor)
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as EvChargingDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    // parametersProvider and dataSource are positional and analytics is named.
                    // This is the repository that StoreChargingControlUseCase receives.
                    EvChargeRepositoryImpl(parametersProvider, dataSource, analytics = repoProvider.analytics)
                }

                // Simulation entry. EvChargingSimulationDataSource matches the seventh inner
                // entry.
                EvChargingSimulationRepository::class -> {
                    val dataSource = when (EvChargingSimulationDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as EvChargingSimulationDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor)
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    SettingChargingChargeRepositoryImpl(dataSource) as EvChargeRepository
                }

                // User-profile entry. The fourth inner entry matches.
                UserProfileRepository::class -> {
                    val dataSource = when (UserProfileDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor)
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as UserProfileDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    UserProfileRepositoryImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                // VHR entry. Only the two providers are read.
                VHRRepository::class -> {
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    VHRRepositoryImpl(parametersProvider, analytics) as EvChargeRepository
                }

                // Mileage entry. Matched at the fifth inner entry.
                MileageTrackerRepository::class -> {
                    val dataSource = when (MileageTrackerRemoteDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor)
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as MileageTrackerRemoteDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    MileageTrackerImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                // Charging-history entry. Matched at the sixth inner entry.
                ChargingHistoryRepository::class -> {
                    val dataSource = when (ChargingHistoryRemoteDataSource::class) {
                        EvScheduleDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvScheduleRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        EvChargingDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        EvClimateDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvClimateRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        UserProfileDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                UserProfileRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        MileageTrackerRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                MileageTrackerRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        ChargingHistoryRemoteDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                ChargingHistoryRemoteDataSource(networkExecutor)
                            }
                        }

                        EvChargingSimulationDataSource::class -> {
                            repoProvider.dataSourceProvider.let {
                                val networkExecutor = it.networkExecutor
                                EvChargingSimulationRemoteDataSource(networkExecutor) as ChargingHistoryRemoteDataSource
                            }
                        }

                        else -> throw ClassNotFoundException()
                    }
                    val parametersProvider = repoProvider.parametersProvider
                    val analytics = repoProvider.analytics
                    ChargingHistoryImpl(dataSource, parametersProvider, analytics) as EvChargeRepository
                }

                else -> throw ClassNotFoundException("No class supported for this provider")
            }

        // Passed positionally. Every call builds a new repository and EvChargingRemoteDataSource.
        return StoreChargingControlUseCase(repository)
    }

    // ---- from EvUseCaseProvider.13.kt
    /**
     * Holds a private helper that rethrows a throwable unchanged, so that callers can
     * propagate it without wrapping.
     */
  @Suppress("UNCHECKED_CAST")
  private fun <T : Throwable> rethrow(throwable: Throwable): Nothing {
    // T is not reified, so the cast is erased to its bound Throwable and performs no real type
    // check. The same object is thrown with the stack trace it already had, and the Nothing return
    // type lets the compiler treat code after a call as unreachable.
    throw throwable as T
  }

    // ---- use cases the callers ask for that no piece held
    fun getClimateBEScheduleListUseCase(): GetClimateBEScheduleListUseCase =
        GetClimateBEScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    /**
     * This method, the ones after it and getClimateBEScheduleListUseCase above leave the choice of
     * repository to repoProvider.provide, with the repository interface as the type argument.
     * Whether the result is new or shared is decided by EvRepositoryProvider.
     */
    fun getUpdateUserProfileUseCase(): UpdateUserProfileUseCase =
        UpdateUserProfileUseCase(repoProvider.provide<UserProfileRepository>())

    /**
     * The start and stop charging use cases each call provide<EvChargeRepository>() separately, so
     * whether they share one repository depends on provide.
     */
    fun getStartEvChargingUseCase(): StartEvChargingUseCase = StartEvChargingUseCase(repoProvider.provide<EvChargeRepository>())

    fun getStopEvChargingUseCase(): StopEvChargingUseCase = StopEvChargingUseCase(repoProvider.provide<EvChargeRepository>())

    /**
     * Asks provide for the same EvChargeRepository type as the start and stop charging use cases.
     */
    fun getChargingControlUseCase(): GetChargingControlUseCase =
        GetChargingControlUseCase(repoProvider.provide<EvChargeRepository>())

    /**
     * The local charging-control use case also asks for EvChargeRepository.
     */
    fun getLocalChargingControlUseCase(): GetLocalChargingControlUseCase =
        GetLocalChargingControlUseCase(repoProvider.provide<EvChargeRepository>())

    /**
     * Both schedule-setting use cases ask for EvScheduleRepository.
     */
    fun getSetEvChargeScheduleListUseCase(): SetEvChargeScheduleListUseCase =
        SetEvChargeScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    fun getSetEvClimateScheduleListUseCase(): SetEvClimateScheduleListUseCase =
        SetEvClimateScheduleListUseCase(repoProvider.provide<EvScheduleRepository>())

    /**
     * The mileage tracker use case asks provide for MileageTrackerRepository, whereas
     * getChargingHistoryData builds its repository by hand.
     */
    fun getMileageTrackerGetDataUseCase(): MileageTrackerGetDataUseCase =
        MileageTrackerGetDataUseCase(repoProvider.provide<MileageTrackerRepository>())
}
