package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenManageRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Forgets the stored garage-door account tokens.
 */
class DeleteTokenUseCase(private val repository: MyQTokenManageRepository) : UseCase {
    fun execute(): ResultAPI<Boolean> = repository.clearToken()
}
