package com.norvalia;

/**
 * Fixed values of the list fetchers (chat history, members, news, orders).
 */
public class Constants
{
    /**
     * Volley timeout in milliseconds, 60 seconds as BasePage.timeoutMillis.
     */
    public static final int REQUEST_TIMEOUT = 60000;
}
