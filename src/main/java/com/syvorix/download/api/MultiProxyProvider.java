package com.syvorix.download.api;

import com.syvorix.utils.core.ObjectsUtils;

import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A <b>thread safe</b> class which takes care of a multiple list of {@link Proxy}
 * Simple and easy to use, can improve a system which uses a single proxy or multiple proxies to
 * process data
 *
 */
public class MultiProxyProvider {

    //USE ONLY REENTRANT SYNCHRO

    private final Object synchronizer = new Object();

    /**
     * Both maps always hold the same keys, because add and remove change them together under the
     * lock. A null Proxy is a valid key here.
     */
    private final Map<Proxy, ProxyInfo> proxies;
    private final Map<Proxy, ProxyStats> stats;

    /**
     * Creates an empty {@link MultiProxyProvider}
     */
    public MultiProxyProvider() {
        this.proxies = new HashMap<>(25);
        this.stats = new HashMap<>(25);
    }

    /**
     * Adds a {@link Proxy}
     *
     * @param proxy      the added proxy
     * @param apiWaiter   the {@link ApiWaiter} to use with this proxy
     * @param accessTimeMs the proxy's access time
     */
    public void addProxy(Proxy proxy, ApiWaiter apiWaiter, long accessTimeMs) {
        addProxy(new ProxyInfo(proxy, apiWaiter), accessTimeMs);
    }

    /**
     * Adds a {@link Proxy}
     *
     * @param pinfo        the proxy info about the added proxy
     * @param accessTimeMs the proxy's access time. Can be null
     */
    public void addProxy(ProxyInfo pinfo, Long accessTimeMs) {
        synchronized (synchronizer) {
            Proxy key = pinfo.getProxy();
            // A proxy can be added only once; its stats start with zero uses.
            if (hasProxy(key)) {
                throw new IllegalStateException("You already added this proxy!");
            }
            proxies.put(key, pinfo);
            stats.put(key, new ProxyStats(key, accessTimeMs));
        }
    }

    /**
     * @param proxy the proxy to check
     * @return true if this provider was already initialized with the passed
     * proxy, false otherwise
     */
    public boolean hasProxy(Proxy proxy) {
        synchronized (synchronizer) {
            return proxies.containsKey(proxy);
        }
    }

    /**
     * @param proxy the proxy
     * @return the stats of the proxy specified via proxy or null if the proxy is not between
     * the supplied proxies
     */
    public ProxyStats optProxyStats(Proxy proxy) {
        synchronized (synchronizer) {
            return stats.get(proxy);
        }
    }

    /**
     * @param proxy the proxy
     * @return the stats of the proxy specified via proxy
     * @throws IllegalStateException if proxy is not contained in this proxy provider
     */
    public ProxyStats getProxyStats(Proxy proxy) {
        synchronized (synchronizer) {
            // Nested calls take the same lock again, which works because Java monitors are
            // reentrant.
            if (!hasProxy(proxy)) {
                throw new IllegalStateException("The passed proxy is not contained in this proxy provider!");
            }
            return optProxyStats(proxy);
        }
    }

    /**
     * @param proxy the proxy
     * @return the proxy info of the given proxy
     * @throws IllegalStateException if proxy is not contained in this proxy provider
     */
    public ProxyInfo getProxyInfo(Proxy proxy) {
        synchronized (synchronizer) {
            if (!hasProxy(proxy)) {
                throw new IllegalStateException("The given proxy is not contained in this proxy provider!");
            }
            return this.proxies.get(proxy);
        }
    }

    /**
     * @param proxy the proxy
     * @return The api waiter associated with the given proxy. Returns null if this proxy doesn't have an associated api waiter
     * @throws IllegalStateException if proxy is not contained in this proxy provider
     */
    public ApiWaiter getApiWaiter(Proxy proxy) {
        // Throws IllegalStateException for an unknown proxy; a null result only means the proxy
        // has no waiter.
        return getProxyInfo(proxy).getApiWaiter();
    }

    /**
     * Removes the passed proxy
     *
     * @param proxy the proxy
     */
    public void removeProxy(Proxy proxy) {
        synchronized (synchronizer) {
            proxies.remove(proxy);
            stats.remove(proxy);
        }
    }

    /**
     * Adds a success to the given proxy
     *
     * @param proxy the proxy
     */
    void addSuccess(Proxy proxy) {
        // A proxy removed in the meantime has no stats, so its result is simply not recorded.
        ProxyStats stats = optProxyStats(proxy);
        if(stats != null){
            stats.incrementSuccess();
        }
    }

    /**
     * Adds an error to the given proxy
     *
     * @param proxy the proxy
     */
    void addError(Proxy proxy) {
        ProxyStats stats = optProxyStats(proxy);
        if(stats != null){
            stats.incrementError();
        }
    }

    /**
     * Gets the best proxy
     *
     * @return the best proxy
     * @throws ProxyNotFoundException if not proxy found
     * @throws InterruptedException if the thread has been interrupted
     */
    public ProxyInfo getBestProxy() throws ProxyNotFoundException, InterruptedException {
        return getBestProxy(null);
    }

    /**
     * @return an immutable version of the proxies set
     */
    public Set<Proxy> getAllProxies() {
        synchronized (synchronizer) {
            //the copy keeps the returned set independent of later changes
            return Collections.unmodifiableSet(new HashSet<>(proxies.keySet()));
        }
    }

