/*
 * Exposes profile updating as a callable suspend use case: invoking it with an account and a map
 * of string fields forwards both to UserProfileRepository and returns its ResultAPI<Boolean>
 * unchanged.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.userprofile

import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.ev.data.repository.UserProfileRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class UpdateUserProfileUseCase(private val userProfileRepository: UserProfileRepository) {
    suspend operator fun invoke(
        userAccount: UserAccount,
        map: HashMap<String, String>
    ): ResultAPI<Boolean> = userProfileRepository.updateUserProfile(userAccount, map)
}
