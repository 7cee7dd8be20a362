/*
 * Loads the user's garage doors and publishes the outcome on one LiveData stream, either as a list
 * of door models or as a single default error. getGarageDoorList first reads the stored token
 * synchronously, and if that fails it posts the error and makes no request. Otherwise a coroutine
 * fetches the list. It then posts every door, or, when there is exactly one door and none is
 * selected, asks the select use case to select it and posts only that door. Every failure path
 * posts the same resource-provided message.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.SelectGarageDoorUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

class GarageDoorListViewModel(
    private val getListGarageDoorUseCase: GetGarageDoorListUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val selectGarageDoorUseCase: SelectGarageDoorUseCase,
    private val parametersProvider: ParametersProvider,
    private val garageDoorResourceManager: GarageDoorResourceManager
) : ViewModel() {

    /**
     * Only this class writes to this stream. Each call to getGarageDoorList posts at most one
     * value: either a success list or the default error.
     */
    private val _garagesStatus = MutableLiveData<ResultAPI<List<GarageDoorModel>>>()
    val garagesStatus: LiveData<ResultAPI<List<GarageDoorModel>>> get() = _garagesStatus

    /**
     * Returns the token only on OnSuccess. Any other result posts the default error as a side
     * effect and returns null, which makes getGarageDoorList skip the request.
     */
    private fun getCurrentToken(): MyQTokenEntity? {
        val token: MyQTokenEntity? = when (val result = getCurrentTokenUseCase.execute()) {
            is ResultAPI.OnSuccess -> {
                result.data
            }

            else -> {
                _garagesStatus.value = getDefaultError()
                null
            }
        }
        return token
    }

    /**
     * Every caller here omits the argument, so the Throwable always carries the resource manager's
     * default text.
     */
    private fun getDefaultError(
        message: String = garageDoorResourceManager.getDefaultErrorMessage()
    ) = ResultAPI.OnError(Throwable(message))

    private fun mapToGarageDoorModel(entity: GarageDoorListEntity.GarageDoorEntity): GarageDoorModel {
        return GarageDoorModel(
            garageName = entity.deviceName,
            isSelected = entity.isSelected,
            serialNumber = entity.serialNumber,
            deviceState = entity.deviceState,
            gatewayName = entity.gatewayName,
            canRemoteOpen = entity.canRemoteOpen,
            canRemoteClose = entity.canRemoteClose
        )
    }


    /**
     * first() throws on an empty list, so this relies on the caller's exact-one-door check. If the
     * response comes back with isSelected false, the default error is posted even though the call
     * itself succeeded.
     */
    private suspend fun selectDefaultGarageDoor(
        garageDoorListEntity: GarageDoorListEntity,
        myQTokenEntity: MyQTokenEntity
    ) {
        val selectGarageDoor = selectGarageDoorUseCase.selectGarageDoor(
            SelectGarageDoorUseCase.Params(
                myQToken = myQTokenEntity.token,
                serialNumber = garageDoorListEntity.garageDoors.first().serialNumber,
                accountDN = parametersProvider.customerId,
                token = parametersProvider.token
            )
        )
        when (selectGarageDoor) {
            is ResultAPI.OnSuccess -> {
                if (selectGarageDoor.data.garageDoor.isSelected) {
                    _garagesStatus.value = ResultAPI.OnSuccess(
                        listOf(
                            mapToGarageDoorModel(selectGarageDoor.data.garageDoor)
                        )
                    )
                } else {
                    _garagesStatus.value = getDefaultError()
                }
            }

            is ResultAPI.OnError -> {
                _garagesStatus.value = getDefaultError()
            }
        }
    }

    /**
     * An empty door list is still posted as a success with no items.
     */
    private fun updateGarageDoorList(data: GarageDoorListEntity) {
        _garagesStatus.value = ResultAPI.OnSuccess(
            data.garageDoors.map { garageDoor ->
                mapToGarageDoorModel(garageDoor)
            }
        )
    }

    /**
     * Call this on the main thread. getCurrentToken may set the LiveData value directly, and
     * viewModelScope runs the coroutine on the main dispatcher.
     */
    fun getGarageDoorList() {
        getCurrentToken()?.let { myQTokenEntity ->
            viewModelScope.launch {
                val result = getListGarageDoorUseCase.getGarageDoorList(
                    GetGarageDoorListUseCase.Params(
                        myQToken = myQTokenEntity.token,
                        accountDN = parametersProvider.customerId,
                        token = parametersProvider.token
                    )
                )
                when (result) {
                    is ResultAPI.OnSuccess -> {
                        // One door with isSelected false triggers auto-selection. One door already
                        // selected, two doors with none selected, or zero doors all go to
                        // updateGarageDoorList.
                        val selectedGarageDoor =
                            result.data.garageDoors.find { garageDoor -> garageDoor.isSelected }
                        // A single door with none selected yet gets selected automatically
                        if (selectedGarageDoor == null && result.data.garageDoors.size == MINIMUM_SIZE) {
                            selectDefaultGarageDoor(
                                garageDoorListEntity = result.data,
                                myQTokenEntity = myQTokenEntity
                            )
                        } else {
                            updateGarageDoorList(result.data)
                        }
                    }

                    is ResultAPI.OnError -> {
                        _garagesStatus.value = getDefaultError()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This is an exact count, not a lower bound, because the check compares with ==.
         */
        const val MINIMUM_SIZE = 1
    }

}
