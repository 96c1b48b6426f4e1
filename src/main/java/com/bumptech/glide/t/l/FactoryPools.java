/*
 * Wraps a fixed-size Pools.Pool so that acquire falls back to a Factory whenever the inner pool
 * returns null, and release passes each object through a Resetter before handing it back to the
 * inner pool. Objects that implement Poolable have their StateVerifier marked recycled on release
 * and unmarked on acquire. Plain object pools use a shared do-nothing Resetter, while the list
 * pools clear each list on release.
 */
package com.bumptech.glide.t.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.StateVerifier;

/**
 * Builds object pools that recycle instances through a wrapped Pools.Pool and create new ones with a
 * Factory when that pool yields null.
 */
public final class FactoryPools {
  /**
   * Shared by every pool built through create; it is stateless, so one instance serves every
   * element type.
   */
  private static final Resetter<Object> NOOP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  /**
   * Pools created here do no resetting; they only add the factory fallback and the recycled flag.
   */
  private static <T extends Poolable> Pools.Pool<T> create(Pools.Pool<T> pool, Factory<T> factory) {
    return createResettingPool(pool, factory, FactoryPools.<T>noopResetter());
  }

  private static <T> Pools.Pool<T> createResettingPool(Pools.Pool<T> pool, Factory<T> factory,
      Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  /**
   * The unchecked cast holds because the shared resetter ignores its argument and never depends on
   * its type.
   */
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> noopResetter() {
    return (Resetter<T>) NOOP_RESETTER;
  }

  /**
   * The SynchronizedPool keeps at most size idle instances; releases beyond that are refused by
   * the inner pool.
   */
  public static <T extends Poolable> Pools.Pool<T> threadSafePool(int size, Factory<T> factory) {
    return create(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Defaults to keeping up to 20 idle lists.
   */
  public static <T> Pools.Pool<List<T>> threadSafeList() {
    return threadSafeListOfSize(20);
  }

  /**
   * Released lists are cleared first, so a list taken from the pool is always empty whether it was
   * reused or newly made.
   */
  public static <T> Pools.Pool<List<T>> threadSafeListOfSize(int size) {
    return createResettingPool(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        object.clear();
      }
    });
  }

  /**
   * Decorator that adds factory creation, resetting and recycled-state tracking around any
   * Pools.Pool.
   */
  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ResettingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    /**
     * The object is flagged recycled and reset before it reaches the inner pool. The return value
     * is the inner pool's answer, which is false when that pool is already full.
     */
    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }

    /**
     * A null from the inner pool means it is empty, so the factory builds a new instance. Creation
     * is logged only when verbose logging is enabled for the FactoryPools tag.
     */
    @Override
    public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false);
      }
      return result;
    }
  }

  /**
   * Called on every release to clear an object's state before reuse.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * Lets the pool flag an object's StateVerifier as recycled or live.
   */
  public interface Poolable {
    StateVerifier getStateVerifier();
  }

  /**
   * A factory responsible for creating instances of type T.
   *
   * @param <T> The type of object that will be created.
   */
  public interface Factory<T> {
    /**
     * Returns a new instance.
     */
    T create();
  }
}
