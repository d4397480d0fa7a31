// Stands in for Play services' ClientSettings (scrambled internal.b_2): the account and scopes a client connects with.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class b_2 {
    public final Account a;
    public final Set<Scope> b;

    public b_2(Account a, Set<Scope> b) {
        this.a = a;
        this.b = b;
    }
}
