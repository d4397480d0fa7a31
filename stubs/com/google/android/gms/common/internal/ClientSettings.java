// Stands in for Play services' ClientSettings: the account and scopes a client connects with.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class ClientSettings {
    public final Account account;
    public final Set<Scope> scopes;

    public ClientSettings(Account account, Set<Scope> scopes) {
        this.account = account;
        this.scopes = scopes;
    }
}