    /**
     * Requests the best proxy, excluding the ones in the passed exclude list. If exclude is null, return the best proxy in general.
     * If no proxies are found, throws {@link ProxyNotFoundException}
     *
     * @param excludes the list of excluded proxies
     * @return the best proxy
     * @throws ProxyNotFoundException if no proxy is found
     * @throws InterruptedException if the thread has been interrupted
     */
    public ProxyInfo getBestProxy(Set<Proxy> excludes) throws ProxyNotFoundException, InterruptedException {
        synchronized (synchronizer) {
            // An empty provider is reported apart from one whose proxies are all excluded.
            if (proxies.isEmpty()) {
                throw new ProxyNotFoundException("You must add at least a proxy before calling getBestProxy()!");
            }

            Double minValue = null;
            ProxyInfo bestProxyInfo = null;

            // Picks the proxy with the lowest score, which is its access time divided by how
            // likely it is to succeed right now.
            for (ProxyInfo pinfo : proxies.values()) {
                Proxy p = pinfo.getProxy();
                if (excludes != null && excludes.contains(p)) continue;
                ProxyStats stats = getProxyStats(p);
                ApiWaiter apiWaiter = pinfo.getApiWaiter();

                final Long time = stats.getAccessTime();

                // A proxy without a waiter counts as always available.
                double factor = apiWaiter == null ? 1 : apiWaiter.canSatisfyRequestNow();
                // For example, with 10 uses of which 5 succeeded, percentage is 0.5; with no uses
                // the success rate is 1, so percentage is 1.
                double percentage = Math.min(1.0D, stats.getSuccessRate() + Math.max(0, (25 - stats.usageCount()) / 25));

                double value = factor * percentage;
                double score;

                // A proxy that cannot serve now scores infinity, but it is still chosen when
                // nothing scores lower.
                if (value == 0) {
                    score = Double.POSITIVE_INFINITY;
                } else {
                    // An unknown access time counts as 10000 ms; for example, 200 ms with value
                    // 0.5 scores 400.
                    score = (time == null ? 10000 : (double) time) / (value);
                }

                // Strict comparison, so on a tie the first proxy met in map iteration order wins.
                if (minValue == null || minValue > score) {
                    minValue = score;
                    bestProxyInfo = pinfo;
                }
            }

            // Null only when every proxy was excluded.
            if (minValue == null) {
                throw new ProxyNotFoundException("There isn't a proxy that matches your criteria!");
            }

            return bestProxyInfo;
        }
    }

    /**
     * An {@link Exception} thrown in case a proxy was not found while calling {@link #getBestProxy()}
     *
     */
    public static class ProxyNotFoundException extends Exception {

        public ProxyNotFoundException() {
            super();
        }

        public ProxyNotFoundException(String message) {
            super(message);
        }

        public ProxyNotFoundException(String message, Throwable cause) {
            super(message, cause);
        }

        public ProxyNotFoundException(Throwable cause) {
            super(cause);
        }

        public ProxyNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }
    }

    /**
     * Represents a {@link ProxyInfo} of a certain {@link Proxy}, along with its {@link ApiWaiter} (or null).
     * Two ProxyInfo are equals if they have the same proxy
     *
     */
    public static class ProxyInfo {
        private final Proxy proxy;
        private final ApiWaiter apiWaiter;

        public ProxyInfo(Proxy proxy, ApiWaiter apiWaiter) {
            this.proxy = proxy;
            this.apiWaiter = apiWaiter;
        }

        /**
         * @return the apiWaiter. Can be null
         */
        public ApiWaiter getApiWaiter() {
            return apiWaiter;
        }

        /**
         * @return the proxy
         */
        public Proxy getProxy() {
            return proxy;
        }

        @Override
        public int hashCode() {
            return 129 + ObjectsUtils.hashCode(proxy);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ProxyInfo other = (ProxyInfo) obj;
            return ObjectsUtils.equals(proxy, other.proxy);
        }

    }

    /**
     * Represents a couple of statistics about a certain proxy
     *
     */
    public static class ProxyStats {

        private static final long MAX_PING_GAP = 10 * 60 * 1000;

        private int successCount;
        private int errorCount;

        private final Proxy proxy;
        private Long accessTime;

        public ProxyStats(Proxy proxy, Long accessTime) {
            this.successCount = 0;
            this.errorCount = 0;
            this.proxy = proxy;
            this.accessTime = accessTime;
        }

        /**
         * @return the proxy access time in milliseconds
         */
        public Long getAccessTime() {
            return accessTime;
        }

        /**
         * Sets the proxy access time
         *
         * @param accessTimeMs the proxy access time in milliseconds
         */
        public void setAccessTime(long accessTimeMs) {
            this.accessTime = accessTimeMs;
        }

        public int getErrorCount() {
            return errorCount;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public synchronized void incrementSuccess() {
            successCount++;
        }

        public synchronized void incrementError() {
            errorCount++;
        }

        public double getSuccessRate() {
            // With no recorded uses, or for the null proxy, the rate is 1.
            if (this.errorCount + this.successCount == 0 || this.proxy == null) return 1;
            return (double) this.successCount / (this.errorCount + this.successCount);
        }

        public int usageCount() {
            return this.errorCount + this.successCount;
        }

    }
}
