/*
 * Builds two Retrofit clients, one per API generation, and publishes them in the static fields
 * CLIENT.V1 and CLIENT.V2, which stay null until setUp has run. Each client reads its base URL
 * from a system property with a built-in fallback, turns logging off, and uses an interceptor that
 * adds an Authorization header and an api_key query parameter to every request. The two interfaces
 * declare the same asynchronous calls against different paths, so a caller can use either client.
 * Listing and detail replies are parsed by Gson into the three response holder classes at the end,
 * while the other calls decode straight into model objects or lists of them.
 */
package com.elbero.android.controllers.rest;

import com.elbero.android.controllers.ElberoEngine;
import com.elbero.android.controllers.rest.objects.About;
import com.elbero.android.controllers.rest.objects.Bank;
import com.elbero.android.controllers.rest.objects.Banner;
import com.elbero.android.controllers.rest.objects.Category;
import com.elbero.android.controllers.rest.objects.City;
import com.elbero.android.controllers.rest.objects.Compilation;
import com.elbero.android.controllers.rest.objects.DealType;
import com.elbero.android.controllers.rest.objects.FAQ;
import com.elbero.android.controllers.rest.objects.Mall;
import com.elbero.android.controllers.rest.objects.Merchant;
import com.elbero.android.controllers.rest.objects.Outlet;
import com.elbero.android.controllers.rest.objects.Page;
import com.elbero.android.controllers.rest.objects.PressRelease;
import com.elbero.android.controllers.rest.objects.PrivacyPolicy;
import com.elbero.android.controllers.rest.objects.Promotion;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class REST_Controller {
    /**
     * Must run before any code reads CLIENT.V1 or CLIENT.V2. Calling it again replaces both
     * clients with new ones built from the current system properties.
     */
    public static void setUp() {
        // The base URL comes from the elbero.api.v1 system property when it is set, and from the
        // default otherwise. It is read only here, so changing the property later has no effect
        // until setUp runs again. LogLevel.NONE keeps Retrofit from logging request and response
        // traffic, including the Authorization header.
        CLIENT.V1 = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("elbero.api.v1", "https://api.dealhub.example/v1/"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(final RequestFacade request) {
                        // The header value is read from ElberoEngine.REST_AUTH_ENCODED on every
                        // request, so a later change to that field takes effect without rebuilding
                        // the adapter.
                        request.addHeader("Authorization", ElberoEngine.REST_AUTH_ENCODED);
                        // Appends api_key as a query parameter to every request made through this
                        // client, alongside the parameters from the method's own annotations.
                        request.addQueryParam("api_key", "YOUR_API_KEY");
                    }
                })
                .build()
                .create(ElberoV1API.class);

        // Built the same way as V1 but with its own property, elbero.api.v2, and its own default
        // URL. Its interceptor repeats V1's, so both must be edited together to keep the two
        // clients sending the same credentials.
        CLIENT.V2 = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("elbero.api.v2", "https://api-dev.dealhub.example/v2/"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(final RequestFacade request) {
                        request.addHeader("Authorization", ElberoEngine.REST_AUTH_ENCODED);
                        request.addQueryParam("api_key", "YOUR_API_KEY");
                    }
                })
                .build()
                .create(ElberoV2API.class);
    }

    /**
     * Holds the clients created by setUp. Both fields are null before the first call and are
     * shared by every caller in the process.
     */
    public static class CLIENT{
        public static ElberoV1API V1;
        public static ElberoV2API V2;
    }

    /**
     * Each method returns void and takes a Retrofit Callback as its last argument, so the request
     * runs asynchronously and the callback receives either the parsed body or the error. A query
     * argument passed as null is left out of the URL, which is how optional filters are skipped.
     */
    public interface ElberoV2API {
        /**
         * Paged mall search. The reply is the MallResponse wrapper, which carries the paging
         * counts and the malls of the requested page.
         */
        @GET("/mall")
        void getMalls(@Query("city") String city,
                      @Query("page") Integer page,
                      @Query("keyword") String keyword,
                      @Query("categories") String categories,
                      @Query("banks") String banks,
                      @Query("rec_per_page") Integer recordsPerPage,
                      Callback<MallResponse> callback);

        /**
         * The body is decoded as a bare JSON array of banners, not as a wrapper object.
         */
        @GET("/banner")
        void getFeaturedListing(@Query("city") String city,
                                @Query("type") String bannerType,
                                @Query("include_desktop_only") Boolean includeDesktopOnly,
                                Callback<ArrayList<Banner>> callback);

        @GET("/city")
        void getCities(Callback<ArrayList<City>> callback);

        @GET("/category")
        void getCategories(@Query("city") String city,
                           @Query("deal_types") String dealTypes,
                           @Query("banks") String banks,
                           @Query("malls") String malls,
                           Callback<ArrayList<Category>> callback);

        @GET("/promotype")
        void getDealTypes(@Query("city") String city,
                          Callback<ArrayList<DealType>> callback);

        @GET("/bank")
        void getBanks(@Query("city") String city,
                      @Query("categories") String categories,
                      @Query("malls") String malls,
                      Callback<ArrayList<Bank>> callback);

        @GET("/compilation")
        void getCompilation(@Query("city") String city,
                            @Query("id") String compilationID,
                            Callback<Compilation> callback);

        /**
         * The arguments line up with MerchantListFilter's getters. Its list filters arrive
         * pipe-joined, or null so they are omitted, and order arrives as a keyword such as
         * latest_promo.
         */
        @GET("/merchant")
        void getMerchants(@Query("city") String city,
                          @Query("page") Integer page,
                          @Query("categories") String categories,
                          @Query("banks") String banks,
                          @Query("malls") String malls,
                          @Query("only_promo_this_month") Boolean onlyPromoThisMonth,
                          @Query("upcoming") Boolean upcoming,
                          @Query("deal_types") String dealTypes,
                          @Query("order") String order,
                          Callback<MerchantListResponse> callback);

        /**
         * Here the id is substituted into the path as a slug segment, while V1 sends it as an id
         * query parameter. The reply bundles the merchant with its promotions and outlets.
         */
        @GET("/merchant/slug/{id}")
        void getMerchantDetail(@Query("city") String city,
                               @Path("id") String id,
                               @Query("show_promo") String showPromo,
                               Callback<MerchantDetailResponse> callback);

        /* CONTENT */
        @GET("/page/slug/about-us")
        void getAbout(Callback<About> callback);

        @GET("/page/slug/privacy-policy")
        void getPrivacyPolicy(Callback<PrivacyPolicy> callback);

        /**
         * Generic page fetch by slug. The about, privacy-policy, FAQ and press calls request fixed
         * slugs on the same path, and each is decoded into its own type.
         */
        @GET("/page/slug/{id}")
        void getPage(@Path("id") String id, Callback<Page> callback);

        /**
         * The FAQ and press pages are decoded as JSON arrays rather than as a single page object.
         */
        @GET("/page/slug/faqs")
        void getFaqs(Callback<ArrayList<FAQ>> callback);

        @GET("/page/slug/press")
        void getPressReleases(Callback<ArrayList<PressRelease>> callback);
    }

    /**
     * Same methods as ElberoV2API, mapped to older endpoints; keep both signatures aligned, since
     * code that switches clients relies on them.
     */
    public interface ElberoV1API {
        @GET("/listing/malls")
        void getMalls(@Query("city") String city,
                      @Query("page") Integer page,
                      @Query("keyword") String keyword,
                      @Query("categories") String categories,
                      @Query("banks") String banks,
                      @Query("rec_per_page") Integer recordsPerPage,
                      Callback<MallResponse> callback);

        @GET("/listing/home")
        void getFeaturedListing(@Query("city") String city,
                                @Query("type") String bannerType,
                                @Query("include_desktop_only") Boolean includeDesktopOnly,
                                Callback<ArrayList<Banner>> callback);

        @GET("/listing/cities")
        void getCities(Callback<ArrayList<City>> callback);

        @GET("/listing/categories")
        void getCategories(@Query("city") String city,
                           @Query("deal_types") String dealTypes,
                           @Query("banks") String banks,
                           @Query("malls") String malls,
                           Callback<ArrayList<Category>> callback);

        @GET("/listing/deal_types")
        void getDealTypes(@Query("city") String city,
                          Callback<ArrayList<DealType>> callback);

        @GET("/listing/banks")
        void getBanks(@Query("city") String city,
                      @Query("categories") String categories,
                      @Query("malls") String malls,
                      Callback<ArrayList<Bank>> callback);

        /**
         * This is the only path that appears unchanged in both interfaces, so the two versions of
         * the call differ only by their base URL.
         */
        @GET("/compilation")
        void getCompilation(@Query("city") String city,
                            @Query("id") String compilationID,
                            Callback<Compilation> callback);

        @GET("/listing/merchants")
        void getMerchants(@Query("city") String city,
                          @Query("page") Integer page,
                          @Query("categories") String categories,
                          @Query("banks") String banks,
                          @Query("malls") String malls,
                          @Query("only_promo_this_month") Boolean onlyPromoThisMonth,
                          @Query("upcoming") Boolean upcoming,
                          @Query("deal_types") String dealTypes,
                          @Query("order") String order,
                          Callback<MerchantListResponse> callback);

        /**
         * V1 passes the merchant id as a query parameter rather than as a path segment.
         */
        @GET("/merchant/show")
        void getMerchantDetail(@Query("city") String city,
                               @Query("id") String id,
                               @Query("show_promo") String showPromo,
                               Callback<MerchantDetailResponse> callback);

        /* CONTENT */
        @GET("/pages/show?id=about-us")
        void getAbout(Callback<About> callback);

        @GET("/pages/show?id=privacy-policy")
        void getPrivacyPolicy(Callback<PrivacyPolicy> callback);

        /**
         * Retrofit adds the id argument as a query parameter, which gives the same request shape
         * as the fixed-id content paths around it.
         */
        @GET("/pages/show")
        void getPage(@Query("id") String id, Callback<Page> callback);

        @GET("/pages/show?id=faqs")
        void getFaqs(Callback<ArrayList<FAQ>> callback);

        @GET("/pages/show?id=press")
        void getPressReleases(Callback<ArrayList<PressRelease>> callback);
    }

    public class MerchantDetailResponse {
        @Expose
        @SerializedName("merchant")
        private Merchant merchant;
        @Expose
        @SerializedName("promotions")
        private ArrayList<Promotion> promotions;
        @Expose
        @SerializedName("outlets")
        private ArrayList<Outlet> outlets;

        public Merchant getMerchant() {
            return merchant;
        }

        public ArrayList<Promotion> getPromotions() {
            return promotions;
        }

        public ArrayList<Outlet> getOutlets() {
            return outlets;
        }
    }

    public class MerchantListResponse {
        @Expose
        @SerializedName("total_records")
        private Integer totalRecords;
        @Expose
        @SerializedName("total_pages")
        private Integer totalPages;
        @Expose
        @SerializedName("current_page")
        private Integer currentPage;
        @Expose
        @SerializedName("merchants")
        private ArrayList<Merchant> merchants;

        public Integer getTotalRecords() {
            return totalRecords;
        }

        public Integer getTotalPages() {
            return totalPages;
        }

        public Integer getCurrentPage() {
            return currentPage;
        }

        public ArrayList<Merchant> getMerchants() {
            return merchants;
        }
    }

    /**
     * Same shape as MerchantListResponse but holding a malls array. It is the body type of both
     * getMalls methods.
     */
    public class MallResponse {
        @Expose
        @SerializedName("total_records")
        private Integer totalRecords;
        @Expose
        @SerializedName("total_pages")
        private Integer totalPages;
        @Expose
        @SerializedName("current_page")
        private Integer currentPage;
        @Expose
        @SerializedName("malls")
        private ArrayList<Mall> malls;

        public Integer getTotalRecords() {
            return totalRecords;
        }

        public Integer getTotalPages() {
            return totalPages;
        }

        public Integer getCurrentPage() {
            return currentPage;
        }

        public ArrayList<Mall> getMalls() {
            return malls;
        }
    }
}
