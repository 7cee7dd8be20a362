/*
 * Builds search-destination use cases on demand, each wrapping a SearchDestinationRepository
 * obtained from a lazily created SearchDestinationRepositoryProvider. The reified provide() maps a
 * requested use-case class to its factory method, so callers can ask by type alone. Each factory
 * call asks the repository provider again, so whether use cases share one repository depends on
 * that provider.
 */
package com.altadex.mymitsubishiconnect.ev.injection

import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.AddDestinationUseCase
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.CreateSyraNixUseCase
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.GetDestinationsUseCase
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.GetRouteDetailUseCase
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.RemoveDestinationUseCase
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationRepository

class SearchDestinationUseCaseProvider {

    /**
     * Created on first access and then reused by every factory method of this instance.
     */
    val repoProvider by lazy { SearchDestinationRepositoryProvider() }

    fun getDestinationUseCase(): GetDestinationsUseCase {
        // A new use case is built on every call; nothing is cached at this level.
        return repoProvider.provide<SearchDestinationRepository>().let { repo ->
            GetDestinationsUseCase(repo)
        }
    }

    fun addFavoriteDestinationUseCase(): AddDestinationUseCase {
        return repoProvider.provide<SearchDestinationRepository>().let { repo ->
            AddDestinationUseCase(repo)
        }
    }

    fun removeDestinationUseCase(): RemoveDestinationUseCase {
        return repoProvider.provide<SearchDestinationRepository>().let { repo ->
            RemoveDestinationUseCase(repo)
        }
    }

    fun getRouteDetailUseCase(): GetRouteDetailUseCase {
        return repoProvider.provide<SearchDestinationRepository>().let { repo ->
            GetRouteDetailUseCase(repo)
        }
    }

    fun createSyraNixUseCase(): CreateSyraNixUseCase {
        return repoProvider.provide<SearchDestinationRepository>().let { repo ->
            CreateSyraNixUseCase(repo)
        }
    }

    // Picks the use case matching the requested type argument.
    inline fun <reified T> provide(): T {
        val clazz = T::class
        // Matching uses exact KClass equality, so a subtype or interface of a listed use case
        // falls to the else branch and throws ClassNotFoundException; the final cast to T succeeds
        // because each branch returns an instance of the matched class.
        return (when (clazz) {
            GetDestinationsUseCase::class -> getDestinationUseCase()
            AddDestinationUseCase::class -> addFavoriteDestinationUseCase()
            RemoveDestinationUseCase::class -> removeDestinationUseCase()
            GetRouteDetailUseCase::class -> getRouteDetailUseCase()
            CreateSyraNixUseCase::class -> createSyraNixUseCase()
            else -> throw ClassNotFoundException("No supported class for this provider")
        } as T)
    }
}
