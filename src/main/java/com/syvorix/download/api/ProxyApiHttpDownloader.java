package com.syvorix.download.api;

import com.syvorix.download.HttpDownloader;
import com.syvorix.download.HttpIOException;
import com.syvorix.download.api.MultiProxyProvider.ProxyInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.util.HashSet;

/**
 * An {@link HttpDownloader} which handles multiple proxies from a given {@link MultiProxyProvider}
 *
 */
public class ProxyApiHttpDownloader extends HttpDownloader {

    private final MultiProxyProvider proxyProvider;

    /**
     * Creates an {@link ProxyApiHttpDownloader} pointing to the passed url and using the passed {@link MultiProxyProvider}
     *
     * @param url the URL to download
     * @param proxyProvider the {@link MultiProxyProvider} to use
     */
    public ProxyApiHttpDownloader(String url, MultiProxyProvider proxyProvider) {
        super(url);
        this.proxyProvider = proxyProvider;
    }

    @Override
    public HttpDownloader setProxy(Proxy proxy) {
        // Proxies come only from the provider; download itself calls super.setProxy.
        throw new UnsupportedOperationException("You can't manually set a proxy in a ProxyApiHttpDownloader!");
    }

    @Override
    public HttpURLConnection download() throws MalformedURLException, IOException, InterruptedException {
        ProxyInfo pinfo = null;
        int numTries = 0;
        // Proxies tried in the current round. getBestProxy skips them and throws
        // ProxyNotFoundException once all are used, which ends the loop.
        HashSet<Proxy> attemptedProxies = new HashSet<>();
        IOException lastException = null;
        for (; ; ) {
            try {
                // pinfo is non-null here only when a FallbackToProxy has already chosen the next
                // proxy.
                if (pinfo == null) {
                    pinfo = proxyProvider.getBestProxy(attemptedProxies);
                }
                Proxy proxy = pinfo.getProxy();
                ApiWaiter apiWaiter = pinfo.getApiWaiter();

                if (apiWaiter != null) {
                    apiWaiter.waitApi(); // Wait for the api to be satisfied by this proxy
                }

                super.setProxy(proxy);
                // Recorded before the download, so a failing proxy is not chosen again in this
                // round.
                attemptedProxies.add(proxy);

                try {
                    final HttpURLConnection con = super.download();
                    proxyProvider.addSuccess(proxy);
                    return con;
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag before rethrowing.
                    Thread.currentThread().interrupt();
                    throw ex;
                } catch (HttpIOException ex) {
                    lastException = ex;
                    final Integer responseCode = ex.getResponseCode();
                    // numTries counts failures across all proxies in the round, starting at 0.
                    onDownloadWithProxyError(responseCode, pinfo, numTries++);
                } catch (IOException ex) {
                    lastException = ex;
                    // Can't download, without response code. For example UnknownHostException, SocketTimeout exception
                    onDownloadWithProxyError(null, pinfo, numTries++);
                }
                pinfo = null; // We have to get the next proxy
            } catch (ResetProxyIterationException ex) {
                // Starts a new round: every proxy becomes eligible again and the try count
                // restarts.
                pinfo = null;
                attemptedProxies.clear();
                numTries = 0;
            } catch (StopProxyIterationException | MultiProxyProvider.ProxyNotFoundException ex) {
                break;
            } catch (FallbackToProxy ex) {
                ProxyInfo fallback = ex.getProxy();
                // A fallback proxy already tried in this round ends the loop instead of repeating
                // it.
                if (attemptedProxies.contains(fallback.getProxy())) {
                    break;
                }
                pinfo = fallback;
            }
        }
        // The caller gets the last transport error; the generic exception appears only when no
        // download was attempted.
        if (lastException != null) {
            throw lastException;
        }
        throw new IOException("Couldn't download the requested page");
    }

    /**
     * Called when a download attempt fallsback. This method can do the following parameters:
     * <ul>
     * <li>Add the error to the proxy</li>
     * <li>Reset the retry process</li>
     * <li>Stop retrying, throwing an {@link IOException}</li>
     * <li>Do nothing, continue retrying</li>
     * </ul>
     *
     * @param responseCode the responseCode of the request or null if not available
     * @param pinfo        the current proxy paring used
     * @param numTries     the number of attempted tries. 0 means it's the first time it fails
     * @throws ProxyApiHttpDownloader.ResetProxyIterationException if the proxy exclude list must be cleared and the proxy research and download must restart
     * @throws ProxyApiHttpDownloader.StopProxyIterationException  if the download must be interrupted and an {@link IOException} must be thrown
     * @throws ProxyApiHttpDownloader.FallbackToProxy              if a different {@link ProxyInfo} than the one provided must be tried
     */
    protected void onDownloadWithProxyError(Integer responseCode, ProxyInfo pinfo, int numTries) throws ResetProxyIterationException, StopProxyIterationException, FallbackToProxy {
        // Every failure counts against the proxy, including the null one if it is registered.
        proxyProvider.addError(pinfo.getProxy());
        // Falling back needs a null proxy registered in the provider, otherwise getProxyInfo
        // throws IllegalStateException out of download. Errors without a response code never fall
        // back.
        if (pinfo.getProxy() == null) {
            // Will go directly to the local host, we exit
            throw new StopProxyIterationException();
        } else if (responseCode != null && numTries >= 3) {
            // After more than 3 errors, we fall back to the direct connection
            throw new FallbackToProxy(proxyProvider.getProxyInfo(null));
        }
    }

    /**
     * An {@link Exception} thrown when {@link #onDownloadWithProxyError(Integer, ProxyInfo, int)} wants the last thread to switch to the given
     * proxy
     */
    public static class FallbackToProxy extends Exception {
        private final ProxyInfo proxy;

        /**
         * Creates an exception fallbacking to the given proxy
         *
         * @param proxy the proxy to fallback
         */
        public FallbackToProxy(ProxyInfo proxy) {
            // A fallback always names a concrete ProxyInfo; the direct connection is a ProxyInfo
            // wrapping a null proxy, never a null argument.
            if (proxy == null) throw new IllegalArgumentException("proxyInfo == null");
            this.proxy = proxy;
        }

        /**
         * @return the proxy to fallback
         */
        public ProxyInfo getProxy() {
            return proxy;
        }
    }

    /**
     * An exception thrown when {@link #onDownloadWithProxyError(Integer, ProxyInfo, int)} wants that the last thread stop trying to download and
     * instead throw an {@link IOException}
     */
    public static class StopProxyIterationException extends Exception {
    }

    /**
     * An exception thrown when {@link #onDownloadWithProxyError(Integer, ProxyInfo, int)} wants the attempted proxies to be cleared and the
     * proxy iteration to restart
     */
    public static class ResetProxyIterationException extends Exception {
    }
}
