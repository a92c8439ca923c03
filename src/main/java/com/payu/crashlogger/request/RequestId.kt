package com.payu.crashlogger.request

import java.util.UUID

/**
 * Unique ID of a request.
 *
 * It uses a randomly generated ID unless one is given.
 */
class RequestId(uuid: UUID? = null) {
    private val uuid: UUID = uuid ?: UUID.randomUUID()

    companion object {
        val INVALID_REQUEST_ID = RequestId(UUID(0, 0))
    }

    override fun equals(other: Any?): Boolean {
        // Equality requires the exact same class, so a subclass instance never equals a RequestId.
        return if (this === other) true else if (other != null && this::class.java == other::class.java) {
            val otherId = other as RequestId
            this.uuid.compareTo(otherId.uuid) == 0
        } else {
            false
        }
    }

    /**
     * The hash comes from the UUID alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = this.uuid.hashCode()

    /**
     * Drops the hyphens, so the result is 32 hex characters.
     */
    override fun toString(): String = this.uuid.toString().replace("-", "")
}
