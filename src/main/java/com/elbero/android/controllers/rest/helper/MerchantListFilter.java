/*
 * Holds the merchant list's filter state, made up of four string lists, two flags and a sort
 * order. Each value is exposed in the form the merchant request takes: lists are joined with "|"
 * or returned as null when empty, and the order is returned as a keyword string. Setters copy the
 * caller's entries into the filter's own list, and passing an empty list clears that filter back
 * to null.
 */
package com.elbero.android.controllers.rest.helper;

import java.util.ArrayList;

public class MerchantListFilter {
    /**
     * These are the codes accepted by setOrdering, which getOrdering maps to server keywords.
     */
    public static final int ORDER_LATEST_PROMO = 1;
    public static final int ORDER_BIGGEST_PROMO = 2;
    public static final int ORDER_EXPIRING_SOON = 3;

    private ArrayList<String> malls;
    private ArrayList<String> banks;
    private ArrayList<String> categories;
    private ArrayList<String> dealTypes;
    private Boolean isThisMonthOnly;
    private Boolean isShowUpcoming;
    private Integer ordering;

    public MerchantListFilter() {
        // clearAll does not touch ordering, so the default order is set separately here. Later
        // clearAll calls keep whatever order was chosen.
        clearAll();
        ordering = ORDER_LATEST_PROMO;
    }

    // Joins the entries with "|"; a null list gives null.
    private String StringifyList(ArrayList<String> list) {
        // Example: ["a", "b", "c"] becomes "a|b|c". An empty list would give "", but the setters
        // never store one.
        String string = null;
        if (list != null) {
            string = "";
            // The separator goes before every entry except the first, so the result has no leading
            // or trailing "|".
            Boolean isFirst = true;
            for (String str : list) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    string += "|";
                }
                string += str;
            }
        }
        return string;
    }

    public void clearAll() {
        this.malls = null;
        this.banks = null;
        this.categories = null;
        this.dealTypes = null;
        // The flags reset to false rather than null, so their getters return null only if a caller
        // has set null.
        isThisMonthOnly = false;
        isShowUpcoming = false;
    }

    public String getMalls() {
        return StringifyList(this.malls);
    }


    public void setMalls(ArrayList<String> malls) {
        // The malls argument must be non-null, since size() is called on it first. Its entries are
        // copied, so later changes to the caller's list do not reach the filter.
        if (malls.size() > 0) {
            if (this.malls == null) {
                this.malls = new ArrayList<String>();
            } else {
                this.malls.clear();
            }
            this.malls.addAll(malls);
        } else if(this.malls != null) {
            this.malls = null;
        }
    }

    public String getBanks() {
        return StringifyList(this.banks);
    }

    /**
     * Follows the same copy-or-clear rule as setMalls.
     */
    public void setBanks(ArrayList<String> banks) {
        if (banks.size() > 0) {
            if (this.banks == null) {
                this.banks = new ArrayList<String>();
            } else {
                this.banks.clear();
            }
            this.banks.addAll(banks);
        } else if(this.banks != null) {
            this.banks = null;
        }
    }

    public String getCategories() {
        return StringifyList(this.categories);
    }

    /**
     * Follows the same copy-or-clear rule as setMalls.
     */
    public void setCategories(ArrayList<String> categories) {
        if (categories.size() > 0) {
            if (this.categories == null) {
                this.categories = new ArrayList<String>();
            } else {
                this.categories.clear();
            }
            this.categories.addAll(categories);
        } else if(this.categories != null) {
            this.categories = null;
        }
    }

    public String getDealTypes() {
        return StringifyList(this.dealTypes);
    }

    /**
     * Follows the same copy-or-clear rule as setMalls.
     */
    public void setDealTypes(ArrayList<String> dealTypes) {
        if (dealTypes.size() > 0) {
            if (this.dealTypes == null) {
                this.dealTypes = new ArrayList<String>();
            } else {
                this.dealTypes.clear();
            }
            this.dealTypes.addAll(dealTypes);
        } else if(this.dealTypes != null) {
            this.dealTypes = null;
        }
    }

    public Boolean getIsThisMonthOnly() {
        return this.isThisMonthOnly;
    }

    public void setIsThisMonthOnly(Boolean isThisMonthOnly) {
        this.isThisMonthOnly = isThisMonthOnly;
    }

    public Boolean getIsShowUpcoming() {
        return this.isShowUpcoming;
    }

    public void setIsShowUpcoming(Boolean isShowUpcoming) {
        this.isShowUpcoming = isShowUpcoming;
    }

    public String getOrdering() {
        String string = "";
        // The switch unboxes ordering, so it must not be null here. For example, setOrdering(2)
        // yields "biggest_promo", while setOrdering(7) matches no case and yields "".
        switch (this.ordering) {
            case ORDER_LATEST_PROMO: string = "latest_promo"; break;
            case ORDER_BIGGEST_PROMO: string = "biggest_promo"; break;
            case ORDER_EXPIRING_SOON: string = "expiring_soon"; break;
        }
        return string;
    }

    /**
     * Stores the code unchecked, and getOrdering decides what it means.
     */
    public void setOrdering(Integer ordering) {
        this.ordering = ordering;
    }
}
