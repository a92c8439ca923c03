// Part of the backend stand-in (see BackendStandIn): the operations of one area of the app
// (recharges, money, transfers, reports, shop, NP module), kept in a class of their own.
package com.zallarex.standin;

import java.util.Map;

interface Area {

    /** The JSON answer to the operation, or null when the operation is not this area's. */
    String answer(Backend backend, String path, String operation, Map<String, String> req);
}
