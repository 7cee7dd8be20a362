/*
 * Runs the account-linking flow. It builds the authorization request from configuration, exchanges
 * the returned code for a token and stores it, finds or requests a consumer VID, and saves the
 * consumer link. Each action publishes one outcome into its own private MutableLiveData. The
 * screen reads those values through the read-only getters at the bottom. Use-case failures are not
 * passed through: each one is replaced by a generic error built from the resource manager's
 * message.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetNewTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.SaveTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetUserConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.SaveConsumerLinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerLinkEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerVidEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.AuthorizeProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.AuthorizeResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.MyQAuthorizationModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

class MyQLinkAccountViewModel(
        private val authProvider: AuthorizeProvider,
        private val authorizeResourceManager: AuthorizeResourceManager,
        private val getNewTokenUseCase: GetNewTokenUseCase,
        private val saveTokenUseCase: SaveTokenUseCase,
        private val parametersProvider: ParametersProvider,
        private val getConsumerVidUseCase: GetConsumerVidUseCase,
        private val saveConsumerLinkUseCase: SaveConsumerLinkUseCase,
    private val getUserConsumerVidUseCase: GetUserConsumerVidUseCase
        ): ViewModel() {

    /**
     * Set synchronously through value rather than postValue, so loadAuthorize has to be called on
     * the main thread.
     */
    private val _authorizeStatus= MutableLiveData<MyQAuthorizationModel>()
    /**
     * Receives the exchanged token only after it has been stored; otherwise it receives the
     * generic error.
     */
    private val _loginStatus= MutableLiveData<ResultAPI<MyQTokenEntity>>()
    /**
     * Both getUserConsumerVid and getConsumerVid write here, so observers cannot tell which lookup
     * produced a value.
     */
    private val _consumerVidStatus= MutableLiveData<ResultAPI<ConsumerVidEntity>>()
    private val _consumerLinkStatus= MutableLiveData<ResultAPI<ConsumerLinkEntity>>()

    /**
     * Creates a new OnError on each call, wrapping the resource manager's message in a plain
     * Throwable, so the original failure cause is dropped.
     */
    private fun getDefaultErrorMessage() = ResultAPI.OnError(Throwable(authorizeResourceManager.getErrorMessage()))
    fun loadAuthorize(vid:String)
    {
        // The authorize and token URIs go to the Builder constructor, the other fields are set
        // inside with(), and the value of build() becomes authorizeModel.
        val authorizeModel = with(MyQAuthorizationModel.Builder(authorizeResourceManager.getAuthorizeUri(), authorizeResourceManager.getTokenUri())) {
            clientId = authorizeResourceManager.getClientId()
            responseType = authorizeResourceManager.getResponseType()
            redirectUri = authorizeResourceManager.getRedirectUri()
            scope = authorizeResourceManager.getScope()
            responseMode = authorizeResourceManager.getResponseMode()
            code = authProvider.token
            // Exactly one extra parameter is added, with its key and value taken from the resource
            // manager; loadToken sends the same pair again.
            val additionalParams = mutableMapOf<String, String>().apply {
                put(authorizeResourceManager.getAdditionalParameterKey(), authorizeResourceManager.getAdditionalParameterValue())
            }
            additionalParameters = additionalParams
            build()
        }
        _authorizeStatus.value=authorizeModel
    }
    fun loadToken(code:String, vid:String)
    {
        viewModelScope.launch {
            // Unlike the authorize request, the exchange also carries the client secret under its
            // configured key, next to the same extra parameter.
            val additionalParams = mutableMapOf<String, String>().apply {
                put(authorizeResourceManager.getClientSecretKey(), authorizeResourceManager.getClientSecret())
                put(authorizeResourceManager.getAdditionalParameterKey(), authorizeResourceManager.getAdditionalParameterValue())
            }
            val params=GetNewTokenUseCase.Params(authorizeResourceManager.getAuthorizeUri(),
                    authorizeResourceManager.getTokenUri(),
                    authorizeResourceManager.getClientId(),
                    authorizeResourceManager.getRedirectUri(),
                    additionalParams,
                    authProvider.token,
                    code)
            val result=getNewTokenUseCase.getNewToken(params)
            if (result is ResultAPI.OnSuccess)
            {
                // Success is not published yet. saveToken launches a second coroutine and sets
                // _loginStatus only once storage succeeds, so a failed save still reports an
                // error.
                saveToken(result, vid)
            }
            else
            {
                _loginStatus.value=getDefaultErrorMessage()
            }

        }
    }

    fun getConsumerVid()
    {
        viewModelScope.launch {
            // Model and model year fall back through orDefault when getAccountInfo returns null;
            // getAccountInfo is read once for each field.
            val params=GetConsumerVidUseCase.Params(
                    parametersProvider.getVin(),
                parametersProvider.getCustomerId(),
                parametersProvider.getAccountInfo()?.model().orDefault(),
                parametersProvider.getAccountInfo()?.modelYear().orDefault(),
                    parametersProvider.getToken())
            val result=getConsumerVidUseCase.getConsumerVid(params)
            if (result is ResultAPI.OnSuccess)
            {
                _consumerVidStatus.value=result
            }
            else
            {
                _consumerVidStatus.value=getDefaultErrorMessage()
            }
        }
    }

    fun getUserConsumerVid()
    {
        viewModelScope.launch {
            val params=GetUserConsumerVidUseCase.Params(parametersProvider.getVin(),parametersProvider.getCustomerId(),
                parametersProvider.getToken())
            val result=getUserConsumerVidUseCase.getUserConsumerVid(params)
            // If the lookup fails with NotFound and the follow-up getConsumerVid also fails,
            // observers see only one generic error. A result that is neither OnSuccess nor OnError
            // leaves the current value unchanged.
            if (result is ResultAPI.OnSuccess)
            {
                _consumerVidStatus.value=result
            }
            else if (result is ResultAPI.OnError) {
                // No VID stored for the user yet: request a new one instead
                when (result.throwable) {
                    is UseCaseException.NotFound -> getConsumerVid()
                    else -> _consumerVidStatus.value=getDefaultErrorMessage()
                }

            }
        }
    }

    fun saveConsumerLink(token:String)
    {
        viewModelScope.launch {
            // The caller's token goes first; customer id, VIN and the provider's own token come
            // from parametersProvider.
            val params=SaveConsumerLinkUseCase.Params(token,parametersProvider.getCustomerId(),parametersProvider.getVin(),parametersProvider.getToken())
            val result=saveConsumerLinkUseCase.saveConsumerLink(params)
            if (result is ResultAPI.OnSuccess)
            {
                _consumerLinkStatus.value=result
            }
            else
            {
                _consumerLinkStatus.value=getDefaultErrorMessage()
            }
        }
    }

    private fun saveToken(result: ResultAPI.OnSuccess<MyQTokenEntity>, vid: String) {
        viewModelScope.launch {
            // The access token, refresh token and code verifier from the exchange are stored under
            // the vid passed through from loadToken.
            val params=SaveTokenUseCase.Params(result.data.token,result.data.refreshToken,result.data.codeVerifier,vid)
            val resultSaved=saveTokenUseCase.execute(params)
            if (resultSaved is ResultAPI.OnSuccess)
            {
                // Publishes the original exchange result, not resultSaved, so observers receive
                // the MyQTokenEntity itself.
                _loginStatus.value=result
            }
            else
            {
                _loginStatus.value=getDefaultErrorMessage()
            }
        }
    }

    /**
     * Each getter returns its private MutableLiveData typed as LiveData, so callers outside can
     * observe it but cannot set values.
     */
    fun getAuthorizeStatus(): LiveData<MyQAuthorizationModel> = _authorizeStatus

    fun getLoginStatus(): LiveData<ResultAPI<MyQTokenEntity>> = _loginStatus

    fun getConsumerVidStatus(): LiveData<ResultAPI<ConsumerVidEntity>> = _consumerVidStatus

    fun getConsumerLinkStatus(): LiveData<ResultAPI<ConsumerLinkEntity>> = _consumerLinkStatus
}
