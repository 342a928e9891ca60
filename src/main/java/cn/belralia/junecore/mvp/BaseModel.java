package cn.belralia.junecore.mvp;

import cn.belralia.junecore.net.retrofit.RetrofitProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Models get their Retrofit services from the repository manager, as repositoryManager or
 * mRepositoryManager (the same object).
 */
public class BaseModel implements IModel {

    protected RepositoryManager mRepositoryManager = RepositoryManager.INSTANCE;

    public RepositoryManager getRepositoryManager() {
        return mRepositoryManager;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Creates each service interface once on RetrofitProvider's Retrofit and hands out that instance.
     */
    public static final class RepositoryManager {

        private static final RepositoryManager INSTANCE = new RepositoryManager();
        private final Map<Class<?>, Object> services = new HashMap<>();

        private RepositoryManager() {
        }

        public synchronized <T> T obtainRetrofitService(Class<T> service) {
            Object instance = services.get(service);
            if (instance == null) {
                instance = RetrofitProvider.getRetrofit().create(service);
                services.put(service, instance);
            }
            return service.cast(instance);
        }
    }
}
