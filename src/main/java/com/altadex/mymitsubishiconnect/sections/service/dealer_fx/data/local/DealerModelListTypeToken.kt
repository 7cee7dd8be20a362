package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.local

import com.google.gson.reflect.TypeToken
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel

/**
 *-------------------------------------------
 * Project MyMitsubishiConnect.
 *-------------------------------------------
 */
class DealerModelListTypeToken : TypeToken<List<DealerModel>>()
