/*
 * Tests for the loader library and the gallery caches built on it. They cover joining and caching
 * in CachingLoader, cancelling a query and reporting errors, picking a media-store thumbnail by
 * requested size in ThumbnailCache, and eviction in LruMap. Results come through a callback that
 * appends to a CopyOnWriteArrayList, because loaders call back from their own threads; tests poll
 * that list with Fixtures.idleUntil. holdSync blocks the loader's sync executor, which fixes the
 * order in which queued lookups are seen.
 */
package com.garvonor.photovalut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.gallery.media.MediaStoreReader;
import com.garvonor.photovalut.gallery.thumbs.LoadParams;
import com.garvonor.photovalut.gallery.thumbs.LoadResult;
import com.garvonor.photovalut.gallery.thumbs.PathBitmapCache;
import com.garvonor.photovalut.gallery.thumbs.ThumbnailCache;
import com.garvonor.photovalut.lib.fifo.CachingLoader;
import com.garvonor.photovalut.lib.fifo.FifoLoader;
import com.garvonor.photovalut.lib.loader.Cache;
import com.garvonor.photovalut.lib.loader.CoroutineDispatcherProvider;
import com.garvonor.photovalut.lib.loader.CoroutineLoader;
import com.garvonor.photovalut.lib.loader.LoaderQuery;
import com.garvonor.photovalut.lib.loader.LoaderResult;
import com.garvonor.photovalut.lib.loader.LruMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
public class LoaderRulesTest {
    /**
     * Passes got as the target and appends each delivered result to it. The Kotlin callback must
     * return Unit.INSTANCE. The query is returned so a test can cancel it.
     */
    private static <Q, R> LoaderQuery<Q, R, List<LoaderResult<Q, R>>> load(CachingLoader<Q, R> loader, Q key, Object arg,
            List<LoaderResult<Q, R>> got) {
        return loader.loadAsync(key, got, arg, (list, result) -> {
            list.add(result);
            return Unit.INSTANCE;
        });
    }

    /** Holds the loader's one sync thread, where its lookups and task starts run in order, until counted down. */
    private static CountDownLatch holdSync(CoroutineLoader<?, ?> loader) {
        CountDownLatch gate = new CountDownLatch(1);
        // The blocking task is queued first, so every lookup submitted after it waits until
        // countDown. An interrupt surfaces as IllegalStateException on the sync thread.
        loader.getSync().getExecutor().execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return gate;
    }

    /** Loader: a second query joins the running load (doWork once), a later one is served from the cache. */
    @Test
    public void joinedThenCached() throws Exception {
        Host.boot();
        Fixtures.vaultWithPhotos("Trip", Color.GREEN);
        // The key is the thumbnail path of the one photo imported into Trip.
        String thumb = AlbumFiles.INSTANCE.listImages(new File(Host.SDCARD, ".VPhoto/Trip").getPath()).get(0).getThumbPath();
        PathBitmapCache cache = new PathBitmapCache(Fixtures.app());
        List<LoaderResult<String, LoadResult>> got = new CopyOnWriteArrayList<>();
        // Held while both queries are made, so the second looks up the key before the first load,
        // which resumes on the sync thread after its work, can store its result.
        CountDownLatch held = holdSync(cache);
        load(cache, thumb, 0, got);
        load(cache, thumb, 0, got);
        held.countDown();
        Fixtures.idleUntil(() -> got.size() == 2);
        // The two Info values differ only in the third flag, which is set for the query that
        // joined the load already running.
        assertEquals(new LoaderResult.Info(false, false, false), got.get(0).getInfo());
        assertEquals(new LoaderResult.Info(false, false, true), got.get(1).getInfo());
        assertEquals(Color.GREEN, got.get(0).getResult().getBitmap().getPixel(3, 3));
        // Same instance, so the joined query got the first load's result rather than a second
        // decode.
        assertSame(got.get(0).getResult(), got.get(1).getResult());
        // By now the result is stored, so this query is answered from the cache with no new work.
        load(cache, thumb, 0, got);
        Fixtures.idleUntil(() -> got.size() == 3);
        assertFalse(got.get(2).getInfo().isFresh());
        assertSame(got.get(0).getResult(), got.get(2).getResult());
    }

    /** Thumbnail cache: a requested size picks the media store's thumbnail kind; the width comes back as the status. */
    @Test
    public void externalThumbBySize() throws Exception {
        Host.boot();
        Fixtures.galleryImage("DCIM/Camera", "a.png", Color.BLUE);
        long id = MediaStoreReader.queryImages(Fixtures.app(), MediaStoreReader.imageUri, "Camera").get(0).getPhotoId();
        List<LoaderResult<Long, LoadResult>> got = new CopyOnWriteArrayList<>();
        // The key is the negated photo id. In LoadParams, 96 is the requested size and 7 is the
        // value expected back as the status.
        load(new ThumbnailCache(Fixtures.app()), -id, new LoadParams(96, 7), got);
        Fixtures.idleUntil(() -> got.size() == 1);
        assertEquals(Color.BLUE, got.get(0).getResult().getBitmap().getPixel(3, 3));
        assertEquals(7, got.get(0).getResult().getStatus());
    }

