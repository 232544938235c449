/*
 * Stand-in for the Typer font library, which no registry here serves: it loads a font file of that
 * name from the app's assets.
 */
package com.elmargomez.typer;

import android.content.Context;
import android.graphics.Typeface;

public class Typer {
    private Context context;

    private Typer(Context context) {
        this.context = context;
    }

    public static Typer set(Context context) {
        return new Typer(context);
    }

    public Typeface getFont(String fontName) {
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }
}
