package com.elbero.android.controllers.rest.objects;

import java.util.Objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A home or compilation banner. Its type tells what it opens: "promotion" (a merchant, showing
 * promo_id), "page" or "compilation". Two banners are equal when they open the same thing.
 */
public class Banner {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("image")
    private Image image;
    @Expose
    @SerializedName("bank")
    private Bank bank;
    @Expose
    @SerializedName("promo_id")
    private Integer promoID;
    @Expose
    @SerializedName("merchant")
    private String merchant;

    /**
     * The banner that heads a compilation, made from its title, subtitle and image.
     */
    public Banner(Compilation compilation) {
        // Only title, subtitle and image are set. id, type, promoID, bank and merchant stay null,
        // so all banners made this way compare equal.
        this.title = compilation.getTitle();
        this.subtitle = compilation.getSubtitle();
        this.image = compilation.getImage();
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Image getImage() {
        return image;
    }

    public Bank getBank() {
        return bank;
    }

    public Integer getPromoID() {
        return promoID;
    }

    public String getMerchant() {
        return merchant;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Banner)) {
            return false;
        }
        Banner banner = (Banner) o;
        // Title, image and the other fields are left out, so a banner sent again with new artwork
        // still counts as the same entry.
        return Objects.equals(id, banner.id) && Objects.equals(type, banner.type)
                && Objects.equals(promoID, banner.promoID);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, as the equals and hashCode contract
        // requires.
        return Objects.hash(id, type, promoID);
    }
}
