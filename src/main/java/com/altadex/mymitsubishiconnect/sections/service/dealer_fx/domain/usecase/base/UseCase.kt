package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base

/**
 * A use case of the dealer service screens: execute runs it with its parameters, run with none.
 */
abstract class UseCase<P, R> {

    abstract suspend fun execute(params: P?): R

    suspend fun run(params: P? = null): R = execute(params)
}
