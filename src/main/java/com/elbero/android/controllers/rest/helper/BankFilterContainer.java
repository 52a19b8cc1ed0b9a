package com.elbero.android.controllers.rest.helper;

import android.view.View;

import com.elbero.android.controllers.rest.objects.Bank;

/**
 * A filter row bound to one Bank; the row title shows the bank's name.
 */
public class BankFilterContainer extends MerchantListFilterContainer {
    private Bank bank;

    public BankFilterContainer(Bank bank, View view) {
        super(view);
        this.bank = bank;
        // Set once here. After that the row only carries its bank for getBank.
        getTitle().setText(bank.getName());
    }

    public Bank getBank() {
        return bank;
    }
}