    /** Loader: cancelled queries get nothing and cancel the load once none is left; an error goes to onError; a cached result comes at once. */
    @Test
    public void cancelErrorAndCachedAtOnce() throws Exception {
        // Every doWork blocks on this gate, so queries can be cancelled while their loads are
        // running.
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger works = new AtomicInteger();
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        CachingLoader<String, String> loader = new CachingLoader<String, String>(20, true, new CoroutineDispatcherProvider(3, "t")) {
            @Override
            public Cache<String, String> findTask(String key, Object arg) {
                // Each key gets a new FifoLoader. Its doWork counts calls, throws for "bad" and
                // otherwise returns the key in upper case.
                return new FifoLoader<String, String>() {
                    @Override
                    public Object doWork(String k, Object a, Continuation<? super String> c) {
                        works.incrementAndGet();
                        try {
                            gate.await();
                        } catch (InterruptedException e) {
                            throw new IllegalStateException(e);
                        }
                        if (k.equals("bad")) {
                            throw new IllegalArgumentException(k);
                        }
                        return k.toUpperCase();
                    }

                    @Override
                    public void onError(Throwable e) {
                        errors.add(e);
                    }
                };
            }
        };
        List<LoaderResult<String, String>> got = new CopyOnWriteArrayList<>();
        // Held, so "z" is cancelled before the sync thread looks at it.
        CountDownLatch held = holdSync(loader);
        // "z" is cancelled while the sync thread is held, so it never reaches doWork. That is why
        // works ends at 3 (a, c, bad) and not 4.
        load(loader, "z", null, got).cancel("gone");
        held.countDown();
        LoaderQuery<?, ?, ?> left = load(loader, "a", null, got);
        load(loader, "a", null, got);
        LoaderQuery<?, ?, ?> only = load(loader, "c", null, got);
        load(loader, "bad", null, got);
        // Waits until all three loads are inside doWork, so the cancellations below hit running
        // work.
        Fixtures.idleUntil(() -> works.get() == 3);
        // One of the two "a" queries is cancelled, so its load goes on for the other. The only "c"
        // query is cancelled, so that load is dropped.
        left.cancel("gone");
        only.cancel("gone");
        gate.countDown();
        Fixtures.idleUntil(() -> ((List<?>) loader.getAllTasks(null)).isEmpty() && !got.isEmpty());
        // The pause and the extra idle let any late callback land, so the size check below is
        // final.
        Thread.sleep(100);
        Fixtures.idleUntil(() -> true);
        assertEquals(1, got.size());
        assertEquals("A", got.get(0).getResult());
        assertEquals(new LoaderResult.Info(false, false, true), got.get(0).getInfo());
        // Only "a" is cached: "c" was cancelled and "bad" failed.
        assertEquals(new HashSet<>(Arrays.asList("a")), new HashSet<>(loader.getCache().keySet()));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof IllegalArgumentException);
        // No idling here: the cached result is delivered inside loadAsync itself, and works stays
        // at 3.
        load(loader, "a", null, got);
        assertEquals(2, got.size());
        assertEquals(new LoaderResult.Info(false, true, false), got.get(1).getInfo());
        assertEquals(3, works.get());
    }

    /** LruMap: evictOldest keeps the most recently used keys once more than keep + batch are tracked. */
    @Test
    public void lruEviction() {
        LruMap<String, Integer> map = new LruMap<>(new HashMap<>());
        for (int i = 1; i <= 6; i++) {
            map.put("k" + i, i);
            map.get("k" + i);
        }
        // Recency is now, oldest first, k2, k3, k4, k5, k6, k1. With 6 entries tracked and 6 not
        // more than keep + batch = 6, nothing is evicted.
        map.markRecentlyUsed("k1");
        assertTrue(map.evictOldest(3, 3).isEmpty());
        map.put("k7", 7);
        map.markRecentlyUsed("k7");
        // After k7 there are 7 entries, which is more than 6, so the map is cut to the 3 most
        // recent (k7, k1, k6). The evicted values come back newest first: 5, 4, 3, 2.
        assertEquals(Arrays.asList(5, 4, 3, 2), map.evictOldest(3, 3));
        assertEquals(new HashSet<>(Arrays.asList("k1", "k6", "k7")), map.keySet());
        // With 3 tracked and keep 3, the count does not exceed keep + 0, so nothing is evicted.
        assertTrue(map.evictOldest(3, 0).isEmpty());
    }
}
