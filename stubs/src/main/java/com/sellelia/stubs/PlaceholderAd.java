// Part of the ad SDK stand-ins (not a real SDK): the plain placeholder they show instead of an ad.
package com.sellelia.stubs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public final class PlaceholderAd {

    private PlaceholderAd() {
    }

    /** A view that reads "Ad" on a solid colour. */
    public static TextView view(Context context, int padding) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3366CC);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    /** Shows the placeholder as an interstitial that a tap or back closes; onClose runs then. */
    public static void show(Context context, Runnable onClose) {
        TextView view = view(context, 48);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
