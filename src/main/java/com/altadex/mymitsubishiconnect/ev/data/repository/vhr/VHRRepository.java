/*
 * Runs one VHR remote operation, emitting its results as a flow of string-keyed maps.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository.vhr;

import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI;
import java.util.HashMap;
import kotlinx.coroutines.flow.Flow;

public interface VHRRepository {

    Flow<ROResultAPI<HashMap<String, Object>>> performVHRRO();

}
