/*
 * Posters and observers meet by asking the shared instance for the same key.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/** An event bus: one LiveData per key. */
public final class LiveBus {

  private static final LiveBus INSTANCE = new LiveBus();

  private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

  public static LiveBus get() {
    return INSTANCE;
  }

  public MutableLiveData<Object> with(String key) {
    // Created on first request, so an observer may subscribe before anything is posted.
    return channels.computeIfAbsent(key, k -> new MutableLiveData<>());
  }
}
