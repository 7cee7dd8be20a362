package com.valrira.atsp.service.error;

/**
 * Error codes (an Error's detail) of the route planner's replies.
 */
public enum ErrorCode {
    ERROR_CAN_NOT_CREATE_ROUTE_DETAIL,
    ERROR_CAN_NOT_UPDATE_ROUTE_DETAIL
}
