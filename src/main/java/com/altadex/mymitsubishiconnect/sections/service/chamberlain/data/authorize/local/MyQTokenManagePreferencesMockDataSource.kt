/*
 * Subclass whose getData always returns a fixed token DTO instead of reading preferences. The
 * parent's saveToken calls getData, so saves made through this class take their code verifier and
 * vid from those fixed values. clearToken, updateToken and getTokenEntity still use the real
 * preferences.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.local

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.model.MyQTokenDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class MyQTokenManagePreferencesMockDataSource(
    preferenceHelper: PreferenceHelper
) : MyQTokenManagePreferencesDataSource(preferenceHelper) {

    override fun getData(): ResultAPI<MyQTokenEntity> {
        val data = MyQTokenDTO(
            token =
            "MOCK_ACCESS_TOKEN_PLACEHOLDER",
            refreshToken = "MOCK_REFRESH_TOKEN_PLACEHOLDER",
            codeVerifier = "MOCK_CODE_VERIFIER_PLACEHOLDER",
            vid = ""
        )

        return ResultAPI.OnSuccess(data)
    }

}
