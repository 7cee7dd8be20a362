/*
 * Keeps the MyQ token record as a single MyQTokenDTO under one preference key. updateToken
 * overwrites the whole record. saveToken reads the current record first, so a token refresh keeps
 * the stored code verifier and vid; when nothing is stored yet it fails with GenericException.
 * Because of this, updateToken must have run once before saveToken can succeed. Reads load the DTO
 * and hand it back as a MyQTokenEntity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.local

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.MyQTokenManageDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.model.MyQTokenDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

open class MyQTokenManagePreferencesDataSource(
    private val preferenceHelper: PreferenceHelper
) : MyQTokenManageDataSource {

    companion object {
        private const val TOKEN_KEY = "token_data"
    }

    override fun clearToken(): ResultAPI<Boolean> {
        preferenceHelper.removeValue(TOKEN_KEY)
        return ResultAPI.OnSuccess(true)
    }

    override fun saveToken(token: String, refreshToken: String): ResultAPI<Boolean> {
        // getData() is open, so a subclass that overrides it also changes where the kept code
        // verifier and vid come from.
        val currentData = getData()

        return if (currentData is ResultAPI.OnSuccess) {
            updateToken(
                token = token,
                refreshToken = refreshToken,
                codeVerifier = currentData.data.codeVerifier,
                vid = currentData.data.vid
            )
        } else {
            ResultAPI.OnError(UseCaseException.GenericException())
        }
    }

    override fun updateToken(token: String, refreshToken: String, codeVerifier: String, vid: String): ResultAPI<Boolean> {
        val data = MyQTokenDTO(
            token = token,
            refreshToken = refreshToken,
            codeVerifier = codeVerifier,
            vid = vid
        )
        preferenceHelper.putValue(TOKEN_KEY, data)
        return ResultAPI.OnSuccess(true)
    }

    override fun getTokenEntity(): MyQTokenEntity? {
        val data = preferenceHelper.getValueOfType(TOKEN_KEY, null, MyQTokenDTO::class.java)
        // The cast treats the stored MyQTokenDTO as a MyQTokenEntity; a missing value stays null.
        return data as MyQTokenEntity?
    }

    override fun getData(): ResultAPI<MyQTokenEntity> {
        // A missing key gives OnError with a bare Throwable, not the GenericException that
        // saveToken uses.
        val data = preferenceHelper.getValueOfType(TOKEN_KEY, null, MyQTokenDTO::class.java) as MyQTokenEntity?
        return if (data != null) ResultAPI.OnSuccess(data) else ResultAPI.OnError(Throwable())
    }

}
