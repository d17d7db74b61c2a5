package com.ralnomex.corporate.repositories.cartmapper;

import android.content.Context;

import org.a.a.c.c;

/**
 * Process-wide HybrisRepository. It keeps the application context rather than the caller's, so a
 * passed Activity is not retained.
 */
public final class SingletonHybrisRepository extends HybrisRepository
{
    private static SingletonHybrisRepository instance;
    private Context context;

    private SingletonHybrisRepository(Context context)
    {
        this.context = context;
    }

    public static SingletonHybrisRepository getInstance(Context ctxt)
    {
        if (instance == null)
        {
            // The value returned by c.a(null) is handed back to c.a once the instance is built and
            // initialized.
            c previous = c.a(null);

            instance = new SingletonHybrisRepository(ctxt.getApplicationContext());
            instance.initialize();

            c.a(previous);
        }

        return instance;
    }

    private void initialize()
    {
    }
}
