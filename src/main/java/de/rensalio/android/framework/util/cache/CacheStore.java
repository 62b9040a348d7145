package de.rensalio.android.framework.util.cache;

import android.util.Pair;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value cache whose entries may carry validators, which are checked on every read.
 */
public final class CacheStore {

  private static final CacheStore instance = new CacheStore();

  public static CacheStore getInstance() {

    return instance;
  }

  private static final HashMap<String, CacheStore> instances = new HashMap<>();

  private final ConcurrentHashMap<String, Pair<Object, Validator[]>> store =
    new ConcurrentHashMap<>( 0 );

  /**
   * Stored without validators, so the entry stays until it is overwritten or its value is null.
   */
  public final void put( final String key, final Object content ) {

    store.put( key, new Pair<>( content, null ) );
  }

  @SuppressWarnings( "SimplifiableIfStatement" )
  public final Object get( final String key ) {

    try {
      Pair<Object, Validator[]> cEntry = store.get( key );
      if ( cEntry != null ) {
        // if there's no value set, remove entry and return null
        if ( cEntry.first != null ) {
          if ( cEntry.second != null && cEntry.second.length > 0 ) { // if there's a validator set

            // check each validator, if one returns true, remove entry and return null
            final Validator[] validators = cEntry.second;
            for ( Validator v : validators ) {
              if ( v.isValid() ) {

                // remove entry and return null
                store.remove( key );
                return null;
              }
            }

            // otherwise return the cache value
            return cEntry.first;
          }

          // no validator, return content
          return cEntry.first;
        }

        // remove entry and return null
        store.remove( key );
        return null;
      }

      return null;
    }
    catch ( Throwable e ) {
      return null;
    }
  }

  public interface Validator {

    boolean isValid();
  }
}
