package app.core;

import com.example.baseproject.iap.BillingAPI;
import com.google.auth.oauth2.GoogleCredentials;

import java.io.InputStream;
import java.util.Collections;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The store's publisher (developer) API, used from the device to cancel subscriptions, and its
 * HTTP client authorised by the service account in the asset credentials.json. Both are built on
 * first use.
 */
public final class BillingApiHolder {

    private BillingApiHolder() {
    }

    public static final Lazy<BillingAPI> api = LazyKt.lazy(() ->
            // Relative paths in BillingAPI resolve against this base URL, and Retrofit rejects
            // a base URL without a trailing slash.
            new Retrofit.Builder()
                    .baseUrl("https://androidpublisher.googleapis.com/androidpublisher/v3/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(BillingApiHolder.authorizedHttpClient.getValue())
                    .build()
                    .create(BillingAPI.class));

    public static final Lazy<OkHttpClient> authorizedHttpClient = LazyKt.lazy(() -> {
        try {
            // A missing credentials.json fails here with the asset's IOException. The
            // requested scope covers only the androidpublisher API.
            InputStream creds = AppContextHolder.getContext().getAssets().open("credentials.json");
            GoogleCredentials googleCredentials = GoogleCredentials.fromStream(creds)
                    .createScoped(Collections.singletonList("https://www.googleapis.com/auth/androidpublisher"));
            return new OkHttpClient.Builder()
                    .addInterceptor(new GoogleAuthInterceptor(googleCredentials))
                    .build();
        } catch (Exception e) {
            // The initializer cannot declare the checked exceptions of asset access, so they pass through unchanged
            throw sneakyThrow(e);
        }
    });

    /**
     * Throws any throwable without a checked-exception declaration, because the cast to T is
     * erased. It never returns; the return type only lets a caller write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
