/*
 * Repository for the stored MyQ token record that forwards each of its four calls unchanged to the
 * injected MyQTokenManageDataSource. Storage behaviour, such as whether saveToken keeps the stored
 * code verifier and vid, is therefore decided entirely by that data source.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenManageRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class MyQTokenManageRepositoryImpl(
    private val dataSource: MyQTokenManageDataSource
) : MyQTokenManageRepository {

    override fun clearToken(): ResultAPI<Boolean> {
        return dataSource.clearToken()
    }

    override fun saveToken(token: String, refreshToken: String): ResultAPI<Boolean> {
        return dataSource.saveToken(token, refreshToken)
    }

    /**
     * The return type is inferred from the data source's updateToken.
     */
    override fun updateToken(token: String, refreshToken: String, codeVerifier: String, vid: String) =
        dataSource.updateToken(token, refreshToken, codeVerifier, vid)

    override fun getData(): ResultAPI<MyQTokenEntity> {
        return dataSource.getData()
    }

}
