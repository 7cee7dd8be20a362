package com.altadex.mymitsubishiconnect.ev.data.repository.vhr;

import lb.e_2;

public interface VHRRepository {

    /**
     * Takes no arguments, so the caller cannot choose the vehicle here.
     */
    e_2 performVHRRO();

}
