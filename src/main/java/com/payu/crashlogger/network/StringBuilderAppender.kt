package com.payu.crashlogger.network

/**
 * An extremely simple function that appends each string it receives to a [StringBuilder].
 */
class StringBuilderAppender(private val builder: StringBuilder) : (String) -> Unit {
    /**
     * Returns Unit, dropping the builder that append returns, so the class fits (String) -> Unit.
     */
    override fun invoke(element: String) = builder.let { it.append(element); Unit }
}
