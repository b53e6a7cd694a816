/*
 * Holds two shared executors, an unbounded cached pool and a fixed pool of four threads. Before
 * handing either one out, it is replaced with a new pool if it has been shut down.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService cachedPool = Executors.newCachedThreadPool();
    private static ExecutorService fixedPool = Executors.newFixedThreadPool(4);

    public static ExecutorService getCachedPool(){
        if(cachedPool.isShutdown()){
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }

    public static ExecutorService getFixedPool(){
        if(fixedPool.isShutdown()){
            fixedPool = Executors.newFixedThreadPool(4);
        }
        return fixedPool;
    }
}
