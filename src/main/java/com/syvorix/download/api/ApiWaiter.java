package com.syvorix.download.api;

/**
 * A simple interface which allows to wait for an API to become available
 *
 */
public interface ApiWaiter {

    /**
     * Called to wait for the api to become available again. Note this method blocks the calling thread
     *
     * @throws InterruptedException if the thread has been interrupted
     */
    void waitApi() throws InterruptedException;

    /**
     * @return a value from 0 to 1. The larger is this value, the larger the
     * probability that a request will be executed without waiting
     */
    float canSatisfyRequestNow();

    /**
     * Called when an API limited occurred (ex. the api returned a 429 http error)
     */
    void apiLimitOccured();

}
