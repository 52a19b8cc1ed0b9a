/*
 * Checks that the V2 REST client gives the same results as V1 for cities, a filtered and sorted
 * merchant list, a merchant detail and a content page. call() turns each callback-style request
 * into a blocking one, so every assertion reads a finished reply.
 */
package com.elbero.android;

import static org.junit.Assert.assertEquals;

import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.REST_Controller.CLIENT;
import com.elbero.android.controllers.rest.objects.City;
import com.elbero.android.controllers.rest.objects.Merchant;
import com.elbero.android.controllers.rest.objects.Page;
import com.elbero.android.controllers.rest.objects.Promotion;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class V2ClientTest extends AppTest {

    /**
     * The request runs with a callback that stores either the body or the RetrofitError in one
     * AtomicReference. The test thread waits until it is set, then rethrows an error as an
     * AssertionError whose message is the failed URL.
     */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Callback<T>> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                reply.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                reply.set(error);
            }
        });
        // A success with a null body leaves the reference null, so this wait's condition never
        // becomes true for it.
        await(() -> reply.get() != null);
        if (reply.get() instanceof RetrofitError) {
            throw new AssertionError(((RetrofitError) reply.get()).getUrl(), (RetrofitError) reply.get());
        }
        // Only a T or a RetrofitError can be stored, and the error case has already thrown, so
        // what remains is the body.
        return (T) reply.get();
    }

    private static List<String> names(List<Merchant> merchants) {
        return merchants.stream().map(Merchant::getName).collect(Collectors.toList());
    }

    private static List<String> titles(REST_Controller.MerchantDetailResponse detail) {
        return detail.getPromotions().stream().map(Promotion::getTitle).collect(Collectors.toList());
    }

    @Test
    public void v2RoutesGiveWhatV1Gives() {
        List<City> cities = call(CLIENT.V2::getCities);
        assertEquals(List.of("Jakarta", "Bandung", "Surabaya"), cities.stream().map(City::getName).collect(Collectors.toList()));
        assertEquals(cities.size(), call(CLIENT.V1::getCities).size());

        // Both versions get the same arguments: the city, page 1, two categories joined by "|",
        // one bank and the biggest_promo order. The merchant names must therefore match in the
        // same order.
        REST_Controller.MerchantListResponse v2 = call(c -> CLIENT.V2.getMerchants("jakarta", 1, "food|health", "bank-merdeka",
                null, null, null, null, "biggest_promo", c));
        REST_Controller.MerchantListResponse v1 = call(c -> CLIENT.V1.getMerchants("jakarta", 1, "food|health", "bank-merdeka",
                null, null, null, null, "biggest_promo", c));
        assertEquals(List.of("Merchant 14", "Merchant 20", "Sehat Spa", "Sate Senayan", "Kopi Kita"), names(v2.getMerchants()));
        assertEquals(names(v1.getMerchants()), names(v2.getMerchants()));

        REST_Controller.MerchantDetailResponse detail = call(c -> CLIENT.V2.getMerchantDetail("jakarta", "kopi-kita", "102", c));
        assertEquals("Kopi Kita", detail.getMerchant().getName());
        assertEquals("10% cashback", titles(detail).get(0));
        assertEquals(titles(call(c -> CLIENT.V1.getMerchantDetail("jakarta", "kopi-kita", "102", c))), titles(detail));

        Page v2Page = call(c -> CLIENT.V2.getPage("how-it-works", c));
        Page v1Page = call(c -> CLIENT.V1.getPage("how-it-works", c));
        assertEquals("How Elbero works", v2Page.getTitle());
        assertEquals(v1Page.getContent(), v2Page.getContent());
    }
}
