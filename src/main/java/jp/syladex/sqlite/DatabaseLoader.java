/*
 * Zero-argument function for Kotlin's lazy that returns the shared AppDB from
 * AppDB.companion.getOrCreate for the captured context.
 */
package jp.syladex.sqlite;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DatabaseLoader extends Lambda implements Function0 {
    final Context context;

    @Override
    public final AppDB invoke() {
        return AppDB.companion.getOrCreate(context);
    }

    DatabaseLoader(final Context context) {
        super(0);
        this.context = context;
    }
}
