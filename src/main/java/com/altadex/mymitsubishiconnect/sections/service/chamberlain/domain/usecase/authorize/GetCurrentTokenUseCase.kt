package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenManageRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The garage-door account tokens stored on the phone; an error when none are stored.
 */
class GetCurrentTokenUseCase(private val repository: MyQTokenManageRepository) : UseCase {
    fun execute(): ResultAPI<MyQTokenEntity> = repository.getData()
}
